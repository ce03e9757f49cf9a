/*
 * Singleton that keeps the user token in the private "preferences" file.
 */
package de.zenvevan.managers

import android.content.Context
import de.zenvevan.utils.ApplicationProvider

class PreferencesManager private constructor() {

    private val preferences get() = ApplicationProvider.context().getSharedPreferences("preferences", Context.MODE_PRIVATE)

    /**
     * A missing key reads as null; assigning null removes the key, and apply writes to disk in the
     * background.
     */
    var userToken: String?
        get() = preferences.getString(USER_TOKEN, null)
        set(value) = preferences.edit().putString(USER_TOKEN, value).apply()

    companion object {
        private const val USER_TOKEN = "user.token"
        private val instance by lazy { PreferencesManager() }

        fun instance() = instance
    }
}
