/*
 * Opens a fixed website through an ACTION_VIEW intent when invoked as a no-argument callback.
 */
package com.study.kaoyanbuddy.ui.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.ColumnScope

internal class OpenWebsiteAction(
    private val scope: ColumnScope,
    private val ctx: Context,
) : () -> Unit {

    override fun invoke() {
        // Any thrown exception, such as no app handling the link, is discarded, so the tap does
        // nothing.
        runCatching {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://website.example")))
        }
    }
}
