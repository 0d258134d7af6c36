/*
 * Adds one cropped, rounded 76dp thumbnail per image path to a lazy list, loading each with Coil's
 * AsyncImage; tapping a thumbnail hands the whole list and its position to the preview callback.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

class NoteCardImages(
    private val images: List<String>,
    private val onPreviewImages: (List<String>, Int) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(images.size) { idx ->
            val image = images[idx]
            AsyncImage(
                model = image, contentDescription = "图片",
                modifier = Modifier.size(76.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onPreviewImages(images, idx) },
                contentScale = ContentScale.Crop,
            )
        }
    }
}
