package de.zenvevan.presentation.account.login.validator

import android.content.Context
import de.zenvevan.R
import de.zenvevan.extensions.models.isAccountLogged
import de.zenvevan.managers.UserManager
import de.zenvevan.utils.Utils

/**
 * Runs the behaviour for a signed-in guest. Sign-in itself is not part of this app: a guest who
 * isn't signed in only gets a stand-in dialog saying so.
 */
class AccountLoginValidator {

    fun initiateUserLogin(context: Context, behaviour: ContextualLoginBehaviour) {
        if (UserManager.instance().user?.isAccountLogged() == true) {
            behaviour.onUserLoggedIn(context)
        } else {
            Utils.showOkAlertDialog(
                context, context.getString(R.string.sign_in_required_title), context.getString(R.string.sign_in_required_message), null
            )
        }
    }
}
