/*
 * Checks UserManager's current user and either hands the context to a ContextualLoginBehaviour or
 * shows an OK dialog with the sign-in-required texts.
 */
package de.zenvevan.presentation.account.login.validator

import android.content.Context
import de.zenvevan.R
import de.zenvevan.extensions.models.isAccountLogged
import de.zenvevan.managers.UserManager
import de.zenvevan.utils.Utils

/** Stand-in for sign-in: runs the behaviour for a signed-in guest, else shows a dialog. */
class AccountLoginValidator {

    fun initiateUserLogin(context: Context, behaviour: ContextualLoginBehaviour) {
        // A null user falls to the dialog too, since only an exact true passes this check.
        if (UserManager.instance().user?.isAccountLogged() == true) {
            behaviour.onUserLoggedIn(context)
        } else {
            Utils.showOkAlertDialog(
                context, context.getString(R.string.sign_in_required_title), context.getString(R.string.sign_in_required_message), null
            )
        }
    }
}
