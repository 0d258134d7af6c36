/*
 * Function object that deletes its captured plan through the view model and then clears the shared
 * delete-target state.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.runtime.MutableState
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

class DeletePlanAction(private val vm: PlansViewModel, private val target: StudyPlanEntity, private val deleteTargetState: MutableState<StudyPlanEntity?>) : () -> Unit { override fun invoke() { vm.deletePlan(target); deleteTargetState.value = null } }
