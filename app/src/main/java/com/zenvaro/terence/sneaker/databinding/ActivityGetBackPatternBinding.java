/*
 * Holds the views of the pattern-recovery screen: an account field, a send button, a code field
 * inside its input layout, a verify button, and title and help texts. The implementation passes
 * them in after mapping by id.
 */
package com.zenvaro.terence.sneaker.databinding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.callalin.wiget.CustomEditText;
import com.callalin.wiget.CustomTextView;

public abstract class ActivityGetBackPatternBinding extends ViewDataBinding {
  public final Button sendButton;

  public final Button verifyButton;

  public final CustomEditText accountEdit;

  public final AppCompatAutoCompleteTextView codeEdit;

  public final TextInputLayout codeLayout;

  public final CustomTextView titleText;

  public final CustomTextView helpText;

  protected ActivityGetBackPatternBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button sendButton, Button verifyButton, CustomEditText accountEdit,
      AppCompatAutoCompleteTextView codeEdit, TextInputLayout codeLayout,
      CustomTextView titleText, CustomTextView helpText) {
    // _localFieldCount sizes the base class's table of observed objects. The implementation passes
    // 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.sendButton = sendButton;
    this.verifyButton = verifyButton;
    this.accountEdit = accountEdit;
    // The code field is an AppCompatAutoCompleteTextView, while codeLayout is the TextInputLayout
    // that wraps it.
    this.codeEdit = codeEdit;
    this.codeLayout = codeLayout;
    this.titleText = titleText;
    this.helpText = helpText;
  }
}
