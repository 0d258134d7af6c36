package com.study.kaoyanbuddy

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import com.study.kaoyanbuddy.data.db.entity.StudySessionEntity
import com.study.kaoyanbuddy.data.todayEpochDay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class PlansTest : AppTestBase() {
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))

    private fun createPlan(title: String, days: String) {
        rule.onNodeWithText("+").performClick()
        field("标题").performTextReplacement(title)
        field("总天数（自开始日起计）").performTextReplacement(days)
        field("建议每日时长（分钟）").performTextReplacement("120")
        rule.onNodeWithText("保存").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText(title).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun createsTogglesEditsAndDeletesPlans() {
        rule.openTab("计划")
        createPlan("数学一轮", "30")
        rule.onNodeWithText("进度 0/30 天 · 0%").assertExists()
        createPlan("英语单词", "10")

        rule.onAllNodesWithText("点击完成今日")[0].performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("进度 1/30 天 · 3%").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("今日已完成 · 点击撤销").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("进度 0/30 天 · 0%").fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("数学一轮").performClick()
        rule.onNodeWithText("选择").performClick()
        rule.onNodeWithText("确定").performClick()
        rule.onNodeWithText("开始日期：${LocalDate.now()}").assertExists()
        field("总天数（自开始日起计）").performTextReplacement("")
        field("总天数（自开始日起计）").performTextReplacement("abc")
        field("标题").performTextReplacement("数学二轮")
        rule.onNodeWithText("保存").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("数学二轮").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("进度 0/30 天 · 0%").assertExists()

        rule.onAllNodesWithText("🗑")[1].performClick()
        rule.onNodeWithText("删除").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("英语单词").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("数学二轮").assertExists()
    }

    @Test
    fun progressCountsOnlyThePlansOwnDaysAndTodaysMinutes() = runBlocking {
        val repository = repository()
        val today = todayEpochDay()
        repository.savePlan(StudyPlanEntity(1, "A", "", today - 1, today + 2, 60, 0, 0))
        repository.savePlan(StudyPlanEntity(2, "B", "", today, today, 60, 1, 0))
        repository.toggleTodayCompleted(1)
        repository.toggleTodayCompleted(2)
        repository.toggleTodayCompleted(2)
        repository.saveSession(StudySessionEntity(planId = 1, dateEpochDay = today, startedAtMillis = 0, minutes = 25))
        repository.saveSession(StudySessionEntity(planId = 1, dateEpochDay = today - 1, startedAtMillis = 0, minutes = 40))
        repository.saveSession(StudySessionEntity(planId = 2, dateEpochDay = today, startedAtMillis = 0, minutes = 15))
        val (a, b) = repository.observePlanProgress().first()
        assertEquals(listOf(1, 4, 25), listOf(a.completedDays, a.totalDays, a.todayMinutes))
        assertEquals(0.25f, a.ratio)
        assertEquals(true to false, a.todayCompleted to b.todayCompleted)
        assertEquals(15, b.todayMinutes)

        repository.deletePlan(b.plan)
        assertEquals(listOf("A"), repository.observePlanProgress().first().map { it.plan.title })
        assertEquals(3, repository.observeSessions().first().size)
    }
}
