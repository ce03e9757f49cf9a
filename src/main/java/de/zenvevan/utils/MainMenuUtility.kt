package de.zenvevan.utils

import de.zenvevan.data.navigation.Navigation

object MainMenuUtility {
    /** The app-menu tabs a deep link can name, by their TAB_KEY value. */
    enum class TAB_TYPE(private val tabKey: String) {
        HOME(Navigation.HOME);

        fun getTabKey() = tabKey
    }
}
