/*
 * Runs the app's navigation drawer. setUp binds the drawer layout, a toggle tied to the toolbar
 * and the list view from the given activity, and must run before the other methods because they
 * read these lateinit fields. updateNavigationItems turns the app menu into NavigationItems and
 * shows their titles in the list. Every selection, whether a list tap, navigateToItemByType or
 * navigateToFirstItem, goes through selectItem, which passes the item to the callbacks. The shared
 * selectedType decides whether a menu refresh or navigateToStartIfPossible jumps to the first
 * item.
 */
package de.zenvevan.presentation.components.views.navigation

import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import de.zenvevan.R
import de.zenvevan.data.navigation.NavigationAppMenu
import de.zenvevan.managers.HotelManager
import de.zenvevan.managers.UserManager
import de.zenvevan.presentation.components.views.navigation.actions.ActionableNavigationItem
import de.zenvevan.presentation.components.views.navigation.model.NavigationItem
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType

class ApplicationNavigationImpl(private val callbacks: NavigationCallbacks) {

    interface NavigationCallbacks {
        fun onNavigationItemSelected(navigationItem: NavigationItem)
    }

    private lateinit var activity: AppCompatActivity
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var drawerToggle: ActionBarDrawerToggle
    private lateinit var listView: ListView
    /**
     * Kept parallel to the list rows: the adapter is built from these items' titles in the same
     * order, so row i is navigationItems[i].
     */
    private var navigationItems: List<NavigationItem> = emptyList()
    /**
     * Type of the last selected item that has a fragment class. It is null until then, and no
     * item's type is null, so the first updateNavigationItems selects the first item.
     */
    private var selectedType: NavigationItemType? = null

    fun setUp(toolbar: Toolbar?, activity: AppCompatActivity) {
        this.activity = activity
        drawerLayout = activity.findViewById(R.id.drawer_layout)
        drawerToggle = ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(drawerToggle)
        // Matches the drawer indicator to whether the drawer is open right now.
        drawerToggle.syncState()
        listView = activity.findViewById(R.id.navigation_list)
        listView.setOnItemClickListener { _, _, position, _ -> selectItem(position) }
    }

    fun updateHeaderView() {
        // A missing user or checked hotel gives a null name, which leaves the header text empty.
        activity.findViewById<TextView>(R.id.navigation_header_user).text = UserManager.instance().user?.name
        activity.findViewById<TextView>(R.id.navigation_header_hotel).text = HotelManager.instance().checkedHotel?.name
    }

    /** Unknown types make no item; the first item is selected unless the selected type stays. */
    fun updateNavigationItems(appMenu: List<NavigationAppMenu>) {
        navigationItems = appMenu.mapNotNull { navigation -> ActionableNavigationItem.create(navigation)?.let { NavigationItem(it) } }
        listView.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_1, navigationItems.map { it.title })
        // Example: with ACTIVITIES selected, a new menu that still has it keeps the selection and
        // fires no callback. A menu without it selects the first item. An empty menu selects
        // nothing.
        if (navigationItems.none { it.type == selectedType }) navigateToFirstItem()
    }

    fun navigateToItemByType(navigationItemType: NavigationItemType) {
        val position = navigationItems.indexOfFirst { it.type == navigationItemType }
        // An unknown type makes indexOfFirst return -1, so nothing is selected.
        if (position >= 0) selectItem(position)
    }

    fun navigateToFirstItem() {
        if (navigationItems.isNotEmpty()) selectItem(0)
    }

    fun navigateToStartIfPossible() {
        // Example: if HOME is first and already selected, nothing happens. After Bookings was
        // opened, this goes back to HOME.
        if (navigationItems.firstOrNull()?.type != selectedType) navigateToFirstItem()
    }

    fun onHomeMenuSelected(item: MenuItem) = drawerToggle.onOptionsItemSelected(item)

    fun closeDrawer() = drawerLayout.closeDrawer(GravityCompat.START)

    fun displayHomeUp(actionBar: ActionBar, displayUp: Boolean) {
        // Turning the drawer indicator off lets the action bar show the up arrow in its place.
        drawerToggle.isDrawerIndicatorEnabled = !displayUp
        actionBar.setDisplayHomeAsUpEnabled(displayUp)
    }

    private fun selectItem(position: Int) {
        val item = navigationItems[position]
        // Items without a fragment class only run an action, so the screen already showing stays
        // the selected type.
        if (item.appMenuNavigationConfig()?.fragmentClass != null) selectedType = item.type
        callbacks.onNavigationItemSelected(item)
    }
}
