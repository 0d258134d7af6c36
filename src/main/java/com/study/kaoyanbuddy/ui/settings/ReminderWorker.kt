/*
 * Builds and posts the daily study reminder. studyNotification creates the channel, then returns a
 * builder with the app's small icon, and the timer screen reuses it for its own notification.
 * reminderDelay gives the wait until the next chosen time of day, which is used as the initial
 * delay of the periodic work. ReminderWorker posts the notification under a fixed id each time it
 * runs.
 */
package com.study.kaoyanbuddy.ui.settings

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.study.kaoyanbuddy.R
import java.time.Duration
import java.time.LocalDateTime

/** A notification on [channelId], whose channel is made on first use. */
fun studyNotification(ctx: Context, channelId: String, channelName: String): NotificationCompat.Builder {
    // Creating a channel with an id that already exists leaves a single channel, so this can run
    // before every notification.
    ctx.getSystemService(NotificationManager::class.java)!!
        .createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT))
    return NotificationCompat.Builder(ctx, channelId).setSmallIcon(R.drawable.ic_stat_study)
}

/** Time from [now] to the next [hour]:[minute]; a time already past today falls tomorrow. */
fun reminderDelay(hour: Int, minute: Int, now: LocalDateTime): Duration {
    val today = now.toLocalDate().atTime(hour, minute)
    // Example: at 22:30 with a time of 21:00, the target is 21:00 tomorrow, 22h30m away. A time
    // equal to now is not after it, so it also moves a full day ahead.
    return Duration.between(now, if (today.isAfter(now)) today else today.plusDays(1))
}

/** The daily reminder that [SettingsViewModel] schedules. */
class ReminderWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        // Posting under the fixed REMINDER_ID replaces an earlier reminder that is still shown
        // rather than adding another.
        applicationContext.getSystemService(NotificationManager::class.java)!!.notify(
            REMINDER_ID,
            studyNotification(applicationContext, "reminder", "每日提醒")
                .setContentTitle("该学习啦")
                .setContentText("今天的计划完成了吗？来专注一会儿吧")
                .setAutoCancel(true)
                .build(),
        )
        return Result.success()
    }

    companion object {
        const val REMINDER_ID = 1
        const val WORK_NAME = "daily_reminder"
    }
}
