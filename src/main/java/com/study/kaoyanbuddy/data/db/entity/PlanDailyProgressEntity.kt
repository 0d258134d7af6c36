/*
 * Marks a plan done on one day; the composite key allows one row per plan and day.
 */
package com.study.kaoyanbuddy.data.db.entity

import androidx.room.Entity

@Entity(tableName = "plan_daily_progress", primaryKeys = ["planId", "dateEpochDay"])
data class PlanDailyProgressEntity(
    val planId: Long,
    val dateEpochDay: Long,
    val completedAtMillis: Long,
)
