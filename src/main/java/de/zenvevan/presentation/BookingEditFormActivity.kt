/*
 * Shows a booking form for one availability, built from fields the server sends, and submits it as
 * a new booking. onCreate reads the intent extras and asks BookingsManager for the form. The
 * response handler builds one view per field on the first reply, refreshes only the field options
 * when a value changes, and shows the result after creation. mFieldViews, keyed by field id, is
 * shared by view creation, option refreshes and submission. The request button can route through
 * KidsRegistrationActivity before the booking is sent.
 */
package de.zenvevan.presentation

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import de.zenvevan.R
import de.zenvevan.data.booking.Availability
import de.zenvevan.data.booking.AvailabilityTextsForDisplay
import de.zenvevan.data.booking.BookableContent
import de.zenvevan.data.booking.Booking
import de.zenvevan.data.booking.Field
import de.zenvevan.data.user.UserStay
import de.zenvevan.extensions.models.getStayForHotel
import de.zenvevan.managers.BookingsManager
import de.zenvevan.managers.HotelManager
import de.zenvevan.managers.UserManager
import de.zenvevan.presentation.components.views.CustomFontTextView
import de.zenvevan.presentation.components.views.ExpandableTextView
import de.zenvevan.presentation.components.views.PrivacyInfoLinkView
import de.zenvevan.presentation.components.views.PrivacyInfoLinkViewModel
import de.zenvevan.presentation.components.views.bookings.availabilityActions.ActionView
import de.zenvevan.presentation.components.views.bookings.availabilityActions.AvailabilityActionFormatter
import de.zenvevan.presentation.components.views.bookings.editableFields.FieldValueUpdatedListener
import de.zenvevan.presentation.components.views.bookings.editableFields.FieldViewCreator
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.callbacks.ResponseCallback
import de.zenvevan.services.database.managers.DBFieldDefaultValue
import de.zenvevan.services.webservice.response.BookingResponse
import de.zenvevan.utils.PrivacyStatementUtils
import de.zenvevan.utils.Utils
import de.zenvevan.utils.UtilsGUI
import de.zenvevan.utils.localNotifications.custom.BookingsLocalNotificationsManager
import org.joda.time.DateTime

class BookingEditFormActivity : BaseActivity(), FieldValueUpdatedListener {

    /**
     * Maps each field id to its view; filled by createFieldsViews, read by option refreshes and by
     * requestBooking to collect the typed values.
     */
    private val mFieldViews: HashMap<String, FieldViewCreator.FieldView>
    /**
     * Read from the intent; getLongExtra turns a missing extra into 0, so after
     * getIntentInformation this is never null and the null guards only stop calls made before
     * then.
     */
    private var availabilityId: Long? = null
    /**
     * String produced by DateTime.toString in newIntent, passed unchanged to every new-booking
     * request; null when no date was given.
     */
    private var startDate: String? = null
    /**
     * Sent with every request and, when true, skips the kids club registration step.
     */
    private var isWalkinRegistration: Boolean = false

    /**
     * Assigned only from server replies, first by BOOKING_NEW; reading it before that reply
     * arrives throws UninitializedPropertyAccessException.
     */
    lateinit var mBookableContent: BookableContent

    // bind views
    lateinit var bookingScrollView: NestedScrollView
    lateinit var successWebView: WebView

    init {
        startDate = null
        mFieldViews = HashMap()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any of the findViewById calls below.
        DataBindingUtil.setContentView<ViewDataBinding>(this, R.layout.booking_editable_layout)

        shouldEnableUpNavigation()

        // bind views
        bookingScrollView = findViewById(R.id.booking_scroll_view)
        successWebView = findViewById(R.id.success_web_view)

        findViewById<Button>(R.id.request_button).setOnClickListener { requestButtonClicked() }

        val privacyLink = PrivacyStatementUtils.createPrivacyFormattedLink(PrivacyStatementUtils.PrivacyAnchor.BOOKING)
        val viewModel = PrivacyInfoLinkViewModel(
            R.string.privacy_booking_hint,
            R.string.privacy_statement_link,
            privacyLink
        )
        findViewById<PrivacyInfoLinkView>(R.id.booking_privacy_view).update(viewModel)

        // Extras must be read before the fetch, because fetch returns early while availabilityId
        // is null.
        getIntentInformation()
        fetchBookingAvailabilityInfo()
    }

    private fun getIntentInformation() {
        availabilityId = intent.getLongExtra(EXTRA_AVAILABILITY_ID, 0)
        startDate = intent.getStringExtra(EXTRA_START_DATE)
        isWalkinRegistration = intent.getBooleanExtra(EXTRA_WALKIN_REGISTRATION, false)
    }

    /**
     * Called by a field view when the user changes a value; the changed field is sent so the
     * server can answer with refreshed options, and that reply only touches option lists, so other
     * typed values stay in their views.
     */
    override fun onUpdatedFieldValue(field: Field, fieldView: FieldViewCreator.FieldView) {
        val availabilityId = availabilityId ?: return
        Utils.showLoadingDialog(this)
        field.value = fieldView.typedValue
        BookingsManager.instance()
            .requestNewBooking(
                availabilityId, startDate, isWalkinRegistration, field,
                BookingEditFormResponseHandler(CallbackType.BOOKING_NEW_UPDATE_ONLY_FIELD_OPTIONS)
            )
    }

    /**
     * Only RESULT_OK from the kids registration request continues to the booking; a cancelled
     * registration leaves the form as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK && requestCode == KIDS_REGISTRATION_COMPLETED) {
            requestBooking()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * First load: no field is passed, and the BOOKING_NEW reply builds the whole form.
     */
    private fun fetchBookingAvailabilityInfo() {
        val availabilityId = availabilityId ?: return
        Utils.showLoadingDialog(this)
        BookingsManager.instance()
            .requestNewBooking(
                availabilityId, startDate, isWalkinRegistration,
                null, BookingEditFormResponseHandler(CallbackType.BOOKING_NEW)
            )
    }

    // region UI Creation

    private fun createFieldsViews(availability: Availability?) {
        // Both the container and the map are cleared so map entries always match the views on
        // screen; a null availability or null field list leaves an empty form.
        findViewById<LinearLayout>(R.id.editable_form_linear_layout_content).removeAllViews()

        mFieldViews.clear()

        if (availability != null) {
            val fields = availability.fields
            if (fields != null) {
                for (field in fields) {
                    val fieldView = FieldViewCreator.with(this, field, this)

                    findViewById<LinearLayout>(R.id.editable_form_linear_layout_content).addView(fieldView.view)

                    mFieldViews[field.fieldId] = fieldView
                }
            }
        }
    }

    /**
     * Views are matched by field id, so a field without a view is not displayed but is still saved
     * as a default.
     */
    private fun updateFieldsValues(availability: Availability) {
        val fields = availability.fields
        if (fields != null) {
            for (field in fields) {
                updateFieldView(field)

                saveFieldDefaultValue(field)
            }
        }
    }

    private fun updateFieldView(field: Field) {
        val fieldView = mFieldViews[field.fieldId]
        fieldView?.update(field)
    }

    /**
     * Only option lists change; fields the form has no view for are ignored.
     */
    private fun updateFieldViewOptions(fields: ArrayList<Field>) {
        for (field in fields) {
            val fieldView = mFieldViews[field.fieldId]
            fieldView?.updateOnlyOptions(field)
        }
    }

    private fun updateTexts(textsForDisplay: AvailabilityTextsForDisplay?) {
        // Missing texts give an empty action bar title and an empty button label.
        val bookButton = textsForDisplay?.bookButton ?: ""

        mActionBarConfigurator.setActionBarTitle(bookButton)

        findViewById<Button>(R.id.request_button).text = bookButton

        // Reads mBookableContent, so this runs only after the reply has assigned it.
        findViewById<CustomFontTextView>(R.id.title_text_view).text = mBookableContent.title
        findViewById<ExpandableTextView>(R.id.expandable_details_view).update(mBookableContent.text)
    }

    private fun saveFieldDefaultValue(field: Field) {
        val type = field.type
        // Only "string" and "integer" fields are stored as defaults; every other type is skipped.
        if (type == "string" || type == "integer") {
            val dbFieldDefaultValue = DBFieldDefaultValue()
            dbFieldDefaultValue.saveFieldDefaultValue(field)
        }
    }

    /**
     * The banner lists availability errors only when no field carries its own errors; e.g. errors
     * ["A","B"] with no field errors shows "A" and "B" on two lines, but any field with errors
     * hides the banner.
     */
    private fun displayAvailabilityErrors(availability: Availability) {
        val errors = availability.errors
        if (errors != null && errors.isNotEmpty()) {

            val fields = availability.fields
            val fieldsWithError = fields?.firstOrNull { it.errors.isNullOrEmpty().not() }
            if (fieldsWithError != null) {
                findViewById<CustomFontTextView>(R.id.availability_error_text_view).visibility = View.GONE
                return
            }

            findViewById<CustomFontTextView>(R.id.availability_error_text_view).text = TextUtils.join("\n", errors)
            findViewById<CustomFontTextView>(R.id.availability_error_text_view).visibility = View.VISIBLE
        } else {
            findViewById<CustomFontTextView>(R.id.availability_error_text_view).visibility = View.GONE
        }
    }

    private fun displayAvailabilityActions(availability: Availability) {
        // Rebuilt on every call; null or empty actions leave the container empty.
        findViewById<LinearLayout>(R.id.availability_actions_layout_content).removeAllViews()
        val actions = availability.actions ?: return
        if (actions.isEmpty()) {
            return
        }
        for (action in actions) {
            val actionViewModel = AvailabilityActionFormatter.createViewModel(action, mBookableContent)
            val actionView = ActionView(
                findViewById<LinearLayout>(R.id.availability_actions_layout_content).context,
                actionViewModel
            )
            findViewById<LinearLayout>(R.id.availability_actions_layout_content).addView(actionView)
        }
    }

    // endregion

    // region Data Handling

    private fun update(booking: Booking<BookableContent>) {
        // Used after a BOOKING_CREATE reply, on success or on an error that carries a booking; it
        // refreshes values on the existing views and does not rebuild them.
        val bookableContent = booking.bookable

        findViewById<CustomFontTextView>(R.id.title_text_view).text = bookableContent.title
        findViewById<ExpandableTextView>(R.id.expandable_details_view).update(bookableContent.text)

        // availability
        val availability = bookableContent.availability
        if (availability != null) {
            displayAvailabilityErrors(availability)
            displayAvailabilityActions(availability)

            updateFieldsValues(availability)
        }

        // Stored after display so a later submission uses this reply's availability id.
        mBookableContent = bookableContent

        // Closes the loading dialog opened by requestBooking.
        Utils.hideLoadingDialog()
    }

    // endregion

    private fun requestButtonClicked() {
        // No checked hotel stay or no user gives a null stay, which counts as not current and not
        // consented below.
        val checkedHotel = HotelManager.instance().checkedHotel
        val user = UserManager.instance().user
        val stay: UserStay? = user?.getStayForHotel(checkedHotel)

        val availability         = mBookableContent.availability
        val kidsClubEnabled      = availability?.kidsClubEnabled ?: false
        val currentStay          = stay?.currentStay ?: false
        val kidsClubKidsConsent  = stay?.kidsClubGdprKidsConsentedAt != null

        // Example: club enabled, current stay, consent time null gives true; enabled, current,
        // consented gives false; club disabled always gives false.
        val showKidsClubRegistration = kidsClubEnabled && (currentStay == false || kidsClubKidsConsent == false)

        // Walk-in registrations always book directly, even when registration would be shown.
        if (showKidsClubRegistration && !isWalkinRegistration) {
            startKidsRegistrationActivity()
        } else {
            requestBooking()
        }
    }

    private fun startKidsRegistrationActivity() {
        val intent = Intent(this, KidsRegistrationActivity::class.java)

        startActivityForResult(intent, KIDS_REGISTRATION_COMPLETED)
    }

    private fun requestBooking() {

        val fieldSets = HashMap<String, String>()
        val fieldMultiSets = HashMap<String, ArrayList<String>>()
        // Multi-value fields go into fieldMultiSets under "availability[fields][id][]", single
        // values under the bare field id; a field with both kinds of value lands in both maps, and
        // empty values are left out.
        for ((key, fieldView) in mFieldViews) {
            val fieldValue = fieldView.typedValue
            val multipleFieldValue = fieldView.multipleTypedValues

            if (multipleFieldValue.isNotEmpty()) {
                val formattedKey = String.format("availability[fields][%s][]", key)
                fieldMultiSets[formattedKey] = multipleFieldValue
            }
            if (!Utils.isNullOrEmpty(fieldValue)) {
                fieldSets[key] = fieldValue
            }
        }

        Utils.showLoadingDialog(this, R.style.ProgressDialogBlackBackgroundTheme)

        // Falls back to 0 when the stored content has no availability.
        val availabilityId = mBookableContent.availability?.availabilityId ?: 0L
        BookingsManager.instance()
            .requestCreateBooking(
                availabilityId, isWalkinRegistration,
                fieldSets, fieldMultiSets, BookingEditFormResponseHandler(CallbackType.BOOKING_CREATE)
            )
    }

    override fun onRetryButtonTapped() {
        super.onRetryButtonTapped()

        // A retry reloads the whole form from scratch.
        fetchBookingAvailabilityInfo()
    }

    // region Navigation

    private fun displayBookingAlertDialog(booking: Booking<BookableContent>) {
        var title = getString(R.string.created_booking_alert_title)
        var message = getString(R.string.created_booking_alert_message)
        // Only the state "confirmed" selects the confirmed texts; any other state keeps the
        // created texts.
        if (booking.state == "confirmed") {
            title = getString(R.string.confirmed_booking_alert_title)
            message = getString(R.string.confirmed_booking_alert_message)
        }
        // Pressing OK closes the activity.
        val listener = DialogInterface.OnClickListener { _, _ -> finish() }
        Utils.showOkAlertDialog(this, title, message, listener)
    }

    private fun displaySuccessWebView(text: String?) {
        // Hides the form so only the server's HTML text is visible.
        bookingScrollView.visibility = View.GONE
        successWebView.visibility = View.VISIBLE

        UtilsGUI.loadHtmlTextOnWebViewUsingDefaultCssStyles(successWebView, text)
    }

    private fun decideSuccessScreenDisplay(successWebText: String?, booking: Booking<BookableContent>) {
        // Null or empty text shows the dialog; any other text is rendered in the web view.
        if (successWebText.isNullOrEmpty()) {
            displayBookingAlertDialog(booking)
        } else {
            displaySuccessWebView(successWebText)
        }
    }

    // endregion

    private inner class BookingEditFormResponseHandler(requestType: CallbackType) : BaseResponseHandler<BookingResponse>(requestType) {

        override fun handleSuccess(response: BookingResponse): Boolean {
            when (callbackType) {
                CallbackType.BOOKING_NEW -> {
                    // initial form setup

                    mBookableContent = response.booking.bookable
                    // Assigned first because updateTexts reads mBookableContent.
                    createFieldsViews(mBookableContent.availability)

                    updateTexts(mBookableContent.availability?.textsForDisplay)
                }
                CallbackType.BOOKING_NEW_UPDATE_ONLY_FIELD_OPTIONS -> {
                    // update fields options after user changes field value

                    mBookableContent = response.booking.bookable
                    // Only options are refreshed; values typed into the views are kept.
                    mBookableContent.availability?.fields?.let { updateFieldViewOptions(it) }
                }
                CallbackType.BOOKING_CREATE -> handleBookingCreateSuccessResponse(response)
                else -> {
                }
            }
            // Returns false for every callback type.
            return false
        }

        /**
         * A failed create that still returns a booking shows its errors and values in place and
         * skips the base error handling; every other error falls through to super.
         */
        override fun onError(response: BookingResponse, customErrorType: ResponseCallback.CustomErrorType) {
            when (callbackType) {
                CallbackType.BOOKING_CREATE -> {

                    val booking = response.booking
                    if (booking != null) {
                        update(booking)
                        return
                    }
                }
                else -> {
                }
            }
            super.onError(response, customErrorType)
        }
    }

    /**
     * update runs first, closing the loading dialog, then the notification is scheduled, then the
     * success screen is chosen from the reply's text.
     */
    private fun handleBookingCreateSuccessResponse(response: BookingResponse) {
        val booking = response.booking
        update(booking)
        BookingsLocalNotificationsManager.scheduleNotification(booking)
        decideSuccessScreenDisplay(response.texts.text, booking)
    }

    companion object {

        /**
         * Extra keys are private, so callers build the intent through newIntent.
         */
        private const val EXTRA_AVAILABILITY_ID = "availability.id.extra"
        private const val EXTRA_START_DATE = "start.date.extra"
        private const val EXTRA_WALKIN_REGISTRATION = "walkin.registration.extra"

        /**
         * Request code passed to startActivityForResult and checked in onActivityResult.
         */
        const val KIDS_REGISTRATION_COMPLETED = 1

        /**
         * startDate becomes a string through DateTime.toString; a null date leaves the extra null.
         */
        fun newIntent(context: Context, availabilityId: Long?, startDate: DateTime?, walkinRegistration: Boolean): Intent {
            val intent = Intent(context, BookingEditFormActivity::class.java)
            intent.putExtra(EXTRA_AVAILABILITY_ID, availabilityId)
            intent.putExtra(EXTRA_START_DATE, startDate?.toString())
            intent.putExtra(EXTRA_WALKIN_REGISTRATION, walkinRegistration)

            return intent
        }
    }
}
