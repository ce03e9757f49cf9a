/*
 * Builds and posts the booking reminder when the alarm from BookingsLocalNotificationsManager
 * arrives. The title comes from the intent extra and the text from a string resource. The booking
 * id doubles as the notification id.
 */
package de.zenvevan.utils.localNotifications.custom

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import de.zenvevan.R

class BookingsLocalNotificationsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from Android O on. Creating a channel that already exists leaves it
        // unchanged, so this can run on every broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, context.getString(R.string.booking_notification_channel), NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_book)
            .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
            .setContentText(context.getString(R.string.booking_notification_text))
            .setAutoCancel(true)
            .build()
        // A reminder with the same id replaces the earlier one; a missing id extra gives 0.
        manager.notify(intent.getLongExtra(EXTRA_ID, 0).toInt(), notification)
    }

    companion object {
        /**
         * These keys are shared with the manager that fills them.
         */
        const val EXTRA_ID = "booking.id"
        const val EXTRA_TITLE = "booking.title"
        private const val CHANNEL_ID = "bookings"
    }
}
