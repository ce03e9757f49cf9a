/*
 * Schedules a wall-clock alarm that later wakes BookingsLocalNotificationsReceiver to show a
 * booking reminder. The alarm intent carries the booking id and the bookable's title under the
 * extra keys the receiver reads.
 */
package de.zenvevan.utils.localNotifications.custom

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.Booking
import de.zenvevan.utils.ApplicationProvider
import timber.log.Timber

object BookingsLocalNotificationsManager {

    /**
     * The reminder fires 30 minutes before the booking starts.
     */
    private const val LEAD_TIME_MILLIS = 30 * 60 * 1000L
    private const val SOON_MILLIS = 60 * 1000L

    fun scheduleNotification(booking: Booking<BookableContent>) {
        val context = ApplicationProvider.context()
        // A start at 18:00 fires at 17:30; with no start, the alarm fires one minute from now. A
        // time already past fires at once.
        val triggerAt = booking.start?.let { it - LEAD_TIME_MILLIS } ?: (System.currentTimeMillis() + SOON_MILLIS)
        val intent = Intent(context, BookingsLocalNotificationsReceiver::class.java)
            .putExtra(BookingsLocalNotificationsReceiver.EXTRA_ID, booking.objectId)
            .putExtra(BookingsLocalNotificationsReceiver.EXTRA_TITLE, booking.bookable.title)
        // The booking id is the request code, so scheduling the same booking again updates the
        // extras and replaces its alarm rather than adding one. FLAG_IMMUTABLE is required on
        // newer Android.
        val pendingIntent = PendingIntent.getBroadcast(
            context, booking.objectId.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        Timber.d("Booking %d notification at %d", booking.objectId, triggerAt)
    }
}
