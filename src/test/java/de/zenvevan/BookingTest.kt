/*
 * Robolectric UI tests of booking. They cover the edit form's options, validation and submission,
 * the reminder alarm and notification, the kids club registration before a booking, and the
 * booking button on activity details. Helpers find form field views, click options by their text,
 * and use idleUntil to wait for the asynchronous screens.
 */
package de.zenvevan

import android.app.*
import android.view.View
import android.widget.Button
import android.widget.EditText
import de.zenvevan.TestSupport.idleUntil
import de.zenvevan.data.Hotel
import de.zenvevan.data.booking.Availability
import de.zenvevan.data.booking.AvailabilityTextsForDisplay
import de.zenvevan.data.user.User
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.managers.UserManager
import de.zenvevan.presentation.*
import de.zenvevan.presentation.components.views.bookings.fieldOptions.FieldOptionItemView
import de.zenvevan.presentation.fragments.*
import de.zenvevan.services.database.managers.DBActivities
import de.zenvevan.services.database.managers.DBHotels
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import de.zenvevan.data.Activity as HotelActivity

class BookingTest : AppTest() {

    @Before
    fun signIn() {
        // A token without a user object: the details test shows that booking still asks for
        // sign-in until a user is set.
        PreferencesManager.instance().userToken = "guest-token"
        UserManager.instance().user = null
    }

    private lateinit var form: BookingEditFormActivity

    private fun openForm(availabilityId: Long) {
        form = start(BookingEditFormActivity.newIntent(app, availabilityId, null, false))
        // Waits until the form has built more than one field view.
        idleUntil { fields().size > 1 }
    }

    private fun fields() = views(form.requireViewById(R.id.editable_form_linear_layout_content))

    /**
     * Returns the first option view whose text equals title, and throws when none matches.
     */
    private fun option(title: String) = fields().filterIsInstance<FieldOptionItemView>().first { it.text == title }

    private fun name() = fields().filterIsInstance<EditText>().first()

    private fun request() = form.requireViewById<Button>(R.id.request_button).performClick()

    private fun latestDialogTitle() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() }

    @Test
    fun formRefreshesOptionsShowsErrorsThenBooksAndSchedulesNotification() {
        openForm(101)
        assertTrue(texts(form).containsAll(listOf("Name", "Guests", "Day", "Today", "19:00", "Book a table")))
        // Picking Tomorrow reloads the time options: 18:00 appears and 19:00 goes.
        option("Tomorrow").performClick()
        idleUntil { "18:00" in texts(form) }
        assertFalse("19:00" in texts(form))
        val picked = option("18:00").apply { performClick() }
        // The form rebuilds its option views, so the test waits for a new 18:00 view and checks
        // that it comes back selected.
        idleUntil { option("18:00") !== picked }
        assertTrue(option("18:00").isActivated)

        // Submitting with the name empty shows the validation text inside the form.
        request()
        idleUntil { "Name can't be blank" in texts(form) }
        name().setText("Anna")
        request()
        idleUntil { form.requireViewById<View>(R.id.success_web_view).visibility == View.VISIBLE }
        // The test server has stored the submitted fields under the guest token, including the
        // chosen day and time values.
        val booked = TestSupport.server!!.bookings["guest-token"].toString()
        assertTrue(booked, """"value":"tomorrow"""" in booked && """"value":"18:00"""" in booked)
        // The new booking is the first row of the Bookings list and opens its details.
        assertTrue(openFirstRow(launch(), "Bookings", listOf("Wine tasting")) is BookingDetailsFragment)
        val alarms = shadowOf(form.getSystemService(AlarmManager::class.java))
        // Exactly one alarm was scheduled, and firing it should post the reminder with the
        // activity's title.
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        val notifications = shadowOf(form.getSystemService(NotificationManager::class.java))
        idleUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Wine tasting", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))

        // Reopening the form fills the name field with the name typed before.
        openForm(101)
        assertEquals("Anna", name().text.toString())
    }

    @Test
    fun kidsClubGuestWithoutConsentRegistersBeforeTheBooking() {
        // A checked hotel and a loaded user are set up before availability 102 is opened.
        DBHotels().saveCheckedHotel(Hotel(objectId = 1))
        UserManager.instance().showUser(null)
        idleUntil { UserManager.instance().user != null }
        openForm(102)

        // Booking first starts kids club registration for a result.
        request()
        val kidsRequest = shadowOf(form).nextStartedActivityForResult.intent
        assertOpens<KidsRegistrationActivity>(kidsRequest)

        val kids = start<KidsRegistrationActivity>(kidsRequest)
        kids.requireViewById<Button>(R.id.kids_registration_confirm_button).performClick()
        idleUntil { kids.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(kids).resultCode)

        // Handing RESULT_OK back to the form lets it finish the booking and show the created
        // alert.
        shadowOf(form).receiveResult(kidsRequest, Activity.RESULT_OK, null)
        idleUntil { latestDialogTitle() == form.getString(R.string.created_booking_alert_title) }
    }

    /**
     * Hosts ActivityDetailsFragment for one stored activity and returns the host with its booking
     * button.
     */
    private fun showDetails(activityId: Long): Pair<BaseActivity, Button> {
        val host = start<BaseActivity>(null)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ActivityDetailsFragment.newInstance(activityId)).commitNow()
        return host to host.requireViewById(R.id.bookingDetailButtonView)
    }

    @Test
    fun bookingButtonNeedsAvailabilityAndSignInThenOpensFormOrCart() {
        DBActivities().saveActivities(arrayListOf(
            HotelActivity().apply { objectId = 1; availability = Availability(101, textsForDisplay = AvailabilityTextsForDisplay("Book a table")) },
            HotelActivity().apply { objectId = 2; availability = Availability(102); shoppingCartCatalogId = 7 },
            HotelActivity().apply { objectId = 3 }))
        // Activity 3 has no availability, so its button is hidden.
        assertEquals(View.GONE, showDetails(3).second.visibility)

        val (host, button) = showDetails(1)
        assertTrue(button.isShown)
        assertEquals("Book a table", button.text.toString())
        button.performClick()
        // Without a user object, the click opens nothing and shows the sign-in alert.
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(host.getString(R.string.sign_in_required_title), latestDialogTitle())

        UserManager.instance().user = User(email = "anna@hotel.example")
        button.performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertOpens<BookingEditFormActivity>(opened)
        // The form receives the availability id through this extra.
        assertEquals(101L, opened.getLongExtra("availability.id.extra", 0))

        val (cartHost, cartButton) = showDetails(2)
        cartButton.performClick()
        // An activity with a shopping cart catalog id opens the cart instead of the form.
        assertOpens<ShoppingCartActivity>(shadowOf(cartHost).nextStartedActivity)
    }
}
