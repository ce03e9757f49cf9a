/*
 * Header row showing the hotel and user names; it sets no click handling, so the listener goes
 * unused.
 */
package de.zenvevan.presentation.components.model.homeWelcome.items

import android.view.View
import android.widget.TextView
import de.zenvevan.R
import de.zenvevan.data.Hotel
import de.zenvevan.data.user.User
import de.zenvevan.presentation.components.adapters.HomeItem
import de.zenvevan.presentation.components.adapters.HomeItemViewHolderType

class HomeItemHeader(val hotel: Hotel?, val user: User?) : HomeItem(HomeItemViewHolderType.HEADER) {
    override fun bind(view: View, clickListener: (HomeItem) -> Unit) {
        // A null hotel or user leaves the text empty, since a TextView shows null text as nothing.
        view.findViewById<TextView>(R.id.hotelNameTextView).text = hotel?.name
        view.findViewById<TextView>(R.id.userNameTextView).text = user?.name
    }
}
