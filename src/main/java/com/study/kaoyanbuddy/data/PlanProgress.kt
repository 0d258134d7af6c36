package com.study.kaoyanbuddy.data

import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

/**
 * One plan with its days marked done; ratio is completedDays / totalDays.
 */
data class PlanProgress(
    val plan: StudyPlanEntity,
    val completedDays: Int,
    val totalDays: Int,
    val todayCompleted: Boolean,
    val todayMinutes: Int,
) {
    val ratio: Float get() = if (totalDays > 0) completedDays.toFloat() / totalDays else 0f
}
