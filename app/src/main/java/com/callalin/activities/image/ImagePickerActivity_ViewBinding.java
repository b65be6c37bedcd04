/*
 * Fills nine view fields of an ImagePickerActivity in the constructor and sets them back to null
 * in unbind. Each field is assigned the result of c_2.c, which is given the source view, a layout
 * id, a description naming the field and the widget class the field expects. unbind may run only
 * once per binding.
 */
package com.callalin.activities.image;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.callalin.wiget.CustomRecyclerView;
import com.callalin.wiget.CustomTextView;
import app.resources.R;

import i.c_2;

public class ImagePickerActivity_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, where it becomes null; that null is how a second unbind call is
     * detected.
     */
    private ImagePickerActivity target;

    @UiThread
    public ImagePickerActivity_ViewBinding(ImagePickerActivity target, View source) {
        this.target = target;

        target.iconBack = c_2.c(source, R.id.iv_back, "field 'iconBack'", ImageView.class);
        target.tvTitle = c_2.c(source, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
        target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.gvImages = c_2.c(source, R.id.gv_images, "field 'gvImages'", CustomRecyclerView.class);
        target.tvState = c_2.c(source, R.id.tv_state, "field 'tvState'", CustomTextView.class);
        target.tvHint = c_2.c(source, R.id.tv_hint, "field 'tvHint'", CustomTextView.class);
        // tvSwitch is filled from the id tv_finish, not an id matching its name, so renaming
        // either side must keep this pairing.
        target.tvSwitch = c_2.c(source, R.id.tv_finish, "field 'tvSwitch'", Button.class);
        target.rlAction = c_2.c(source, R.id.rl_action, "field 'rlAction'", RelativeLayout.class);
        target.layoutAction = c_2.c(source, R.id.layout_action, "field 'layoutAction'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ImagePickerActivity target = this.target;
        // A repeated unbind fails loudly here instead of nulling the activity's fields a second
        // time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so even an unbind that is
        // re-entered hits the check above.
        this.target = null;

        target.iconBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.gvImages = null;
        target.tvState = null;
        target.tvHint = null;
        target.tvSwitch = null;
        target.rlAction = null;
        target.layoutAction = null;
    }
}
