/*
 * Loads the navigation groups from the web service and publishes them through LiveData fields for
 * the screens that share this model. On success the groups are saved to the database and the
 * enabled types are kept. On failure the saved groups are shown in offline mode.
 * showNavigationGroups publishes the app menu and home page only when they differ from the
 * previous groups. It then handles a pending deep-link tab.
 */
package de.zenvevan.presentation.components.views.navigation.livedata

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import de.zenvevan.data.navigation.NavigationAppMenu
import de.zenvevan.data.navigation.NavigationEnabledTypes
import de.zenvevan.data.navigation.NavigationGroups
import de.zenvevan.data.navigation.NavigationHomePage
import de.zenvevan.presentation.BaseNavigationActivity
import de.zenvevan.presentation.components.model.eventLiveData.Event
import de.zenvevan.presentation.components.views.navigation.actions.ActionableNavigationItem
import de.zenvevan.presentation.components.views.navigation.model.NavigationItemType
import de.zenvevan.services.callbacks.ResponseCallback
import de.zenvevan.services.callbacks.RestCallback
import de.zenvevan.services.database.managers.DBNavigationGroups
import de.zenvevan.services.webservice.managers.WSNavigations
import de.zenvevan.services.webservice.response.NavigationsRestResponse

/** The main screen's navigation groups; a deep link's TAB_KEY in [state] selects a menu item. */
class NavigationsGroupsSharedViewModel(private val state: SavedStateHandle) : ViewModel() {

    /**
     * Set only when the app menu differs from the previous groups, so identical reloads don't
     * rebuild observers.
     */
    val navigationsAppMenu = MutableLiveData<ArrayList<NavigationAppMenu>>()
    val navigationsHomePage = MutableLiveData<ArrayList<NavigationHomePage>>()
    val customNavigationTypeAppMenu = MutableLiveData<Event<NavigationItemType>>()
    val customNavigationTypeInvalid = MutableLiveData<Event<String>>()
    val dataLoading = MutableLiveData<Event<Boolean>>()
    val dataErrorMessage = MutableLiveData<Event<String>>()
    val dataLoadedInOfflineMode = MutableLiveData<Event<String>>()

    /**
     * Starts empty, and only showNavigationGroups replaces it, because the setter is private.
     */
    var currentNavigationGroups = NavigationGroups()
        private set
    var currentNavigationEnabledTypes = NavigationEnabledTypes()
        private set
    val currentHomePageItems: List<ActionableNavigationItem>
        get() = currentNavigationGroups.homePage.mapNotNull { ActionableNavigationItem.create(it) }

    fun startLoading() {
        // LiveData.value must be set on the main thread, so the callbacks below must also be
        // delivered on the main thread.
        dataLoading.value = Event(true)
        WSNavigations().getNavigations(object : RestCallback<NavigationsRestResponse> {
            override fun onSuccess(response: NavigationsRestResponse) {
                dataLoading.value = Event(false)
                // The saved groups are what onFailure loads later when there is no connection.
                DBNavigationGroups().saveNavigationsGroups(response.navigations)
                currentNavigationEnabledTypes = response.navigationEnabledTypes
                // An empty message signals that the previous error is over.
                dataErrorMessage.value = Event("")
                showNavigationGroups(response.navigations)
            }

            override fun onError(response: NavigationsRestResponse, customErrorType: ResponseCallback.CustomErrorType) {
                dataLoading.value = Event(false)
                // A null server message becomes empty, which observers cannot tell apart from a
                // cleared error.
                dataErrorMessage.value = Event(response.message ?: "")
            }

            override fun onFailure(messageError: String) {
                dataLoading.value = Event(false)
                // Offline the stored favourites show
                currentNavigationEnabledTypes.activitiesEnabled = true
                // Shows the groups from the last successful save; the enabled types otherwise stay
                // as they were at the last success.
                showNavigationGroups(DBNavigationGroups().loadNavigationsGroups())
                // The failure message is passed on with the offline signal.
                dataLoadedInOfflineMode.value = Event(messageError)
            }
        })
    }

    private fun showNavigationGroups(groups: NavigationGroups) {
        // The old groups are kept so the change checks below compare against them.
        val previous = currentNavigationGroups
        currentNavigationGroups = groups
        if (!previous.hasTheSameAppMenu(groups.appMenu)) navigationsAppMenu.value = groups.appMenu
        if (!previous.hasTheSameHomeMenu(groups.homePage)) navigationsHomePage.value = groups.homePage
        // The deep link's tab is used once
        state.remove<String>(BaseNavigationActivity.TAB_KEY)?.let { tabKey ->
            val type = NavigationItemType.fromKey(tabKey)
            // The key must name a known type and match an app-menu entry's type string. Example: a
            // known key whose type is missing from the loaded menu sends the key to
            // customNavigationTypeInvalid.
            if (type != null && groups.appMenu.any { it.type == tabKey }) {
                customNavigationTypeAppMenu.value = Event(type)
            } else {
                customNavigationTypeInvalid.value = Event(tabKey)
            }
        }
    }
}
