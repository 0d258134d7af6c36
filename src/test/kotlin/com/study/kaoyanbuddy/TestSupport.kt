package com.study.kaoyanbuddy

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.study.kaoyanbuddy.data.StudyRepository
import kotlinx.coroutines.runBlocking

/** Taps a bottom-bar tab. */
fun ComposeTestRule.openTab(label: String) {
    onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
    waitForIdle()
}

fun repository() = StudyRepository(ApplicationProvider.getApplicationContext())

/** Waits until the database answers [check] with true, as the app writes on Room's threads. */
fun ComposeTestRule.waitForData(check: suspend StudyRepository.() -> Boolean) =
    waitUntil(5_000) { runBlocking { repository().check() } }
