package com.study.kaoyanbuddy

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.study.kaoyanbuddy.data.db.entity.NoteKinds
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity
import com.study.kaoyanbuddy.data.db.entity.StudySessionEntity
import com.study.kaoyanbuddy.data.todayEpochDay
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class StatsTest : AppTestBase() {
    @Test
    fun statsShowTheWeekTotalsAndNoteCounts() {
        val repository = repository()
        val today = todayEpochDay()
        runBlocking {
            for ((daysAgo, minutes) in listOf(0 to 30, 2 to 45, 6 to 50, 9 to 70)) {
                repository.saveSession(StudySessionEntity(planId = null, dateEpochDay = today - daysAgo, startedAtMillis = 0, minutes = minutes))
            }
        }
        rule.openTab("统计")
        rule.eventually { rule.onAllNodesWithText("累计学习 195 分钟").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("今日学习 30 分钟").assertExists()
        for ((daysAgo, minutes) in listOf(0 to 30, 2 to 45, 6 to 50)) {
            val day = LocalDate.ofEpochDay(today - daysAgo)
            rule.onNodeWithText("${day.monthValue}/${day.dayOfMonth}").assertExists()
            rule.onNodeWithText("  $minutes 分钟").assertExists()
        }
        rule.onNodeWithText("  70 分钟").assertDoesNotExist()
        rule.onNodeWithText("错题 0 条").assertExists()

        runBlocking { repository.saveNote(StudyNoteEntity(kind = NoteKinds.WRONG, title = "极限", body = "", subjectTag = "", knowledgeTags = "", createdAtMillis = 0, updatedAtMillis = 0), emptyList()) }
        rule.eventually { rule.onAllNodesWithText("错题 1 条").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("打开笔记本").performScrollTo().performClick()
        rule.onNodeWithText("+ 随手记").assertExists()
    }
}
