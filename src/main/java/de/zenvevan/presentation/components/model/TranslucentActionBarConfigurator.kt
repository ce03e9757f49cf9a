package de.zenvevan.presentation.components.model

import android.app.Activity
import de.zenvevan.R

/** Outside the tablet split view, lets the content show through the title bar. */
class TranslucentActionBarConfigurator(private val activity: Activity, private val actionBarConfigurator: ActionBarConfigurator) {

    fun setupTranslucentTitleBarOnPhone() = setTitleBarAlpha(0)

    fun revertTranslucentTitleBarOnPhone() = setTitleBarAlpha(255)

    private fun setTitleBarAlpha(alpha: Int) {
        if (!activity.resources.getBoolean(R.bool.is_tablet_landscape)) actionBarConfigurator.titleToolbar?.background?.mutate()?.alpha = alpha
    }
}
