/*
 * Passes a fixed label and contact address to copyToClipboard when invoked as a no-argument
 * callback.
 */
package com.study.kaoyanbuddy.ui.settings

import android.content.Context

internal class CopyContactEmailAction(
    private val ctx: Context,
) : () -> Unit {

    override fun invoke() {
        copyToClipboard(ctx, "\u8054\u7cfb\u90ae\u7bb1", "support@mail.example")
    }
}
