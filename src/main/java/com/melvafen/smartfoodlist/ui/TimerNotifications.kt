package com.melvafen.smartfoodlist.ui

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

const val TIMER_CHANNEL_ID = "cook_timers"

/** Creates the cooking timers' notification channel; creating it again changes nothing. */
fun ensureTimerChannel(ctx: Context) {
    ctx.getSystemService(NotificationManager::class.java)?.createNotificationChannel(
        NotificationChannel(TIMER_CHANNEL_ID, "Timer di cottura", NotificationManager.IMPORTANCE_HIGH)
    )
}

/** Tells that a step's timer is done; each step keeps its own notification. */
fun fireTimerDone(ctx: Context, stepText: String) {
    val n = Notification.Builder(ctx, TIMER_CHANNEL_ID)
        .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
        .setContentTitle("Timer finito")
        .setContentText(stepText)
        .setAutoCancel(true)
        .build()
    ctx.getSystemService(NotificationManager::class.java)?.notify(stepText.hashCode(), n)
}
