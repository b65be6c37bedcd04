/*
 * Holds final references to the QR image, its save button and the nested toolbar binding, each set
 * once by the constructor. No inflate, bind or variable methods are declared.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The WeChat subscription page: the tool bar, the QR code image and its save button.
 */
public abstract class ActivityWxSubscribeBinding extends ViewDataBinding {
    public final RoundedImageView ivQrCode;

    public final Button saveQrCode;

    public final LayoutToolBarBinding toolBar;

    /**
     * Argument order must match the subclass's casts of its mapped bindings.
     */
    protected ActivityWxSubscribeBinding(Object bindingComponent, View root, int localFieldCount,
            RoundedImageView ivQrCode, Button saveQrCode, LayoutToolBarBinding toolBar) {
        super(bindingComponent, root, localFieldCount);
        this.ivQrCode = ivQrCode;
        this.saveQrCode = saveQrCode;
        this.toolBar = toolBar;
    }
}
