/*
 * Room row for one study plan: a day range as epoch-day numbers, a daily minute target, a color
 * index and an archived flag.
 */
package com.study.kaoyanbuddy.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert.
 */
@Entity(tableName = "plan")
data class StudyPlanEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val title: String,
    val detail: String,
    val startEpochDay: Long,
    val endEpochDay: Long,
    val targetMinutesPerDay: Int,
    val colorIndex: Int,
    val createdAtMillis: Long,
    val isArchived: Boolean = false,
)
