package facedown

import com.callalin.domain.repository.FaceDownLockRepository
import com.callalin.domain.usecases.SetSelectedFaceDownAppUseCase
import app.facedown.FacedownApp

/**
 * Default implementation of [SetSelectedFaceDownAppUseCase]. It sets the selected app to be locked when the device is face down.
 *
 * @property repository The [FaceDownLockRepository] to use for the implementation.
 *
 * @constructor Creates a new instance of the use case with the provided [repository].
 */
class SetSelectedFaceDownAppUseCaseImpl(
    private val repository: FaceDownLockRepository
) : SetSelectedFaceDownAppUseCase {

    /**
     * Invokes the use case to set the selected [FacedownApp].
     *
     * @param app A [FacedownApp] to be set as the selected app to be locked when the device is face down, or null.
     */
    override suspend fun invoke(app: FacedownApp?) {
        // A null app is passed on unchanged, as the KDoc allows. Nothing here checks the value, so
        // how null is stored is up to the repository.
        repository.setSelectedApp(app)
    }
}
