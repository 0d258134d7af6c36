/*
 * Turns pinch and drag gestures into zoom and pan values held in three shared float states that
 * the preview reads.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.detectImagePreviewGestures(
    scale: MutableFloatState,
    offsetX: MutableFloatState,
    offsetY: MutableFloatState,
) {
    detectTransformGestures { _, pan, zoom, _ ->
        scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 6f)
        // Panning only applies while zoomed in; at base scale the image stays centred.
        if (scale.floatValue > 1f) {
            offsetX.floatValue += pan.x
            offsetY.floatValue += pan.y
        } else {
            offsetX.floatValue = 0f
            offsetY.floatValue = 0f
        }
    }
}
