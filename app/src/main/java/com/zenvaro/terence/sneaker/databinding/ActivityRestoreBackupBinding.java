/*
 * Carries typed references to every view of the backup and restore layout that code reaches: the
 * switch, the action texts, the dividers, the hint, the progress bar and the tool bar include. The
 * fields are final and set once by the protected constructor. The layout's concrete binding calls
 * that constructor with views taken from its mapped slots.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

/**
 * Typed views for the backup and restore screen. toolBar is the binding of the included tool bar.
 */
public abstract class ActivityRestoreBackupBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat autoBackupSwitch;

  @NonNull
  public final TextView backupButton;

  @NonNull
  public final TextView backupInfo;

  @NonNull
  public final TextView deleteBackup;

  /**
   * The dividers are typed as View, so only base View calls work on them without a cast.
   */
  @NonNull
  public final View dividerBackup;

  @NonNull
  public final View dividerRestoreFromComputer;

  @NonNull
  public final View dividerSendToComputer;

  @NonNull
  public final TextView hintText;

  /**
   * Shown or hidden by callers; the binding itself never changes it.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView recoverFromComputer;

  @NonNull
  public final TextView restoreButton;

  @NonNull
  public final TextView sendToComputer;

  /**
   * A binding rather than a view; the tool bar's views are reached through its own fields.
   */
  @NonNull
  public final LayoutToolBarBinding toolBar;

  /**
   * Parameters run in field-name order, not layout order; the concrete binding reorders its slots
   * to match.
   */
  protected ActivityRestoreBackupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat autoBackupSwitch, TextView backupButton, TextView backupInfo,
      TextView deleteBackup, View dividerBackup, View dividerRestoreFromComputer,
      View dividerSendToComputer, TextView hintText, ProgressBar progressBar,
      TextView recoverFromComputer, TextView restoreButton, TextView sendToComputer,
      LayoutToolBarBinding toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.autoBackupSwitch = autoBackupSwitch;
    this.backupButton = backupButton;
    this.backupInfo = backupInfo;
    this.deleteBackup = deleteBackup;
    this.dividerBackup = dividerBackup;
    this.dividerRestoreFromComputer = dividerRestoreFromComputer;
    this.dividerSendToComputer = dividerSendToComputer;
    this.hintText = hintText;
    this.progressBar = progressBar;
    this.recoverFromComputer = recoverFromComputer;
    this.restoreButton = restoreButton;
    this.sendToComputer = sendToComputer;
    this.toolBar = toolBar;
  }
}
