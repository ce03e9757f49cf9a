/*
 * Shows one stored activity. newInstance puts its id in the arguments. onViewCreated loads that
 * activity from the local database and fills in the title, the HTML text in a web view and the
 * booking button.
 */
package de.zenvevan.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import de.zenvevan.R
import de.zenvevan.presentation.components.views.detailsButtons.DetailButtonView
import de.zenvevan.presentation.components.views.detailsButtons.actions.DetailsButtonBooking
import de.zenvevan.services.database.managers.DBActivities
import de.zenvevan.utils.UtilsGUI

class ActivityDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        createFragmentView(R.layout.activity_details_fragment, inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was built without newInstance. If no activity
        // with this id is stored, the view stays as inflated, with no content.
        val activity = DBActivities().getActivityById(requireArguments().getLong(ACTIVITY_ID_KEY)) ?: return
        view.findViewById<TextView>(R.id.activityTitleTextView).text = activity.title
        UtilsGUI.loadHtmlTextOnWebViewUsingDefaultCssStyles(view.findViewById<WebView>(R.id.activityTextWebView), activity.text)
        // The booking button is given a booking action for this activity.
        view.findViewById<DetailButtonView>(R.id.bookingDetailButtonView).update(DetailsButtonBooking(activity))
    }

    companion object {
        private const val ACTIVITY_ID_KEY = "activity.id"

        /**
         * The id travels in the arguments, which the framework restores when it re-creates the
         * fragment.
         */
        fun newInstance(activityId: Long) = ActivityDetailsFragment().apply {
            arguments = Bundle().apply { putLong(ACTIVITY_ID_KEY, activityId) }
        }
    }
}
