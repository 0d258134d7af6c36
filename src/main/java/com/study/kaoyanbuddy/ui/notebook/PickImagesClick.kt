/*
 * Starts the picker launcher filtered to any image type; picked URIs return through the launcher's
 * callback.
 */
package com.study.kaoyanbuddy.ui.notebook

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

class PickImagesClick(
    private val pickImages: ManagedActivityResultLauncher<String, List<Uri>>,
) : () -> Unit {
    override fun invoke() {
        pickImages.launch("image/*")
    }
}
