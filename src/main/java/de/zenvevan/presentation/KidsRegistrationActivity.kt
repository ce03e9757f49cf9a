/*
 * Screen where the guest confirms kids club consent for the current stay at the checked hotel.
 * Confirming sends the consent request under a loading dialog; success closes the screen with
 * RESULT_OK, and a network failure shows the base retry view, whose button runs confirm again.
 */
package de.zenvevan.presentation

import android.os.Bundle
import android.widget.Button
import de.zenvevan.R
import de.zenvevan.extensions.models.getCurrentStayForHotel
import de.zenvevan.managers.HotelManager
import de.zenvevan.managers.UserManager
import de.zenvevan.services.callbacks.CallbackType
import de.zenvevan.services.webservice.response.UserRestResponse
import de.zenvevan.utils.Utils

class KidsRegistrationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kids_registration_layout)
        findViewById<Button>(R.id.kids_registration_confirm_button).setOnClickListener { confirm() }
    }

    private fun confirm() {
        // With no user or no current stay the screen closes without a result, which the caller
        // sees as cancelled.
        val stay = UserManager.instance().user?.getCurrentStayForHotel(HotelManager.instance().checkedHotel) ?: return finish()
        Utils.showLoadingDialog(this)
        UserManager.instance().requestKidsClubConsent(stay, object : BaseResponseHandler<UserRestResponse>(CallbackType.KIDS_REGISTRATION) {
            // UserManager keeps the user with the consent.
            override fun handleSuccess(response: UserRestResponse): Boolean {
                setResult(RESULT_OK)
                finish()
                // false lets the base handler hide the loading dialog.
                return false
            }
        })
    }

    override fun onRetryButtonTapped() = confirm()
}
