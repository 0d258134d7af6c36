package com.study.kaoyanbuddy

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.data.db.entity.NoteKinds
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import com.study.kaoyanbuddy.data.db.entity.StudySessionEntity
import com.study.kaoyanbuddy.ui.settings.ReminderWorker
import com.study.kaoyanbuddy.ui.settings.reminderDelay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.time.LocalDateTime

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTestBase() {
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))
    private val works get() = WorkManager.getInstance(rule.activity).getWorkInfosForUniqueWork(ReminderWorker.WORK_NAME).get()

    @Test
    fun settingsKeepValuesScheduleExportAndWipe() {
        WorkManagerTestInitHelper.initializeTestWorkManager(rule.activity)
        rule.openTab("设置")
        rule.onNodeWithText("选择").performClick()
        rule.onAllNodes(hasText("28", substring = true) and hasClickAction())[0].performClick()
        rule.onNodeWithText("确定").performClick()
        rule.onNodeWithText("-28", substring = true).assertExists()

        rule.onAllNodes(isToggleable())[0].performClick()
        field("分钟").performTextReplacement("30")
        field("小时").performTextReplacement("ab")
        rule.onAllNodes(isToggleable())[1].performClick()
        rule.waitForIdle()
        val prefs = repository().prefs
        assertEquals(listOf(21, 30), listOf(prefs.getInt(StudyRepository.KEY_REMINDER_HOUR, 0), prefs.getInt(StudyRepository.KEY_REMINDER_MINUTE, 0)))
        assertTrue(prefs.getBoolean(StudyRepository.KEY_ISLAND_STYLE, false))
        val work = works.single { it.state == WorkInfo.State.ENQUEUED }
        val expected = reminderDelay(21, 30, LocalDateTime.now()).toMillis()
        assertTrue(Math.abs(work.initialDelayMillis - expected) < 60_000)
        WorkManagerTestInitHelper.getTestDriver(rule.activity)!!.setInitialDelayMet(work.id)
        assertEquals(1, shadowOf(rule.activity.getSystemService(NotificationManager::class.java)).allNotifications.size)
        rule.onAllNodes(isToggleable())[0].performClick()
        rule.waitForIdle()
        assertTrue(works.none { it.state == WorkInfo.State.ENQUEUED })

        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("-28", substring = true).assertExists()

        runBlocking {
            val repository = repository()
            repository.savePlan(StudyPlanEntity(title = "数学", detail = "", startEpochDay = 0, endEpochDay = 9, targetMinutesPerDay = 60, colorIndex = 0, createdAtMillis = 0))
            repository.savePlan(StudyPlanEntity(title = "英语", detail = "", startEpochDay = 0, endEpochDay = 9, targetMinutesPerDay = 30, colorIndex = 1, createdAtMillis = 0))
            repository.saveSession(StudySessionEntity(planId = 1, dateEpochDay = 0, startedAtMillis = 0, minutes = 42))
            for ((kind, title) in listOf(NoteKinds.WRONG to "极限<错>", NoteKinds.MEMO to "背单词")) {
                repository.saveNote(StudyNoteEntity(kind = kind, title = title, body = "", subjectTag = "", knowledgeTags = "", createdAtMillis = 0, updatedAtMillis = 0), emptyList())
            }
        }
        rule.onNodeWithText("导出 Excel").performScrollTo().performClick()
        var chooser: Intent? = null
        rule.eventually {
            chooser = generateSequence { shadowOf(rule.activity).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_CHOOSER }
            chooser != null
        }
        val share = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = share.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!
        assertEquals("content", uri.scheme)
        val rows = File(rule.activity.cacheDir, "exports").listFiles()!!.single().readText().lines().filter { it.startsWith("<Row>") }
        assertEquals(4 + 1 + 2 + 1 + 1, rows.size)
        assertTrue(rows.any { "极限&lt;错&gt;" in it } && rows.any { "背单词" in it } && rows.any { ">42<" in it } && rows.any { "英语" in it })

        rule.onNodeWithText("清空数据").performClick()
        rule.onNodeWithText("清空").performClick()
        rule.waitForData { observePlanProgress().first().isEmpty() && observeNotes().first().isEmpty() }

        rule.onNodeWithText("联系邮箱", substring = true).performScrollTo().performClick()
        assertEquals("support@mail.example", rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        rule.onNodeWithText("访问官网").performScrollTo().performClick()
        assertEquals(Intent.ACTION_VIEW, shadowOf(rule.activity).nextStartedActivity.action)
        rule.onNodeWithText("打开笔记本").performScrollTo().performClick()
        rule.onNodeWithText("+ 随手记").assertExists()
    }

    @Test
    fun reminderFallsAtTheNextTimeOfDay() {
        val at = { h: Int, m: Int -> LocalDateTime.of(2026, 12, 15, h, m) }
        assertEquals(Duration.ofMinutes(90), reminderDelay(21, 30, at(20, 0)))
        assertEquals(Duration.ofHours(24), reminderDelay(21, 30, at(21, 30)))
        assertEquals(Duration.ofMinutes(23 * 60 + 30), reminderDelay(21, 30, at(22, 0)))
    }
}
