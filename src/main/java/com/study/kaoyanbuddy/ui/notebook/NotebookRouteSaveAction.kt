/*
 * Save callback for the editor. It passes the edited note and the list of removed entries to the
 * view model, then clears both editor fields to close the editor.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.runtime.MutableState
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity

internal class NotebookRouteSaveAction(
    private val vm: NotebookViewModel,
    private val editorNote: MutableState<StudyNoteEntity?>,
    private val creatingKind: MutableState<String?>,
) : (StudyNoteEntity, List<String>) -> Unit {
    override fun invoke(entity: StudyNoteEntity, removed: List<String>) {
        vm.saveNote(entity, removed)
        editorNote.value = null
        creatingKind.value = null
    }
}
