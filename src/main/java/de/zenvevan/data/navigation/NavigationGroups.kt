/*
 * Holds one stored pair of menus, the home page entries and the app menu entries. It tells whether
 * a freshly received menu matches the stored one.
 */
package de.zenvevan.data.navigation

import com.activeandroid.annotation.Column
import de.zenvevan.data.BaseModel
import java.io.Serializable
import java.util.Arrays

data class NavigationGroups(@Column(name = "object_id", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE) var objectId: Int = 1,
                            var homePage: ArrayList<NavigationHomePage> = arrayListOf(),
                            var appMenu: ArrayList<NavigationAppMenu> = arrayListOf()) : BaseModel(), Serializable {

    /**
     * Order matters: the same entries in a different order make the menus differ, and so does one
     * extra entry.
     */
    fun hasTheSameAppMenu(newMenu: ArrayList<NavigationAppMenu>) = hasTheSameMenu(appMenu, newMenu)

    fun hasTheSameHomeMenu(newMenu: ArrayList<NavigationHomePage>) = hasTheSameMenu(homePage, newMenu)

    // Compares both menus element by element through the list's equals
    private fun <T : Navigation> hasTheSameMenu(currentMenu: ArrayList<T>, newMenu: ArrayList<T>): Boolean =
            Arrays.equals(arrayOf(currentMenu), arrayOf(newMenu))

}
