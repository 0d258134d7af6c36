package com.study.kaoyanbuddy

import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    @Test
    fun versionOneFileOpensAsVersionThreeWithItsRows() {
        freshDatabase()
        val file = ApplicationProvider.getApplicationContext<android.content.Context>().getDatabasePath("kaoyan.db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE study_session (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, planId INTEGER, dateEpochDay INTEGER NOT NULL, startedAtMillis INTEGER NOT NULL, minutes INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE note (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, kind TEXT NOT NULL, title TEXT NOT NULL, body TEXT NOT NULL, subjectTag TEXT NOT NULL, knowledgeTags TEXT NOT NULL, createdAtMillis INTEGER NOT NULL, updatedAtMillis INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE checkin (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, dateEpochDay INTEGER NOT NULL, note TEXT NOT NULL, createdAtMillis INTEGER NOT NULL)")
            db.execSQL("INSERT INTO study_session VALUES (?, ?, ?, ?, ?)", arrayOf(1, null, 20000, 0, 45))
            db.execSQL("INSERT INTO note VALUES (?, ?, ?, ?, ?, ?, ?, ?)", arrayOf(1, "WRONG", "极限", "洛必达", "数学", "极限", 0, 0))
            db.execSQL("INSERT INTO checkin VALUES (?, ?, ?, ?)", arrayOf(1, 20000, "", 0))
            db.version = 1
        }
        val repository = repository()
        runBlocking {
            assertEquals(listOf(45), repository.observeSessions().first().map { it.minutes })
            assertEquals(listOf("极限" to ""), repository.observeNotes().first().map { it.title to it.imageUris })
            assertEquals(listOf(20000L), repository.observeCheckInDays().first())
            assertEquals(0, repository.observePlanProgress().first().size)
        }
    }
}
