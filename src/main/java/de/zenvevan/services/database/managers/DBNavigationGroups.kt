/*
 * Stores a single NavigationGroups record together with its app menu and home page entries and
 * their payloads. Saving deletes all four tables and writes the new set in one transaction, so a
 * failed save keeps the old navigation. Loading reads the first group row and fills its two lists
 * from their tables. When no group is stored, it returns a new empty object, never null.
 */
package de.zenvevan.services.database.managers

import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Delete
import com.activeandroid.query.Select

import de.zenvevan.data.navigation.Navigation
import de.zenvevan.data.navigation.NavigationAppMenu
import de.zenvevan.data.navigation.NavigationGroups
import de.zenvevan.data.navigation.NavigationHomePage
import de.zenvevan.data.navigation.NavigationPayload

class DBNavigationGroups : DBBaseManager() {
    fun saveNavigationsGroups(navigationGroups: NavigationGroups) {
        ActiveAndroid.beginTransaction()
        try {
            deleteNavigationsGroups()
            saveNavigations(navigationGroups.appMenu)
            saveNavigations(navigationGroups.homePage)
            // The group row is saved last, after both lists and their payloads.
            navigationGroups.save()
            ActiveAndroid.setTransactionSuccessful()
        } finally {
            ActiveAndroid.endTransaction()
        }
    }

    fun deleteNavigationsGroups() {
        Delete().from(NavigationGroups::class.java).execute<NavigationGroups>()
        Delete().from(NavigationHomePage::class.java).execute<NavigationHomePage>()
        Delete().from(NavigationAppMenu::class.java).execute<NavigationAppMenu>()
        // Clears all four tables, payloads included, so payloads of removed entries do not remain.
        Delete().from(NavigationPayload::class.java).execute<NavigationPayload>()
    }

    fun loadNavigationsGroups(): NavigationGroups {
        // executeSingle takes the first group row; the lists are then loaded in full from their
        // own tables and are not tied to that row.
        var navigationGroups: NavigationGroups? = Select().from(NavigationGroups::class.java).executeSingle()
        if (navigationGroups != null) {
            navigationGroups.appMenu = loadNavigationsAppMenu()
            navigationGroups.homePage = loadNavigationsHomePage()
        } else {
            navigationGroups = NavigationGroups()
        }
        return navigationGroups
    }

    fun loadNavigationsHomePage(): ArrayList<NavigationHomePage> {
        val fromNavigationHomePage = Select().from(NavigationHomePage::class.java)
        return ArrayList(fromNavigationHomePage.execute<NavigationHomePage>())
    }

    fun loadNavigationsAppMenu(): ArrayList<NavigationAppMenu> {
        val fromNavigationAppMenu = Select().from(NavigationAppMenu::class.java)
        return ArrayList(fromNavigationAppMenu.execute<NavigationAppMenu>())
    }

    /**
     * A payload is saved before the navigation entry that holds it; entries without a payload are
     * saved alone.
     */
    private fun <T : Navigation> saveNavigations(navigations: ArrayList<T>) {
        for (navigation in navigations) {
            val payload = navigation.payload
            if (payload != null) {
                payload.save()
            }
            navigation.save()
        }
    }
}
