package com.study.kaoyanbuddy

import android.app.NotificationManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import com.study.kaoyanbuddy.data.todayEpochDay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TimerTest : AppTestBase() {
    @Test
    fun finishedSessionCountsForHomeAndItsPlan() {
        val repository = repository()
        val today = todayEpochDay()
        runBlocking { repository.savePlan(StudyPlanEntity(title = "计划A", detail = "", startEpochDay = today, endEpochDay = today, targetMinutesPerDay = 60, colorIndex = 0, createdAtMillis = 0)) }
        repository.prefs.edit().putBoolean(StudyRepository.KEY_ISLAND_STYLE, true).commit()
        val notifications = shadowOf(rule.activity.getSystemService(NotificationManager::class.java))

        rule.onNodeWithText("开始专注").performClick()
        rule.onNodeWithText("结束").performClick()
        rule.onNodeWithText("开始专注").performClick()
        rule.onNodeWithText("计划A").performClick()
        rule.onNodeWithText("开始").performClick()
        assertEquals(1, notifications.allNotifications.size)
        rule.openTab("统计")
        rule.openTab("首页")
        rule.onNodeWithText("开始专注").performClick()
        rule.onNodeWithText("暂停").assertExists()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(25))
        rule.onNodeWithText("结束").performClick()
        rule.eventually { rule.onAllNodesWithText("今日学习 25 分钟").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, notifications.allNotifications.size)
        assertEquals(1, runBlocking { repository.observeSessions().first().size })
        rule.openTab("计划")
        rule.onNodeWithText("今日 25 分钟").assertExists()
    }
}
