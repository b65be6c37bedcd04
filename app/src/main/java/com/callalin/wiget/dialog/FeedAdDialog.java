/*
 * A non-cancelable dialog that shows a hint text and loads a native ad into its container, with a
 * finish button and a remove-ad button that opens the premium page. newInstance puts the hint in
 * the arguments bundle and sets the dismiss listener directly on the field. onViewCreated binds
 * the views, hides the hint row and remove-ad text, and calls loadAd. loadAd shows the progress
 * bar and posts a three-second dismiss on the main handler. The ad listener cancels that timeout:
 * on load it reveals the hidden views, and on error it closes the dialog. onDestroy releases the
 * ad loader.
 */
package com.callalin.wiget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.callalin.util.PremiumHelper;

import ads.LayoutIds;
import ads.NativeAd2;

import googleads.GoogleNativeAdProvider;

import app.helper.AnalyticsUtil;
import app.helper.AppUtils;

import app.resources.LayoutRes;
import app.resources.ViewIds;

public class FeedAdDialog extends DialogFragment {
    /**
     * Prefix for the log lines written from the ad callbacks.
     */
    private final String tag = "FeedAdDialog";
    private TextView removeAdText;
    private TextView hintText;
    private TextView finishText;
    private ProgressBar progressBar;
    private FrameLayout adContainer;
    private LinearLayout hintLayout;
    private NativeAd2 adLoader;
    private DialogDismissListener dismissListener;
    /**
     * Bound to the main looper, so the delayed dismiss runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Held as one instance so removeCallbacks can cancel exactly the Runnable that was posted; a
     * new method reference would not match it.
     */
    private final Runnable dismissRunnable = this::dismiss;

    public static FeedAdDialog newInstance(Activity activity, CharSequence hint, DialogDismissListener dismissListener) {
        FeedAdDialog dialog = new FeedAdDialog();
        Bundle bundle = new Bundle();
        bundle.putCharSequence("hint", hint);
        dialog.setArguments(bundle);
        dialog.dismissListener = dismissListener;
        return dialog;
    }

    /**
     * The loader is the Google native ad provider; the timeout and the listener close the dialog.
     */
    private void loadAd() {
        adLoader = new GoogleNativeAdProvider();
        if (null != adLoader) {
            progressBar.setVisibility(View.VISIBLE);

            // Close the dialog if the ad has not shown within three seconds
            handler.postDelayed(dismissRunnable, 3000);

            String adUnit = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
            // The success layout is inflated with no parent and handed to the loader, which fills
            // adContainer; the callbacks below switch the dialog from its loading state.
            adLoader.load(adUnit, requireActivity(), adContainer, View.inflate(requireActivity(), LayoutIds.ad_native_google_success, null), new NativeAd2.NativeAdListener() {
                @Override
                public void onLoaded() {
                    AppUtils.logTagged(tag, "onShow");

                    // Cancels the timeout so a loaded ad stays on screen instead of closing three
                    // seconds after loadAd.
                    handler.removeCallbacks(dismissRunnable);

                    progressBar.setVisibility(View.GONE);
                    hintLayout.setVisibility(View.VISIBLE);
                    removeAdText.setVisibility(View.VISIBLE);

                }

                @Override
                public void onClose() {
                    AppUtils.logTagged(tag, "onClose");
                    AnalyticsUtil.logEvent("prepage_from_close_ad", requireActivity());
                }

                @Override
                public void onError(String msg) {
                    AppUtils.logTagged(tag, "onError");

                    // The state-loss variant keeps the dismissal from throwing if the activity has
                    // already saved its state.
                    handler.removeCallbacks(dismissRunnable);
                    dismissAllowingStateLoss();
                }
            });
        }
    }

    private void onFinishClicked(View view) {
        // The dialog closes first; a null listener means the dialog just closes.
        dismiss();
        if (null == dismissListener) {
            return;
        }
        dismissListener.onDismiss();
    }

    private void onRemoveAdClicked(View view) {
        PremiumHelper.goPremiumPage(requireActivity());
    }

    @Override
    public void dismiss() {
        // Skips the call when the fragment is not attached, as when the timeout fires after the
        // dialog has gone; errors from the super call are printed and swallowed.
        if (!isAdded()) {
            return;
        }
        try {
            super.dismiss();
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, so it is done here before
        // the view is returned; ColorDrawable(0) makes the window background transparent.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return inflater.inflate(LayoutRes.feed_ad_dialog, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != adLoader) {
            adLoader.destroy();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width and wrap-content height, set in onStart once the dialog window exists.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        removeAdText = view.findViewById(ViewIds.tvRemoveAd);
        hintText = view.findViewById(ViewIds.tvHint);
        finishText = view.findViewById(ViewIds.tvFinish);
        progressBar = view.findViewById(ViewIds.progressBar);
        hintLayout = view.findViewById(ViewIds.layoutHint);
        adContainer = view.findViewById(ViewIds.adContainer);
        adContainer.setVisibility(View.VISIBLE);
        // The hint row and remove-ad text stay hidden until onLoaded shows them.
        hintLayout.setVisibility(View.GONE);
        removeAdText.setVisibility(View.GONE);

        finishText.setOnClickListener(this::onFinishClicked);
        removeAdText.setOnClickListener(this::onRemoveAdClicked);

        if (null != getArguments()) {
            hintText.setText(getArguments().getCharSequence("hint"));
        }
        // Back and outside taps do not close it, so it closes only through finish, the timeout or
        // an ad error.
        setCancelable(false);
        loadAd();
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // Commits with state loss so showing after state is saved does not throw; an
        // IllegalStateException is printed and swallowed.
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the finish button, not on timeout or ad error.
     */
    public interface DialogDismissListener {
        void onDismiss();
    }
}
