package de.zenvevan.presenters.beacons

import android.app.Activity

/** Stand-in for beacon ranging over Bluetooth: it finds no beacons. */
class BeaconPresenter private constructor() {

    fun onCreate() {}

    fun onDestroy() {}

    companion object {
        fun create(activity: Activity) = BeaconPresenter()
    }
}
