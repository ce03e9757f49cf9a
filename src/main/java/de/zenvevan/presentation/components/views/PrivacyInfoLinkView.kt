/*
 * Shows a hint and a link label from string resources, joined by a space, and opens the link when
 * tapped; both are set up only by update.
 */
package de.zenvevan.presentation.components.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.zenvevan.utils.Utils

class PrivacyInfoLinkView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun update(viewModel: PrivacyInfoLinkViewModel) {
        text = context.getString(viewModel.hintRes) + " " + context.getString(viewModel.linkRes)
        setOnClickListener { Utils.browseWebPage(context, viewModel.link) }
    }
}
