/*
 * Draws the inside of a plan card's toggle button: an icon and a label that both depend on whether
 * today is already marked done.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun RowScope.PlanCardButtonContent(today: Boolean) {
    // Shows a filled check when today is complete and an empty circle otherwise. It has no content
    // description; the label beside it carries the meaning.
    Icon(
        imageVector = if (today) Icons.Rounded.CheckCircle else Icons.Rounded.RadioButtonUnchecked,
        contentDescription = null,
        modifier = Modifier.size(18.dp)
    )
    Spacer(Modifier.size(8.dp))
    // When today is done, the label says a tap will undo today's completion. Otherwise it says a
    // tap will complete today.
    Text(if (today) "今日已完成 · 点击撤销" else "点击完成今日")
}
