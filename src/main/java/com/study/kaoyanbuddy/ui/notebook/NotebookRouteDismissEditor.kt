/*
 * Callback that closes the note editor by clearing both the note being edited and the pending
 * creation kind.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.runtime.MutableState
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity

internal class NotebookRouteDismissEditor(
    private val editorNote: MutableState<StudyNoteEntity?>,
    private val creatingKind: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        editorNote.value = null
        creatingKind.value = null
    }
}
