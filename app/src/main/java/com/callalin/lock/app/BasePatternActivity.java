/*
 * Base screen for pattern lock activities. onCreate applies the theme and slide-up transition,
 * inflates the shared layout, binds its views, and hides the forget button, background image and
 * margin. LockPatternView start and detect callbacks are forwarded to abstract handlers that
 * subclasses implement. Because the class is abstract and leaves View.OnClickListener.onClick
 * unimplemented, concrete subclasses must supply it. scheduleReset and cancelReset share one
 * Runnable, so at most one delayed clear is pending.
 */
package com.callalin.lock.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import app.helper.ThemeHelper;
import app.resources.AnimRes;
import app.resources.LayoutRes;
import app.resources.StringRes;
import app.resources.ViewIds;

public abstract class BasePatternActivity extends AppCompatActivity implements LockPatternView.OnPatternListener,
        View.OnClickListener {

    protected LockPatternView patternView;
    protected TextView messageText;
    protected LinearLayout buttonContainer;
    protected Button leftButton;
    protected Button rightButton;
    protected Button forgetButton;
    protected View marginView;
    protected ImageView lockBackground;

    // Clears the drawn pattern once the delay has passed
    private final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    protected void scheduleReset() {
        // Cancelling first stops repeated calls from stacking, so two calls 500 ms apart clear the
        // pattern 1200 ms after the second.
        cancelReset();
        patternView.postDelayed(resetRunnable, 1200L);
    }

    protected void cancelReset() {
        patternView.removeCallbacks(resetRunnable);
    }

    protected void showWrongPasscodeToast() {
        Toast.makeText(
                BasePatternActivity.this,
                getString(StringRes.pattern_wrong_passcode),
                Toast.LENGTH_SHORT
        ).show();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ThemeHelper.applyAppTheme(this);
        // Enters with slide_up while the previous screen plays do_nothing.
        overridePendingTransition(AnimRes.slide_up, AnimRes.do_nothing);

        setContentView(LayoutRes.pl_base_pattern_activity);

        // These lookups must follow setContentView, or findViewById finds none of these views.
        messageText = (TextView) findViewById(ViewIds.pl_message_text);
        patternView = (LockPatternView) findViewById(ViewIds.pl_pattern);
        buttonContainer = (LinearLayout) findViewById(ViewIds.pl_button_container);
        leftButton = (Button) findViewById(ViewIds.pl_left_button);
        rightButton = (Button) findViewById(ViewIds.pl_right_button);
        // Loading the Forget button
        forgetButton = (Button) findViewById(ViewIds.btn_forget);
        forgetButton.setVisibility(View.GONE);
        marginView = findViewById(ViewIds.view_margin);
        lockBackground = (ImageView)findViewById(ViewIds.iv_lock_bg);
        // Hiding the lock background and margin
        lockBackground.setVisibility(View.GONE);
        marginView.setVisibility(View.GONE);
        // The null check covers themes with no framework action bar.
        if (getActionBar() != null)
            getActionBar().hide();
    }

    @Override
    public void onPatternStart() {
       this.handlePatternStart();
    }

    @Override
    public void onPatternCleared() {
        // Returns the view to the Correct mode so the next drawing doesn't keep an error style.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
       this.handlePatternDetected(pattern);
    }

    /**
     * Receives the completed cell list after the user finishes drawing.
     */
    public abstract void handlePatternDetected(List<LockPatternView.Cell> pattern);

    public abstract void handlePatternStart();
}
