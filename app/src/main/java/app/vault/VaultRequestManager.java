/*
 * Glide request manager that makes each builder it creates a VaultRequestBuilder and keeps its
 * applied options typed as VaultRequestOptions.
 */
package app.vault;

import android.content.Context;

import com.bumptech.glide.m;
import com.bumptech.glide.manager.j_2;
import com.bumptech.glide.manager.o_2;

public class VaultRequestManager extends m {
    public VaultRequestManager(com.bumptech.glide.c_2 glide, j_2 treeNode, o_2 requestTracker, Context context) {
        super(glide,treeNode, requestTracker, context);
    }

    @Override
    public VaultRequestBuilder i(Class resourceClass) {
        // Builds the builder directly from the inherited fields a and b plus this manager; j, k, r
        // and s cast the superclass result, which works only when that result comes from here.
        return new VaultRequestBuilder(a, this, resourceClass, b);
    }

    @Override
    public VaultRequestBuilder j() {
        return (VaultRequestBuilder) super.j();
    }

    @Override
    public VaultRequestBuilder k() {
        return (VaultRequestBuilder) super.k();
    }

    @Override
    public VaultRequestBuilder r(Integer resourceId) {
        return (VaultRequestBuilder) super.r(resourceId);
    }

    @Override
    public VaultRequestBuilder s(String resourceId) {
        return (VaultRequestBuilder) super.s(resourceId);
    }

    @Override
    protected void x(p1.f_2 requestOptions) {
        // Options already of the subclass type pass through; any other options are merged into a
        // fresh VaultRequestOptions with a(...), so the stored options always have the subclass
        // type.
        if (requestOptions instanceof VaultRequestOptions) {
            super.x(requestOptions);
        } else {

            super.x(new VaultRequestOptions().a(requestOptions));
        }
    }
}
