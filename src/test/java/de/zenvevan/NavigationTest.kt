/*
 * Robolectric tests of the navigation drawer and of deep links against the stub backend. The
 * served appMenu titles must fill the drawer online, and again offline from storage with the retry
 * view shown. Menu rows open the home fragment, a browser intent or the activities list. Walk-in
 * links resolve to the booking form with the served availability id, and an unknown tab or a guest
 * without a stay gets an error dialog and the add_stay page. Helpers read the drawer adapter,
 * drain started intents and find the shown error dialog.
 */
package de.zenvevan

import android.app.*
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.*
import de.zenvevan.TestSupport.idleUntil
import de.zenvevan.managers.*
import de.zenvevan.presentation.*
import de.zenvevan.presentation.fragments.*
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.database.managers.DBActivities
import de.zenvevan.services.webservice.volley.VolleyManager
import de.zenvevan.utils.ApplicationProvider
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

class NavigationTest : AppTest() {

    /**
     * The expected drawer order; indexOf on this list gives the row position that a click needs.
     */
    private val servedTitles = served["navigations"].asJsonObject["appMenu"].asJsonArray.map { it.asJsonObject["title"].asString }

    private fun titles(activity: Activity) = rows(menu(activity).adapter)

    /**
     * Builds a browsable view intent and points it at the one activity of this app that resolves
     * it, so launch can build that activity; single throws when none or several match.
     */
    private fun link(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE)
        .let { it.setClassName(app, app.packageManager.queryIntentActivities(it, 0).single().activityInfo.name) }

    private fun retryView(activity: Activity) = activity.findViewById<View>(R.id.retry_view).visibility

    /**
     * Drains the shadow's queue of started intents until it yields null, so each call returns only
     * the intents started since the previous call.
     */
    private fun startedIntents(activity: Activity) = generateSequence { shadowOf(activity).nextStartedActivity }.toList()

    /**
     * ProgressDialog extends AlertDialog, so it is excluded to leave only error dialogs.
     */
    private fun errorDialog() = ShadowDialog.getShownDialogs().firstOrNull { it is AlertDialog && it !is ProgressDialog } as AlertDialog?

    private fun isForm(intent: Intent) = intent.component?.className == BookingEditFormActivity::class.java.name

    @Test
    fun menuFromServerThenStoredMenuWithRetryViewOffline() {
        PreferencesManager.instance().userToken = "guest-token"
        assertOpens<StartScreen>(launcherIntent())
        // The callback runs after create and before start, and cancels any checked-hotel request
        // still pending at that point.
        val online = launch { VolleyManager.instance().cancelPendingRequests(CallbackType.HOTEL_CHECKED) } // the user lands first
        // Waits for both the menu rows and a non-empty user name in the drawer header.
        idleUntil { titles(online).isNotEmpty() && online.findViewById<TextView>(R.id.navigation_header_user).text.isNotEmpty() }
        assertEquals(servedTitles, titles(online))
        assertEquals(View.GONE, retryView(online))
        // Because startedIntents drains the queue, an empty list means no activity at all was
        // started.
        assertEquals(emptyList<Intent>(), startedIntents(online)) // no add_stay page: the guest has a stay

        // Two more navigation activities go through two background and foreground cycles each;
        // then the first is destroyed, so only the second is live.
        val restarted = List(2) { Robolectric.buildActivity(BaseNavigationActivity::class.java).setup() }
        restarted.forEach { repeat(2) { _ -> it.pause().stop().restart().resume() } }
        restarted[0].pause().stop().destroy()
        ShadowLog.clear()
        // Marks the app as backgrounded so that the next resume counts as a return to the
        // foreground.
        ApplicationProvider.isAppInBackground = true
        restarted[1].pause().resume() // back in the foreground: the live screen reloads once, logged by each tree
        // Expects the message once per planted Timber tree; with two trees, two log lines.
        assertEquals(Timber.treeCount(), ShadowLog.getLogs().count { it.msg == "APP become active android" })

        TestSupport.stopServer()
        val offline = launch()
        // Offline, the drawer must still fill from storage while the retry view becomes visible.
        idleUntil { retryView(offline) == View.VISIBLE && titles(offline).isNotEmpty() }
        assertEquals(servedTitles, titles(offline))
    }

    @Test
    fun homeItemShowsHomeScreenWebItemOpensItsUrlAndActivitiesItemListsActivities() {
        val activity = launch()
        idleUntil { content(activity) is HomeWelcomeHotelFragment }
        val first = content(activity)
        // Drains the intents started during launch, so single() below sees only the intent from
        // the menu click.
        startedIntents(activity)

        // A null view is passed; only the row position and the id 0 reach the list's click
        // listener.
        menu(activity).performItemClick(null, servedTitles.indexOf("Offers"), 0)
        val opened = startedIntents(activity).single()
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://hotel.example/offers", opened.dataString)

        menu(activity).performItemClick(null, servedTitles.indexOf("Home"), 0)
        // Choosing Home again must put a new fragment instance in place, hence the identity check.
        idleUntil { content(activity) !== first }
        assertTrue(content(activity) is HomeWelcomeHotelFragment)

        // Waits until the home screen has stored activity 1 before opening the Activities list.
        idleUntil { DBActivities().getActivityById(1) != null } // stored by the home screen
        assertTrue(openFirstRow(activity, "Activities", listOf("Wine tasting", "Pool bar", "Guided hike")) is ActivityDetailsFragment)
    }

    @Test
    fun walkinLinkOpensWalkinBookingFormAndUnknownLinkNone() {
        val url = "https://hotel.example/venue-one/walkin_registration"
        val activity = launch(link(url))
        var form: Intent? = null
        // form keeps the first matching intent, because each startedIntents call drains the queue
        // and a later poll would no longer see it.
        idleUntil { form = form ?: startedIntents(activity).firstOrNull(::isForm); form != null }
        // Must equal the id that data.json maps this URL to; 0 is the default when the extra is
        // missing.
        assertEquals(served["walkinUrls"].asJsonObject[url].asLong, form!!.getLongExtra("availability.id.extra", 0))
        assertTrue(form!!.getBooleanExtra("walkin.registration.extra", false))

        // A link absent from walkinUrls must end in an error dialog and start no booking form.
        val unknown = launch(link("https://hotel.example/venue-two/walkin_registration"))
        idleUntil { errorDialog() != null }
        assertFalse(startedIntents(unknown).any(::isForm))
    }

    @Test
    fun unknownTabShowsNotFoundAndGuestWithoutStayGetsAddStayPage() {
        PreferencesManager.instance().userToken = "nostay-token"
        // Starts the navigation activity directly, without the start screen, with a tab name
        // passed under TAB_KEY.
        val activity = start<BaseNavigationActivity>(Intent(app, BaseNavigationActivity::class.java).putExtra(BaseNavigationActivity.TAB_KEY, "spa"))
        var opened = emptyList<Intent>()
        // Collects intents across polls, since each call drains them, until both the dialog and at
        // least one intent have appeared.
        idleUntil { opened = opened + startedIntents(activity); errorDialog() != null && opened.isNotEmpty() }
        assertEquals(app.getString(R.string.page_not_found), shadowOf(errorDialog()).message)
        assertEquals("https://hotel.example/add_stay", opened.single().dataString)
    }
}
