/*
 * Holds final references to a set of views: two Switches, container layouts, several text views
 * and the included tool bar's binding. It also holds two nullable variables, mVm and mActivity. A
 * subclass passes every view through the protected constructor and implements setActivity to fill
 * mActivity. Both variables stay null until a setter stores a value.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.activities.cloud.CloudSettingActivity;
import com.callalin.activities.cloud.CloudSettingVm;
import com.callalin.wiget.CustomTextView;

public abstract class ActivityCloudSettingBinding extends ViewDataBinding {
  /**
   * Protected so a subclass can store it; it is null until set.
   */
  @Nullable
  protected CloudSettingVm mVm;

  /**
   * Written through setActivity; it may be null.
   */
  @Nullable
  protected CloudSettingActivity mActivity;

  @NonNull
  public final Switch autoSyncSwitch;

  @NonNull
  public final Switch cellulaSyncSwitch;

  @NonNull
  public final RelativeLayout layoutBackup;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final RelativeLayout layoutTask;

  @NonNull
  public final LayoutToolBarBinding toolBar;

  @NonNull
  public final RelativeLayout layoutUsage;

  @NonNull
  public final CustomTextView tvBackupKey;

  @NonNull
  public final CustomTextView tvBackupValue;

  @NonNull
  public final CustomTextView tvHint;

  @NonNull
  public final CustomTextView tvProgress;

  @NonNull
  public final TextView tvStateHint;

  @NonNull
  public final CustomTextView tvTransferList;

  @NonNull
  public final CustomTextView tvUsageKey;

  @NonNull
  public final CustomTextView tvUsageNumber;

  @NonNull
  public final CustomTextView tvViewPlan;

  /**
   * Views are stored in this parameter order, which a subclass's casts must follow. Neither
   * variable is set here.
   */
  protected ActivityCloudSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch autoSyncSwitch, Switch cellulaSyncSwitch, RelativeLayout layoutBackup,
      LinearLayout layoutContent, RelativeLayout layoutTask, LayoutToolBarBinding toolBar,
      RelativeLayout layoutUsage, CustomTextView tvBackupKey, CustomTextView tvBackupValue,
      CustomTextView tvHint, CustomTextView tvProgress, TextView tvStateHint,
      CustomTextView tvTransferList, CustomTextView tvUsageKey, CustomTextView tvUsageNumber,
      CustomTextView tvViewPlan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoSyncSwitch = autoSyncSwitch;
    this.cellulaSyncSwitch = cellulaSyncSwitch;
    this.layoutBackup = layoutBackup;
    this.layoutContent = layoutContent;
    this.layoutTask = layoutTask;
    this.toolBar = toolBar;
    this.layoutUsage = layoutUsage;
    this.tvBackupKey = tvBackupKey;
    this.tvBackupValue = tvBackupValue;
    this.tvHint = tvHint;
    this.tvProgress = tvProgress;
    this.tvStateHint = tvStateHint;
    this.tvTransferList = tvTransferList;
    this.tvUsageKey = tvUsageKey;
    this.tvUsageNumber = tvUsageNumber;
    this.tvViewPlan = tvViewPlan;
  }

  /**
   * The concrete subclass stores the value in mActivity. setVariable with id 1 also calls it.
   */
  public abstract void setActivity(@Nullable CloudSettingActivity activity);

}
