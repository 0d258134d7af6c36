/*
 * Adapts a per-item content-type function to the index-based lambda that LazyListScope.items
 * takes, by looking each index up in items.
 */
package com.study.kaoyanbuddy.ui.plans

import com.study.kaoyanbuddy.data.PlanProgress

internal class IndexedContentType(
    private val contentType: (PlanProgress) -> Any?,
    private val items: List<PlanProgress>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
            return contentType(items[index])
        }
}
