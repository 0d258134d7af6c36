/*
 * Returns the shared zoom and pan states to scale 1 and zero offset, the state the gesture handler
 * keeps centred.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.runtime.MutableFloatState

class ResetImageTransform(
    private val scale: MutableFloatState,
    private val offsetX: MutableFloatState,
    private val offsetY: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        scale.floatValue = 1f
        offsetX.floatValue = 0f
        offsetY.floatValue = 0f
    }
}
