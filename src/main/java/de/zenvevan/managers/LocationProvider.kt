/*
 * Singleton that looks up the device's last known location and keeps it for haveCoordinates.
 * loadLocation answers the OnLocationFound listener at once, either with the location or with a
 * localised not-found message, and asks for no new fix. Callers check hasLocationPermissions
 * first.
 */
package de.zenvevan.managers

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import de.zenvevan.R
import de.zenvevan.utils.ApplicationProvider

class LocationProvider private constructor() {

    interface OnLocationFound {
        fun onLocationFound(location: Location)
        fun onLocationNotFoundError(message: String)
    }

    private var location: Location? = null

    fun haveCoordinates() = location != null

    /**
     * True when either fine or coarse location is granted.
     */
    fun hasLocationPermissions() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
        ContextCompat.checkSelfPermission(ApplicationProvider.context(), it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * The lint check is suppressed; without a granted permission getLastKnownLocation throws a
     * SecurityException.
     */
    @SuppressLint("MissingPermission")
    fun loadLocation(listener: OnLocationFound) {
        val locationManager = ApplicationProvider.context().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are asked, in the order getProviders gives; the first non-null
        // fix wins, and a miss clears any earlier location.
        location = locationManager.getProviders(true).firstNotNullOfOrNull { locationManager.getLastKnownLocation(it) }
        location?.let { listener.onLocationFound(it) }
            ?: listener.onLocationNotFoundError(ApplicationProvider.context().getString(R.string.location_not_found))
    }

    companion object {
        private val instance by lazy { LocationProvider() }

        fun instance() = instance
    }
}
