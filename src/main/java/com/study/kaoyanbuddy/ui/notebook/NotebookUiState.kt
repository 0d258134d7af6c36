package com.study.kaoyanbuddy.ui.notebook

import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity

/** visibleNotes are allNotes after the kind filter and the search. */
data class NotebookUiState(
    val visibleNotes: List<StudyNoteEntity> = emptyList(),
    val allNotes: List<StudyNoteEntity> = emptyList(),
    val selectedKind: String? = null,
    val query: String = "",
    val message: String? = null,
)
