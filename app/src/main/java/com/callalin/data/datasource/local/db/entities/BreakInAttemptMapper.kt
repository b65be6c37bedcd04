/*
 * Converts stored break-in rows to BreakInAttempt: wasSuccess becomes success, isDecoyVisit
 * becomes decoyModeUsed.
 */
@file:JvmName("BreakInAttemptMapper")

package com.callalin.data.datasource.local.db.entities

import com.callalin.domain.BreakInAttempt

fun BreakInAttemptEntity.toDomainModel(): BreakInAttempt =
    BreakInAttempt(id, timestamp, wasSuccess, isDecoyVisit, imagePath)
