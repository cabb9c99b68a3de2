package app.notice

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.widget.Toast
import app.preview.DuoLog
import io.github.gartano.duostatusbar.R

/**
 * Tells the user that an action could not run: a notification (and a toast while the app is in
 * front). [kind] picks the notice; 3 is "SystemUI could not be restarted" with the [reason].
 */
class RestartNotifier(private val context: Context, private val kind: Int, private val reason: String) : Runnable {
    override fun run() {
        val title = context.getString(if (kind == 3) R.string.restart_failed_title else R.string.action_failed_title)
        val text = context.getString(R.string.restart_failed_text, reason)
        DuoLog.logInfo("notice: $title: $reason")
        val manager = context.getSystemService(NotificationManager::class.java)!!
        manager.createNotificationChannel(NotificationChannel(CHANNEL, context.getString(R.string.notice_channel), NotificationManager.IMPORTANCE_DEFAULT))
        manager.notify(
            ID + kind,
            android.app.Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(android.app.Notification.BigTextStyle().bigText(text))
                .build(),
        )
        Toast.makeText(context, title, Toast.LENGTH_LONG).show()
    }

    companion object {
        const val CHANNEL = "duo_notices"
        const val ID = 4100
    }
}
