/*
 * Room row for one note in the note table: kind, title, body, subject and knowledge tags each kept
 * as a single string, created and updated times, and image URIs.
 */
package com.study.kaoyanbuddy.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "note")
data class StudyNoteEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    /** One of [NoteKinds] constants. */
    val kind: String,
    val title: String,
    val body: String,
    val subjectTag: String,
    val knowledgeTags: String,
    val createdAtMillis: Long,
    val updatedAtMillis: Long,
    /** 图片 URI 列表；空串表示无图。 */
    val imageUris: String = "",
)
