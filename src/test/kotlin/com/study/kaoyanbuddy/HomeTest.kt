package com.study.kaoyanbuddy

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.study.kaoyanbuddy.data.db.KaoyanDatabase
import com.study.kaoyanbuddy.data.db.entity.CheckInEntity
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import com.study.kaoyanbuddy.data.streak
import com.study.kaoyanbuddy.data.todayEpochDay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate
import java.time.format.DateTimeFormatter

@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTestBase() {
    private fun shows(text: String) = rule.onNodeWithText(text).assertExists()

    @Test
    fun homeShowsCountdownCheckInStreakAndTodaysPlans() {
        val today = todayEpochDay()
        rule.openTab("设置")
        rule.onNodeWithText("选择").performClick()
        rule.onNodeWithContentDescription("Switch to text input mode").performClick()
        rule.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(LocalDate.ofEpochDay(today + 100).format(DateTimeFormatter.ofPattern("MMddyyyy")))
        rule.onNodeWithText("确定").performClick()
        rule.openTab("首页")
        shows("距离考试还有 100 天")

        rule.onNodeWithText("今日打卡").performClick()
        rule.eventually { rule.onAllNodesWithText("今日已打卡 ✓").fetchSemanticsNodes().isNotEmpty() }
        shows("连续打卡 1 天")
        runBlocking {
            KaoyanDatabase.get(rule.activity).checkInDao().insert(CheckInEntity(dateEpochDay = today - 1, note = "", createdAtMillis = 0))
            repository().savePlan(StudyPlanEntity(title = "数学", detail = "", startEpochDay = today, endEpochDay = today + 9, targetMinutesPerDay = 60, colorIndex = 0, createdAtMillis = 0))
        }
        rule.eventually { rule.onAllNodesWithText("连续打卡 2 天").fetchSemanticsNodes().isNotEmpty() }
        shows("未完成")

        rule.onNodeWithText("管理计划").performClick()
        rule.onNodeWithText("点击完成今日").performClick()
        rule.openTab("首页")
        rule.eventually { rule.onAllNodesWithText("已完成").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("开始专注").performClick()
        shows("专注计时")
    }

    @Test
    fun streakCountsDaysInARowEndingTodayOrYesterday() {
        assertEquals(2, streak(listOf(10L, 9L, 7L), 10))
        assertEquals(2, streak(listOf(9L, 8L), 10))
        assertEquals(0, streak(listOf(8L, 7L), 10))
        assertEquals(0, streak(emptyList(), 10))
    }
}
