/*
 * Maps note kind codes to display labels; unknown codes pass through unchanged.
 */
package com.study.kaoyanbuddy.ui.notebook

fun noteKindLabel(kind: String): String = when (kind) {
    "MEMO" -> "随手记"
    "KNOWLEDGE" -> "知识点"
    "WRONG" -> "错题"
    else -> kind
}
