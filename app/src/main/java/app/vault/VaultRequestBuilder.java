/*
 * Glide request builder subclass whose overrides each call the superclass method with the same
 * arguments and cast the result, so a chain of calls keeps the VaultRequestBuilder type. It adds
 * no state or behavior of its own. VaultRequestManager.i is the place where instances are made.
 */
package app.vault;

import android.content.Context;
import android.content.res.Resources;

import com.bumptech.glide.h_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.m;

public class VaultRequestBuilder extends l_2 implements Cloneable {
    /**
     * The package-private constructor means only code in app.vault can create builders, such as
     * VaultRequestManager.i, which passes itself as the request manager.
     */
    VaultRequestBuilder(com.bumptech.glide.c_2 glide, m requestManager, Class aClass, Context context) {
        super(glide, requestManager, aClass, context);
    }

    @Override
    public VaultRequestBuilder r0(p1.e_2 aClass) {
        return (VaultRequestBuilder) super.r0(aClass);
    }

    @Override
    public VaultRequestBuilder a(p1.a_2 aClass) {
        return (VaultRequestBuilder) super.a(aClass);
    }

    @Override
    public VaultRequestBuilder clone() {
        return (VaultRequestBuilder) super.clone();
    }

    @Override
    public VaultRequestBuilder d(Class aClass) {
        return (VaultRequestBuilder) super.d(aClass);
    }

    @Override
    public VaultRequestBuilder f(a1.l_2 strategy) {
        return (VaultRequestBuilder) super.f(strategy);
    }

    @Override
    public VaultRequestBuilder g(h1.m CacheConfig) {
        return (VaultRequestBuilder) super.g(CacheConfig);
    }

    @Override
    public VaultRequestBuilder h(int i) {
        return (VaultRequestBuilder) super.h(i);
    }

    @Override
    public VaultRequestBuilder F0(p1.e_2 p1) {
        return (VaultRequestBuilder) super.F0(p1);
    }

    @Override
    public VaultRequestBuilder G0(Integer integer) {
        return (VaultRequestBuilder) super.G0(integer);
    }

    @Override
    public VaultRequestBuilder H0(Object o) {
        return (VaultRequestBuilder) super.H0(o);
    }

    @Override
    public VaultRequestBuilder I0(String o) {
        return (VaultRequestBuilder) super.I0(o);
    }

    @Override
    public VaultRequestBuilder Q() {
        return (VaultRequestBuilder) super.Q();
    }

    @Override
    public VaultRequestBuilder R() {
        return (VaultRequestBuilder) super.R();
    }

    @Override
    public VaultRequestBuilder S() {
        return (VaultRequestBuilder) super.S();
    }

    @Override
    public VaultRequestBuilder T() {
        return (VaultRequestBuilder) super.T();
    }

    @Override
    public VaultRequestBuilder X(int width, int height) {
        return (VaultRequestBuilder) super.X(width, height);
    }

    @Override
    public VaultRequestBuilder Y(int resId) {
        return (VaultRequestBuilder) super.Y(resId);
    }

    @Override
    public VaultRequestBuilder Z(h_2 priority) {
        return (VaultRequestBuilder) super.Z(priority);
    }

    @Override
    public VaultRequestBuilder e0(y0.h_2 option, Object value) {
        return (VaultRequestBuilder) super.e0(option, value);
    }

    @Override
    public VaultRequestBuilder f0(y0.f_2 strategy) {
        return (VaultRequestBuilder) super.f0(strategy);
    }

    @Override
    public VaultRequestBuilder h0(float sizeMultiplier) {
        return (VaultRequestBuilder) super.h0(sizeMultiplier);
    }

    @Override
    public VaultRequestBuilder i0(boolean skip) {
        return (VaultRequestBuilder) super.i0(skip);
    }

    @Override
    public VaultRequestBuilder j0(Resources.Theme theme) {
        return (VaultRequestBuilder) super.j0(theme);
    }

    @Override
    public VaultRequestBuilder n0(y0.m transformation) {
        return (VaultRequestBuilder) super.n0(transformation);
    }

    @Override
    public VaultRequestBuilder p0(y0.m... transformations) {
        return (VaultRequestBuilder) super.p0(transformations);
    }

    @Override
    public VaultRequestBuilder q0(boolean retain) {
        return (VaultRequestBuilder) super.q0(retain);
    }
}
