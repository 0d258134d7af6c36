/*
 * Draws the back arrow of the image preview, reading the same index that the previous-image
 * handler lowers.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBackIosNew
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color

class PreviousArrowIcon(
    private val index: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            Icons.Rounded.ArrowBackIosNew,
            contentDescription = "上一张",
            tint = if (index.intValue > 0) Color.White else Color.White.copy(alpha = 0.35f),
        )
    }
}
