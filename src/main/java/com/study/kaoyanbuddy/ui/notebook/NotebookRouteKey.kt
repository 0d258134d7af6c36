/*
 * Two small function objects for the notebook list. One maps a note to its id to use as the list
 * key. The other puts a note into the editor state and clears any pending create kind, so only one
 * of the two is ever set.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.runtime.MutableState
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity

/** Note id as the list key, which a Bundle can hold. */
internal object NotebookRouteKey : (StudyNoteEntity) -> Any {
    override fun invoke(note: StudyNoteEntity): Any = note.id
}

/** Opens the editor on [note]; editing and creating are exclusive. */
internal class NotebookRouteEditAction(
    private val note: StudyNoteEntity,
    private val editorNote: MutableState<StudyNoteEntity?>,
    private val creatingKind: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        editorNote.value = note
        creatingKind.value = null
    }
}
