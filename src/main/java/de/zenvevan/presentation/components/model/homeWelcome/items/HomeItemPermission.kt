/*
 * Permission row whose button asks for location permission directly through PermissionRequestUtils
 * instead of going through the list's click listener; the factory creates it only while the
 * permission is missing.
 */
package de.zenvevan.presentation.components.model.homeWelcome.items

import android.view.View
import de.zenvevan.R
import de.zenvevan.presentation.components.adapters.HomeItem
import de.zenvevan.presentation.components.adapters.HomeItemViewHolderType
import de.zenvevan.utils.permissionCard.PermissionRequestUtils

class HomeItemPermission(private val permissionRequestUtils: PermissionRequestUtils) : HomeItem(HomeItemViewHolderType.PERMISSION) {
    override fun bind(view: View, clickListener: (HomeItem) -> Unit) {
        view.findViewById<View>(R.id.permissionButton).setOnClickListener { permissionRequestUtils.requestLocationPermission() }
    }
}
