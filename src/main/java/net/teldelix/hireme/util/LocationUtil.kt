/*
 * Gets one device location fix and turns it into a NamedLocation with a geocoded display name.
 * getLocationFromDevice chooses the network provider, falling back to GPS, and registers a
 * listener. On the first fix that geocodes to an address, the listener unregisters itself and
 * passes the result to the LocationCallback. A missing service, no enabled provider, a permission
 * refusal or a geocoder I/O error each end in done(null).
 */
package net.teldelix.hireme.util

import android.content.Context
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.parse.ParseGeoPoint
import java.io.IOException
import java.util.Locale
import javax.inject.Inject
import net.teldelix.hireme.data.NamedLocation

class LocationUtil @Inject
constructor(private val applicationContext: Context) {

    interface LocationCallback {
        fun done(location: NamedLocation?)
    }

    // A new instance is made for each request and keeps the manager so that it can remove itself
    // once it has answered.
    private inner class LocalLocationListener(private val ctx: Context, private val callback: LocationCallback,
                                              private val locationManager: LocationManager) : LocationListener {

        override fun onLocationChanged(location: Location) {
            try {
                val geocoder = Geocoder(ctx, Locale.getDefault())
                val addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1)

                // With a null or empty address list, no callback fires and updates are not
                // removed, so the listener waits for the next fix.
                if (addresses != null && addresses.size > 0) {
                    val obj = addresses[0]
                    var locName = obj.locality
                    val addressLine = obj.getAddressLine(0)
                    if (addressLine != null) {
                        // Locality L and first address line A give "L, A". With only one of them,
                        // that one is used, and with neither the name stays null.
                        locName = if (locName != null) locName + ", " + addressLine else addressLine
                    }
                    val loc = ParseGeoPoint(location.latitude, location.longitude)
                    try {
                        // Updates are removed before the callback because zero interval and
                        // distance would otherwise keep delivering fixes. A SecurityException here
                        // is ignored since the result is already known.
                        locationManager.removeUpdates(this)
                    } catch (ignored: SecurityException) {
                    }

                    callback.done(NamedLocation(loc, locName))
                }
            } catch (e: IOException) {
                MyLog.v(TAG, e.toString())
                try {
                    locationManager.removeUpdates(this)
                } catch (ignored: SecurityException) {
                }
                callback.done(null)
            } catch (e: NullPointerException) {
                MyLog.v(TAG, e.toString())
                callback.done(null)
            }

        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    fun getLocationFromDevice(callback: LocationCallback) {
        val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        if (locationManager == null) {
            callback.done(null)
            return
        }

        try {
            // The network provider is tried first, and GPS only when network is disabled. A zero
            // time and zero distance mean updates arrive as often as the provider sends them.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER, 0, 0f,
                        LocalLocationListener(applicationContext, callback, locationManager))
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER, 0, 0f,
                        LocalLocationListener(applicationContext, callback, locationManager))
            } else {
                callback.done(null)
            }
        } catch (securityException: SecurityException) {
            MyLog.d(TAG, "security Exception occured while getting GPS coordinates")
            callback.done(null)
        }

    }

    companion object {
        private val TAG = "LocationUtil"

        /**
         * Returns true for the same reference, including both null, and false when only one is
         * null. Otherwise both coordinates must be exactly equal as doubles.
         */
        fun equalsGeoPoint(p1: ParseGeoPoint?, p2: ParseGeoPoint?): Boolean {
            return  p1 === p2
                || p1 != null && p2 != null
                    && p1.latitude == p2.latitude
                    && p1.longitude == p2.longitude
        }
    }
}
