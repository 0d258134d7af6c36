/*
 * Renders the export part of the settings screen: a hint text, then a row with an export button
 * and a wipe button. The exporting flag in the shared UI state disables and relabels the export
 * button while an export runs. Export is delegated to the view model together with the context.
 * The wipe button clears nothing itself; it only sets the shared showWipeDialog flag to true.
 */
package com.study.kaoyanbuddy.ui.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class SettingsExportRowContent(
    private val vm: SettingsViewModel,
    private val ctx: Context,
    private val uiState: State<SettingsUiState>,
    private val showWipeDialog: MutableState<Boolean>,
) {

    /**
     * Must be called from composition; reading uiState.value here recomposes the buttons whenever
     * exporting changes.
     */
    @Composable
    operator fun invoke() {
        Text(
            "导出 .xls（含会话、计划、错题与笔记），可用 Microsoft Excel / WPS 打开。",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.height(10.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Disabled while exporting, so this button cannot start a second export until the
            // first finishes.
            OutlinedButton(onClick = { vm.onExportClick(ctx) }, enabled = !uiState.value.exporting) {
                Text(if (uiState.value.exporting) "正在导出…" else "导出 Excel")
            }
            // The remembered click lambda is created once with no keys, so it keeps the
            // showWipeDialog captured at first composition.
            OutlinedButton(
                onClick = remember { { showWipeDialog.value = true } },
                colors = ButtonDefaults.outlinedButtonColors(
                    contentColor = MaterialTheme.colorScheme.error,
                ),
            ) {
                Text("清空数据")
            }
        }
    }
}
