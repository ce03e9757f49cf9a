/*
 * Starts the service as a foreground service from Android O on, and as a plain service before.
 */
package de.zenvevan.extensions

import android.content.Context
import android.content.Intent
import android.os.Build

fun Context.startForegroundServiceOnNewerDevices(intent: Intent) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundService(intent) else startService(intent)
}
