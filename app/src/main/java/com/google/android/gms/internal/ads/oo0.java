/*
 * up0 callback that ignores its four arguments and calls f on the ej0 passed to its constructor.
 */
package com.google.android.gms.internal.ads;

public final class oo0 implements up0 {
    public final ej0 a;

    @Override
    public final void a(boolean flag, int code, String first, String second) {
        this.a.f();
    }

    public oo0(ej0 controller) {
        this.a = controller;
    }
}
