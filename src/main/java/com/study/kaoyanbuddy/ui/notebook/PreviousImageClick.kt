/*
 * Steps the preview back one image and resets zoom and pan, mirroring the next-image handler.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState

class PreviousImageClick(
    private val index: MutableIntState,
    private val scale: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        // At index 0 the tap is ignored, so the index never goes negative.
        if (index.intValue > 0) {
            index.intValue = index.intValue - 1
            scale.floatValue = 1f
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
        }
    }
}
