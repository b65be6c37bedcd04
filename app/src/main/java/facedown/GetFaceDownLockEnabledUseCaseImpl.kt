package facedown

import com.callalin.domain.repository.FaceDownLockRepository
import com.callalin.domain.usecases.GetFaceDownLockEnabledUseCase
import kotlinx.coroutines.flow.Flow

/**
 * Implementation of [GetFaceDownLockEnabledUseCase].
 *
 * @property repository The [FaceDownLockRepository] to use for the implementation.
 *
 * @constructor Creates a new instance of the use case with the provided [repository].
 */
class GetFaceDownLockEnabledUseCaseImpl(
    private val repository: FaceDownLockRepository
) : GetFaceDownLockEnabledUseCase {

    /**
     * Invokes the use case to retrieve the state of the face-down lock feature.
     *
     * @return The repository's flow of the face-down lock state.
     */
    override fun invoke(): Flow<Boolean> = repository.getFaceDownLockEnabled()
}
