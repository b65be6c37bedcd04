package facedown

import com.callalin.domain.repository.FaceDownLockRepository
import com.callalin.domain.usecases.SetFaceDownLockEnabledUseCase

/**
 * Default implementation of [SetFaceDownLockEnabledUseCase].
 * It sets the state of the face-down lock feature.
 *
 * @property repository The [FaceDownLockRepository] to use for the implementation.
 *
 * @constructor Creates a new instance of the use case with the provided [repository].
 */
class SetFaceDownLockEnabledUseCaseImpl(
    private val repository: FaceDownLockRepository
) : SetFaceDownLockEnabledUseCase {

    /**
     * Invokes the use case with a [Boolean] parameter indicating whether the face-down lock feature should be enabled or disabled.
     *
     * @param enabled A [Boolean] value indicating whether the face-down lock feature should be enabled or disabled.
     */
    override suspend fun invoke(enabled: Boolean) {
        // The value is passed on unchanged with no check. Any exception from the repository
        // reaches the caller, and this returns only once the repository call completes.
        repository.setFaceDownLockEnabled(enabled)
    }
}
