package com.callalin.domain.usecases

import app.facedown.FacedownApp

/**
 * invoke() suspends until the write is done.
 */
interface SetSelectedFaceDownAppUseCase {
    suspend operator fun invoke(app: FacedownApp?)
}
