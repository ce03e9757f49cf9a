/*
 * Robolectric tests of the home screen against the stub backend. Each test launches the app
 * through the start screen, then waits until the welcome RecyclerView's adapter holds the daily
 * list and one navigation tile per served homePage entry. Item views are then bound by hand to
 * read them or click them. Tile titles and today's list are checked against data.json, a tile
 * click is checked for the intent it starts, the permission card drives a granted location request
 * until the app logs the post, and the radio tile's intents are run through RadioStreamService
 * with a shadow media player. launchHome must run before any helper that reads recycler.
 */
package de.zenvevan

import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.zenvevan.TestSupport.idleUntil
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.presentation.components.adapters.HomeItem
import de.zenvevan.presentation.components.adapters.HomeWelcomeTabsAdapter
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemDailyList
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemPermission
import de.zenvevan.presentation.components.model.homeWelcome.items.tiles.HomeItemTileNavigationAction
import de.zenvevan.utils.mediaServices.RadioStreamService
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

class HomeAndRadioTest : AppTest() {

    /**
     * The served homePage entries, read from the same data.json the stub server answers with;
     * launchHome waits for exactly as many tiles as there are entries.
     */
    private val homePage = served["navigations"].asJsonObject["homePage"].asJsonArray.map { it.asJsonObject }
    private lateinit var activity: BaseNavigationActivity
    private lateinit var recycler: RecyclerView
    /**
     * Reads recycler on every access, so it throws until launchHome has set the lateinit field.
     */
    private val adapter get() = recycler.adapter as HomeWelcomeTabsAdapter

    private fun launchHome() {
        activity = launch()
        // The safe-call chain keeps the condition false, and recycler unset, until the content
        // fragment has inflated the list. Because && short-circuits, adapter is read only after
        // recycler has been assigned.
        idleUntil {
            content(activity)?.view?.findViewById<RecyclerView>(R.id.welcome_recycler_view)?.let { recycler = it } != null &&
                adapter.items.any { it is HomeItemDailyList } && tiles().size == homePage.size
        }
    }

    private fun tiles() = adapter.items.filterIsInstance<HomeItemTileNavigationAction>()

    /** The view the home screen binds for the item. */
    private fun bound(item: HomeItem): View {
        // The position picks the view type and is passed to the bind, so the result is a fresh
        // holder bound the way the list binds that row, not a view already on screen.
        val position = adapter.items.indexOf(item)
        return adapter.createViewHolder(recycler, adapter.getItemViewType(position)).also { adapter.onBindViewHolder(it, position) }.itemView
    }

    /**
     * first throws when no tile has that title, which fails the test at once.
     */
    private fun pressTile(title: String) = bound(tiles().first { it.navigationAction.titleString == title }).performClick()

    /**
     * The radio tile starts a service, not an activity; the started service intent is returned so
     * a test can feed it to RadioStreamService.
     */
    private fun pressRadio() = pressTile("Radio").let { shadowOf(activity).nextStartedService }

    @Test
    fun homeShowsServedTilesAndTodaysFavouritesAndTileOpensItsOwnUrl() {
        launchHome()
        // Titles are compared as ordered lists, so the adapter must show the tiles in served
        // order.
        assertEquals(homePage.map { it["title"].asString }, tiles().map { bound(it).findViewById<TextView>(R.id.tileTitleTextView).text.toString() })

        // views flattens the bound daily-list view; endsWith allows a time or other text before
        // the activity title.
        val daily = views(bound(adapter.items.first { it is HomeItemDailyList })).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(daily.toString(), daily.any { it.endsWith("Wine tasting") })

        pressTile("Website")
        // nextStartedActivity consumes the queued intent, so this reads the one started by the
        // tile click.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://hotel.example/home", opened.dataString)

        TestSupport.stopServer()
        // With the server stopped, the same ready condition must still be reached, so the daily
        // list and every tile must come from what the app stored while online.
        launchHome() // offline: the stored favourites show
    }

    @Test
    fun locationGrantedOnTheHomeCardIsPostedAtOnce() {
        // A token listed among the stub's users, set before launch.
        PreferencesManager.instance().userToken = "guest-token"
        launchHome()
        // Clicking the card's button makes the activity request permissions. The test then grants
        // exactly those, gives the gps provider a last known fix, and calls the result callback
        // itself, because Robolectric shows no permission dialog.
        bound(adapter.items.first { it is HomeItemPermission }).findViewById<View>(R.id.permissionButton).performClick()
        val request = shadowOf(activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation("gps", Location("gps").apply { latitude = 47.5 })
        // intArrayOf(0) is a single PERMISSION_GRANTED entry.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        // Passes once any log line has the message "Location sent"; otherwise idleUntil fails
        // after ten seconds.
        idleUntil { ShadowLog.getLogs().any { it.msg == "Location sent" } }
    }

    @Test
    fun radioItemPlaysThenPausesAndStaysStoppedOffline() {
        // The radio entry's payload URL, wrapped as the DataSource key that ShadowMediaPlayer
        // looks media up by.
        val url = DataSource.toDataSource(homePage.first { it["type"].asString == "radio" }["payload"].asJsonObject["url"].asString)
        // Registers that source with a duration of 600000 ms and no preparation delay, so the
        // shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(url, ShadowMediaPlayer.MediaInfo(600_000, 0))
        var player: ShadowMediaPlayer? = null
        // Keeps the shadow of each MediaPlayer the app creates; the last one created is the one
        // checked.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        launchHome()

        // Robolectric does not run started services on its own, so the service is built and
        // started by hand with the tile's intent, flags 0 and startId 1.
        val service = Robolectric.buildService(RadioStreamService::class.java, pressRadio()).create().startCommand(0, 1)
        idleUntil { RadioStreamService.isRadioPlaying }
        assertEquals(url, player!!.dataSource)
        assertEquals(State.STARTED, player!!.state)
        assertEquals(R.layout.notification_radio_player, shadowOf(service.get()).lastForegroundNotification.contentView.layoutId)

        // A second tile press is delivered to the same instance, which must pause the player,
        // clear the playing flag and leave the foreground.
        service.withIntent(pressRadio()).startCommand(0, 2)
        assertEquals(State.PAUSED, player!!.state)
        assertFalse(RadioStreamService.isRadioPlaying)
        assertTrue(shadowOf(service.get()).isForegroundStopped)

        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // A fresh instance with startId 3 while offline must toast and not play, yet still post a
        // foreground notification under the service's notification id.
        val offline = Robolectric.buildService(RadioStreamService::class.java, pressRadio()).create().startCommand(0, 3).get()
        assertEquals("Radio is not reachable", ShadowToast.getTextOfLatestToast())
        assertFalse(RadioStreamService.isRadioPlaying)
        assertEquals(RadioStreamService.NotificationUniqueId, shadowOf(offline).lastForegroundNotificationId)
    }
}
