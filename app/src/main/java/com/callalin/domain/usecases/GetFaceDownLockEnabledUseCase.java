package com.callalin.domain.usecases;

import app.flow.RecordFlow;

/**
 * Callers go through invoke(), which returns the enabled state as a RecordFlow.
 */
public interface GetFaceDownLockEnabledUseCase {
    RecordFlow invoke();
}
