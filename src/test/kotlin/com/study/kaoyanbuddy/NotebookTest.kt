package com.study.kaoyanbuddy

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.study.kaoyanbuddy.data.NoteImageStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NotebookTest : AppTestBase() {
    private fun field(label: String) = rule.onNode(hasSetTextAction() and hasText(label))
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun createNote(kind: String, title: String, tags: String) {
        rule.onNodeWithText("+ $kind").performClick()
        field("标题").performTextReplacement(title)
        field("内容").performTextReplacement("$title 的内容")
        field("知识点标签").performTextReplacement(tags)
        rule.onNodeWithText("保存").performClick()
        rule.waitUntil(5_000) { shown("$title 的内容") }
    }

    /** Answers the image picker with [files]. */
    private fun pick(vararg files: File) {
        rule.onNodeWithText("添加图片").performClick()
        val activity = shadowOf(rule.activity)
        val clip = ClipData.newRawUri("", Uri.fromFile(files[0])).apply { files.drop(1).forEach { addItem(ClipData.Item(Uri.fromFile(it))) } }
        activity.receiveResult(activity.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
    }

    @Test
    fun noteLifeWithFilterSearchAndImages() {
        rule.openTab("笔记")
        createNote("随手记", "背单词", "")
        createNote("知识点", "泰勒公式", "高数")
        createNote("错题", "极限错题", "Taylor")

        rule.onNode(hasText("错题") and isSelectable()).performClick()
        rule.waitUntil(5_000) { !shown("背单词") }
        assertFalse(shown("泰勒公式"))
        rule.onNode(hasText("全部") and isSelectable()).performClick()
        field("搜索标题、内容或标签").performTextReplacement("tAYLOR")
        rule.waitUntil(5_000) { !shown("背单词") }
        rule.onNodeWithText("极限错题").assertExists()
        field("搜索标题、内容或标签").performTextReplacement("")

        val dir = rule.activity.cacheDir
        val a = File(dir, "a.png").apply { writeBytes(ByteArray(16) { 1 }) }
        val b = File(dir, "b.png").apply { writeBytes(ByteArray(16) { 2 }) }
        rule.onNodeWithText("背单词").performClick()
        field("内容").performTextReplacement("新的内容")
        pick(a, b)
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("待保存图片").fetchSemanticsNodes().size == 2 }
        rule.onNodeWithText("保存").performClick()
        rule.waitUntil(5_000) { shown("新的内容") && rule.onAllNodesWithContentDescription("图片").fetchSemanticsNodes().size == 2 }
        val stored = runBlocking { NoteImageStore.split(repository().observeNotes().first().first { it.title == "背单词" }.imageUris) }
        assertEquals(listOf(a.readBytes().toList(), b.readBytes().toList()), stored.map { File(Uri.parse(it).path!!).readBytes().toList() })

        rule.onAllNodesWithContentDescription("图片")[0].performClick()
        rule.onNodeWithText("1 / 2").assertExists()
        rule.onNodeWithContentDescription("下一张").performClick()
        rule.onNodeWithText("2 / 2").assertExists()
        rule.onNodeWithText("关闭").performClick()

        rule.onNodeWithText("背单词").performClick()
        rule.onAllNodesWithText("移除图片")[0].performClick()
        rule.onNodeWithText("保存").performClick()
        rule.eventually { !File(Uri.parse(stored[0]).path!!).exists() }
        assertEquals(true, File(Uri.parse(stored[1]).path!!).exists())

        rule.onNodeWithText("背单词").performClick()
        pick(File(dir, "missing.png"))
        rule.eventually { ShadowToast.getTextOfLatestToast() == "图片导入失败，可换一张试试" }
        rule.onNodeWithText("取消").performClick()

        rule.onAllNodesWithText("🗑")[0].performClick()
        rule.eventually { !shown("背单词") && !File(Uri.parse(stored[1]).path!!).exists() }
    }
}
