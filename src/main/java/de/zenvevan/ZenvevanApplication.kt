package de.zenvevan

import android.app.Application
import android.content.ComponentCallbacks2
import com.activeandroid.ActiveAndroid
import de.zenvevan.utils.ApplicationProvider
import de.zenvevan.utils.brandConfig.BrandsConfig
import timber.log.Timber

class ZenvevanApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ApplicationProvider.init(this)
        ActiveAndroid.initialize(this)
        BrandsConfig.setConfigOptions(BuildConfig.DEBUG, BuildConfig.BUILD_TYPE)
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
