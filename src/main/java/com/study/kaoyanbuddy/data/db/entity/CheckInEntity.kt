/*
 * Room row for one check-in: its day as an epoch-day number, a note and creation time.
 */
package com.study.kaoyanbuddy.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "checkin")
data class CheckInEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val dateEpochDay: Long,
    val note: String,
    val createdAtMillis: Long,
)
