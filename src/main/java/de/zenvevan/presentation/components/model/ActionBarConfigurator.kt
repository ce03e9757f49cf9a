/*
 * Wraps an AppCompatActivity to set the support action bar title and to put a menu on one of two
 * toolbars, looked up by id on each access, so a layout without one gives null.
 */
package de.zenvevan.presentation.components.model

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import de.zenvevan.R

class ActionBarConfigurator(private val activity: AppCompatActivity) {

    val logoToolbar: Toolbar? get() = activity.findViewById(R.id.logo_toolbar)

    val titleToolbar: Toolbar? get() = activity.findViewById(R.id.title_toolbar)

    fun setActionBarTitle(title: String?) {
        activity.supportActionBar?.title = title
    }

    fun addMenuOnLogoBar(menuRes: Int, listener: Toolbar.OnMenuItemClickListener) = addMenu(logoToolbar, menuRes, listener)

    fun addMenuOnTitleBar(menuRes: Int, listener: Toolbar.OnMenuItemClickListener) = addMenu(titleToolbar, menuRes, listener)

    private fun addMenu(toolbar: Toolbar?, menuRes: Int, listener: Toolbar.OnMenuItemClickListener) {
        // A missing toolbar makes the call do nothing.
        toolbar ?: return
        // Clearing first keeps repeated calls from stacking the same items twice.
        toolbar.menu.clear()
        toolbar.inflateMenu(menuRes)
        toolbar.setOnMenuItemClickListener(listener)
    }
}
