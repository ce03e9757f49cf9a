package de.zenvevan.utils

import android.app.Activity
import timber.log.Timber

/** Stand-in for the analytics service: screen views are only logged. */
object GAUtils {
    fun trackScreenName(name: String, activity: Activity?) {
        Timber.d("GA screen %s (%s)", name, activity?.javaClass?.simpleName)
    }
}
