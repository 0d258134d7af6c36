/*
 * Derives study statistics from three repository flows and draws them. StatsViewModel combines
 * sessions, check-in days and notes into one StatsUiState, recomputed on any emission. It shares
 * that state eagerly from viewModelScope, with an all-zero default until the first values arrive.
 * StatsRoute shows the totals, a seven-day bar chart whose bars scale against the busiest day, and
 * counts for three note kinds.
 */
package com.study.kaoyanbuddy.ui.stats

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.data.db.entity.NoteKinds
import com.study.kaoyanbuddy.data.minutesOn
import com.study.kaoyanbuddy.data.streak
import com.study.kaoyanbuddy.data.todayEpochDay
import com.study.kaoyanbuddy.ui.KaoyanViewModelFactory
import com.study.kaoyanbuddy.ui.SectionCard
import com.study.kaoyanbuddy.ui.notebook.noteKindLabel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import java.time.LocalDate

data class StatsUiState(
    val totalMinutes: Int = 0,
    val todayMinutes: Int = 0,
    /** The last seven days, oldest first, with each day's minutes. */
    val lastWeek: List<Pair<LocalDate, Int>> = emptyList(),
    val checkInDays: Int = 0,
    val streak: Int = 0,
    val noteCounts: Map<String, Int> = emptyMap(),
)

class StatsViewModel(repository: StudyRepository) : ViewModel() {
    val state = combine(
        repository.observeSessions(), repository.observeCheckInDays(), repository.observeNotes(),
    ) { sessions, days, notes ->
        val today = todayEpochDay()
        StatsUiState(
            totalMinutes = sessions.sumOf { it.minutes },
            todayMinutes = minutesOn(sessions, today),
            lastWeek = (today - 6..today).map { LocalDate.ofEpochDay(it) to minutesOn(sessions, it) },
            checkInDays = days.size,
            streak = streak(days, today),
            noteCounts = notes.groupingBy { it.kind }.eachCount(),
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, StatsUiState())
}

@Composable
fun StatsRoute(factory: KaoyanViewModelFactory, openNotebook: () -> Unit) {
    val vm: StatsViewModel = viewModel(factory = factory)
    val state by vm.state.collectAsState()
    // Kept at 1 or more so a week with no minutes never divides by zero; for example, minutes of
    // 30, 60 and 0 give a max of 60.
    val maxMinutes = state.lastWeek.maxOfOrNull { it.second }?.coerceAtLeast(1) ?: 1
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("学习统计", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        SectionCard {
            Text("累计学习 ${state.totalMinutes} 分钟", style = MaterialTheme.typography.titleMedium)
            Text("今日学习 ${state.todayMinutes} 分钟")
            Text("打卡 ${state.checkInDays} 天 · 连续 ${state.streak} 天")
        }
        SectionCard {
            Text("最近 7 天", style = MaterialTheme.typography.titleMedium)
            state.lastWeek.forEach { (day, minutes) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("${day.monthValue}/${day.dayOfMonth}", Modifier.width(52.dp))
                    // The width fraction is 0.7 times the day's share of the max, plus 0.01 so an
                    // empty day still shows a sliver; with a max of 60, 30 minutes gives 0.36 and
                    // 60 gives 0.71.
                    Box(
                        Modifier.height(12.dp).fillMaxWidth(0.7f * minutes / maxMinutes + 0.01f)
                            .background(MaterialTheme.colorScheme.primary, MaterialTheme.shapes.small),
                    )
                    Text("  $minutes 分钟")
                }
            }
        }
        SectionCard {
            Text("笔记", style = MaterialTheme.typography.titleMedium)
            // Only these three kinds are listed, in this order; counts for any other kind are not
            // shown.
            listOf(NoteKinds.MEMO, NoteKinds.KNOWLEDGE, NoteKinds.WRONG).forEach {
                Text("${noteKindLabel(it)} ${state.noteCounts[it] ?: 0} 条")
            }
        }
        Button(onClick = openNotebook) { Text("打开笔记本") }
    }
}
