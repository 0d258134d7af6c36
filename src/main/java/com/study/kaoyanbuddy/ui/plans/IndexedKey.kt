/*
 * Index-to-key adapter that maps a list position to the key of the row at that position, so keys
 * follow the rows rather than their positions.
 */
package com.study.kaoyanbuddy.ui.plans

import com.study.kaoyanbuddy.data.PlanProgress

internal class IndexedKey(private val key: (PlanProgress) -> Any, private val items: List<PlanProgress>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
            return key(items[index])
        }
}
