/*
 * Builds and publishes the state of a security checklist screen: task categories with point
 * values, an overall score and level, and three badges. Each refresh snapshots the current state
 * and asks live app settings whether each task is done: the lock manager, the backup helper, cloud
 * sync, and the face-down and break-in flows. It then recomputes category and total points, the
 * level and badge unlocks, and writes them to one StateFlow in a single update. Comparing against
 * the snapshot flags a just-completed task, a level change and a newly unlocked badge, and the
 * clear methods reset those one-shot flags after they are shown. Categories and badges are built
 * from localized resources on the first run and reused on later refreshes.
 */
package com.callalin.presentation.screens.discover

import android.content.Context
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Backup
import androidx.compose.material.icons.filled.CloudUpload
import androidx.compose.material.icons.filled.Fingerprint
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Masks
import androidx.compose.material.icons.filled.MilitaryTech
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.ReportProblem
import androidx.compose.material.icons.filled.ScreenRotation
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callalin.domain.repository.breakin.BreakInRepository
import ce.Badge
import ce.BadgeStatus
import ce.BadgeUiState
import ce.ScoreInfo
import ce.Task
import ce.TaskCategory
import ce.TaskId
import ce.TaskStatus
import com.callalin.activities.backup.IBackupRestore
import com.callalin.application.SneakerApplication
import com.callalin.domain.usecases.GetFaceDownLockEnabledUseCase
import com.callalin.lock.app.AppLockManager
import backup.BackupHelperFactory
import cloudstorage.CloudStorageHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.helper.AppUtils
import app.resources.StringRes

/**
 * KoinComponent lets the use case and repository fields be resolved lazily with inject; everything
 * the screen reads lives in one BadgeUiState held in _uiState.
 */
class WatchTowerViewModel : ViewModel(), KoinComponent {

    /**
     * Starts loading with no scoreInfo; a null scoreInfo is what startInitialLoad treats as never
     * loaded.
     */
    private val _uiState =
        MutableStateFlow(BadgeUiState(isLoading = true))
    val uiState: StateFlow<BadgeUiState> = _uiState.asStateFlow()
    /**
     * The application instance serves as the context for the backup helper, the splash check and
     * the cloud sync check.
     */
    private val sneakerApplication = SneakerApplication.instance
    /**
     * Asked by isTaskDone whether a valid local backup exists, which decides the LOCAL_BACKUP
     * task.
     */
    private var backupRestore: IBackupRestore =
        BackupHelperFactory.createHelper(sneakerApplication)
    /**
     * Both are read through the first value their flows emit, in isTaskDone, for the
     * face-down-lock and break-in-alert tasks.
     */
    private val getFaceDownLockEnabledUseCase by inject<GetFaceDownLockEnabledUseCase>()
    private val breakInAlertRepository by inject<BreakInRepository>()
    /**
     * These icons are shared by buildBadges and by the level icon in refreshProgress, so a badge
     * and the matching level show the same icon.
     */
    private val NOVICE = Icons.Default.MilitaryTech
    private val EXPERT = Icons.Default.WorkspacePremium
    private val MASTER = Icons.Default.Security

    /**
     * Loads only once per ViewModel: after any refresh has set scoreInfo, later calls return
     * without work, and refreshProgress must be called directly to recompute.
     */
    fun startInitialLoad(context: Context) {
        if (_uiState.value.scoreInfo != null) {
            return
        }
        initialize(context)
    }

    private fun initialize(context: Context) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // refreshProgress launches its own coroutine and returns at once, so the three
            // clearing calls below run against the state as it was before that refresh publishes.
            refreshProgress(context)
            clearCompletionFeedback()
            clearLevelChange()
            markBadgesSeen()
        }
    }

    /**
     * Checking first skips the log line and the state update when no new badge is flagged.
     */
    fun markBadgesSeen() {
        if (_uiState.value.hasNewBadge) {
            AppUtils.logTagged("WatchTowerVM", "Marking badges as seen.")
            _uiState.update { it.copy(hasNewBadge = false) }
        }
    }


    /**
     * Recomputes everything from live settings and compares it with the state as it was when the
     * coroutine began, turning differences into one-shot feedback. It runs in viewModelScope and
     * returns immediately; the result appears only through uiState.
     */
    fun refreshProgress(context: Context) {
        viewModelScope.launch {
            val currentState = _uiState.value
            val previousScore = currentState.scoreInfo?.score ?: 0
            val previousLevelName = currentState.scoreInfo?.levelName
            // These snapshots drive change detection; on the first load they are empty, which
            // suppresses completed-task and new-badge feedback.
            val previousTaskStatusMap =
                currentState.categories.flatMap { category -> category.tasks }
                    .map { task -> task.id to task.status }.toMap()
            val previousBadgeStatusMap =
                currentState.badges.map { badge -> badge.name to badge.status }.toMap()

            val isAnyLockEnabled =
                withContext(Dispatchers.Default) {
                    AppLockManager.isPrimaryLockEnabled()
                }

            var taskJustCompletedId: TaskId? = null
            var pointsEarnedForLastTask: Int? = null

            // Reusing categories already in state keeps their order and list; resources are read
            // to build them only when the state has none.
            val categories =
                currentState.categories.takeIf { it.isNotEmpty() }
                    ?: buildCategories(context)

            val allTasks = categories.flatMap { it.tasks }
            // Queries every task's status concurrently with async on Default and collects them
            // into an id-to-status map.
            val taskStatusMap = withContext(Dispatchers.Default) {
                allTasks.map { task ->
                    async { task.id to isTaskDone(task.id) }
                }.awaitAll().toMap()
            }
            // Example: with the password task (100) and local backup (100) done, this gives 200,
            // compared with previousScore to decide whether a task was just finished.
            val currentCalculatedScore = calculateScore(context, taskStatusMap)
            // If several tasks turned done in one refresh, the loop keeps overwriting, so only the
            // one iterated last is reported, with its points looked up in a freshly built
            // definition.
            if (currentCalculatedScore > previousScore && previousTaskStatusMap.isNotEmpty()) {
                for ((taskId, newStatus) in taskStatusMap) {
                    if (newStatus == TaskStatus.DONE && previousTaskStatusMap[taskId] != TaskStatus.DONE) {
                        taskJustCompletedId = taskId
                        pointsEarnedForLastTask =
                            buildCategories(context).flatMap { it.tasks }
                                .find { it.id == taskId }?.points
                    }
                }
            }
            // Each task's status is queried again here rather than taken from taskStatusMap, and
            // the helper extensions below query once more for completed points and allDone.
            val updatedCats =
                (currentState.categories.takeIf { it.isNotEmpty() } ?: buildCategories(context)).map { category ->
                    val updatedTasks =
                        category.tasks.map { task ->
                            task.copy(status = isTaskDone(task.id))
                        }
                    val completedPoints =
                        updatedTasks.map { it.id to it.points }.sumCompletedPoints()
                    val allDone =
                        updatedTasks.map { it.id }.allTasksDone()
                    // A category stays open while any task is open, or when it holds the
                    // just-completed task so the feedback is visible; otherwise it collapses,
                    // replacing any toggleCategory choice on every refresh.
                    val shouldExpand =
                        updatedTasks.any { it.status != TaskStatus.DONE } ||
                                (taskJustCompletedId != null &&
                                        category.tasks.any { it.id == taskJustCompletedId }
                                ) // Keep open if just completed
                    category.copy(
                        tasks = updatedTasks,
                        completedPoints = completedPoints,
                        allDone = allDone,
                        isExpanded = shouldExpand,
                    )
                }

            val totalPoints = updatedCats.sumOf { it.totalPoints }
            val completedPoints = updatedCats.sumOf { it.completedPoints }
            val completedTasksCount =
                updatedCats.sumOf { cat -> cat.tasks.count { it.status == TaskStatus.DONE } }
            val remainingTasksCount =
                updatedCats.sumOf { cat -> cat.tasks.count { it.status != TaskStatus.DONE } }
            // Guards against division by zero and yields a fraction from 0 to 1; example with
            // fingerprint available: totals are 300 + 450 + 350 = 1100, so 200 completed points
            // give about 0.18.
            val calculatedProgress = if (totalPoints > 0) completedPoints.toFloat() / totalPoints else 0f

            // The completion feedback survives only if the summed category points also rose above
            // previousScore.
            val finalTaskJustCompletedId =
                if (completedPoints > previousScore) taskJustCompletedId else null
            val finalPointsEarned =
                if (completedPoints > previousScore) pointsEarnedForLastTask else null

            // Master needs every listed task done regardless of points; otherwise 500 or more
            // points gives expert, so 550 points with one task open is expert.
            val masterReached = remainingTasksCount == 0
            val levelResId =
                when {
                    masterReached -> StringRes.security_level_master
                    completedPoints >= 500 -> StringRes.security_level_expert
                    else -> StringRes.security_level_novice
                }
            val newLevelName = context.getString(levelResId)
            // Compares localized names; on the first load previousLevelName is null, so this is
            // true then.
            val leveledUp = newLevelName != previousLevelName
            val levelIcon =
                when (levelResId) {
                    StringRes.security_level_master -> MASTER
                    StringRes.security_level_expert -> EXPERT
                    else -> NOVICE
                }
            val finalScoreInfo =
                ScoreInfo(
                    score = completedPoints,
                    scoreProgress = calculatedProgress,
                    levelName = newLevelName,
                    levelIcon = levelIcon,
                    completedTasks = completedTasksCount,
                    remainingTasks = remainingTasksCount,
                )
            // Reusing badges already in state keeps earlier unlocks, since applyBadgeUnlocks only
            // upgrades badges that are still LOCKED.
            val newBadgesList =
                (currentState.badges.takeIf { it.isNotEmpty() } ?: buildBadges(context))
                    .applyBadgeUnlocks(context, completedPoints, completedTasksCount, masterReached)
            // True only when a badge LOCKED in the snapshot is now unlocked; with an empty
            // snapshot map on the first load it stays false.
            val badgeUnlockedSinceLastCheck =
                newBadgesList.any {
                    previousBadgeStatusMap[it.name] == BadgeStatus.LOCKED &&
                        it.status != BadgeStatus.LOCKED
                }
            AppUtils.logTagged(
                "WatchTowerVM",
                        "Refresh complete. Level: $newLevelName (Changed: $leveledUp), New Badge: $badgeUnlockedSinceLastCheck, Score: $completedPoints, NewlyCompleted: $finalTaskJustCompletedId",
            )
            // Copies from the latest state inside update, not from the snapshot, so fields not
            // listed here keep whatever value they hold at that moment.
            _uiState.update { currentUiState ->
                currentUiState.copy(
                    isLoading = false,
                    categories = updatedCats,
                    scoreInfo = finalScoreInfo,
                    badges = newBadgesList,
                    isAnyLockEnabled = isAnyLockEnabled,
                    newlyCompletedTaskId = finalTaskJustCompletedId,
                    pointsEarnedForLastTask = finalPointsEarned,
                    levelJustChanged = leveledUp,
                    hasNewBadge = badgeUnlockedSinceLastCheck,
                )
            }
        }
    }

    /**
     * Flips only the category with a matching id; an unknown id leaves the list as it was.
     */
    fun toggleCategory(categoryId: String) {
        _uiState.update {
            it.copy(
                categories =
                    it.categories.map { category ->
                        if (category.id == categoryId) {
                            category.copy(isExpanded = !category.isExpanded)
                        } else {
                            category
                        }
                    },
            )
        }
    }

    /**
     * Matches badges by their localized name, so the names must come from the same string
     * resources as buildBadges. This function never relocks a badge: novice needs at least one
     * completed task, expert needs a score strictly above 500, and master needs allDone.
     */
    private fun List<Badge>.applyBadgeUnlocks(
        context: Context,
        score: Int,
        completed: Int,
        allDone: Boolean,
    ): List<Badge> =
        map { badge ->
            if (badge.status != BadgeStatus.LOCKED) {
                badge
            } else {
                when (badge.name) {
                    context.getString(StringRes.watchtower_badge_name_novice) ->
                        if (completed >= 1) badge.copy(status = BadgeStatus.NOVICE) else badge
                    context.getString(StringRes.watchtower_badge_name_expert) ->
                        if (score > 500) badge.copy(status = BadgeStatus.EXPERT) else badge
                    context.getString(StringRes.watchtower_badge_name_master) ->
                        if (allDone) badge.copy(status = BadgeStatus.MASTER) else badge
                    else -> badge
                }
            }
        }

    // Sums the points of the (id, points) pairs whose task is currently done.
    private suspend fun List<Pair<TaskId, Int>>.sumCompletedPoints(): Int =
        withContext(Dispatchers.Default) {
            // Asks isTaskDone again for each id instead of trusting a status held elsewhere; an
            // empty list sums to 0.
            sumOf {
                val (id, points) = it
                if (isTaskDone(id) == TaskStatus.DONE) points else 0
            }
        }

    private suspend fun List<TaskId>.allTasksDone(): Boolean =
        withContext(Dispatchers.Default) {
            // Asks each task's status again; all returns true for an empty list and stops at the
            // first task that is not done.
            all { isTaskDone(it) == TaskStatus.DONE }
        }

    /**
     * Points are looked up by id in a freshly built definition; an id missing from it, such as
     * ENABLE_BIOMETRICS when no fingerprint support is reported, adds 0.
     */
    private fun calculateScore(context: Context, taskStatusMap: Map<TaskId, TaskStatus>): Int {
        // Points come from the full category definition
        val allTasks = buildCategories(context).flatMap { it.tasks }
        val pointsByTaskId = allTasks.associate { it.id to it.points }
        return taskStatusMap.entries.sumOf { (taskId, status) -> if (status == TaskStatus.DONE) pointsByTaskId[taskId] ?: 0 else 0 }
    }

    /**
     * Three badges, all LOCKED at first; the expert description is formatted with the 500-point
     * threshold.
     */
    private fun buildBadges(context: Context): List<Badge> = listOf(
            Badge(
                name = context.getString(StringRes.watchtower_badge_name_novice),
                description = context.getString(StringRes.watchtower_badge_desc_novice),
                icon = NOVICE,
                status = BadgeStatus.LOCKED,
            ),
            Badge(
                name = context.getString(StringRes.watchtower_badge_name_expert),
                description = context.getString(StringRes.watchtower_badge_desc_expert, 500),
                icon = EXPERT,
                status = BadgeStatus.LOCKED,
            ),
            Badge(
                name = context.getString(StringRes.watchtower_badge_name_master),
                description = context.getString(StringRes.watchtower_badge_desc_master),
                icon = MASTER,
                status = BadgeStatus.LOCKED,
            ),
        )

    private fun buildCategories(context: Context): List<TaskCategory> {
        val accessControlTasks =
            if (AppLockManager.isFingerprintAvailable()) {
                listOf(
                    Task(
                        id = TaskId.SET_PASSWORD,
                        nameRes = StringRes.watchtower_task_title_set_password,
                        descriptionRes = StringRes.watchtower_task_desc_set_password,
                        icon = Icons.Default.Lock,
                        status = TaskStatus.TODO, 100,
                    ),
                    Task(
                        id = TaskId.ENABLE_BIOMETRICS,
                        nameRes = StringRes.watchtower_task_title_enable_biometrics,
                        descriptionRes = StringRes.watchtower_task_desc_enable_biometrics,
                        icon = Icons.Default.Fingerprint,
                        status = TaskStatus.TODO,
                        points = 200,
                    ),
                )
            } else {
                listOf(
                    Task(
                        id = TaskId.SET_PASSWORD,
                        nameRes = StringRes.watchtower_task_title_set_password,
                        descriptionRes = StringRes.watchtower_task_desc_set_password,
                        icon = Icons.Default.Lock,
                        status = TaskStatus.TODO,
                        points = 100,
                    ),
                )
            }

        val enhancedProtectionTasks =
            listOf(
                Task(
                    id = TaskId.ENABLE_FACE_DOWN_LOCK,
                    nameRes = StringRes.face_down_lock_title,
                    descriptionRes = StringRes.enable_face_down_lock_desc,
                    icon = Icons.Default.ScreenRotation,
                    status = TaskStatus.TODO,
                    points = 100,
                ),
                Task(
                    id = TaskId.SET_BREAK_IN_ALERT,
                    nameRes = StringRes.watchtower_task_title_set_break_in_alert,
                    descriptionRes = StringRes.watchtower_task_desc_set_break_in_alert,
                    icon = Icons.Default.ReportProblem,
                    status = TaskStatus.TODO,
                    points = 150,
                ),
                Task(
                    id = TaskId.ENABLE_DECOY_MODE,
                    nameRes = StringRes.watchtower_task_title_enable_decoy,
                    descriptionRes = StringRes.watchtower_task_desc_enable_decoy,
                    icon = Icons.Default.Masks,
                    status = TaskStatus.TODO,
                    points = 200,
                ),
            )
        val backupTasks =
            listOf(
                Task(
                    id = TaskId.LOCAL_BACKUP,
                    nameRes = StringRes.watchtower_task_title_local_backup,
                    descriptionRes = StringRes.watchtower_task_desc_local_backup,
                    icon = Icons.Default.Backup,
                    status = TaskStatus.TODO,
                    points = 100,
                ),
                Task(
                    id = TaskId.CLOUD_BACKUP,
                    nameRes = StringRes.watchtower_task_title_cloud_backup,
                    descriptionRes = StringRes.watchtower_task_desc_cloud_backup,
                    icon = Icons.Default.CloudUpload,
                    status = TaskStatus.TODO,
                    points = 250,
                ),
            )

        return listOf(
            TaskCategory(
                id = "access_control",
                titleRes = StringRes.watchtower_category_title_access_control,
                icon = Icons.Default.Shield,
                tasks = accessControlTasks,
                totalPoints = accessControlTasks.sumOf { it.points },
                completedPoints = 0,
                allDone = false,
                isExpanded = true,
            ),
            TaskCategory(
                id = "enhanced_protection",
                titleRes = StringRes.watchtower_category_title_enhanced_protection,
                icon = Icons.Default.PrivacyTip,
                tasks = enhancedProtectionTasks,
                totalPoints = enhancedProtectionTasks.sumOf { it.points },
                completedPoints = 0,
                allDone = false,
                isExpanded = true,
            ),
            TaskCategory(
                id = "backup",
                titleRes = StringRes.watchtower_category_title_backup,
                icon = Icons.Default.Backup,
                tasks = backupTasks,
                totalPoints = backupTasks.sumOf { it.points },
                completedPoints = 0,
                allDone = false,
                isExpanded = true,
            ),
        )
    }

    /**
     * Despite its name it returns a TaskStatus. The when has no else branch, so as an expression
     * it needs a branch for every TaskId, and the flow-based checks suspend until their flow emits
     * a first value.
     */
    private suspend fun isTaskDone(taskId: TaskId): TaskStatus = withContext(Dispatchers.Default) {
        when (taskId) {
            TaskId.SET_PASSWORD ->
                if (AppLockManager.isPrimaryLockEnabled()) {
                    TaskStatus.DONE
                } else {
                    TaskStatus.TODO
                }
            TaskId.ENABLE_BIOMETRICS ->
                if (AppLockManager.isFingerprintLockEnabled())
                    TaskStatus.DONE
                else
                    TaskStatus.TODO
            TaskId.ENABLE_DECOY_MODE ->
                if (AppLockManager.isDecoyLockEnabled())
                    TaskStatus.DONE
                else
                    TaskStatus.TODO
            // Counts as done when the splash is turned off for the application.
            TaskId.CHANGE_ICON ->
                if (!AppUtils.isSplashEnabled(sneakerApplication))
                    TaskStatus.DONE
                else
                    TaskStatus.TODO
            TaskId.LOCAL_BACKUP ->
                if (backupRestore.isValidBackup()) {
                    TaskStatus.DONE
                } else {
                    TaskStatus.TODO
                }
            // Done when the cloud storage helper reports auto sync allowed for the application.
            TaskId.CLOUD_BACKUP ->
                if (CloudStorageHelper.getInstance().isAutoSyncAllowed(sneakerApplication)) {
                    TaskStatus.DONE
                } else {
                    TaskStatus.TODO
                }
            TaskId.ENABLE_FACE_DOWN_LOCK ->
                if (getFaceDownLockEnabledUseCase().first())
                    TaskStatus.DONE
                else
                    TaskStatus.TODO
            TaskId.SET_BREAK_IN_ALERT ->
                if (breakInAlertRepository.isBreakInAlertEnabled().first())
                    TaskStatus.DONE
                else
                    TaskStatus.TODO
        }
    }

    /**
     * Resets the just-completed task and its points once shown; the state is touched only when
     * either one is set.
     */
    fun clearCompletionFeedback() {
        if (_uiState.value.newlyCompletedTaskId != null ||
            _uiState.value.pointsEarnedForLastTask != null
        ) {
            AppUtils.logTagged("WatchTowerVM", "Clearing completion feedback.")
            _uiState.update { it.copy(newlyCompletedTaskId = null, pointsEarnedForLastTask = null) }
        }
    }

    /**
     * Resets the level-change flag after it has been shown; the state is left alone when the flag
     * is already false.
     */
    fun clearLevelChange() {
        if (_uiState.value.levelJustChanged) {
            AppUtils.logTagged("WatchTowerVM", "Clearing level change flag.")
            _uiState.update { it.copy(levelJustChanged = false) }
        }
    }

    companion object {}
}
