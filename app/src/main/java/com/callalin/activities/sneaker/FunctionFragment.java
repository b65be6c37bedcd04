/*
 * Shows the feature menu as a three-column grid. createItems builds the list of FunctionInfo, with
 * type-2 tiles and type-3 question cards. A span lookup gives each tile one column and gives
 * headers, cards and ad rows the full width. The list reaches the adapter only when the fragment
 * first becomes visible; the loaded flag tracks this, and onDestroyView resets it so a recreated
 * view loads again. Taps are dispatched by icon id to an activity, a web page, the upgrade page or
 * an analytics event. A premium listener lives from onCreateView to onDestroyView and redraws
 * pendingInfo's row once premium is valid.
 */
package com.callalin.activities.sneaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenvaro.terence.sneaker.databinding.FragmentFunctionBinding;
import com.callalin.activities.backup.BackupAndRestoreActivity;
import com.callalin.activities.disguise.NewChangeIconActivity;
import com.callalin.activities.found.FindBackImageActivity;
import com.callalin.activities.lock.LockSettingActivity;
import com.callalin.activities.migrate.DeviceMigrateActivity;
import com.callalin.entity.FunctionInfo;
import com.callalin.entity.response.PremiumUserInfoResp;
import com.callalin.network.SneakerService;
import com.callalin.util.PremiumHelper;

import java.util.ArrayList;
import java.util.List;

import app.resources.DrawableRes;
import app.resources.LayoutRes;
import app.resources.StringRes;

import app.helper.AppUtils;
import app.helper.EdgeToEdgeHelper;
import app.helper.AnalyticsUtil;
import app.helper.StoragePathUtil;

public class FunctionFragment extends Fragment {

    private FragmentFunctionBinding binding;
    private FunctionAdapter adapter;
    private String TAG = "FunctionFragment";
    private boolean loaded = false;
    /**
     * A raw list of FunctionInfo kept across view recreation, so createItems fills it only while
     * it is empty.
     */
    private List items = new ArrayList();
    final private int spanCount = 5;
    /**
     * This is the row redrawn once premium becomes valid; while it is null, premium changes do
     * nothing.
     */
    private FunctionInfo pendingInfo;
    private FunctionInfo gameInfo;

    /**
     * The listener is held in a field so the same instance can be removed in onDestroyView.
     */
    private PremiumHelper.PremiumInfoListener premiumListener = (s) ->
            onPremiumChanged(s);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, LayoutRes.fragment_function, container, false);
        View view = binding.getRoot();
        adapter = new FunctionAdapter(getActivity());
        // This check stops a new view for the same fragment instance from rebuilding the list.
        if (AppUtils.isListEmpty(items)) {
            items = createItems();

        }
        // With three columns, one grid row holds three type-2 tiles, while a header or card spans
        // all three.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type == 1) {
                    return 3;
                } else if (type == 2) {
                    return 1;
                } else if (type == 3 || type == 5 || type == 4) {
                    return 3;
                }
                return -1;
            }
        });
        binding.recyclerView.setLayoutManager(manager);
        AnalyticsUtil.logEvent("function_page", getActivity());
        createItems();
        binding.recyclerView.setAdapter(adapter);
        // The clicked item is cast to FunctionInfo before dispatch.
        adapter.setItemClickListener((item, position) -> onItemClick((FunctionInfo) item, position));
        EdgeToEdgeHelper.INSTANCE.applyTopInset(binding.titleBar);
        // This is paired with removeListener in onDestroyView, so premium callbacks stop once this
        // view's binding is gone.
        PremiumHelper.addListener(premiumListener);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        PremiumHelper.removeListener(premiumListener);
        loaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        AppUtils.logTagged(TAG, "setUserVisibleHint =" + isVisibleToUser);
        AppUtils.logTagged(TAG, "setUserVisibleHint =" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);

        // Items reach the adapter only on the first visible hint after onCreateView. An earlier
        // hint finds adapter null, so it changes nothing and loaded stays false.
        if (isVisibleToUser) {
            if (adapter != null && !loaded) {
                adapter.setItems(items);
                loaded = true;
                AppUtils.logTagged(TAG, "populating View ");
            }
        }


    }

    private List createItems() {
        List items = new ArrayList();


        items.add(new FunctionInfo(2, getString(StringRes.setting_lock), DrawableRes.ic_fun_lock_set));


        // The hide-setting tile is left out on Xiaomi devices unless the package is the
        // secret-gallery one.
        if (!AppUtils.isXiaomiDevice() || StoragePathUtil.isSecretGalleryPackage(requireActivity().getPackageName())) {

            items.add(new FunctionInfo(2, getString(StringRes.setting_hide), DrawableRes.ic_fun_hide_set));

        }


        items.add(new FunctionInfo(2, getString(StringRes.find_back_photo), DrawableRes.ic_fun_find_pic));

        items.add(new FunctionInfo(2, getString(StringRes.backup_and_restore), DrawableRes.ic_fun_backup));


        items.add(new FunctionInfo(2, getString(StringRes.device_migrate), DrawableRes.ic_fun_device_migrate));

        // Created but not added to the list.
        gameInfo = new FunctionInfo(2, getString(StringRes.games), DrawableRes.ic_fun_game, true);

        items.add(new FunctionInfo(3, getString(StringRes.know_more), DrawableRes.ic_fun_lost_note, getString(
                StringRes.lost_note_title), getString(StringRes.lost_note_sub_title)));
        items.add(new FunctionInfo(3, getString(StringRes.know_more), DrawableRes.ic_fun_help_square, getString(
                StringRes.question_title), getString(StringRes.question_sub_title)));

        return items;
    }

    private void onItemClick(FunctionInfo item, int position) {
        // Dispatch goes by icon id, so colour variants such as ic_fun_backup_blue open the same
        // target as the plain icon.
        int iconId = item.iconId;
        if (iconId == DrawableRes.ic_fun_hide_set) {
            Intent intent = new Intent(getActivity(), NewChangeIconActivity.class);
            startActivity(intent);

        } else if (iconId == DrawableRes.ic_fun_lock_set || iconId == DrawableRes.ic_fun_lock_set_blue || iconId == DrawableRes.ic_fun_lock_set_pink) {
            Intent intent = new Intent(getActivity(), LockSettingActivity.class);
            startActivity(intent);

        } else if (iconId == DrawableRes.ic_fun_find_pic) {
            Intent intent = new Intent(getActivity(), FindBackImageActivity.class);
            startActivity(intent);
        } else if (iconId == DrawableRes.ic_fun_backup || iconId == DrawableRes.ic_fun_backup_blue || iconId == DrawableRes.ic_fun_backup_pink) {
            Intent intent = new Intent(getActivity(), BackupAndRestoreActivity.class);
            startActivity(intent);
        } else if (iconId == DrawableRes.ic_fun_device_migrate) {
            Intent intent = new Intent(getActivity(), DeviceMigrateActivity.class);
            startActivity(intent);


        } else if (iconId == DrawableRes.ic_fun_lost_note || iconId == DrawableRes.ic_fun_lost_note_blue || iconId == DrawableRes.ic_fun_lost_note_pink) {

            // The lost-note card opens a web page instead of an activity.
            AppUtils.openWebPage(getActivity(), SneakerService.LOST_HINT);

        } else if (iconId == DrawableRes.ic_fun_help_premium_blue || iconId == DrawableRes.ic_fun_help_premium_green || iconId == DrawableRes.ic_fun_help_premium_pink) {

            PremiumHelper.openUpgradePage(getActivity(), true);
            AnalyticsUtil.logEvent("prepage_from_fun", getActivity());


        } else if (iconId == DrawableRes.ic_fun_help_square || iconId == DrawableRes.ic_fun_help_square_blue || iconId == DrawableRes.ic_fun_help_square_pink || iconId == DrawableRes
                .ic_fun_help_circle || iconId == DrawableRes.ic_fun_help_circle_blue || iconId == DrawableRes.ic_fun_help_circle_pink) {

            // The square and circle help icons, in every colour, all open the help center page.
            AppUtils.openWebPage(getActivity(), SneakerService.HELP_CENTER);


        } else if (iconId == DrawableRes.ic_fun_plp) {
            AppUtils.openWebPage(getActivity(), StoragePathUtil.getPlayStoreUrl(""));

        } else if (iconId == DrawableRes.ic_fun_game || iconId == DrawableRes.ic_fun_game_pink || iconId == DrawableRes.ic_fun_game_blue) {
            // The game entry only logs an event; it opens nothing.
            AnalyticsUtil.logEventWithUser("click_game_function", getActivity());
        }
    }

    private void onPremiumChanged(PremiumUserInfoResp info) {
        // A redraw needs both a valid premium state and a pending row.
        if (PremiumHelper.isPremiumValid(getActivity()) && pendingInfo != null) {
            // The redraw is posted to the RecyclerView so notifyItemChanged runs on the UI thread.
            binding.recyclerView.post(() -> refreshItem());
        }
    }

    private void refreshItem() {
        adapter.updateItem(pendingInfo);
    }
}
