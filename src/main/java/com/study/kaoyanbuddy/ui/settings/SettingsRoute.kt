/*
 * Draws the settings screen from SettingsViewModel's state. The screen has the exam date with a
 * date picker, the reminder card, the island-style switch, the export and wipe row, and contact
 * links. Two local flags decide whether the exam picker and the wipe confirmation are shown.
 * Several click handlers are function objects built from vm, ctx and these states. The date picker
 * works in UTC milliseconds, so the stored epoch day is converted through the start of that day in
 * UTC.
 */
package com.study.kaoyanbuddy.ui.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.study.kaoyanbuddy.ui.KaoyanViewModelFactory
import com.study.kaoyanbuddy.ui.SectionCard
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Puts the text on the clipboard as plain text, then shows a short toast that repeats what was
 * copied.
 */
fun copyToClipboard(ctx: Context, label: String, text: String) {
    ctx.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText(label, text))
    Toast.makeText(ctx, "已复制：$text", Toast.LENGTH_SHORT).show()
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsRoute(factory: KaoyanViewModelFactory, onOpenNotebook: () -> Unit) {
    val vm: SettingsViewModel = viewModel(factory = factory)
    val state = vm.state.collectAsState()
    val ctx = LocalContext.current
    val showExamPicker = remember { mutableStateOf(false) }
    val showWipeDialog = remember { mutableStateOf(false) }
    // derivedStateOf reads state inside its lambda, so these values follow later state updates
    // even though remember runs only once.
    val reminderOn = remember { derivedStateOf { state.value.reminderOn } }
    val hour = remember { derivedStateOf { state.value.hour } }
    val minute = remember { derivedStateOf { state.value.minute } }
    // These text fields are seeded once from state and are not refreshed when state changes later;
    // the minute is zero-padded, so 5 shows as 05.
    val hourField = remember { mutableStateOf(state.value.hour.toString()) }
    val minuteField = remember { mutableStateOf("%02d".format(state.value.minute)) }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("设置", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        SectionCard {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                // examDay is an epoch day turned into a LocalDate; null shows 未设置.
                Text("考试日期：${state.value.examDay?.let { LocalDate.ofEpochDay(it) } ?: "未设置"}", fontWeight = FontWeight.Medium)
                TextButton(onClick = { showExamPicker.value = true }) { Text("选择") }
            }
        }
        // The trailing () invokes the object built from these arguments inside the card's content.
        SectionCard { SettingsRouteContent(vm, reminderOn, hourField, minute, minuteField, hour)() }
        SectionCard {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("灵动岛样式（计时时显示常驻通知）", Modifier.weight(1f), fontWeight = FontWeight.Medium)
                Switch(checked = state.value.islandStyle, onCheckedChange = IslandStyleToggle(vm))
            }
        }
        SectionCard { SettingsExportRowContent(vm, ctx, state, showWipeDialog)() }
        SectionCard {
            Text("联系邮箱：support@mail.example（点击复制）", Modifier.clickable(onClick = CopyContactEmailAction(ctx)))
            Text("访问官网", Modifier.clickable(onClick = OpenWebsiteAction(this, ctx)), color = MaterialTheme.colorScheme.primary)
            Text("打开笔记本", Modifier.clickable(onClick = onOpenNotebook), color = MaterialTheme.colorScheme.primary)
        }
    }

    if (showExamPicker.value) {
        // The picker state lives only while the dialog is in composition, so each opening takes
        // its initial selection from the current examDay.
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = state.value.examDay?.let {
                // Example: epoch day 2 becomes 172,800,000 ms, which is midnight UTC two days
                // after the epoch, and the picker reads that as the same day.
                LocalDate.ofEpochDay(it).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            },
        )
        DatePickerDialog(
            onDismissRequest = SettingsExamPickerDismiss(showExamPicker),
            confirmButton = { TextButton(onClick = SettingsExamDatePickerConfirm(pickerState, vm, showExamPicker)) { Text("确定") } },
            dismissButton = { TextButton(onClick = SettingsExamPickerDismiss(showExamPicker)) { Text("取消") } },
        ) { DatePicker(pickerState) }
    }

    if (showWipeDialog.value) {
        // Only the confirm button calls vm.wipe, which launches its work and returns, and the
        // dialog closes at once without waiting for it; dismissing or cancelling just closes the
        // dialog.
        AlertDialog(
            onDismissRequest = { showWipeDialog.value = false },
            confirmButton = {
                TextButton(onClick = { vm.wipe(); showWipeDialog.value = false }) { Text("清空") }
            },
            dismissButton = { TextButton(onClick = { showWipeDialog.value = false }) { Text("取消") } },
            title = { Text("清空全部数据？") },
            text = { Text("学习记录、计划、打卡与笔记（含图片）都会被删除，且无法恢复。") },
        )
    }
}
