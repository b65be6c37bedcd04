/*
 * Provider whose a builds a fresh sd1 on each call from the qo1 of the first provider and the
 * Executor of the second.
 */
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

public final class ll1 implements xf4 {
    private final hg4 a;
    private final hg4 b;

    public static ll1 b(cl1 effect, hg4 sourceProvider, hg4 executorProvider) {
        return new ll1(effect, sourceProvider, executorProvider);
    }

    @Override
    public final Object a() {
        // The first provider must be an ro1 or this cast throws.
        qo1 instance = ((ro1) this.a).a();
        Executor executor = (Executor)this.b.a();
        return new sd1(instance, executor);
    }

    private ll1(cl1 effect, hg4 sourceProvider, hg4 executorProvider) {
        this.a = sourceProvider;
        this.b = executorProvider;
    }
}
