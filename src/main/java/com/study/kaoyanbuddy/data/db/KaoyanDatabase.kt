/*
 * Declares the Room database that holds the five study tables at schema version 3. get hands out
 * one shared instance, building it on first use and upgrading older database files through the two
 * listed migrations.
 */
package com.study.kaoyanbuddy.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.study.kaoyanbuddy.data.db.dao.CheckInDao
import com.study.kaoyanbuddy.data.db.dao.PlanDailyProgressDao
import com.study.kaoyanbuddy.data.db.dao.StudyNoteDao
import com.study.kaoyanbuddy.data.db.dao.StudyPlanDao
import com.study.kaoyanbuddy.data.db.dao.StudySessionDao
import com.study.kaoyanbuddy.data.db.entity.CheckInEntity
import com.study.kaoyanbuddy.data.db.entity.PlanDailyProgressEntity
import com.study.kaoyanbuddy.data.db.entity.StudyNoteEntity
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import com.study.kaoyanbuddy.data.db.entity.StudySessionEntity
import com.study.kaoyanbuddy.data.db.migration.MIGRATION_1_2
import com.study.kaoyanbuddy.data.db.migration.MIGRATION_2_3

/**
 * Raising version needs a matching migration added to the builder below; exportSchema has Room
 * write each version's schema at build time.
 */
@Database(
    entities = [
        StudySessionEntity::class,
        StudyNoteEntity::class,
        StudyPlanEntity::class,
        CheckInEntity::class,
        PlanDailyProgressEntity::class,
    ],
    version = 3,
    exportSchema = true,
)
abstract class KaoyanDatabase : RoomDatabase() {
    abstract fun studySessionDao(): StudySessionDao
    abstract fun studyNoteDao(): StudyNoteDao
    abstract fun studyPlanDao(): StudyPlanDao
    abstract fun checkInDao(): CheckInDao
    abstract fun planDailyProgressDao(): PlanDailyProgressDao

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to the unlocked first read
         * in get on other threads.
         */
        @Volatile
        private var instance: KaoyanDatabase? = null

        /**
         * The first check returns the cached instance without locking; the second check inside
         * synchronized stops two racing threads from each building a database.
         */
        fun get(context: Context): KaoyanDatabase =
            instance ?: synchronized(this) {
                // applicationContext avoids keeping an Activity alive; a file at version 1 runs
                // both migrations in order, and with no migration path Room fails on open.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    KaoyanDatabase::class.java,
                    "kaoyan.db",
                ).addMigrations(MIGRATION_1_2, MIGRATION_2_3).build().also { instance = it }
            }
    }
}
