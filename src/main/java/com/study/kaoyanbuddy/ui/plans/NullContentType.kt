/*
 * Content-type function that returns null for every item, so all rows report the same type.
 */
package com.study.kaoyanbuddy.ui.plans

internal object NullContentType : (Any) -> Any? {
    override fun invoke(it: Any) = null
}
