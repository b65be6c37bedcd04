package com.callalin.domain.usecases;

import kotlin.coroutines.Continuation;

/**
 * invoke() takes a Continuation, through which the result of the write may arrive.
 */
public interface SetFaceDownLockEnabledUseCase {
    Object invoke(boolean enabled, Continuation continuation);
}
