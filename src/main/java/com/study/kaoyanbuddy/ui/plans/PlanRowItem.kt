/*
 * Renders one plan row as a PlanCard, wiring its edit, delete and today-toggle callbacks to the
 * shared screen state and the view model.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.study.kaoyanbuddy.data.PlanProgress
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

@Composable
internal fun LazyItemScope.PlanRowItem(
    row: PlanProgress,
    editing: MutableState<StudyPlanEntity?>,
    creating: MutableState<Boolean>,
    deleteTarget: MutableState<StudyPlanEntity?>,
    vm: PlansViewModel
) {
    // Remembered per row, so the same handler instances are reused across recompositions until row
    // changes.
    val onEdit = remember(row) { EditPlanClick(row, editing, creating) }
    val onDelete = remember(row) { DeletePlanClick(row, deleteTarget) }
    // The toggle handler is not remembered and is built anew on each recomposition.
    PlanCard(
        progress = row,
        onEdit = onEdit,
        onDelete = onDelete,
        onToggleToday = ToggleTodayClick(vm, row)
    )
}
