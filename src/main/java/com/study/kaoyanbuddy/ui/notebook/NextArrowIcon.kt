/*
 * Draws the forward arrow of the image preview, reading the same index state that the next-image
 * handler advances.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowForwardIos
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color

class NextArrowIcon(
    private val images: List<String>,
    private val index: MutableIntState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            Icons.Rounded.ArrowForwardIos,
            contentDescription = "下一张",
            tint = if (index.intValue < images.lastIndex) Color.White else Color.White.copy(alpha = 0.35f),
        )
    }
}
