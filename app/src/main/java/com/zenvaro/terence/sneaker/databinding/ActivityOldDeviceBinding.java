/*
 * Holds the old-device screen's views, including a ZXing camera scanner view, and the bindings of
 * two included layouts. Each is assigned once by the protected constructor.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.callalin.wiget.CustomTextView;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public abstract class ActivityOldDeviceBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout layoutCrop;

  @NonNull
  public final LayoutMigrateBinding layoutMigrate;

  @NonNull
  public final RelativeLayout layoutScan;

  @NonNull
  public final LayoutToolBarBinding layoutToolBar;

  /**
   * The ZXing scanner view that shows the camera preview.
   */
  @NonNull
  public final ZXingScannerView scanView;

  @NonNull
  public final CustomTextView tvInfo;

  /**
   * Typed only as View, so widget-specific methods are not available on it without a cast.
   */
  @NonNull
  public final View viewLine;

  /**
   * Parameter order is fixed. layoutCrop and layoutScan are both RelativeLayouts, so a swap still
   * compiles.
   */
  protected ActivityOldDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout layoutCrop, LayoutMigrateBinding layoutMigrate, RelativeLayout layoutScan,
      LayoutToolBarBinding layoutToolBar, ZXingScannerView scanView, CustomTextView tvInfo,
      View viewLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutCrop = layoutCrop;
    this.layoutMigrate = layoutMigrate;
    this.layoutScan = layoutScan;
    this.layoutToolBar = layoutToolBar;
    this.scanView = scanView;
    this.tvInfo = tvInfo;
    this.viewLine = viewLine;
  }
}
