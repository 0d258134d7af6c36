/*
 * Draws the daily reminder settings: an on/off switch, a note, and hour and minute text fields.
 * The caller supplies all state. Each field keeps its raw text in a MutableState, apart from the
 * parsed hour and minute values, so partial or non-numeric typing stays on screen. Only text that
 * parses as an integer reaches vm.setReminder, which gets it together with the other field's
 * current parsed value.
 */
package com.study.kaoyanbuddy.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * hourField and minuteField hold what the user typed, while hour and minute are the parsed values
 * read back from the caller's state.
 */
internal class SettingsRouteContent(
    private val vm: SettingsViewModel,
    private val reminderOn: State<Boolean>,
    private val hourField: MutableState<String>,
    private val minute: State<Int>,
    private val minuteField: MutableState<String>,
    private val hour: State<Int>,
) {
    @Composable
    operator fun invoke() {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("每日提醒", fontWeight = FontWeight.Medium)
            // The switch shows reminderOn, so a toggle appears only once the view model's change
            // flows back into that state.
            Switch(checked = reminderOn.value, onCheckedChange = { vm.setReminderEnabled(it) })
        }
        Spacer(Modifier.height(8.dp))
        Text(
            "通过后台任务在每日设定时间附近推送，受厂商省电策略影响精度可能有偏差。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(12.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
            OutlinedTextField(
                value = hourField.value,
                onValueChange = { hourField.value = it; it.toIntOrNull()?.let { v -> vm.setReminder(v, minute.value) } },
                modifier = Modifier.weight(1f), label = { Text("小时") }, singleLine = true, shape = RoundedCornerShape(14.dp),
            )
            OutlinedTextField(
                value = minuteField.value,
                onValueChange = { minuteField.value = it; it.toIntOrNull()?.let { v -> vm.setReminder(hour.value, v) } },
                modifier = Modifier.weight(1f), label = { Text("分钟") }, singleLine = true, shape = RoundedCornerShape(14.dp),
            )
        }
    }
}
