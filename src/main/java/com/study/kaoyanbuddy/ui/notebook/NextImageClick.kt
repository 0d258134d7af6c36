/*
 * Steps the preview to the next image and clears any zoom and pan, so the new image starts
 * unzoomed.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

class NextImageClick(
    private val images: List<String>,
    private val index: MutableIntState,
    private val scale: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        // At the last index nothing changes, so repeated taps never go past the list.
        if (index.intValue < images.lastIndex) {
            index.intValue = index.intValue + 1
            scale.floatValue = 1f
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
        }
    }
}
