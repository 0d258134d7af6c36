package com.study.kaoyanbuddy.data

import android.content.Context
import androidx.room.withTransaction
import com.study.kaoyanbuddy.data.db.KaoyanDatabase
import com.study.kaoyanbuddy.data.db.entity.CheckInEntity
import com.study.kaoyanbuddy.data.db.entity.PlanDailyProgressEntity
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import com.study.kaoyanbuddy.data.db.entity.StudySessionEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import java.time.LocalDate

fun todayEpochDay(): Long = LocalDate.now().toEpochDay()

/** Minutes of the sessions that fall on [day]. */
fun minutesOn(sessions: List<StudySessionEntity>, day: Long): Int =
    sessions.filter { it.dateEpochDay == day }.sumOf { it.minutes }

/** Days in a row holding a check-in, ending today, or yesterday while today has none yet. */
fun streak(checkInDays: Collection<Long>, today: Long): Int {
    val days = checkInDays.toSet()
    var day = if (today in days) today else today - 1
    var count = 0
    while (day in days) { count++; day-- }
    return count
}

/**
 * The one way the screens, the widgets and the reminder reach the database and the settings.
 */
class StudyRepository(private val context: Context) {
    private val db = KaoyanDatabase.get(context)
    val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
    private val _examDay = MutableStateFlow(prefs.getLong(KEY_EXAM_DAY, -1L).takeIf { it >= 0 })
    val examDay: StateFlow<Long?> = _examDay

    fun setExamDay(day: Long) {
        prefs.edit().putLong(KEY_EXAM_DAY, day).apply()
        _examDay.value = day
    }

    fun observeSessions() = db.studySessionDao().observeAll()
    fun observeNotes() = db.studyNoteDao().observeAll()
    fun observeCheckInDays() = db.checkInDao().observeDays()

    fun observePlanProgress(): Flow<List<PlanProgress>> = combine(
        db.studyPlanDao().observeActive(), db.planDailyProgressDao().observeAll(), observeSessions(),
    ) { plans, done, sessions ->
        val today = todayEpochDay()
        plans.map { plan ->
            val planDone = done.filter { it.planId == plan.id }
            PlanProgress(
                plan = plan,
                completedDays = planDone.size,
                totalDays = (plan.endEpochDay - plan.startEpochDay + 1).toInt(),
                todayCompleted = planDone.any { it.dateEpochDay == today },
                todayMinutes = minutesOn(sessions.filter { it.planId == plan.id }, today),
            )
        }
    }

    /** Plans running today: start <= today <= end. */
    fun observeTodayPlans() = observePlanProgress().map { plans ->
        val today = todayEpochDay()
        plans.filter { today in it.plan.startEpochDay..it.plan.endEpochDay }
    }

    suspend fun saveSession(session: StudySessionEntity) = db.studySessionDao().insert(session)

    suspend fun checkInToday() =
        db.checkInDao().insert(CheckInEntity(dateEpochDay = todayEpochDay(), note = "", createdAtMillis = System.currentTimeMillis()))

    suspend fun savePlan(plan: StudyPlanEntity) = db.studyPlanDao().upsert(plan)

    /** Removes the plan and its daily rows; its study sessions stay. */
    suspend fun deletePlan(plan: StudyPlanEntity) = db.withTransaction {
        db.planDailyProgressDao().deleteForPlan(plan.id)
        db.studyPlanDao().delete(plan)
    }

    suspend fun toggleTodayCompleted(planId: Long) {
        val today = todayEpochDay()
        if (db.planDailyProgressDao().delete(planId, today) == 0) {
            db.planDailyProgressDao().insert(PlanDailyProgressEntity(planId, today, System.currentTimeMillis()))
        }
    }

    suspend fun saveNote(note: StudyNoteEntity, removedImageUris: List<String>) {
        db.studyNoteDao().upsert(note)
        withContext(Dispatchers.IO) { removedImageUris.forEach(NoteImageStore::delete) }
    }

    suspend fun deleteNote(note: StudyNoteEntity) {
        db.studyNoteDao().delete(note)
        withContext(Dispatchers.IO) { NoteImageStore.split(note.imageUris).forEach(NoteImageStore::delete) }
    }

    /** Clears every table and the note images; the settings stay. */
    suspend fun wipe() = withContext(Dispatchers.IO) {
        db.clearAllTables()
        NoteImageStore.dir(context).deleteRecursively()
    }

    companion object {
        const val KEY_EXAM_DAY = "examDay"
        const val KEY_REMINDER_ON = "reminderOn"
        const val KEY_REMINDER_HOUR = "reminderHour"
        const val KEY_REMINDER_MINUTE = "reminderMinute"
        const val KEY_ISLAND_STYLE = "islandStyle"
    }
}
