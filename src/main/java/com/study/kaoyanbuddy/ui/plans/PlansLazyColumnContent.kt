/*
 * Builds the plans list body: one fixed intro text item, followed by one PlanRowItem for each row
 * in the current UI state. Each row is keyed by plan id through the index adapters. The shared
 * editing, creating and deleteTarget states and the view model are handed down unchanged to every
 * row.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

internal class PlansLazyColumnContent(
    private val state: State<PlansUiState>,
    private val editing: MutableState<StudyPlanEntity?>,
    private val creating: MutableState<Boolean>,
    private val deleteTarget: MutableState<StudyPlanEntity?>,
    private val vm: PlansViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lc: LazyListScope) {
        // The intro item has no key and always comes first; it is not part of rows.
        lc.item {
            Text(
                "任务是过程感，不是习惯打卡。点「开始」后可用日历日统计完成天 + 已用时；首页只强调今日是否完成。",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // Rows are captured once here, so count, keys and item content all index the same list
        // snapshot.
        val rows = state.value.rows
        lc.items(
            count = rows.size,
            key = IndexedKey(PlanRowKey, rows),
            contentType = IndexedContentType(NullContentType, rows)
        ) { index ->
                PlanRowItem(
                    row = rows[index],
                    editing = editing,
                    creating = creating,
                    deleteTarget = deleteTarget,
                    vm = vm
                )
            }
    }
}
