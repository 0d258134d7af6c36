/*
 * Function object that takes eight plan fields and passes them unchanged to the view model's
 * savePlan. It then clears the edited plan and resets the creating flag.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.runtime.MutableState
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

class SavePlanAction(private val vm: PlansViewModel, private val editingState: MutableState<StudyPlanEntity?>, private val creatingState: MutableState<Boolean>) : (Long, Long?, String, String, Long, Int, Int, Int) -> Unit {
  /**
   * createdAt stays nullable and is passed through as it is.
   */
  override fun invoke(id: Long, createdAt: Long?, title: String, detail: String, startDay: Long, days: Int, target: Int, color: Int) { vm.savePlan(id, createdAt, title, detail, startDay, days, target, color); editingState.value = null; creatingState.value = false }
}
