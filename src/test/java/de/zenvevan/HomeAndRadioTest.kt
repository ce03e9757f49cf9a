package de.zenvevan

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.presentation.StartScreen
import de.zenvevan.presentation.components.adapters.HomeWelcomeTabsAdapter
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemDailyList
import de.zenvevan.presentation.components.model.homeWelcome.items.tiles.HomeItemTileNavigationAction
import de.zenvevan.utils.mediaServices.RadioServiceMessageEventBus
import de.zenvevan.utils.mediaServices.RadioStreamService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeAndRadioTest {

    private val app = RuntimeEnvironment.getApplication()
    private val homePage = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject["navigations"]
        .asJsonObject["homePage"].asJsonArray.map { it.asJsonObject }
    private lateinit var activity: BaseNavigationActivity
    private lateinit var recycler: RecyclerView
    private val adapter get() = recycler.adapter as HomeWelcomeTabsAdapter
    private var events = 0

    @Subscribe
    fun onEvent(event: RadioServiceMessageEventBus) { events++ }

    @Before
    fun setUp() {
        TestSupport.startServer()
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        TestSupport.stopServer()
        EventBus.getDefault().unregister(this)
        RadioStreamService.isRadioPlaying = false
    }

    /** From the launcher to the loaded home screen. */
    private fun launchHome() {
        val start = Robolectric.buildActivity(StartScreen::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        activity = Robolectric.buildActivity(BaseNavigationActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        TestSupport.idleUntil {
            val view = activity.supportFragmentManager.findFragmentById(R.id.content_frame)?.view?.findViewById<RecyclerView>(R.id.welcome_recycler_view)
            view?.let { recycler = it }
            view != null && adapter.items.any { it is HomeItemDailyList } && tiles().size == homePage.size
        }
    }

    private fun tiles() = adapter.items.filterIsInstance<HomeItemTileNavigationAction>()

    /** The view the home screen binds for the item at position. */
    private fun bound(position: Int): View = adapter.createViewHolder(recycler, adapter.getItemViewType(position))
        .also { adapter.onBindViewHolder(it, position) }.itemView

    private fun tileView(title: String) = bound(adapter.items.indexOf(tiles().first { it.navigationAction.titleString == title }))

    @Test
    fun homeShowsServedTilesAndTodaysFavouritesAndTileSelectsMenuItem() {
        launchHome()
        val tileTitles = tiles().map { bound(adapter.items.indexOf(it)).findViewById<TextView>(R.id.tileTitleTextView).text.toString() }
        assertEquals(homePage.map { it["title"].asString }, tileTitles)

        val daily = bound(adapter.items.indexOfFirst { it is HomeItemDailyList }).findViewById<ViewGroup>(R.id.dailyListContainer)
        val dailyTexts = (0 until daily.childCount).map { (daily.getChildAt(it) as TextView).text.toString() }
        assertTrue(dailyTexts.toString(), dailyTexts.any { it.endsWith("Wine tasting") })
        assertFalse(dailyTexts.any { it.endsWith("Morning yoga") || it.endsWith("Guided hike") })

        tileView("Website").performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://hotel.example/website", opened.dataString)
    }

    @Test
    fun radioItemPlaysThenPausesAndStaysStoppedOffline() {
        val url = homePage.first { it["type"].asString == "radio" }["payload"].asJsonObject["url"].asString
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(600_000, 0))
        var player: ShadowMediaPlayer? = null
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        launchHome()

        tileView("Radio").performClick()
        val play = shadowOf(activity).nextStartedService
        assertEquals(RadioStreamService.ACTION_PLAY, play.action)
        val service = Robolectric.buildService(RadioStreamService::class.java, play).create().startCommand(0, 1)
        TestSupport.idleUntil { RadioStreamService.isRadioPlaying }
        assertEquals(DataSource.toDataSource(url), player!!.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
        assertEquals(R.layout.notification_radio_player, shadowOf(service.get()).lastForegroundNotification.contentView.layoutId)
        assertTrue(events > 0)

        tileView("Radio").performClick()
        service.withIntent(shadowOf(activity).nextStartedService).startCommand(0, 2)
        assertEquals(ShadowMediaPlayer.State.PAUSED, player!!.state)
        assertFalse(RadioStreamService.isRadioPlaying)
        assertTrue(shadowOf(service.get()).isForegroundStopped)

        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        tileView("Radio").performClick()
        service.withIntent(shadowOf(activity).nextStartedService).startCommand(0, 3)
        assertEquals("Radio is not reachable", ShadowToast.getTextOfLatestToast())
        assertEquals(ShadowMediaPlayer.State.PAUSED, player!!.state)
        assertFalse(RadioStreamService.isRadioPlaying)
    }
}
