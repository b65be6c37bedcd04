package com.callalin.domain.repository

import app.facedown.FacedownApp
import kotlinx.coroutines.flow.Flow

/**
 * The setters suspend until the value is stored.
 */
interface FaceDownLockRepository {
    fun getFaceDownLockEnabled(): Flow<Boolean>

    suspend fun setFaceDownLockEnabled(enabled: Boolean)

    fun getSelectedApp(): Flow<FacedownApp?>

    suspend fun setSelectedApp(app: FacedownApp?)
}
