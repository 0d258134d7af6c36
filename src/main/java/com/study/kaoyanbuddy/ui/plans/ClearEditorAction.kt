/*
 * Function object that closes the plan editor by clearing the edited plan and setting the creating
 * flag back to false.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.runtime.MutableState
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

class ClearEditorAction(private val editingState: MutableState<StudyPlanEntity?>, private val creatingState: MutableState<Boolean>) : () -> Unit { override fun invoke() { editingState.value = null; creatingState.value = false } }
