package com.study.kaoyanbuddy.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.study.kaoyanbuddy.data.PlanProgress
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.data.minutesOn
import com.study.kaoyanbuddy.data.streak
import com.study.kaoyanbuddy.data.todayEpochDay
import com.study.kaoyanbuddy.ui.KaoyanViewModelFactory
import com.study.kaoyanbuddy.ui.SectionCard
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

data class HomeUiState(
    val examDaysLeft: Long? = null,
    val todayMinutes: Int = 0,
    val checkedInToday: Boolean = false,
    val streak: Int = 0,
    val todayPlans: List<PlanProgress> = emptyList(),
)

class HomeViewModel(private val repository: StudyRepository, private val onDataChanged: () -> Unit) : ViewModel() {
    val state = combine(
        repository.examDay, repository.observeSessions(), repository.observeCheckInDays(), repository.observeTodayPlans(),
    ) { examDay, sessions, days, plans ->
        val today = todayEpochDay()
        HomeUiState(
            examDaysLeft = examDay?.minus(today),
            todayMinutes = minutesOn(sessions, today),
            checkedInToday = today in days,
            streak = streak(days, today),
            todayPlans = plans,
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, HomeUiState())

    fun checkIn() {
        viewModelScope.launch {
            repository.checkInToday()
            onDataChanged()
        }
    }
}

@Composable
fun HomeRoute(factory: KaoyanViewModelFactory, openTimer: () -> Unit, openPlans: () -> Unit) {
    val vm: HomeViewModel = viewModel(factory = factory)
    val state by vm.state.collectAsState()
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("今天也要加油", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
        SectionCard {
            Text(
                state.examDaysLeft?.let { "距离考试还有 $it 天" } ?: "还没有设置考试日期，可在设置里选择",
                style = MaterialTheme.typography.titleMedium,
            )
            Text("今日学习 ${state.todayMinutes} 分钟", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        SectionCard {
            if (state.checkedInToday) {
                Text("今日已打卡 ✓", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.secondary)
            } else {
                Button(onClick = vm::checkIn) { Text("今日打卡") }
            }
            Text("连续打卡 ${state.streak} 天", color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        SectionCard {
            Text("今日计划", style = MaterialTheme.typography.titleMedium)
            if (state.todayPlans.isEmpty()) Text("今天没有进行中的计划", color = MaterialTheme.colorScheme.onSurfaceVariant)
            state.todayPlans.forEach {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text(it.plan.title)
                    Text(if (it.todayCompleted) "已完成" else "未完成")
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            Button(onClick = openTimer) { Text("开始专注") }
            OutlinedButton(onClick = openPlans) { Text("管理计划") }
        }
    }
}
