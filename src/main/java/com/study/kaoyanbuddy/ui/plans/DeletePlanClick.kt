/*
 * Click handler that stores the row's plan in deleteTarget, marking it as the plan awaiting
 * deletion; it deletes nothing itself.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.runtime.MutableState

import com.study.kaoyanbuddy.data.PlanProgress
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

internal class DeletePlanClick(
    private val row: PlanProgress,
    private val deleteTarget: MutableState<StudyPlanEntity?>
) : () -> Unit {
    override fun invoke() {
        deleteTarget.value = row.plan
    }
}
