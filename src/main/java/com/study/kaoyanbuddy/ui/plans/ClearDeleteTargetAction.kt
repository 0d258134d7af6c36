/*
 * Function object that dismisses a pending deletion by setting the shared delete-target state to
 * null.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.runtime.MutableState
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

class ClearDeleteTargetAction(private val deleteTargetState: MutableState<StudyPlanEntity?>) : () -> Unit { override fun invoke() { deleteTargetState.value = null } }
