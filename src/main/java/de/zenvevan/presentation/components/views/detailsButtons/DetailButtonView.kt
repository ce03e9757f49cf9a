/*
 * Button set up from a DetailsButton: hidden when that button reports itself invalid, otherwise
 * showing its title and left icon and running its click action with this view.
 */
package de.zenvevan.presentation.components.views.detailsButtons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatButton

class DetailButtonView(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {

    fun update(button: DetailsButton<*>) {
        visibility = if (button.isValid()) View.VISIBLE else View.GONE
        text = button.title
        // Only the left drawable is set; passing 0 clears the other sides.
        setCompoundDrawablesWithIntrinsicBounds(button.icon, 0, 0, 0)
        setOnClickListener { button.performClickAction(this) }
    }
}
