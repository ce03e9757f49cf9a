/*
 * The main navigation screen. It builds the drawer and the sliding-pane layout and passes the
 * navigation view model's live data into the drawer. It reloads navigations, the user and the
 * checked hotel on a fresh start, on a retry, and when the application returns to the foreground.
 * Push token registration and each found location cancel any pending user activation and send a
 * new one; found locations also update proximity state. Fragment back-stack changes keep the
 * toolbar up arrow in step. A walk-in registration deep link in the launch intent is resolved
 * through the web service, and the booking form opens only when the response carries an
 * availability id.
 */
package de.zenvevan.presentation

import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import de.zenvevan.R
import de.zenvevan.databinding.MainNavigationBinding
import de.zenvevan.extensions.instantiate
import de.zenvevan.extensions.models.getCurrentStayForHotel
import de.zenvevan.extensions.models.isAccountLogged
import de.zenvevan.managers.DeepLinksManager
import de.zenvevan.managers.HotelManager
import de.zenvevan.managers.LocationProvider
import de.zenvevan.managers.UserManager
import de.zenvevan.managers.UserProximityManager
import de.zenvevan.presentation.components.model.eventLiveData.observeEvent
import de.zenvevan.presentation.components.views.CustomFontTextView
import de.zenvevan.presentation.components.views.navigation.ApplicationNavigationImpl
import de.zenvevan.presentation.components.views.navigation.livedata.NavigationsGroupsSharedViewModel
import de.zenvevan.presentation.components.views.navigation.model.NavigationItem
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType
import de.zenvevan.presenters.beacons.BeaconPresenter
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.notifications.FCMRegistrationToken
import de.zenvevan.services.webservice.response.BaseRestResponse
import de.zenvevan.services.webservice.response.DeeplinkRestResponse
import de.zenvevan.services.webservice.volley.VolleyManager
import de.zenvevan.utils.ActivityIntentUtils
import de.zenvevan.utils.ApplicationProvider
import de.zenvevan.utils.BaseApplicationStateListener
import de.zenvevan.utils.Utils
import de.zenvevan.utils.permissionCard.PermissionRequestUtils
import timber.log.Timber

class BaseNavigationActivity : SlidingPaneActivity(), FragmentManager.OnBackStackChangedListener, SlidingPaneActivity.OnDetailsSlidingListener,
    ApplicationNavigationImpl.NavigationCallbacks, LocationProvider.OnLocationFound {

    /**
     * Intent extra keys used by this screen; TAB_KEY is read here to decide whether to fall back
     * to the first drawer item.
     */
    companion object {
        const val CHILD_ACTION_KEY = "child.action"
        const val CHILD_BASE_ID_KEY = "child.base.id"
        const val CHILD_ID_KEY = "child.id"
        const val CHILD_PARENT_ID_KEY = "child.parent.id"
        const val CHILD_URL_KEY = "child.url"
        const val CHILD_NAME_KEY = "child.key"
        const val CHILD_FILTER_KEY = "child.filter"
        const val TAB_KEY = "tab.key"
    }

    /**
     * Created in setupBeacons during onCreate and released in onDestroy; it is nullable, so
     * onDestroy skips it if it was never created.
     */
    private var beaconPresenter: BeaconPresenter? = null

    /**
     * Assigned in onCreate before any observer runs; the retry views in the error-message observer
     * are reached through it.
     */
    private lateinit var binding: MainNavigationBinding
    /**
     * Built with this activity as its callback target; onCreate wires it to the logo toolbar
     * before any navigation happens.
     */
    val applicationNavigation = ApplicationNavigationImpl(this)
    /**
     * Lazy, so the provider is first asked in onCreate, once the activity is attached; it is
     * scoped to this activity, so it survives recreation such as rotation.
     */
    internal val navigationsGroupsSharedViewModel: NavigationsGroupsSharedViewModel by lazy { ViewModelProvider(this)[NavigationsGroupsSharedViewModel::class.java] }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set as content before setupSlidingPaneLayout looks up
        // R.id.sliding_pane_layout.
        binding = MainNavigationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applicationNavigation.setUp(mActionBarConfigurator.logoToolbar, this)
        setupSlidingPaneLayout(R.id.sliding_pane_layout, savedInstanceState)
        setOnDetailsSlidingListener(this)
        configureObserversForNavigationsGroupsSharedViewModel()
        // Only a fresh start loads data here; after recreation the view model keeps its live data,
        // so loading is not repeated.
        if (savedInstanceState == null) {
            applicationBecomeActive()
        }
        supportFragmentManager.addOnBackStackChangedListener(this)
        registerOnFirebaseCloudMessage()
        setupBeacons()
        // Only the intent present at creation is checked; a found URL goes to
        // handleWalkinRegistrationDeeplink.
        ActivityIntentUtils.searchForWalkinRegistrationDeeplink(intent) {
            handleWalkinRegistrationDeeplink(it)
        }
    }

    override fun onResume() {
        super.onResume()
        updateFragmentActionBar()
        applicationNavigation.updateHeaderView()
        // Marks the app as foregrounded every time this screen resumes.
        ApplicationProvider.isAppInBackground = false
    }

    /**
     * On foreground re-entry, reruns the same load as a fresh start.
     */
    private val applicationStateListener = object : BaseApplicationStateListener() {
        override fun onApplicationWillEnterForeground() {
            applicationBecomeActive()
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The one listener is registered on each restart. Data is reloaded only once the whole
        // application comes back to the foreground, not on every activity restart.
        ApplicationProvider.addApplicationStateChangeListener(applicationStateListener)
    }

    override fun onDestroy() {
        // Undoes the registration made in onRestart and releases the presenter created in
        // setupBeacons, before the superclass tears the activity down.
        beaconPresenter?.onDestroy()
        ApplicationProvider.removeApplicationStateChangeListener(applicationStateListener)
        super.onDestroy()
    }

    private fun setupBeacons() {
        beaconPresenter = BeaconPresenter.create(this)
        beaconPresenter?.onCreate()
    }

    private fun configureObserversForNavigationsGroupsSharedViewModel() {
        // Each emitted menu list replaces the drawer items.
        navigationsGroupsSharedViewModel.navigationsAppMenu.observe(this) {
            applicationNavigation.updateNavigationItems(it)
            Timber.e("navigationsAppMenu")
        }
        // A navigation type from the view model selects the matching drawer item; an invalid type
        // instead shows the not-found dialog that restarts at StartScreen.
        navigationsGroupsSharedViewModel.customNavigationTypeAppMenu.observeEvent(this) {
            applicationNavigation.navigateToItemByType(it)
            Timber.e("------->>> customNavigationTypeAppMenu")
        }
        navigationsGroupsSharedViewModel.customNavigationTypeInvalid.observeEvent(this) {
            displayAlertDialogNotFoundCustomNavigationFromDeepLinkAndRestartApp()
            Timber.e("------->>> customNavigationTypeInvalid")
        }
        // True shows the loading dialog and false hides it.
        navigationsGroupsSharedViewModel.dataLoading.observeEvent(this) {
            if (it) {
                Utils.showLoadingDialog(this)
            } else {
                Utils.hideLoadingDialog()
            }
        }
        // An empty message hides the retry view, and a non-empty one shows it with that text. The
        // click listener is set again with each message, and a tap restarts navigation loading.
        navigationsGroupsSharedViewModel.dataErrorMessage.observeEvent(this) {
            binding.retryLayout.retryView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            binding.retryLayout.retryView.findViewById<CustomFontTextView>(R.id.retryTextView).text = it
            binding.retryLayout.retryButton.setOnClickListener {
                navigationsGroupsSharedViewModel.startLoading()
            }
        }
        // Offline-loaded data shows the network error retry view for the NAVIGATIONS request type.
        navigationsGroupsSharedViewModel.dataLoadedInOfflineMode.observeEvent(this) {
            showNetworkErrorRetryView(it, CallbackType.NAVIGATIONS)
        }
    }

    /**
     * Retries by rerunning the full load: navigations, the user, the checked hotel and, if still
     * missing, the location.
     */
    override fun onRetryButtonTapped() {
        applicationBecomeActive()
    }

    //-------------------------------
    // notification methods
    //-------------------------------

    private fun registerOnFirebaseCloudMessage() {
        // On token registration, any activation request still queued is cancelled before a new one
        // is sent, so activation requests do not pile up.
        val token = FCMRegistrationToken()
        token.registerOnCloudMessage {
            VolleyManager.instance().cancelPendingRequests(CallbackType.USER_ACTIVATE)
            UserManager.instance().requestActivateUser()
        }
    }

    //-------------------------------
    // Application state
    //-------------------------------

    private fun applicationBecomeActive() {
        Timber.e("APP become active android")
        navigationsGroupsSharedViewModel.startLoading()

        updateCurrentUserAndCheckedHotel()

        // Location is loaded only when permission is already granted and no coordinates are held
        // yet; cached coordinates are reused otherwise.
        val noCoordinates = !LocationProvider.instance().haveCoordinates()
        if (LocationProvider.instance().hasLocationPermissions() && noCoordinates) {
            locationPermissionWasGranted()
        }
    }

    //-------------------------------
    // Location methods
    //-------------------------------

    private fun locationPermissionWasGranted() {
        // Passing this makes the results arrive in onLocationFound or onLocationNotFoundError.
        LocationProvider.instance().loadLocation(this)
    }

    override fun onLocationFound(location: Location) {
        // Same cancel-then-request step as on token registration, so activation is re-sent with
        // each found location.
        VolleyManager.instance().cancelPendingRequests(CallbackType.USER_ACTIVATE)
        UserManager.instance().requestActivateUser()
        UserProximityManager.instance().onLocationUpdateSucceed(location)
    }

    override fun onLocationNotFoundError(message: String) {
        UserProximityManager.instance().onLocationUpdateFailed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 111 && resultCode == RESULT_OK) {
            locationPermissionWasGranted()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The grant is checked through LocationProvider and not through grantResults, so the
        // location loads only if the permission is actually held now.
        if (requestCode == PermissionRequestUtils.LOCATION_REQUEST_CODE && LocationProvider.instance().hasLocationPermissions()) {
            locationPermissionWasGranted()
        }
    }

    //-------------------------------
    // user and hotel methods
    //-------------------------------

    private fun updateCurrentUserAndCheckedHotel() {
        // Both results go to BaseNavigationResponseHandler; only a USER_SHOW success does further
        // work.
        UserManager.instance().showUser(BaseNavigationResponseHandler(CallbackType.USER_SHOW))
        UserManager.instance().requestActivateUserIfNecessary()
        HotelManager.instance().loadCheckedHotelFromWebService(BaseNavigationResponseHandler(CallbackType.HOTEL_CHECKED))
    }

    private fun showAddStayIfNecessary() {
        // Returns early when no user is loaded. The add_stay link opens in the browser only for a
        // logged-in account with no current stay at the checked hotel; a missing link does
        // nothing.
        val user = UserManager.instance().user ?: return
        val hotel = HotelManager.instance().checkedHotel
        if (user.isAccountLogged() && user.getCurrentStayForHotel(hotel) == null) {
            val addStayLink = UserManager.instance().getUserLinkForKey("add_stay")
            if (addStayLink != null) {
                Utils.browseWebPage(this, addStayLink.url)
            }
        }
    }

    private fun displayAlertDialogNotFoundCustomNavigationFromDeepLinkAndRestartApp() {
        // Tapping OK starts StartScreen and finishes this activity, so navigation begins again
        // from the start screen.
        Utils.showOkAlertDialog(this, getString(R.string.not_found),
            getString(R.string.page_not_found)) { _, _ ->
            val mainActivity = Intent(this@BaseNavigationActivity, StartScreen::class.java)
            startActivity(mainActivity)
            finish()
        }
    }

    //-------------------------------
    // BaseResponseHandler methods
    //-------------------------------

    private inner class BaseNavigationResponseHandler(requestType: CallbackType) :
            BaseActivity.BaseResponseHandler<BaseRestResponse>(requestType) {
        /**
         * Failures of both the user and hotel requests are ignored here.
         */
        override fun onFailure(messageError: String) {

        }

        /**
         * A USER_SHOW success refreshes the drawer header and may open the add-stay page; a
         * HOTEL_CHECKED success triggers nothing here.
         */
        override fun handleSuccess(response: BaseRestResponse): Boolean {
            if (callbackType != null) {
                when (callbackType) {
                    CallbackType.USER_SHOW -> {
                        applicationNavigation.updateHeaderView()
                        showAddStayIfNecessary()
                    }
                    else -> {
                    }
                }
            }
            return false
        }
    }

    //------------------------------------
    // DeeplinkResolveResponseHandler methods
    //------------------------------------

    private inner class DeeplinkResolveResponseHandler(requestType: CallbackType) :
        BaseActivity.BaseResponseHandler<DeeplinkRestResponse>(requestType) {
        /**
         * The response may be null; navigateToWalkinBooking then opens nothing.
         */
        override fun handleSuccess(response: DeeplinkRestResponse?): Boolean {
            if (callbackType != null) {
                when (callbackType) {
                    CallbackType.DEEPLINK_RESOLVE -> navigateToWalkinBooking(response)
                    else -> {
                    }
                }
            }
            return false
        }
    }

    //-------------------------------
    // Navigation methods
    //-------------------------------

    fun backPressedFromFragment() {
        applicationNavigation.navigateToStartIfPossible()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // An item the navigation handles is consumed at once; any other item first closes the
        // drawer, then gets the default handling.
        if (applicationNavigation.onHomeMenuSelected(item))
            return true

        applicationNavigation.closeDrawer()
        return super.onOptionsItemSelected(item)
    }

    override fun changeRightContentIfExists(fragmentToDisplay: Fragment, addToBackStack: Boolean) {
        // When the current layout has no right_frame, the fragment replaces the main content
        // instead.
        val optionalLayout = findViewById<View>(R.id.right_frame)
        if (optionalLayout == null) {
            changeScreenContent(fragmentToDisplay, addToBackStack)
        } else {
            changeRightContent(fragmentToDisplay, addToBackStack)
        }
    }

    fun closeMenu() {
        applicationNavigation.closeDrawer()
    }

    fun updateFragmentActionBar() {
        // The up arrow follows the back-stack check, and the fragment now in content_frame gets
        // its options menu enabled.
        val displayUp = validateBackStackForUpNavigation()
        supportActionBar?.let {
            applicationNavigation.displayHomeUp(it, displayUp)
        }
        enableFragmentOptionsMenu(supportFragmentManager.findFragmentById(R.id.content_frame), true)
    }

    override fun onBackStackChanged() {
        updateFragmentActionBar()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up pops one fragment from the back stack instead of leaving the activity.
        supportFragmentManager.popBackStack()
        return true
    }

    /**
     * CHILD_ACTION_KEY, CHILD_BASE_ID_KEY and CHILD_PARENT_ID_KEY are left on the intent.
     */
    fun removeIntentExtras() {
        intent.removeExtra(CHILD_ID_KEY)
        intent.removeExtra(TAB_KEY)
        intent.removeExtra(CHILD_NAME_KEY)
        intent.removeExtra(CHILD_FILTER_KEY)
        intent.removeExtra(CHILD_URL_KEY)
    }

    override fun onNavigationItemSelected(navigationItem: NavigationItem) {
        Timber.e("NAVIGATION CLICK $navigationItem")
        // Items without a navigation config are ignored. With a fragment class, visible fragments
        // are removed, the new one replaces the content without a back-stack entry, the drawer
        // closes and the pane opens, with split view adapted to the item. Without one, the item
        // runs its own action.
        navigationItem.appMenuNavigationConfig()?.let { appMenuNavigationConfig ->
            appMenuNavigationConfig.fragmentClass?.let {
                removeVisibleFragments()
                changeScreenContent(supportFragmentManager.instantiate(it.name, appMenuNavigationConfig.navigationBundleArguments), false)
                applicationNavigation.closeDrawer()
                openSlidingPaneLayoutWithDelay(true)
                adaptSlidingPaneFrames(appMenuNavigationConfig.isWithoutSplitViewOnTablet)
            } ?: run {
                navigationItem.performAction(this)
                defaultHandlingCustomNavigationForDeepLinkShownInOtherActivity()
            }
        }
    }

    private fun defaultHandlingCustomNavigationForDeepLinkShownInOtherActivity() {
        // Only while the intent still carries TAB_KEY are the extras cleared and the drawer sent
        // back to its first item; once cleared, later actions leave the selection alone.
        intent.getStringExtra(TAB_KEY)?.let {
            removeIntentExtras()
            applicationNavigation.navigateToFirstItem()
        }
    }

    fun navigateToItemByType(navigationItemType: NavigationItemType) {
        applicationNavigation.navigateToItemByType(navigationItemType)
    }

    //-------------------------------
    // Navigation methods when using split view on tablet landscape
    //-------------------------------

    override fun onDetailsSlidingStateChanged(isDetailsPaneOpened: Boolean) {
        // Applies only outside tablet landscape, when the details pane has closed and a right
        // fragment exists. The up arrow shows only with at least two back-stack entries: with one
        // it is hidden, with two it shows.
        if (!resources.getBoolean(R.bool.is_tablet_landscape) && !isDetailsPaneOpened && isRightFragmentAvailable()) {
            val displayHomeUp = supportFragmentManager.backStackEntryCount >= 2
            supportActionBar?.let {
                applicationNavigation.displayHomeUp(it, displayHomeUp)
            }
        }
    }

    //------------------------------------
    // deeplink walkin registration logic
    //------------------------------------

    fun handleWalkinRegistrationDeeplink(url: String) {
        // Extras are cleared before the link is resolved; the result arrives in
        // DeeplinkResolveResponseHandler.
        removeIntentExtras()
        DeepLinksManager.getResolvedDeeplink(
            url,
            DeeplinkResolveResponseHandler(CallbackType.DEEPLINK_RESOLVE))
    }

    fun navigateToWalkinBooking(deeplinkResponse: DeeplinkRestResponse?) {
        // Nothing opens when the response or its availabilityId is null; otherwise the booking
        // form starts for that availability id.
        deeplinkResponse?.availabilityId?.let {
            startActivity(BookingEditFormActivity.newIntent(
                this,
                it,
                null,
                true))
        }
    }
}
