/*
 * Fixed string values stored in StudyNoteEntity.kind as plain text.
 */
package com.study.kaoyanbuddy.data.db.entity

object NoteKinds {
    const val WRONG = "WRONG"
    const val KNOWLEDGE = "KNOWLEDGE"
    const val MEMO = "MEMO"
}
