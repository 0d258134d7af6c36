/*
 * Robolectric tests that render both home-screen widgets through a shadow AppWidgetManager. Each
 * test runs against a fresh database seeded with one 40-minute session today and an exam 30 days
 * away. The tests check the widgets' text, the check-in button and the launch of the timer screen.
 */
package com.study.kaoyanbuddy

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.study.kaoyanbuddy.data.db.entity.StudySessionEntity
import com.study.kaoyanbuddy.data.todayEpochDay
import com.study.kaoyanbuddy.widget.MiniWidgetProvider
import com.study.kaoyanbuddy.widget.StudyWidgetProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    /**
     * The empty Compose rule owns no activity, so it can inspect MainActivity after
     * ActivityScenario launches it with the widget's intent.
     */
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))
    private val repository by lazy { repository() }

    /**
     * The non-null assertion makes a missing view id fail the test at once.
     */
    private fun View.at(id: Int) = findViewById<View>(id)!!
    private fun View.text(id: Int) = (at(id) as TextView).text.toString()

    @Before
    fun studyToday() {
        freshDatabase()
        // The lazy repository is first touched here, after freshDatabase, so it works on the new
        // database.
        repository.setExamDay(todayEpochDay() + 30)
        runBlocking {
            // This 40-minute session is the figure that both widgets must show as today's minutes.
            repository.saveSession(StudySessionEntity(planId = null, dateEpochDay = todayEpochDay(), startedAtMillis = 0, minutes = 40))
        }
    }

    @Test
    fun studyWidgetShowsFiguresChecksInAndOpensTheTimer() {
        val id = widgets.createWidget(StudyWidgetProvider::class.java, R.layout.widget_study)
        var view = widgets.getViewFor(id)
        // The streak reads 0 because no check-in exists yet.
        assertEquals("今日学习 40 分钟 · 连续打卡 0 天", view.text(R.id.widget_sub))
        assertEquals("距离考试还有 30 天", view.text(R.id.widget_exam))
        assertEquals(View.GONE, view.at(R.id.widget_btn_checkin_done).visibility)

        view.at(R.id.widget_btn_checkin).performClick()
        // Idling the main looper runs the work posted by the click before the assertions.
        shadowOf(app.mainLooper).idle()
        assertEquals(listOf(todayEpochDay()), runBlocking { repository.observeCheckInDays().first() })
        // The view is fetched again because the earlier one still shows the state from before the
        // check-in.
        view = widgets.getViewFor(id)
        assertEquals(View.VISIBLE, view.at(R.id.widget_btn_checkin_done).visibility)
        assertEquals(View.GONE, view.at(R.id.widget_btn_checkin).visibility)

        view.at(R.id.widget_btn_focus).performClick()
        val focus: Intent = shadowOf(app).nextStartedActivity
        ActivityScenario.launch<MainActivity>(focus).use { rule.onNodeWithText("专注计时").assertExists() }
    }

    @Test
    fun miniWidgetShowsStreakAndTodaysMinutes() {
        // Checking in before the widget is created makes its first render show a streak of 1.
        runBlocking { repository.checkInToday() }
        val view = widgets.getViewFor(widgets.createWidget(MiniWidgetProvider::class.java, R.layout.widget_study_mini))
        assertEquals("连续打卡 1 天", view.text(R.id.mini_streak))
        assertEquals("今日 40 分钟", view.text(R.id.mini_today))
    }
}
