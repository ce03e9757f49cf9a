/*
 * Prepares shared services when the app process starts, before any screen runs, and records when
 * the whole app leaves the screen.
 */
package de.zenvevan

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ComponentCallbacks2
import android.os.Build
import com.activeandroid.ActiveAndroid
import de.zenvevan.utils.ApplicationProvider
import de.zenvevan.utils.brandConfig.BrandsConfig
import timber.log.Timber

class ZenvevanApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Managers in this code read ApplicationProvider.context(), so it is set up before
        // anything else.
        ApplicationProvider.init(this)
        // The database must be ready before any model is read or saved.
        ActiveAndroid.initialize(this)
        BrandsConfig.setConfigOptions(BuildConfig.DEBUG, BuildConfig.BUILD_TYPE)
        // The channel of the radio's notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel id "default" with low importance, so the radio's notification makes no
            // sound.
            getSystemService(NotificationManager::class.java)
                .createNotificationChannel(NotificationChannel("default", getString(R.string.radio), NotificationManager.IMPORTANCE_LOW))
        }
        if (BuildConfig.DEBUG) {
            Timber.plant(Timber.DebugTree())
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The whole app has left the screen
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            ApplicationProvider.isAppInBackground = true
        }
    }
}
