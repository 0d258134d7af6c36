/*
 * Fills a lazy list with one card per visible note from the UI state. Each card gets edit, delete
 * and preview callbacks. These write to the shared editor and preview state holders or call the
 * view model.
 */
package com.study.kaoyanbuddy.ui.notebook

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity

internal class NotebookRouteLazyColumn(
    private val state: State<NotebookUiState>,
    private val editorNote: MutableState<StudyNoteEntity?>,
    private val creatingKind: MutableState<String?>,
    private val vm: NotebookViewModel,
    private val previewImages: MutableState<List<String>>,
    private val previewIndex: MutableIntState,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The snapshot is taken once per call, and the key and content lambdas below index into
        // this same list, so their indices stay consistent.
        val items = state.value.visibleNotes

        lazyColumn.items(
            count = items.size,
            key = { index -> NotebookRouteKey(items[index]) },
            itemContent = { index ->
                val note = items[index]
                NoteCard(
                    note = note,
                    // Recreated only when the note changes
                    onEdit = remember(note) {
                        NotebookRouteEditAction(
                            note = note,
                            editorNote = editorNote,
                            creatingKind = creatingKind,
                        )
                    },
                    onDelete = { vm.deleteNote(note) },
                    onPreview = remember {
                        NotebookRouteSelectPreview(
                            previewImages = previewImages,
                            previewIndex = previewIndex,
                        )
                    },
                )
            },
        )
    }
}
