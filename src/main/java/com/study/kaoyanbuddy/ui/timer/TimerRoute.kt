/*
 * Runs the focus timer. TimerUiState holds the accumulated time plus the elapsedRealtime of the
 * last resume. TimerViewModel moves that state through start, pause and finish, and TimerRoute
 * redraws it every second while the timer runs. Start and pause update the state, then syncIsland
 * posts or cancels the ongoing notification to match. Finish resets the state first and then saves
 * a session with whole minutes through the repository.
 */
package com.study.kaoyanbuddy.ui.timer

import android.app.Application
import android.app.NotificationManager
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.data.db.entity.StudySessionEntity
import com.study.kaoyanbuddy.ui.KaoyanViewModelFactory
import com.study.kaoyanbuddy.ui.settings.studyNotification
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId

/** Elapsed time counts on SystemClock.elapsedRealtime, so a change of the wall clock does not move it. */
data class TimerUiState(
    val planId: Long? = null,
    val running: Boolean = false,
    val startedAtMillis: Long? = null,
    val accumulatedMillis: Long = 0L,
    val resumedAt: Long = 0L,
) {
    /**
     * Example: with 120,000 ms accumulated, resumed at 1,000,000 and now at 1,030,000 while
     * running, the result is 150,000 ms; once paused, it stays at 120,000.
     */
    fun elapsed(now: Long) = accumulatedMillis + if (running) now - resumedAt else 0L
}

class TimerViewModel(
    application: Application,
    private val repository: StudyRepository,
    private val onDataChanged: () -> Unit,
) : AndroidViewModel(application) {
    private val _state = MutableStateFlow(TimerUiState())
    val state = _state.asStateFlow()
    /**
     * Eager, so syncIsland can read today's plans for the title; before the first emission the
     * list is empty and the title falls back to 自由专注.
     */
    val plans = repository.observeTodayPlans().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private val notifications = application.getSystemService(NotificationManager::class.java)!!

    /**
     * The plan can change during a run; the session is saved with whichever plan is picked at
     * finish.
     */
    fun pickPlan(planId: Long?) = _state.update { it.copy(planId = planId) }

    fun start() {
        _state.update {
            // startedAtMillis keeps the first start's wall-clock time across resumes, while
            // resumedAt sets a new elapsedRealtime anchor each time.
            it.copy(running = true, resumedAt = SystemClock.elapsedRealtime(), startedAtMillis = it.startedAtMillis ?: System.currentTimeMillis())
        }
        syncIsland()
    }

    fun pause() {
        // elapsed is computed on the old state, while running is still true, so the running
        // stretch is folded into accumulatedMillis before running is cleared.
        _state.update { it.copy(running = false, accumulatedMillis = it.elapsed(SystemClock.elapsedRealtime())) }
        syncIsland()
    }

    /** Saves the session when the timer was ever started, then calls [onDone]. */
    fun finish(onDone: () -> Unit) {
        val finished = _state.value
        // Resets before saving so the screen shows zero at once and syncIsland, now seeing running
        // as false, cancels the notification.
        _state.value = TimerUiState()
        syncIsland()
        // If the timer was never started, there is nothing to save: onDone runs right away and the
        // method returns.
        val startedAt = finished.startedAtMillis ?: return onDone()
        viewModelScope.launch {
            // Minutes are truncated, so 119,999 ms gives 1 and a run under a minute saves 0. The
            // session's day is the local date of its start, even if it ran past midnight.
            repository.saveSession(
                StudySessionEntity(
                    planId = finished.planId,
                    dateEpochDay = Instant.ofEpochMilli(startedAt).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay(),
                    startedAtMillis = startedAt,
                    minutes = (finished.elapsed(SystemClock.elapsedRealtime()) / 60_000).toInt(),
                ),
            )
            onDataChanged()
            onDone()
        }
    }

    /** With island style on, a running timer keeps an ongoing notification with its elapsed time. */
    private fun syncIsland() {
        val s = _state.value
        // The preference is read on every call, so changing the setting takes effect at the next
        // start or pause.
        if (!s.running || !repository.prefs.getBoolean(StudyRepository.KEY_ISLAND_STYLE, false)) {
            notifications.cancel(ISLAND_ID)
            return
        }
        val title = plans.value.firstOrNull { it.plan.id == s.planId }?.plan?.title ?: "自由专注"
        // setWhen back-dates the notification by the elapsed time, so its chronometer shows the
        // same count as the screen.
        notifications.notify(
            ISLAND_ID,
            studyNotification(getApplication(), "focus", "专注计时")
                .setContentTitle("专注中 · $title")
                .setOngoing(true)
                .setUsesChronometer(true)
                .setWhen(System.currentTimeMillis() - s.elapsed(SystemClock.elapsedRealtime()))
                .build(),
        )
    }

    /**
     * Removes the notification when the view model is cleared, which with activity scope happens
     * when the activity finishes.
     */
    override fun onCleared() = notifications.cancel(ISLAND_ID)

    companion object {
        const val ISLAND_ID = 2
    }
}

@Composable
fun TimerRoute(factory: KaoyanViewModelFactory, openHome: () -> Unit) {
    // Held by the activity, so a running timer outlasts a trip to another tab.
    val vm: TimerViewModel = viewModel(LocalContext.current as ComponentActivity, factory = factory)
    val state by vm.state.collectAsState()
    val plans by vm.plans.collectAsState()
    // now is an elapsedRealtime snapshot; the effect restarts whenever running changes, ticks once
    // a second while it is true, and ends when it turns false.
    var now by remember { mutableLongStateOf(SystemClock.elapsedRealtime()) }
    LaunchedEffect(state.running) {
        while (state.running) {
            now = SystemClock.elapsedRealtime()
            delay(1000)
        }
    }
    // Example: 150,000 ms gives 150 seconds, shown as 02:30; past 99 minutes, the minutes field
    // simply grows wider.
    val seconds = state.elapsed(now) / 1000
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(18.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("专注计时", style = MaterialTheme.typography.titleLarge)
        Text("%02d:%02d".format(seconds / 60, seconds % 60), style = MaterialTheme.typography.displayLarge)
        Text("为哪个计划计时（可不选）", color = MaterialTheme.colorScheme.onSurfaceVariant)
        FilterChip(selected = state.planId == null, onClick = { vm.pickPlan(null) }, label = { Text("不选计划") })
        plans.forEach {
            FilterChip(selected = state.planId == it.plan.id, onClick = { vm.pickPlan(it.plan.id) }, label = { Text(it.plan.title) })
        }
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            if (state.running) {
                Button(onClick = vm::pause) { Text("暂停") }
            } else {
                // A set startedAtMillis while not running means a paused run, so the button reads
                // 继续.
                Button(onClick = vm::start) { Text(if (state.startedAtMillis == null) "开始" else "继续") }
            }
            // openHome is passed as onDone, so navigation happens after the session is saved, or
            // at once if the timer never started.
            OutlinedButton(onClick = { vm.finish(openHome) }) { Text("结束") }
        }
    }
}
