package de.zenvevan

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ListView
import com.google.gson.JsonParser
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.presentation.BookingEditFormActivity
import de.zenvevan.presentation.StartScreen
import de.zenvevan.presentation.fragments.HomeWelcomeHotelFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    private val served = JsonParser.parseString(File("stubs/backend/data.json").readText()).asJsonObject
    private val servedTitles = served["navigations"].asJsonObject["appMenu"].asJsonArray.map { it.asJsonObject["title"].asString }

    @Before
    fun setUp() = TestSupport.startServer()

    @After
    fun tearDown() = TestSupport.stopServer()

    private fun launcherIntent() = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }

    /** Starts StartScreen with the intent and the main screen it opens. */
    private fun launch(intent: Intent): BaseNavigationActivity {
        val startScreen = Robolectric.buildActivity(StartScreen::class.java, intent).setup().get()
        assertTrue(startScreen.isFinishing)
        return Robolectric.buildActivity(BaseNavigationActivity::class.java, shadowOf(startScreen).nextStartedActivity).setup().get()
    }

    private fun menu(activity: Activity) = activity.findViewById<ListView>(R.id.navigation_list)

    private fun titles(activity: Activity) = menu(activity).adapter?.let { adapter -> (0 until adapter.count).map { adapter.getItem(it) } } ?: emptyList()

    private fun select(activity: Activity, title: String) = menu(activity).let { it.performItemClick(null, servedTitles.indexOf(title), 0) }

    private fun startedIntents(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    private fun errorDialog() = ShadowDialog.getShownDialogs().firstOrNull { it is AlertDialog && it !is ProgressDialog } as AlertDialog?

    private fun isForm(intent: Intent) = intent.component?.className == BookingEditFormActivity::class.java.name

    @Test
    fun menuFromServerThenStoredMenuWithRetryViewOffline() {
        assertEquals(StartScreen::class.java.name, launcherIntent().component!!.className)
        val online = launch(launcherIntent())
        TestSupport.idleUntil { titles(online).isNotEmpty() }
        assertEquals(servedTitles, titles(online))
        assertEquals(View.GONE, online.findViewById<View>(R.id.retry_view).visibility)

        TestSupport.stopServer()
        val offline = launch(launcherIntent())
        TestSupport.idleUntil { offline.findViewById<View>(R.id.retry_view).visibility == View.VISIBLE && titles(offline).isNotEmpty() }
        assertEquals(servedTitles, titles(offline))
    }

    @Test
    fun homeItemShowsHomeScreenAndWebItemOpensItsUrl() {
        val activity = launch(launcherIntent())
        TestSupport.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeWelcomeHotelFragment }
        val first = activity.supportFragmentManager.findFragmentById(R.id.content_frame)
        startedIntents(activity)

        select(activity, "Offers")
        val opened = startedIntents(activity).single()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://hotel.example/offers", opened.dataString)

        select(activity, "Home")
        TestSupport.idleUntil { activity.supportFragmentManager.findFragmentById(R.id.content_frame) !== first }
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.content_frame) is HomeWelcomeHotelFragment)
    }

    @Test
    fun walkinLinkOpensWalkinBookingFormAndUnknownLinkNone() {
        val url = "https://hotel.example/venue-one/walkin_registration"
        val activity = launch(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        var form: Intent? = null
        TestSupport.idleUntil { form = form ?: startedIntents(activity).firstOrNull { isForm(it) }; form != null }
        assertEquals(served["walkinUrls"].asJsonObject[url].asLong, form!!.getLongExtra("availability.id.extra", 0))
        assertTrue(form!!.getBooleanExtra("walkin.registration.extra", false))

        val unknown = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://hotel.example/venue-two/walkin_registration")))
        TestSupport.idleUntil { errorDialog() != null }
        assertFalse(startedIntents(unknown).any { isForm(it) })
    }

    @Test
    fun tabOfNoMenuItemShowsNotFound() {
        val intent = Intent(RuntimeEnvironment.getApplication(), BaseNavigationActivity::class.java).putExtra(BaseNavigationActivity.TAB_KEY, "spa")
        val activity = Robolectric.buildActivity(BaseNavigationActivity::class.java, intent).setup().get()
        TestSupport.idleUntil { errorDialog() != null }
        assertEquals(activity.getString(R.string.page_not_found), shadowOf(errorDialog()).message.toString())
    }
}
