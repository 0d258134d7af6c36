/*
 * Click handler that opens the row's plan for editing: it stores the plan in editing and clears
 * creating, so edit mode and create mode are never both set.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.runtime.MutableState

import com.study.kaoyanbuddy.data.PlanProgress
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

internal class EditPlanClick(
    private val row: PlanProgress,
    private val editing: MutableState<StudyPlanEntity?>,
    private val creating: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        editing.value = row.plan
        creating.value = false
    }
}
