/*
 * Keeps settings in the repository's preferences and mirrors them in a StateFlow seeded from those
 * preferences at construction. Each setter writes the preference first and then updates state. The
 * reminder setters then call scheduleReminder, which reads the already updated state to either
 * enqueue or cancel one unique periodic ReminderWorker. The class also exports sessions, plans and
 * notes as an Excel 2003 XML file shared through a FileProvider, and wipes all data. It calls
 * onDataChanged after changes that touch stored data.
 */
package com.study.kaoyanbuddy.ui.settings

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.data.StudyRepository.Companion.KEY_ISLAND_STYLE
import com.study.kaoyanbuddy.data.StudyRepository.Companion.KEY_REMINDER_HOUR
import com.study.kaoyanbuddy.data.StudyRepository.Companion.KEY_REMINDER_MINUTE
import com.study.kaoyanbuddy.data.StudyRepository.Companion.KEY_REMINDER_ON
import com.study.kaoyanbuddy.data.db.entity.NoteKinds
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import com.study.kaoyanbuddy.data.db.entity.StudySessionEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.TimeUnit

/**
 * The defaults match the preference defaults used at construction: reminder off, set for 21:00,
 * island style off.
 */
data class SettingsUiState(
    val examDay: Long? = null,
    val reminderOn: Boolean = false,
    val hour: Int = 21,
    val minute: Int = 0,
    val islandStyle: Boolean = false,
    val exporting: Boolean = false,
)

class SettingsViewModel(
    application: Application,
    private val repository: StudyRepository,
    private val onDataChanged: () -> Unit,
) : AndroidViewModel(application) {
    private val prefs = repository.prefs
    /**
     * Preferences are read once here; after that, state changes only through this class's setters.
     */
    private val _state = MutableStateFlow(
        SettingsUiState(
            examDay = repository.examDay.value,
            reminderOn = prefs.getBoolean(KEY_REMINDER_ON, false),
            hour = prefs.getInt(KEY_REMINDER_HOUR, 21),
            minute = prefs.getInt(KEY_REMINDER_MINUTE, 0),
            islandStyle = prefs.getBoolean(KEY_ISLAND_STYLE, false),
        ),
    )
    val state: StateFlow<SettingsUiState> = _state.asStateFlow()

    fun setExamDay(day: Long) {
        repository.setExamDay(day)
        _state.update { it.copy(examDay = day) }
        onDataChanged()
    }

    fun setReminderEnabled(on: Boolean) {
        prefs.edit().putBoolean(KEY_REMINDER_ON, on).apply()
        _state.update { it.copy(reminderOn = on) }
        // This must come after the state update, since scheduleReminder reads reminderOn from
        // _state.
        scheduleReminder()
    }

    /** A time out of range (hour 0..23, minute 0..59) is ignored. */
    fun setReminder(hour: Int, minute: Int) {
        // Example: 24:00 or 7:60 returns before anything is saved or rescheduled.
        if (hour !in 0..23 || minute !in 0..59) return
        prefs.edit().putInt(KEY_REMINDER_HOUR, hour).putInt(KEY_REMINDER_MINUTE, minute).apply()
        _state.update { it.copy(hour = hour, minute = minute) }
        scheduleReminder()
    }

    fun setIslandStyle(on: Boolean) {
        prefs.edit().putBoolean(KEY_ISLAND_STYLE, on).apply()
        // Nothing is rescheduled here; TimerViewModel reads this preference each time it syncs its
        // ongoing notification.
        _state.update { it.copy(islandStyle = on) }
    }

    private fun scheduleReminder() {
        val s = _state.value
        val work = WorkManager.getInstance(getApplication())
        if (!s.reminderOn) {
            // Cancelling by the unique name removes the pending reminder, whatever time it was set
            // for.
            work.cancelUniqueWork(ReminderWorker.WORK_NAME)
            return
        }
        // The initial delay moves the first run to the chosen time of day; after that the work
        // repeats on a one-day period.
        val request = PeriodicWorkRequestBuilder<ReminderWorker>(1, TimeUnit.DAYS)
            .setInitialDelay(reminderDelay(s.hour, s.minute, LocalDateTime.now()).toMillis(), TimeUnit.MILLISECONDS)
            .build()
        // UPDATE applies this request to the existing work under WORK_NAME instead of enqueuing a
        // second reminder.
        work.enqueueUniquePeriodicWork(ReminderWorker.WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
    }

    /** Writes every table into an .xls in the cache's exports folder and offers it to share. */
    fun onExportClick(ctx: Context) {
        _state.update { it.copy(exporting = true) }
        viewModelScope.launch {
            // There is one file name per day, and writeText overwrites, so a second export on the
            // same day replaces the first.
            val file = File(ctx.cacheDir, "exports/kaoyan-${LocalDate.now()}.xls")
            // first() takes the current snapshot of each flow; plans come from the progress rows,
            // reduced to their plan.
            val xml = exportXml(
                repository.observeSessions().first(), repository.observePlanProgress().first().map { it.plan },
                repository.observeNotes().first(),
            )
            // Only the directory creation and file write move to IO; the XML is built on
            // viewModelScope's main dispatcher.
            withContext(Dispatchers.IO) {
                file.parentFile!!.mkdirs()
                file.writeText(xml)
            }
            // getUriForFile throws IllegalArgumentException when the file lies outside the paths
            // configured for this provider authority.
            val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fileprovider", file)
            val send = Intent(Intent.ACTION_SEND).setType("application/vnd.ms-excel")
                .putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            ctx.startActivity(Intent.createChooser(send, "导出数据"))
            _state.update { it.copy(exporting = false) }
        }
    }

    fun wipe() {
        viewModelScope.launch {
            repository.wipe()
            onDataChanged()
        }
    }
}

/**
 * Converts to the device time zone and drops sub-second digits, so cells show whole seconds.
 */
private fun localTime(millis: Long) = LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault()).withNano(0)

/** An Excel 2003 XML workbook, which Excel and WPS open as .xls: one sheet per kind of data. */
fun exportXml(sessions: List<StudySessionEntity>, plans: List<StudyPlanEntity>, notes: List<StudyNoteEntity>): String {
    // partition keeps the original order; WRONG notes go to the 错题 sheet, and every other kind
    // goes to 笔记 with a kind column.
    val (wrong, others) = notes.partition { it.kind == NoteKinds.WRONG }
    // Each sheet is a header row followed by one row per record; the rows hold mixed values typed
    // as Any.
    val sheets = listOf(
        "学习记录" to listOf(listOf("日期", "开始时间", "分钟", "计划ID")) + sessions.map {
            // A session without a plan gets an empty string, so that cell is written as a String
            // rather than a Number.
            listOf(LocalDate.ofEpochDay(it.dateEpochDay), localTime(it.startedAtMillis), it.minutes, it.planId ?: "")
        },
        "计划" to listOf(listOf("标题", "说明", "开始", "结束", "每日分钟")) + plans.map {
            listOf(it.title, it.detail, LocalDate.ofEpochDay(it.startEpochDay), LocalDate.ofEpochDay(it.endEpochDay), it.targetMinutesPerDay)
        },
        "错题" to listOf(listOf("标题", "内容", "科目", "知识点", "创建时间")) + wrong.map {
            listOf(it.title, it.body, it.subjectTag, it.knowledgeTags, localTime(it.createdAtMillis))
        },
        "笔记" to listOf(listOf("类型", "标题", "内容", "科目", "知识点", "创建时间")) + others.map {
            listOf(it.kind, it.title, it.body, it.subjectTag, it.knowledgeTags, localTime(it.createdAtMillis))
        },
    )
    return buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<?mso-application progid=\"Excel.Sheet\"?>\n")
        append("<Workbook xmlns=\"urn:schemas-microsoft-com:office:spreadsheet\" xmlns:ss=\"urn:schemas-microsoft-com:office:spreadsheet\">\n")
        for ((name, rows) in sheets) {
            append("<Worksheet ss:Name=\"$name\"><Table>\n")
            for (row in rows) {
                append("<Row>")
                for (cell in row) {
                    // Only Kotlin Number values, such as minutes and plan ids, become Number
                    // cells; dates and times are written as text through toString.
                    val type = if (cell is Number) "Number" else "String"
                    // & is escaped first so that the entities added for < and > are not escaped
                    // again; for example, a&<b becomes a&amp;&lt;b.
                    val text = cell.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                    append("<Cell><Data ss:Type=\"$type\">$text</Data></Cell>")
                }
                append("</Row>\n")
            }
            append("</Table></Worksheet>\n")
        }
        append("</Workbook>\n")
    }
}
