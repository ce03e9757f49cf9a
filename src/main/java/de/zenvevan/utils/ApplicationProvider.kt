/*
 * Holds the Application for code that needs a context but has none at hand, and tracks foreground
 * state for listeners. init must run before context() or appPackage(), because both read a
 * lateinit field. Each listener added is told once, when isAppInBackground goes from true to
 * false, and is then dropped.
 */
package de.zenvevan.utils

import android.app.Application
import android.content.Context

object ApplicationProvider {

    private lateinit var application: Application
    /**
     * Keeps insertion order, and adding the same listener twice keeps a single entry.
     */
    private val stateListeners = LinkedHashSet<BaseApplicationStateListener>()

    /** Coming back to the foreground tells each registered listener once. */
    var isAppInBackground = false
        set(value) {
            // Only a change from true to false counts; setting false again does nothing.
            val enteringForeground = field && !value
            field = value
            if (enteringForeground) {
                // The set is copied and cleared before the calls, so a listener that registers
                // again inside its callback stays for the next return.
                val listeners = ArrayList(stateListeners)
                stateListeners.clear()
                listeners.forEach { it.onApplicationWillEnterForeground() }
            }
        }

    fun init(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun context(): Context = application

    fun appPackage(): String = application.packageName

    fun addApplicationStateChangeListener(listener: BaseApplicationStateListener) {
        stateListeners.add(listener)
    }

    fun removeApplicationStateChangeListener(listener: BaseApplicationStateListener) {
        stateListeners.remove(listener)
    }
}
