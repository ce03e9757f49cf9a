/*
 * Builds a link to one section of the privacy statement page, whose address comes from a string
 * resource.
 */
package de.zenvevan.utils

import de.zenvevan.R

object PrivacyStatementUtils {

    enum class PrivacyAnchor { BOOKING }

    fun createPrivacyFormattedLink(anchor: PrivacyAnchor): String =
        ApplicationProvider.context().getString(R.string.privacy_statement_url) + "#" + anchor.name.lowercase()
}
