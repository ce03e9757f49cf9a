package de.zenvevan.utils

import android.content.Intent

import de.zenvevan.utils.deepLinks.DeepLinkValidatorWalkinRegistrationFormat

object ActivityIntentUtils {

    /**
     * Search for a custom Walkin Registration Deeplink.
     * Invokes [completionBlock] with the redirect URL when the [Intent] is a Walkin Registration Deeplink carrying one
     */
    fun searchForWalkinRegistrationDeeplink(intent: Intent, completionBlock: (redirectUrl: String) -> Unit) {
        // The callback runs only when child.id matches the walk-in marker and child.url is
        // present. Otherwise nothing happens.
        if (intent.getStringExtra("child.id") == DeepLinkValidatorWalkinRegistrationFormat.WALKIN_REGISTRATION) {
            if (intent.getStringExtra("child.url") != null) {
                completionBlock.invoke(intent.getStringExtra("child.url")!!)
            }
        }
    }
}
