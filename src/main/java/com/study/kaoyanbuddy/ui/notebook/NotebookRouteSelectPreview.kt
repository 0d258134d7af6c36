/*
 * Callback that records which images to preview and the starting position, writing both into
 * shared state, e.g. (list, 2) sets index 2.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class NotebookRouteSelectPreview(
    private val previewImages: MutableState<List<String>>,
    private val previewIndex: MutableIntState,
) : (List<String>, Int) -> Unit {
    override fun invoke(list: List<String>, idx: Int) {
        previewImages.value = list
        previewIndex.intValue = idx
    }
}
