/*
 * Binds six view fields of a SystemDirPickerActivity and routes clicks on the back icon and the
 * toolbar title to the activity's onViewClicked. unbind reverses both steps. The two clickable
 * views are kept in this object's own fields, so unbind can detach their listeners after the
 * activity's references have been nulled.
 */
package com.callalin.activities.image;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import app.resources.R;

import i.b_2;
import i.c_2;

public class SystemDirPickerActivity_ViewBinding implements Unbinder {
    private SystemDirPickerActivity target;

    /**
     * Kept apart from the activity's fields because unbind nulls those first and still needs these
     * views to remove the click listeners.
     */
    private View iconBackView;
    private View tvTitleView;

    @UiThread
    public SystemDirPickerActivity_ViewBinding(SystemDirPickerActivity target, View source) {
        this.target = target;

        View view;
        // The same view returned by c_2.b is passed to c_2.a to fill the field and is also given
        // the listener, so the field and the click source are one view.
        view = c_2.b(source, R.id.iv_back, "field 'iconBack' and method 'onViewClicked'");
        target.iconBack = c_2.a(view, R.id.iv_back, "field 'iconBack'", ImageView.class);
        iconBackView = view;
        // The anonymous b_2 forwards the clicked view to the constructor's target parameter, not
        // this.target. It therefore keeps calling the activity until unbind removes it.
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onViewClicked(v);
            }
        });
        view = c_2.b(source, R.id.toolbar_title, "field 'tvTitle' and method 'onViewClicked'");
        target.tvTitle = c_2.a(view, R.id.toolbar_title, "field 'tvTitle'", TextView.class);
        tvTitleView = view;
        view.setOnClickListener(new b_2() {
            @Override
            public void b(View v) {
                target.onViewClicked(v);
            }
        });
        target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.lvDirectory = c_2.c(source, R.id.lv_Directory, "field 'lvDirectory'", ListView.class);
        // rootView is filled straight from c_2.b with no widget class, so it stays a plain View.
        target.rootView = c_2.b(source, R.id.rootView, "field 'rootView'");
        target.tvState = c_2.c(source, R.id.tv_state, "field 'tvState'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SystemDirPickerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconBack = null;
        target.tvTitle = null;
        target.toolbar = null;
        target.lvDirectory = null;
        target.rootView = null;
        target.tvState = null;

        // Listeners are detached so these views stop calling into the activity once the bindings
        // are cleared.
        iconBackView.setOnClickListener(null);
        iconBackView = null;
        tvTitleView.setOnClickListener(null);
        tvTitleView = null;
    }
}
