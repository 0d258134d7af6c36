/*
 * Holds the plan screen's state. A flow of plan progress rows from the repository fills the rows.
 * Save, delete and toggle calls each run in the view model scope, write through the repository,
 * then post a short message where needed and call onDataChanged. The saving flag is raised before
 * the save coroutine starts and lowered only after the repository call returns.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PlansViewModel(private val repository: StudyRepository, private val onDataChanged: () -> Unit) : ViewModel() {
    private val _state = MutableStateFlow(PlansUiState())
    val state: StateFlow<PlansUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Collects for the view model's lifetime; each emission replaces only rows and keeps
            // saving and message as they are.
            repository.observePlanProgress().collect { rows -> _state.update { it.copy(rows = rows) } }
        }
    }

    /** Inserts when [id] is 0, else updates; the plan ends totalDays - 1 days after its start. */
    fun savePlan(
        id: Long,
        createdAt: Long?,
        title: String,
        detail: String,
        startEpochDay: Long,
        totalDays: Int,
        targetMinutes: Int,
        colorIndex: Int,
        onDone: () -> Unit = {},
    ) {
        _state.update { it.copy(saving = true) }
        viewModelScope.launch {
            // Example: start day 100 with totalDays 7 gives endEpochDay 106, so both the start and
            // end days count. A null createdAt takes the current time, while an edit that passes
            // its old value keeps it.
            repository.savePlan(
                StudyPlanEntity(
                    id = id, title = title, detail = detail, startEpochDay = startEpochDay,
                    endEpochDay = startEpochDay + totalDays - 1, targetMinutesPerDay = targetMinutes,
                    colorIndex = colorIndex, createdAtMillis = createdAt ?: System.currentTimeMillis(),
                ),
            )
            _state.update { it.copy(saving = false, message = "已保存") }
            onDataChanged()
            // onDone runs only after the save has returned and onDataChanged has been called.
            onDone()
        }
    }

    fun deletePlan(plan: StudyPlanEntity) {
        viewModelScope.launch {
            repository.deletePlan(plan)
            _state.update { it.copy(message = "已删除") }
            onDataChanged()
        }
    }

    fun toggleTodayCompleted(planId: Long) {
        viewModelScope.launch {
            repository.toggleTodayCompleted(planId)
            onDataChanged()
        }
    }

    /**
     * Sets message back to null; the next save or delete sets it again.
     */
    fun consumeMessage() = _state.update { it.copy(message = null) }
}
