package de.zenvevan.utils.deepLinks

import android.net.Uri

import de.zenvevan.utils.MainMenuUtility

/**
 * Retrieve information stored inside a Walkin Registration Uri.
 * The first path segment is read as the venue slug.
 */

class DeepLinkValidatorWalkinRegistrationFormat(val uri: Uri) {

    companion object {
        const val WALKIN_REGISTRATION = "walkin_registration"

        /**
         * @return [Boolean] if the [Uri] has a path that contains the Walkin Registration segment
         */
        fun isUriValid(uri: Uri): Boolean {
            // The segment may appear at any position in the path, not just the first.
            val pathSegments: MutableList<String> = uri.pathSegments

            return uri.path != null && pathSegments.contains(WALKIN_REGISTRATION)
        }
    }

    /**
     * Maps each parameter to its path-segment position. VENUE is segment 0.
     */
    private enum class LINK_PARAMETERS(val order: Int) {
        VENUE(0)
    }

    /**
     * Parsed once at construction. Later reads return the same entity.
     */
    val parsedDeepLink: DeepLinkEntity = parseDeepLink()

    private fun parseDeepLink(): DeepLinkEntity {
        val parsedObject = DeepLinkEntity()
        val path: MutableList<String> = uri.pathSegments

        parsedObject.setSection(MainMenuUtility.TAB_TYPE.HOME.getTabKey())
        val venueIndex = LINK_PARAMETERS.VENUE.order
        // The bounds check gives a null slug for an empty path instead of throwing.
        parsedObject.setVenueSlug(if (venueIndex >= 0 && venueIndex <= path.lastIndex) path[venueIndex] else null)
        parsedObject.setObjectId(WALKIN_REGISTRATION)
        parsedObject.setUrl(uri.toString())

        return parsedObject
    }
}
