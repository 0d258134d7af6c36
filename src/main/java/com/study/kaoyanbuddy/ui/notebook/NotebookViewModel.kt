/*
 * Turns the repository's notes, a kind filter and search text into the notebook screen's state. A
 * collector started in init recombines the three flows whenever any of them changes, so setFilter
 * and setQuery only write their flow. Save, delete and image import run in viewModelScope and
 * report through a one-shot message, which the screen clears with consumeMessage.
 */
package com.study.kaoyanbuddy.ui.notebook

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.study.kaoyanbuddy.data.NoteImageStore
import com.study.kaoyanbuddy.data.StudyRepository
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 笔记页的数据枢纽：对接统一的 [StudyNoteEntity]（MEMO/KNOWLEDGE/WRONG 三类同一实体）。 */
class NotebookViewModel(
    application: Application,
    private val repository: StudyRepository,
    private val onDataChanged: () -> Unit = {}
) : AndroidViewModel(application) {

    private val _state = MutableStateFlow(NotebookUiState())
    val state: StateFlow<NotebookUiState> = _state.asStateFlow()

    private val filter = MutableStateFlow<String?>(null) // null = 全部；否则为 kind
    private val search = MutableStateFlow("")

    init {
        viewModelScope.launch {
            // combine waits until every flow has a value; filter and search start with one, so the
            // first state arrives with the first note list.
            combine(repository.observeNotes(), filter, search) { notes, kind, q ->
                Triple(notes, kind, q)
            }.collect { (notes, kind, q) ->
                val filtered = notes
                    .asSequence()
                    .filter { kind == null || it.kind == kind }
                    .filter {
                        // A blank query matches all notes; otherwise title, body, subject tag or
                        // knowledge tags must contain it ignoring case, so "Math" matches the tag
                        // "math-2".
                        q.isBlank() ||
                            it.title.lowercase().contains(q.lowercase()) ||
                            it.body.lowercase().contains(q.lowercase()) ||
                            it.subjectTag.lowercase().contains(q.lowercase()) ||
                            it.knowledgeTags.lowercase().contains(q.lowercase())
                    }
                    .toList()
                // allNotes keeps the unfiltered list next to visibleNotes, and message is left
                // untouched.
                _state.value = _state.value.copy(
                    visibleNotes = filtered,
                    allNotes = notes,
                    selectedKind = kind,
                    query = q
                )
            }
        }
    }

    fun setFilter(kind: String?) {
        filter.value = kind
    }

    fun setQuery(q: String) {
        search.value = q
    }

    // The message and onDataChanged follow only once the repository call has finished.
    fun saveNote(note: StudyNoteEntity, removedImageUris: List<String> = emptyList()) {
        viewModelScope.launch {
            repository.saveNote(note, removedImageUris)
            _state.update { it.copy(message = "已保存") }
            onDataChanged()
        }
    }

    fun deleteNote(note: StudyNoteEntity) {
        viewModelScope.launch {
            repository.deleteNote(note)
            _state.update { it.copy(message = "已删除") }
            onDataChanged()
        }
    }

    /** 依次导入若干图片，完成后把导入成功的 Uri 串回调给编辑器。 */
    fun importImages(sources: List<Uri>, onResult: (List<String>) -> Unit) {
        // Empty input answers at once, with no coroutine and no message.
        if (sources.isEmpty()) { onResult(emptyList()); return }
        viewModelScope.launch {
            val ctx = getApplication<Application>().applicationContext
            // Failed imports are dropped, so the result can be shorter than sources.
            val imported = sources.mapNotNull { NoteImageStore.importImage(ctx, it) }
            // The failure message appears only when every image failed.
            if (imported.isEmpty()) {
                _state.update { it.copy(message = "图片导入失败，可换一张试试") }
            }
            onResult(imported)
        }
    }

    // Clears message so the same message is not shown again.
    fun consumeMessage() = _state.update { it.copy(message = null) }
}
