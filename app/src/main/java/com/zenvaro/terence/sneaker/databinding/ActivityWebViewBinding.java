/*
 * Holds the web-view screen's two parts for code that drives it: the nested binding of the
 * included tool bar layout and a WebView. The constructor stores both once and passes
 * localFieldCount to ViewDataBinding.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityWebViewBinding extends ViewDataBinding {
    public final com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding toolBar;
    public final WebView webView;

    protected ActivityWebViewBinding(Object bindingComponent, View root, int localFieldCount
        , com.zenvaro.terence.sneaker.databinding.LayoutToolBarBinding toolBar
        , WebView webView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolBar = toolBar;
        this.webView = webView;
    }
}
