/*
 * Runs the app once from its launcher intent against the stub backend with a signed-in guest
 * token, then prints the drawer's menu rows and the home screen's items. It waits until the drawer
 * adapter has rows and the home list holds a daily list with at least one entry. Tiles print their
 * titles, the daily list prints each entry's time and title, and other items print their view
 * holder type.
 */
package de.zenvevan.start

import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import de.zenvevan.R
import de.zenvevan.TestSupport
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.presentation.StartScreen
import de.zenvevan.presentation.components.adapters.HomeWelcomeTabsAdapter
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemDailyList
import de.zenvevan.presentation.components.model.homeWelcome.items.tiles.HomeItemTileNavigationAction
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start example: the app from its launcher intent against stubs/backend */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        // Started here because this class does not extend AppTest; stopServer at the end runs only
        // if the test gets that far.
        TestSupport.startServer()
        // The guest signed in before (sign-in itself is not part of this app)
        PreferencesManager.instance().userToken = "guest-token"
        val application = RuntimeEnvironment.getApplication()
        val launchIntent = application.packageManager.getLaunchIntentForPackage(application.packageName)
        val launcher = Robolectric.buildActivity(StartScreen::class.java, launchIntent).setup().get()
        // The intent the start screen started; setup runs the activity from create through resume.
        val main = Robolectric.buildActivity(BaseNavigationActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
        val menu = main.findViewById<ListView>(R.id.navigation_list)
        // Both conditions are needed, because the menu can fill before the home list has today's
        // entries.
        TestSupport.idleUntil { (menu.adapter?.count ?: 0) > 0 && homeAdapter(main)?.items?.any { it is HomeItemDailyList && it.viewModel.dailyList.isNotEmpty() } == true }

        println("App menu:")
        (0 until menu.adapter.count).forEach { println("  ${menu.adapter.getItem(it)}") }
        println("Home screen:")
        homeAdapter(main)!!.items.forEach { item ->
            when (item) {
                is HomeItemTileNavigationAction -> println("  tile: ${item.navigationAction.titleString}")
                is HomeItemDailyList -> item.viewModel.dailyList.forEach { println("  today: ${it.time} ${it.title}") }
                else -> println("  ${item.viewHolderType}")
            }
        }
        TestSupport.stopServer()
    }

    /**
     * The safe cast gives null until the home fragment has set its adapter.
     */
    private fun homeAdapter(activity: BaseNavigationActivity) =
        activity.findViewById<RecyclerView>(R.id.welcome_recycler_view)?.adapter as? HomeWelcomeTabsAdapter
}
