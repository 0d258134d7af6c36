package com.study.kaoyanbuddy.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One finished focus session; planId is null when no plan was picked.
 */
@Entity(tableName = "study_session")
data class StudySessionEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val planId: Long?,
    val dateEpochDay: Long,
    val startedAtMillis: Long,
    val minutes: Int,
)
