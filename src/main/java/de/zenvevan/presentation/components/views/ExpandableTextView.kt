/*
 * Text view that starts at four lines and switches between four and unlimited lines on each tap.
 */
package de.zenvevan.presentation.components.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ExpandableTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        maxLines = COLLAPSED_LINES
        setOnClickListener { maxLines = if (maxLines == COLLAPSED_LINES) Int.MAX_VALUE else COLLAPSED_LINES }
    }

    fun update(text: String?) {
        // Setting new text keeps the current expanded or collapsed state.
        this.text = text
    }

    companion object {
        private const val COLLAPSED_LINES = 4
    }
}
