/*
 * Read-only location screen that shows the location's name on a button in the location layout. The
 * button is looked up after the base view is created and is updated again on each setLocation
 * call, so the name follows later changes. Before onCreateView the button is null, so only the
 * base class receives the location.
 */
package net.teldelix.hireme.util.ui

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import net.teldelix.hireme.R
import net.teldelix.hireme.data.NamedLocation

class LocationViewerFragment : LocationFragment<LocationFragment.LocationProvider>() {
    override fun getLayoutResource(): Int {
        return R.layout.fragment_location
    }

    private var locationButton: Button? = null

    override fun isReadonly(): Boolean {
        return true
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        // `as? Button` yields null if the view is missing or is not a Button, and the later calls
        // on it then do nothing.
        locationButton = root.findViewById<View>(R.id.location_button) as? Button
        if (locationButton != null) {
            locationButton?.text = location?.locationName
        }

        locationButton?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        return root
    }

    override fun setLocation(location: NamedLocation?) {
        super.setLocation(location)
        if (locationButton != null) {
            locationButton?.text = location?.locationName
        }
    }
}
