package de.zenvevan.utils

import de.zenvevan.R

object PrivacyStatementUtils {

    enum class PrivacyAnchor { BOOKING }

    /** The privacy statement URL (a string setting) pointing at the anchor's section. */
    fun createPrivacyFormattedLink(anchor: PrivacyAnchor): String =
        ApplicationProvider.context().getString(R.string.privacy_statement_url) + "#" + anchor.name.lowercase()
}
