package ce

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector

/** The security checks of the watch tower. */
enum class TaskId {
    SET_PASSWORD,
    ENABLE_BIOMETRICS,
    ENABLE_DECOY_MODE,
    CHANGE_ICON,
    LOCAL_BACKUP,
    CLOUD_BACKUP,
    ENABLE_FACE_DOWN_LOCK,
    SET_BREAK_IN_ALERT,
}

enum class TaskStatus {
    TODO,
    DONE,
    PARTIAL,
}

/** One security check: its texts, icon, whether it is done, and the points it is worth. */
data class Task(
    val id: TaskId,
    val nameRes: Int,
    val descriptionRes: Int,
    val icon: ImageVector,
    val status: TaskStatus,
    val points: Int,
)

/** A group of checks with its point totals; isExpanded says whether its tasks show. */
data class TaskCategory(
    val id: String,
    val titleRes: Int,
    val icon: ImageVector,
    val tasks: List<Task>,
    val totalPoints: Int,
    val completedPoints: Int,
    val allDone: Boolean,
    val isExpanded: Boolean,
)

/** Badge tiers; LOCKED until earned. */
enum class BadgeStatus {
    LOCKED,
    NOVICE,
    EXPERT,
    MASTER,
}

data class Badge(
    val name: String,
    val description: String,
    val icon: ImageVector,
    val status: BadgeStatus,
)

/** The score, its share of all points (0..1), the level reached, and task counts. */
data class ScoreInfo(
    val score: Int,
    val scoreProgress: Float,
    val levelName: String,
    val levelIcon: ImageVector,
    val completedTasks: Int,
    val remainingTasks: Int,
)

/**
 * State of the watch tower screen. newlyCompletedTaskId and pointsEarnedForLastTask describe the
 * check just completed, levelJustChanged a level change, hasNewBadge an unseen badge; each is
 * cleared once shown.
 */
data class BadgeUiState(
    val isLoading: Boolean = false,
    val categories: List<TaskCategory> = emptyList(),
    val scoreInfo: ScoreInfo? = null,
    val badges: List<Badge> = emptyList(),
    val isAnyLockEnabled: Boolean = false,
    val newlyCompletedTaskId: TaskId? = null,
    val pointsEarnedForLastTask: Int? = null,
    val levelJustChanged: Boolean = false,
    val hasNewBadge: Boolean = false,
    val error: String? = null,
) {
    /** Every check of every category, in category order. */
    val tasks: List<Task>
        get() = categories.flatMap { it.tasks }
}

/** Slot contents shared by the discover screens. */
object DiscoverColors {
    fun settingsIcon(): @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Settings, contentDescription = null)
    }
}
