/*
 * Click handler that switches into create mode: it sets creating and clears editing, the reverse
 * of what the edit handler does.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.runtime.MutableState

import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity

internal class NewPlanClick(
    private val creating: MutableState<Boolean>,
    private val editing: MutableState<StudyPlanEntity?>
) : () -> Unit {
    override fun invoke() {
        creating.value = true
        editing.value = null
    }
}
