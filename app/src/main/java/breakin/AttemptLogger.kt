package breakin

import android.content.Context
import com.callalin.domain.repository.breakin.BreakInRepository

/**
 * Hands each unlock attempt of the lock screens on to the break-in repository, which stores it
 * (with a front-camera photo) when the break-in alert is on.
 */
class AttemptLogger(private val breakInRepository: BreakInRepository) {

    suspend fun recordAttempt(context: Context, success: Boolean, isDecoy: Boolean) {
        breakInRepository.recordAttempt(context, success, isDecoy)
    }

    suspend fun record(application: Context, success: Boolean, decoy: Boolean) {
        recordAttempt(application, success, decoy)
    }
}
