/*
 * One tappable option in a field's option group: it shows the title with 12dp padding, marks
 * selection by the activated state and a light grey background, and passes itself and its option
 * to the listener on tap.
 */
package de.zenvevan.presentation.components.views.bookings.fieldOptions

import android.content.Context
import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import de.zenvevan.presentation.components.views.bookings.fieldOptions.viewModel.OptionItem

class FieldOptionItemView(context: Context, optionItem: OptionItem, listener: OnOptionSelectionListener) : AppCompatTextView(context) {

    init {
        text = optionItem.title
        // Converts 12dp to pixels, e.g. 36 px at density 3.0.
        val padding = (12 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        setOnClickListener { listener.onOptionItemSelected(this, optionItem) }
        setActivatedState(optionItem.selected)
    }

    fun setActivatedState(activated: Boolean) {
        isActivated = activated
        setBackgroundColor(if (activated) Color.LTGRAY else Color.TRANSPARENT)
    }

    interface OnOptionSelectionListener {
        fun onOptionItemSelected(fieldOptionItemView: FieldOptionItemView, optionItem: OptionItem)
    }
}
