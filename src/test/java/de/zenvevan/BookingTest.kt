package de.zenvevan

import android.app.Activity
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import de.zenvevan.data.Hotel
import de.zenvevan.data.booking.Availability
import de.zenvevan.data.booking.AvailabilityTextsForDisplay
import de.zenvevan.data.user.User
import de.zenvevan.managers.PreferencesManager
import de.zenvevan.managers.UserManager
import de.zenvevan.presentation.BaseActivity
import de.zenvevan.presentation.BookingEditFormActivity
import de.zenvevan.presentation.KidsRegistrationActivity
import de.zenvevan.presentation.ShoppingCartActivity
import de.zenvevan.presentation.components.views.bookings.fieldOptions.FieldOptionItemView
import de.zenvevan.presentation.fragments.ActivityDetailsFragment
import de.zenvevan.services.database.managers.DBActivities
import de.zenvevan.services.database.managers.DBHotels
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import de.zenvevan.data.Activity as HotelActivity

@RunWith(RobolectricTestRunner::class)
class BookingTest {

    @Before
    fun setUp() {
        TestSupport.startServer()
        PreferencesManager.instance().userToken = "guest-token"
        UserManager.instance().user = null
    }

    @After
    fun tearDown() = TestSupport.stopServer()

    private fun openForm(availabilityId: Long): BookingEditFormActivity {
        val intent = BookingEditFormActivity.newIntent(RuntimeEnvironment.getApplication(), availabilityId, null, false)
        val form = Robolectric.buildActivity(BookingEditFormActivity::class.java, intent).setup().get()
        TestSupport.idleUntil { fields(form).childCount > 0 }
        return form
    }

    private fun fields(form: Activity) = form.requireViewById<ViewGroup>(R.id.editable_form_linear_layout_content)

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(activity: Activity) =
        views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun latestDialogTitle() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title?.toString() }

    @Test
    fun formShowsServerFieldsAndRefreshesOptionsOfChangedField() {
        val form = openForm(101)
        assertTrue(texts(form).containsAll(listOf("Name", "Guests", "Day", "Today", "19:00", "Book a table")))

        views(fields(form)).filterIsInstance<FieldOptionItemView>().first { it.text == "Tomorrow" }.performClick()
        TestSupport.idleUntil { "18:00" in texts(form) }
        assertFalse("19:00" in texts(form))
    }

    @Test
    fun submitShowsFieldErrorsThenSuccessPageSchedulesNotificationAndKeepsDefaults() {
        val form = openForm(101)
        form.requireViewById<Button>(R.id.request_button).performClick()
        TestSupport.idleUntil { "Name can't be blank" in texts(form) }

        views(fields(form)).filterIsInstance<EditText>().first().setText("Anna")
        form.requireViewById<Button>(R.id.request_button).performClick()
        TestSupport.idleUntil { form.requireViewById<View>(R.id.success_web_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, form.requireViewById<View>(R.id.booking_scroll_view).visibility)
        val alarms = shadowOf(form.getSystemService(AlarmManager::class.java))
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        val notifications = shadowOf(form.getSystemService(NotificationManager::class.java))
        TestSupport.idleUntil { notifications.allNotifications.isNotEmpty() }
        assertEquals("Wine tasting", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TITLE))

        val next = openForm(101)
        assertEquals("Anna", views(fields(next)).filterIsInstance<EditText>().first().text.toString())
    }

    @Test
    fun kidsClubGuestWithoutConsentRegistersBeforeTheBooking() {
        DBHotels().saveCheckedHotel(Hotel(objectId = 1))
        UserManager.instance().showUser(null)
        TestSupport.idleUntil { UserManager.instance().user != null }
        val form = openForm(102)

        form.requireViewById<Button>(R.id.request_button).performClick()
        val request = shadowOf(form).nextStartedActivityForResult
        assertEquals(KidsRegistrationActivity::class.java.name, request.intent.component?.className)

        val kids = Robolectric.buildActivity(KidsRegistrationActivity::class.java, request.intent).setup().get()
        kids.requireViewById<Button>(R.id.kids_registration_confirm_button).performClick()
        TestSupport.idleUntil { kids.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(kids).resultCode)

        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, null)
        TestSupport.idleUntil { latestDialogTitle() == form.getString(R.string.created_booking_alert_title) }
    }

    private fun showDetails(activityId: Long): BaseActivity {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ActivityDetailsFragment.newInstance(activityId)).commitNow()
        return host
    }

    @Test
    fun detailsShowBookingButtonOnlyWithAvailabilityAndItOpensFormOrCartForSignedInGuest() {
        val wine = HotelActivity().apply { objectId = 1; availability = Availability(101, textsForDisplay = AvailabilityTextsForDisplay("Book a table")) }
        val poolBar = HotelActivity().apply { objectId = 2; availability = Availability(102); shoppingCartCatalogId = 7 }
        DBActivities().saveActivities(arrayListOf(wine, poolBar, HotelActivity().apply { objectId = 3 }))
        assertEquals(View.GONE, showDetails(3).requireViewById<View>(R.id.bookingDetailButtonView).visibility)

        val host = showDetails(1)
        val button = host.requireViewById<Button>(R.id.bookingDetailButtonView)
        assertTrue(button.isShown)
        assertEquals("Book a table", button.text.toString())

        button.performClick()
        assertNull(shadowOf(host).nextStartedActivity)
        assertEquals(host.getString(R.string.sign_in_required_title), latestDialogTitle())

        UserManager.instance().user = User(email = "anna@hotel.example")
        button.performClick()
        val form = shadowOf(host).nextStartedActivity
        assertEquals(BookingEditFormActivity::class.java.name, form.component?.className)
        assertEquals(101L, form.getLongExtra("availability.id.extra", 0))

        val cartHost = showDetails(2)
        cartHost.requireViewById<Button>(R.id.bookingDetailButtonView).performClick()
        assertEquals(ShoppingCartActivity::class.java.name, shadowOf(cartHost).nextStartedActivity.component?.className)
    }
}
