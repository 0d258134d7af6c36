/*
 * Dismiss callback that only hides the exam date picker and never changes the saved exam day.
 */
package com.study.kaoyanbuddy.ui.settings

import androidx.compose.runtime.MutableState

internal class SettingsExamPickerDismiss(
    private val showExamPicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showExamPicker.value = false
    }
}
