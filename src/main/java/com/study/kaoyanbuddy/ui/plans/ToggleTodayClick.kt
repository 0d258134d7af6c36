/*
 * Click handler that asks the view model to flip today's completion for the row's plan, passing
 * only the plan id.
 */
package com.study.kaoyanbuddy.ui.plans

import com.study.kaoyanbuddy.data.PlanProgress

internal class ToggleTodayClick(private val vm: PlansViewModel, private val row: PlanProgress) :
    () -> Unit {
    override fun invoke() {
        vm.toggleTodayCompleted(row.plan.id)
    }
}
