/*
 * Interface whose methods take a volume, a time in milliseconds, a Surface and a loop flag, and
 * return int, long, boolean or other state.
 */
package com.google.android.gms.internal.ads;

import android.view.Surface;

public interface o00 {
    boolean B();

    void W(float volume);

    int b();

    int c();

    int d();

    int e();

    int f();

    int g();

    int h();

    long i();

    long j();

    long k();

    long l();

    long m();

    o40 n();

    dc0 o();

    void p();

    boolean q();

    void r(long timeMs);

    void u();

    void v(Surface surface);

    void w(boolean loop);

    boolean x();
}
