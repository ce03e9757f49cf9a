/*
 * Acts as the launch step: it always starts BaseNavigationActivity and then finishes itself. When
 * opened by a VIEW intent whose data passes the walk-in registration deep-link check, the parsed
 * object id, URL and section travel along as extras for the next screen.
 */
package de.zenvevan.presentation

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import de.zenvevan.utils.deepLinks.DeepLinkValidatorWalkinRegistrationFormat

class StartScreen : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mainIntent = Intent(this, BaseNavigationActivity::class.java)
        val uri = intent.data
        if (intent.action == Intent.ACTION_VIEW && uri != null && DeepLinkValidatorWalkinRegistrationFormat.isUriValid(uri)) {
            val deepLink = DeepLinkValidatorWalkinRegistrationFormat(uri).parsedDeepLink
            mainIntent.putExtra(BaseNavigationActivity.CHILD_ID_KEY, deepLink.objectId)
                .putExtra(BaseNavigationActivity.CHILD_URL_KEY, deepLink.url)
                .putExtra(BaseNavigationActivity.TAB_KEY, deepLink.section)
        }
        startActivity(mainIntent)
        // finish() takes this screen off the back stack, so Back from the main screen does not
        // return to this empty one.
        finish()
    }
}
