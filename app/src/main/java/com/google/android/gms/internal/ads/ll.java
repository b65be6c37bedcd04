/*
 * Under the monitor from ml.l, returns if ml.q is true, else calls ml.m with true; then runs ml.n
 * unlocked, passes any Exception to ml.k(...).c, and calls ml.m with false under the lock.
 */
package com.google.android.gms.internal.ads;

final class ll implements Runnable {
    final ml a;

    @Override
    public final void run() {
        ml callSyncFunc = this.a;
        synchronized (ml.l(callSyncFunc)) {
            if (ml.q(callSyncFunc)) {
                return;
            }
            ml.m(callSyncFunc, true);
        }
        try {
            ml.n(callSyncFunc);
        } catch(Exception e) {
            ml.k(this.a).c(2023, -1L, e);
        }
        synchronized (ml.l(callSyncFunc)) {
            ml.m(this.a, false);
        }
    }

    ll(ml owner) {
        this.a = owner;
    }
}
