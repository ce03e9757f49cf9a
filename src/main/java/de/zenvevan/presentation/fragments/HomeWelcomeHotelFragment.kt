/*
 * Builds the hotel home screen as one grid of items: a header from the checked hotel and user, a
 * permission card, a daily list from the fragment-scoped view model, navigation tiles from the
 * activity-scoped shared view model, and an imprint entry. Every update path (LiveData observers,
 * onResume, the radio EventBus event and the user-load success callback) goes through
 * updateAllItems, which rebuilds the full list and replaces the adapter's data. The recycler view
 * must be set up before the observers are registered, because they write to the adapter. Clicks
 * are dispatched by item type to in-app navigation, tile actions, detail screens or a web page.
 * Toolbar setup is deferred with view.post, and a scroll listener fades the title toolbar in.
 */
package de.zenvevan.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.zenvevan.R
import de.zenvevan.data.booking.Booking
import de.zenvevan.extensions.models.findElement
import de.zenvevan.managers.HotelManager
import de.zenvevan.managers.UserManager
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.presentation.components.adapters.HomeItem
import de.zenvevan.presentation.components.adapters.HomeWelcomeTabsAdapter
import de.zenvevan.presentation.components.model.TranslucentActionBarConfigurator
import de.zenvevan.presentation.components.model.homeWelcome.HomeItemFactory
import de.zenvevan.presentation.components.model.homeWelcome.HomeItemsBuilder
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemDailyList
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemDailyListViewModel
import de.zenvevan.presentation.components.model.homeWelcome.items.HomeItemImprint
import de.zenvevan.presentation.components.model.homeWelcome.items.tiles.HomeItemImageTileNavigationAction
import de.zenvevan.presentation.components.model.homeWelcome.items.tiles.HomeItemTileNavigationAction
import de.zenvevan.presentation.components.model.homeWelcome.lifecycleViewModels.DailyListLifecycleViewModel
import de.zenvevan.presentation.components.views.EqualSpaceItemDecoration
import de.zenvevan.presentation.components.views.HomeItemDailyViewModel
import de.zenvevan.presentation.components.views.navigation.actions.ActionNavigationItemRadio
import de.zenvevan.presentation.components.views.navigation.actions.ActionableNavigationItem
import de.zenvevan.presentation.components.views.navigation.livedata.NavigationsGroupsSharedViewModel
import de.zenvevan.presentation.search.GlobalSearch
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.webservice.response.BaseRestResponse
import de.zenvevan.utils.BuffetWinnersCallHandler
import de.zenvevan.utils.GAUtils
import de.zenvevan.utils.Utils
import de.zenvevan.utils.UtilsGUI
import de.zenvevan.utils.mediaServices.RadioServiceMessageEventBus
import de.zenvevan.utils.permissionCard.PermissionRequestUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class HomeWelcomeHotelFragment : BaseFragment(), Toolbar.OnMenuItemClickListener {


    /**
     * Starts as an adapter without a click listener and is replaced in setupRecycleView; the span
     * lookup reads this property when it is called, so it always sees the replacement.
     */
    private var tabsAdapter = HomeWelcomeTabsAdapter()

    /**
     * Lazy because resources need an attached fragment; the same count is used as the grid span
     * count, for each item's span size and for the item spacing.
     */
    private val numberOfRows: Int by lazy { resources.getInteger(R.integer.home_welcome_tabs_number_of_rows) }
    private val permissionRequestUtils by lazy { PermissionRequestUtils(context) }

    /**
     * Kept between updates; each update sets all five sections before rebuildItems produces the
     * list.
     */
    private val homeItemsBuilder = HomeItemsBuilder()

    private val dailyListLifecycleViewModel: DailyListLifecycleViewModel by viewModels()
    private val navigationsGroupsSharedViewModel: NavigationsGroupsSharedViewModel by activityViewModels()

    /**
     * A lazy single instance, so setup can remove it before adding it again and repeated setups
     * never stack duplicate listeners.
     */
    private val recyclerViewScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            private var titleToolbar: Toolbar? = null

            fun setup(toolbar: Toolbar, recyclerView: RecyclerView) {
                titleToolbar = toolbar
                recyclerView.removeOnScrollListener(this)
                recyclerView.addOnScrollListener(this)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fade in the title toolbar background over the first toolbar height of scrolling
                val toolbar = titleToolbar ?: return
                // Before layout the height is 0, which would divide by zero below.
                if (toolbar.height == 0) return
                // Example: with a toolbar height of 200 and a scroll offset of 50, alpha is
                // 255*50/200 = 63; offsets from 200 upward are clamped, so alpha stays at 255.
                val offset = recyclerView.computeVerticalScrollOffset().coerceIn(0, toolbar.height)
                toolbar.background?.mutate()?.alpha = 255 * offset / toolbar.height
            }
        }
    }

    /**
     * Null until the posted setup runs, so teardown uses a safe call.
     */
    private var translucentActionBarConfigurator : TranslucentActionBarConfigurator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.createFragmentView(R.layout.welcome_home_hotel_fragment, inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Timber.e("HOME onViewCreated=$savedInstanceState")
        // Order matters: the observers registered next call updateAllItems, which fills
        // tabsAdapter, so the final adapter must already be in place.
        setupTranslucentActionBar(view)
        setupRecycleView()
        registerLifecycleObservers()

        // Loads only on first creation; after a restore, the view models' retained data is shown
        // instead.
        if(savedInstanceState == null){
            reloadData()
        }
    }

    override fun onResume() {
        super.onResume()

        // Registered only while resumed and paired with the unregister in onPause, so radio events
        // never arrive while the screen is in the background.
        EventBus.getDefault().register(this)

        GAUtils.trackScreenName("Start Screen", lifecycleActivity)
        // Rebuilds on every resume so the header, permission card and tiles reflect changes made
        // while away.
        updateAllItems()
        navigationVotingSyncIfNecessary()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the translucent title bar styling so other screens get the normal bar back.
        translucentActionBarConfigurator?.revertTranslucentTitleBarOnPhone()
    }

    private fun navigationVotingSyncIfNecessary(){
        // Saves matches only when a "voting" navigation element exists and its payload carries an
        // objectId.
        val votingNavigation = navigationsGroupsSharedViewModel.currentNavigationGroups.findElement("voting")
        votingNavigation?.payload?.objectId?.let {
            BuffetWinnersCallHandler().saveCurrentMatchesIfValid(it)
        }
    }

    private fun reloadData(){
        navigationsGroupsSharedViewModel.startLoading()
        loadDailyList()
        // On success, the USER_SHOW callback in the response handler rebuilds the items with the
        // loaded user.
        UserManager.instance().loadUserFromWS(HomeWelcomeHotelFragmentResponseHandler(CallbackType.USER_SHOW), null)
    }

    private fun loadDailyList(){
        val navigationsTypesState = navigationsGroupsSharedViewModel.currentNavigationEnabledTypes
        // Passes the enabled navigation types so the daily list only covers activities or bookings
        // that the hotel has enabled.
        dailyListLifecycleViewModel.updateDailyList(navigationsTypesState.activitiesEnabled, navigationsTypesState.bookingsEnabled)
    }

    private fun registerLifecycleObservers(){
        navigationsGroupsSharedViewModel.navigationsHomePage.observe(viewLifecycleOwner) {
            // Resets radio state before the tiles are rebuilt from the new home page navigations.
            context?.run { ActionNavigationItemRadio.invalidateRadio(this) }
            updateAllItems()
        }

        dailyListLifecycleViewModel.dailyListData.observe(viewLifecycleOwner) {
            updateAllItems()
        }
    }

    private fun actionOfDailyList(homeItemDailyViewModel: HomeItemDailyListViewModel){
        (lifecycleActivity as BaseNavigationActivity).navigateToItemByType(homeItemDailyViewModel.navigationType)
    }

    private fun updateAllItems() {
        homeItemsBuilder.apply {
            setHeaderItem(HomeItemFactory().createHeaderItem(HotelManager.instance().checkedHotel, UserManager.instance().user))

            setPermissionItem(HomeItemFactory().createPermissionItem(permissionRequestUtils))

            // The LiveData value is null until the first load finishes, and it is handed to the
            // factory as it is.
            setDailyListItem(HomeItemFactory().createDailyListItem(dailyListLifecycleViewModel.dailyListData.value) {
                actionOfDailyList(it)
            })

            val navHomePage = navigationsGroupsSharedViewModel.currentHomePageItems
            setHomePageTilesItems(HomeItemFactory().createHomeItemsTiles(navHomePage))

            setImprintItem(HomeItemFactory().createImprintItem())
        }

        // The whole list is replaced on every call; no single item is updated on its own.
        tabsAdapter.updateDataSet(homeItemsBuilder.rebuildItems())
    }

    private fun setupRecycleView() {
        tabsAdapter = HomeWelcomeTabsAdapter(itemClickListener = itemClickListener)

        val layoutManager = GridLayoutManager(context, numberOfRows).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Asks each item's view holder type how many of the numberOfRows spans it fills.
                override fun getSpanSize(position: Int): Int = tabsAdapter.items[position].viewHolderType.computeSpanSize(numberOfRows)
            }
        }

        with(requireView().findViewById<RecyclerView>(R.id.welcome_recycler_view)) {
            setHasFixedSize(true)
            this.layoutManager = layoutManager
            adapter = tabsAdapter
            // Spacing is computed from the padding dimension and the span count so that gaps stay
            // equal across columns.
            addItemDecoration(EqualSpaceItemDecoration(resources.getDimensionPixelSize(R.dimen.home_tabs_items_padding), numberOfRows))
        }
    }

    private fun setupTranslucentActionBar(view: View){
        // Runs on a later pass of the main thread, by which time the activity may be gone or
        // finishing; hence the early returns.
        view.post {
            val activity = lifecycleActivity ?: return@post
            if(activity.isFinishing)
                return@post

            // Both bars get the search menu with this fragment as listener, so taps on it reach
            // onMenuItemClick.
            mActionBarConfigurator.addMenuOnLogoBar(R.menu.search_menu, this)
            mActionBarConfigurator.addMenuOnTitleBar(R.menu.search_menu, this)

            translucentActionBarConfigurator = TranslucentActionBarConfigurator(activity,
                mActionBarConfigurator)

            translucentActionBarConfigurator?.setupTranslucentTitleBarOnPhone()

            mActionBarConfigurator?.let {
                it.titleToolbar?.let { toolbar ->
                    recyclerViewScrollListener.setup(toolbar, requireView().findViewById(R.id.welcome_recycler_view))
                    // Removes the shadow so that a fully transparent toolbar shows no edge.
                    toolbar.elevation = 0f
                    UtilsGUI.configureWeatherDetailsBlurListener(activity)
                }
            }
        }
    }

    private fun displayNavigationOfDailyItem(homeItemDailyViewModel: HomeItemDailyViewModel) {

        // An Activity opens by its objectId and a Booking by the whole object; any other type
        // returns without navigating.
        val fragment = when (val viewModelObject = homeItemDailyViewModel.viewModelObject) {
            is de.zenvevan.data.Activity -> ActivityDetailsFragment.newInstance(viewModelObject.objectId)
            is Booking -> BookingDetailsFragment.newInstance(viewModelObject)
            else -> null
        } ?: return

        // Analytics events from the detail screen are grouped under the Start category.
        fragment.setGoogleAnalyticsCategoryPrefix("Start")
        (lifecycleActivity as BaseNavigationActivity).changeScreenContent(fragment, true)
    }


    /**
     * Rebuilds the items after a radio service message and closes any loading dialog that is still
     * showing.
     */
    @Subscribe
    fun onEvent(event: RadioServiceMessageEventBus) {
        updateAllItems()
        Utils.hideLoadingDialog()
    }

    /**
     * Item types without a branch are ignored; both tile kinds share one handler.
     */
    private val itemClickListener: (HomeItem) -> Unit = { selectedItem ->
        when (selectedItem) {
            is HomeItemTileNavigationAction -> handleSelectionNavigationTileItem(selectedItem.navigationAction)
            is HomeItemImageTileNavigationAction -> handleSelectionNavigationTileItem(selectedItem.navigationAction)
            is HomeItemDailyList -> handleSelectionDailyListItem(selectedItem)
            is HomeItemImprint -> handleSelectionImprintItem(selectedItem.url)
        }
    }

    private fun handleSelectionNavigationTileItem(navigationAction: ActionableNavigationItem) {
        // A tile with a screen selects its app menu item; any other runs the item's own action.
        navigationAction.appMenuNavigationConfig.takeIf { it.fragmentClass != null }?.let {
            (lifecycleActivity as? BaseNavigationActivity)?.navigateToItemByType(it.navigationAppMenuItemType)
            // Returns from the function, so a tile with a screen never runs its own action.
            return
        }

        lifecycleActivity?.let {
            navigationAction.performAction(it)
        }
    }

    private fun handleSelectionDailyListItem(homeItem: HomeItemDailyList) {
        // A null selectedIndex means nothing was chosen; getOrNull ignores an index outside the
        // list.
        homeItem.selectedIndex?.let {
            homeItem.viewModel.dailyList.getOrNull(it)?.let { model ->
                displayNavigationOfDailyItem(model)
            }
        }
    }

    private fun handleSelectionImprintItem(imprintUrl: String) {
        Utils.browseWebPage(lifecycleActivity, imprintUrl)
    }

    override fun onMenuItemClick(item: MenuItem?): Boolean {
        // Only the search item opens an activity, yet every click is reported as handled.
        if(item?.itemId == R.id.action_search)
            Utils.startClassActivity(lifecycleActivity, GlobalSearch::class.java, true)

        return true
    }

    /**
     * Inner so that it can call the fragment's updateAllItems.
     */
    private inner class HomeWelcomeHotelFragmentResponseHandler(requestType: CallbackType) : BaseFragment.BaseResponseHandler<BaseRestResponse>(requestType){
        override fun handleSuccess(response: BaseRestResponse): Boolean {
            // Only USER_SHOW responses trigger a rebuild; other callback types do nothing.
            when (callbackType) {
                CallbackType.USER_SHOW -> updateAllItems()

                else -> {
                }
            }

            return false
        }

        /**
         * A failed user load leaves the screen as it was last built.
         */
        override fun onFailure(errorMessage: String?) {

        }
    }
}
