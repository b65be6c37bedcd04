package com.callalin.domain

/**
 * One unlock attempt recorded by the break-in alert: when, whether it succeeded, whether the decoy
 * vault was opened, and the front-camera photo taken (null if none).
 */
data class BreakInAttempt(
    val id: Long = 0L,
    val timestamp: Long = 0L,
    val success: Boolean = false,
    val decoyModeUsed: Boolean = false,
    val imagePath: String? = null,
)
