/*
 * Groups the colors that dashboard-style screens draw with: gradient stop lists for a gauge and a
 * progress bar, single colors for gauge details, status chips, task status tint and container
 * pairs, badge tiers and cover text. The class only holds values. Its hand-written equals,
 * hashCode and toString each cover all twenty constructor properties, so two palettes built from
 * the same colors behave as one value in comparisons and hashed collections.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * All properties are read-only and set once through the constructor; any property added here must
 * also be added to equals, hashCode and toString, or palettes that differ only in that property
 * would compare equal and hash alike.
 */
class AlbumPalette(
    // Dashboard Gauge Colors
    val gaugeGradientColors: List<Color>,
    val progressBarGradientColors: List<Color>,

    // Gauge & ProgressBar Details
    val gaugeTrack: Color,
    val gaugePointer: Color,
    val progressBarMarkerBorder: Color,

    // Status colors
    val statusCompletedContainer: Color,
    val statusCompletedContent: Color,
    val statusTodoContainer: Color,
    val statusTodoContent: Color,

    // Task status colors
    val taskStatusDoneTint: Color,
    val taskStatusDoneContainer: Color,
    val taskStatusTodoTint: Color,
    val taskStatusTodoContainer: Color,
    val taskStatusPartialTint: Color,
    val taskStatusPartialContainer: Color,

    // Dashboard Badges
    val badgeNovice: Color,
    val badgeExpert: Color,
    val badgeMaster: Color,
    val badgeLocked: Color,

    val defaultCoverText: Color
) {
    /**
     * Checks identity first, then the type, then each property in declaration order, returning
     * false at the first difference. The two gradient lists compare by contents and order, so
     * stops A, B and stops B, A make unequal palettes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumPalette) return false

        if (gaugeGradientColors != other.gaugeGradientColors) return false
        if (progressBarGradientColors != other.progressBarGradientColors) return false
        if (gaugeTrack != other.gaugeTrack) return false
        if (gaugePointer != other.gaugePointer) return false
        if (progressBarMarkerBorder != other.progressBarMarkerBorder) return false
        if (statusCompletedContainer != other.statusCompletedContainer) return false
        if (statusCompletedContent != other.statusCompletedContent) return false
        if (statusTodoContainer != other.statusTodoContainer) return false
        if (statusTodoContent != other.statusTodoContent) return false
        if (taskStatusDoneTint != other.taskStatusDoneTint) return false
        if (taskStatusDoneContainer != other.taskStatusDoneContainer) return false
        if (taskStatusTodoTint != other.taskStatusTodoTint) return false
        if (taskStatusTodoContainer != other.taskStatusTodoContainer) return false
        if (taskStatusPartialTint != other.taskStatusPartialTint) return false
        if (taskStatusPartialContainer != other.taskStatusPartialContainer) return false
        if (badgeNovice != other.badgeNovice) return false
        if (badgeExpert != other.badgeExpert) return false
        if (badgeMaster != other.badgeMaster) return false
        if (badgeLocked != other.badgeLocked) return false
        if (defaultCoverText != other.defaultCoverText) return false

        return true
    }

    /**
     * Folds the same twenty properties as equals with the usual multiply-by-31 step, so equal
     * palettes always give equal hashes; for two fields a and b the result would be 31 *
     * a.hashCode() + b.hashCode(), and overflow simply wraps around as Int arithmetic does.
     */
    override fun hashCode(): Int {
        var result = gaugeGradientColors.hashCode()
        result = 31 * result + progressBarGradientColors.hashCode()
        result = 31 * result + gaugeTrack.hashCode()
        result = 31 * result + gaugePointer.hashCode()
        result = 31 * result + progressBarMarkerBorder.hashCode()
        result = 31 * result + statusCompletedContainer.hashCode()
        result = 31 * result + statusCompletedContent.hashCode()
        result = 31 * result + statusTodoContainer.hashCode()
        result = 31 * result + statusTodoContent.hashCode()
        result = 31 * result + taskStatusDoneTint.hashCode()
        result = 31 * result + taskStatusDoneContainer.hashCode()
        result = 31 * result + taskStatusTodoTint.hashCode()
        result = 31 * result + taskStatusTodoContainer.hashCode()
        result = 31 * result + taskStatusPartialTint.hashCode()
        result = 31 * result + taskStatusPartialContainer.hashCode()
        result = 31 * result + badgeNovice.hashCode()
        result = 31 * result + badgeExpert.hashCode()
        result = 31 * result + badgeMaster.hashCode()
        result = 31 * result + badgeLocked.hashCode()
        result = 31 * result + defaultCoverText.hashCode()
        return result
    }

    /**
     * Prints every property as name=value in declaration order, including each gradient list's
     * elements.
     */
    override fun toString(): String {
        return "DashboardColors(gaugeGradientColors=$gaugeGradientColors, progressBarGradientColors=$progressBarGradientColors, gaugeTrack=$gaugeTrack, gaugePointer=$gaugePointer, progressBarMarkerBorder=$progressBarMarkerBorder, statusCompletedContainer=$statusCompletedContainer, statusCompletedContent=$statusCompletedContent, statusTodoContainer=$statusTodoContainer, statusTodoContent=$statusTodoContent, taskStatusDoneTint=$taskStatusDoneTint, taskStatusDoneContainer=$taskStatusDoneContainer, taskStatusTodoTint=$taskStatusTodoTint, taskStatusTodoContainer=$taskStatusTodoContainer, taskStatusPartialTint=$taskStatusPartialTint, taskStatusPartialContainer=$taskStatusPartialContainer, badgeNovice=$badgeNovice, badgeExpert=$badgeExpert, badgeMaster=$badgeMaster, badgeLocked=$badgeLocked, defaultCoverText=$defaultCoverText)"
    }
}
