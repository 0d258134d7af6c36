/*
 * Dismiss handler for the date picker: it only hides the dialog and leaves the chosen start day
 * unchanged.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.runtime.MutableState

internal class DatePickerDismiss(private val showDatePicker: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        showDatePicker.value = false
    }
}
