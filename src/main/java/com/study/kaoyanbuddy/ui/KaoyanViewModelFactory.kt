package com.study.kaoyanbuddy.ui

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.ui.home.HomeViewModel
import com.study.kaoyanbuddy.ui.notebook.NotebookViewModel
import com.study.kaoyanbuddy.ui.plans.PlansViewModel
import com.study.kaoyanbuddy.ui.settings.SettingsViewModel
import com.study.kaoyanbuddy.ui.stats.StatsViewModel
import com.study.kaoyanbuddy.ui.timer.TimerViewModel
import com.study.kaoyanbuddy.widget.refreshWidgets

/**
 * Hands every screen's view model the one repository; data changes refresh the home-screen widgets.
 */
class KaoyanViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
    private val repository = StudyRepository(app)
    private val onDataChanged = { refreshWidgets(app) }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        HomeViewModel::class.java -> HomeViewModel(repository, onDataChanged)
        PlansViewModel::class.java -> PlansViewModel(repository, onDataChanged)
        TimerViewModel::class.java -> TimerViewModel(app, repository, onDataChanged)
        StatsViewModel::class.java -> StatsViewModel(repository)
        NotebookViewModel::class.java -> NotebookViewModel(app, repository, onDataChanged)
        SettingsViewModel::class.java -> SettingsViewModel(app, repository, onDataChanged)
        else -> throw IllegalArgumentException("Unknown view model ${modelClass.name}")
    } as T
}
