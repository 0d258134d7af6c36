/*
 * Confirm handler for the start-date picker: it copies the picker's selection into the start
 * epoch-day state, then closes the dialog.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

import java.time.Instant
import java.time.ZoneId

internal class DatePickerConfirm(
    private val pickerState: DatePickerState,
    private val zone: ZoneId,
    private val startEpochDay: MutableLongState,
    private val showDatePicker: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        val picked = pickerState.selectedDateMillis
        if (picked != null) {
            // The picked millis are read as a date in zone and stored as an epoch day, so millis 0
            // in UTC gives day 0. With no selection, the previous start day stays as it was.
            startEpochDay.longValue = Instant.ofEpochMilli(picked).atZone(zone).toLocalDate().toEpochDay()
        }
        // The dialog closes whether or not a date was picked.
        showDatePicker.value = false
    }
}
