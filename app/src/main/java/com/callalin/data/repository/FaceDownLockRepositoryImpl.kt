/*
 * Exposes the face-down lock switch and the chosen app by passing every read and write straight to
 * the local data source. Reads return its Flows unchanged, and writes suspend until the matching
 * data source call returns.
 */
package com.callalin.data.repository

import com.callalin.data.datasource.FaceDownLockLocalDataSource
import com.callalin.domain.repository.FaceDownLockRepository
import kotlinx.coroutines.flow.Flow
import app.facedown.FacedownApp

class FaceDownLockRepositoryImpl(
    private val localDataSource: FaceDownLockLocalDataSource
) : FaceDownLockRepository {

    override fun getFaceDownLockEnabled(): Flow<Boolean> {
        return localDataSource.isFaceDownLockEnabled()
    }

    override fun getSelectedApp(): Flow<FacedownApp?> {
        return localDataSource.getSelectedApp()
    }

    override suspend fun setFaceDownLockEnabled(enabled: Boolean) {
        localDataSource.setFaceDownLockEnabled(enabled)
    }

    override suspend fun setSelectedApp(app: FacedownApp?) {
        localDataSource.setSelectedApp(app)
    }
}
