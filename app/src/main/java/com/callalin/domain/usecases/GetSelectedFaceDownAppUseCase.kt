package com.callalin.domain.usecases

import app.facedown.FacedownApp
import kotlinx.coroutines.flow.Flow

/**
 * Callers go through invoke(), which returns the selected app as a Flow.
 */
interface GetSelectedFaceDownAppUseCase {
    operator fun invoke(): Flow<FacedownApp?>
}
