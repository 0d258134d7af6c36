/*
 * Key function that identifies each row by its plan id, so a row keeps its key when its position
 * in the list changes.
 */
package com.study.kaoyanbuddy.ui.plans

import com.study.kaoyanbuddy.data.PlanProgress

internal object PlanRowKey : (PlanProgress) -> Any {
    override fun invoke(it: PlanProgress): Any = it.plan.id
}
