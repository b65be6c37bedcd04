/*
 * Final Glide request options subclass whose overrides each call the superclass method with the
 * same arguments and cast the result, keeping VaultRequestOptions as the type along a chain of
 * calls. It holds no fields of its own. VaultRequestManager.x uses it to wrap any options it is
 * given that are not already of this type.
 */
package app.vault;

import a1.l_2;

import android.content.res.Resources;

import com.bumptech.glide.h_2;

import y0.m;

public final class VaultRequestOptions extends p1.f_2 implements Cloneable {
    @Override
    public VaultRequestOptions h(int resourceId) {
        // Each cast here and below assumes the superclass returns an instance of this class; if it
        // returns another type, the cast throws ClassCastException.
        return (VaultRequestOptions) super.h(resourceId);
    }

    @Override
    public VaultRequestOptions i(long frameTimeMicros) {
        return (VaultRequestOptions) super.i(frameTimeMicros);
    }

    @Override
    public VaultRequestOptions Q() {
        return (VaultRequestOptions) super.Q();
    }

    @Override
    public VaultRequestOptions R() {
        return (VaultRequestOptions) super.R();
    }

    @Override
    public VaultRequestOptions S() {
        return (VaultRequestOptions) super.S();
    }

    @Override
    public VaultRequestOptions T() {
        return (VaultRequestOptions) super.T();
    }

    @Override
    public VaultRequestOptions X(int width, int height) {
        return (VaultRequestOptions) super.X(width, height);
    }

    @Override
    public VaultRequestOptions Y(int resourceId) {
        return (VaultRequestOptions) super.Y(resourceId);
    }

    @Override
    public VaultRequestOptions Z(h_2 priority) {
        return (VaultRequestOptions) super.Z(priority);
    }

    @Override
    public VaultRequestOptions e0(y0.h_2 option, Object value) {
        return (VaultRequestOptions) super.e0(option, value);
    }

    @Override
    public VaultRequestOptions f0(y0.f_2 strategy) {
        return (VaultRequestOptions) super.f0(strategy);
    }

    @Override
    public VaultRequestOptions h0(float multiplier) {
        return (VaultRequestOptions) super.h0(multiplier);
    }

    @Override
    public VaultRequestOptions i0(boolean skip) {
        return (VaultRequestOptions) super.i0(skip);
    }

    @Override
    public VaultRequestOptions j0(Resources.Theme theme) {
        return (VaultRequestOptions) super.j0(theme);
    }

    @Override
    public VaultRequestOptions n0(m transformation) {
        return (VaultRequestOptions) super.n0(transformation);
    }

    @Override
    public final VaultRequestOptions p0(m... transformations) {
        return (VaultRequestOptions) super.p0(transformations);
    }

    @Override
    public VaultRequestOptions q0(boolean retain) {
        return (VaultRequestOptions) super.q0(retain);
    }

    @Override
    public VaultRequestOptions a(p1.a_2 options) {
        return (VaultRequestOptions) super.a(options);
    }

    @Override
    public VaultRequestOptions b() {
        return (VaultRequestOptions) super.b();
    }

    @Override
    public VaultRequestOptions clone() {
        return (VaultRequestOptions) super.clone();
    }

    @Override
    public VaultRequestOptions d(Class resourceClass) {
        return (VaultRequestOptions) super.d(resourceClass);
    }

    @Override
    public VaultRequestOptions f(l_2 strategy) {
        return (VaultRequestOptions) super.f(strategy);
    }

    @Override
    public VaultRequestOptions g(h1.m encoder) {
        return (VaultRequestOptions) super.g(encoder);
    }
}
