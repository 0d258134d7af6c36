package com.study.kaoyanbuddy

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.data.db.KaoyanDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import java.util.TimeZone

/** Forgets the database of an earlier test, whose instance outlives it in Robolectric's reused class loader. */
fun freshDatabase() = KaoyanDatabase::class.java.getDeclaredField("instance").run {
    isAccessible = true
    set(null, null)
}

/** Starts [MainActivity] on a fresh database, in a zone behind UTC, where the date pickers' UTC days differ from local ones. */
abstract class AppTestBase {
    @get:Rule(order = 0) val freshDatabaseRule = TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                freshDatabase()
                val zone = TimeZone.getDefault()
                TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
                try { base.evaluate() } finally { TimeZone.setDefault(zone) }
            }
        }
    }

    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()
}

/** Taps a bottom-bar tab. */
fun ComposeTestRule.openTab(label: String) {
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    waitForIdle()
}

fun repository() = StudyRepository(ApplicationProvider.getApplicationContext())

/** Waits, running the main thread's work, until [check] holds. */
fun ComposeTestRule.eventually(check: () -> Boolean) = waitUntil(5_000) {
    waitForIdle()
    check()
}

/** Waits until the database answers [check] with true, as the app writes on Room's threads. */
fun ComposeTestRule.waitForData(check: suspend StudyRepository.() -> Boolean) = eventually { runBlocking { repository().check() } }
