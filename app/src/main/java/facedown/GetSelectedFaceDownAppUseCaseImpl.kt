package facedown

import com.callalin.domain.repository.FaceDownLockRepository
import com.callalin.domain.usecases.GetSelectedFaceDownAppUseCase
import app.facedown.FacedownApp
import kotlinx.coroutines.flow.Flow

/**
 * Default implementation of [GetSelectedFaceDownAppUseCase]. It retrieves the selected app to be locked when the device is face down.
 *
 * @property repository The [FaceDownLockRepository] to use for the implementation.
 *
 * @constructor Creates a new instance of the use case with the provided [repository].
 */
class GetSelectedFaceDownAppUseCaseImpl(
    private val repository: FaceDownLockRepository
) : GetSelectedFaceDownAppUseCase {

    /**
     * Invokes the use case to retrieve the selected app.
     *
     * @return The repository's flow of the selected app.
     */
    override fun invoke(): Flow<FacedownApp?> = repository.getSelectedApp()
}
