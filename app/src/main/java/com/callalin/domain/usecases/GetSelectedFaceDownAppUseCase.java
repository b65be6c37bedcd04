package com.callalin.domain.usecases;

import app.flow.RecordFlow;

/**
 * Callers go through invoke(), which returns the selected app as a RecordFlow.
 */
public interface GetSelectedFaceDownAppUseCase {
    RecordFlow invoke();
}
