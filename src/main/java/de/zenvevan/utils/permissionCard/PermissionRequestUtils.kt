/*
 * Checks for and requests fine location permission for a given context.
 */
package de.zenvevan.utils.permissionCard

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionRequestUtils(private val context: Context?) {

    val isLocationPermissionMissing: Boolean
        get() = context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED

    fun requestLocationPermission() {
        // The context must be an Activity; the answer arrives in its onRequestPermissionsResult
        // with LOCATION_REQUEST_CODE.
        ActivityCompat.requestPermissions(context as Activity, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), LOCATION_REQUEST_CODE)
    }

    companion object {
        const val LOCATION_REQUEST_CODE = 112
    }
}
