/*
 * Immutable snapshot of the plan rows, a saving flag and an optional message.
 */
package com.study.kaoyanbuddy.ui.plans

import com.study.kaoyanbuddy.data.PlanProgress

data class PlansUiState(val rows: List<PlanProgress> = emptyList(), val saving: Boolean = false, val message: String? = null)
