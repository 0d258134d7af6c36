/*
 * Confirm callback for the exam date picker: saves the chosen day to the view model, then hides
 * the picker.
 */
package com.study.kaoyanbuddy.ui.settings

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableState
import java.time.Instant
import java.time.ZoneOffset

internal class SettingsExamDatePickerConfirm(
    private val pickerState: DatePickerState,
    private val vm: SettingsViewModel,
    private val showExamPicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // No selection saves nothing; millis are read in UTC, so 86,400,000 becomes epoch day 1
        // whatever the device zone.
        pickerState.selectedDateMillis?.let { millis ->
            vm.setExamDay(
                Instant.ofEpochMilli(millis)
                    .atZone(ZoneOffset.UTC)
                    .toLocalDate()
                    .toEpochDay()
            )
        }
        // Runs even without a selection, so confirming always closes the picker.
        showExamPicker.value = false
    }
}
