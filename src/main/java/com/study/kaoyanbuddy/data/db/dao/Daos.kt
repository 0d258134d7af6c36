package com.study.kaoyanbuddy.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Upsert
import com.study.kaoyanbuddy.data.db.entity.CheckInEntity
import com.study.kaoyanbuddy.data.db.entity.PlanDailyProgressEntity
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import com.study.kaoyanbuddy.data.db.entity.StudySessionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface StudySessionDao {
    @Insert suspend fun insert(session: StudySessionEntity)
    @Query("SELECT * FROM study_session ORDER BY startedAtMillis DESC")
    fun observeAll(): Flow<List<StudySessionEntity>>
}

@Dao
interface StudyNoteDao {
    @Query("SELECT * FROM note ORDER BY updatedAtMillis DESC, id DESC")
    fun observeAll(): Flow<List<StudyNoteEntity>>
    @Upsert suspend fun upsert(note: StudyNoteEntity)
    @Delete suspend fun delete(note: StudyNoteEntity)
}

@Dao
interface StudyPlanDao {
    @Query("SELECT * FROM plan WHERE isArchived = 0 ORDER BY startEpochDay, id")
    fun observeActive(): Flow<List<StudyPlanEntity>>
    @Upsert suspend fun upsert(plan: StudyPlanEntity)
    @Delete suspend fun delete(plan: StudyPlanEntity)
}

@Dao
interface CheckInDao {
    @Insert suspend fun insert(checkIn: CheckInEntity)
    @Query("SELECT DISTINCT dateEpochDay FROM checkin")
    fun observeDays(): Flow<List<Long>>
}

@Dao
interface PlanDailyProgressDao {
    @Query("SELECT * FROM plan_daily_progress")
    fun observeAll(): Flow<List<PlanDailyProgressEntity>>
    @Insert suspend fun insert(progress: PlanDailyProgressEntity)
    @Query("DELETE FROM plan_daily_progress WHERE planId = :planId AND dateEpochDay = :day")
    suspend fun delete(planId: Long, day: Long): Int
    @Query("DELETE FROM plan_daily_progress WHERE planId = :planId")
    suspend fun deleteForPlan(planId: Long)
}
