/*
 * Button built in code for one availability action: it shows the action's title and opens its URL
 * through Utils.browseWebPage when tapped.
 */
package de.zenvevan.presentation.components.views.bookings.availabilityActions

import android.content.Context
import androidx.appcompat.widget.AppCompatButton
import de.zenvevan.utils.Utils

class ActionView(context: Context, viewModel: ActionViewModel) : AppCompatButton(context) {

    init {
        text = viewModel.title
        setOnClickListener { Utils.browseWebPage(context, viewModel.url) }
    }
}
