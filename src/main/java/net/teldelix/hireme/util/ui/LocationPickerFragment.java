/*
 * Editable location fragment that shows the chosen place in a places autocomplete field and can
 * fill it from the device position. Each setLocation that really changes the value refreshes the
 * field, tells the LocationChangedListener and writes the value back to the provider, which the
 * base class also observes. guessPosition checks the fine-location permission and asks for it when
 * needed, or else reads the device position. A non-null reading goes through setLocation like any
 * other change.
 */
package net.teldelix.hireme.util.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.NamedLocation;
import net.teldelix.hireme.util.HelperUtil;
import net.teldelix.hireme.util.LocationUtil;

public class LocationPickerFragment extends LocationFragment<LocationPickerFragment.LocationProvider> {

    /**
     * Request code for the location permission prompt, matched again in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_GPS = 4358;
    private static final String TAG = "LocationPickerFragment";
    private GooglePlacesAutoCompleteTextView networkAutoCompleteView;
    private LocationChangedListener locationChangedListener;


    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_location_picker;
    }

    @Override
    protected boolean isReadonly() {
        return false;
    }

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and may already restore a location. Calling
        // updateView after the field is wired then shows that restored name.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        this.networkAutoCompleteView =
                (GooglePlacesAutoCompleteTextView) rootView.findViewById(R.id.places_autocomplete_view);

        networkAutoCompleteView.setLoadingIndicator((ProgressBar) rootView.findViewById(R.id.load_indicator));

        networkAutoCompleteView.setLocationFragment(this);

        updateView();

        return rootView;
    }

    /**
     * Needs onCreateView to have run first, since the autocomplete field is only assigned there.
     */
    public void setError(CharSequence error) {
        networkAutoCompleteView.setError(error);
    }

    /**
     * Does nothing until the view exists and a location is set, so a null location leaves whatever
     * text the user typed. The adapter is removed while the text is set, so this programmatic
     * change does not start a filter pass and open the suggestion list; it is then put back.
     */
    private void updateView() {
        if (networkAutoCompleteView != null && getLocation() != null) {
            GooglePlacesAutoCompleteTextView.LocationsAdapter adapter
                    = (GooglePlacesAutoCompleteTextView.LocationsAdapter) networkAutoCompleteView.getAdapter();
            networkAutoCompleteView.setAdapter(null);
            networkAutoCompleteView.setText(getLocation().getLocationName());
            networkAutoCompleteView.setAdapter(adapter);
        }
    }

    /**
     * Old and new values are compared with HelperUtil equals, so setting an equal value does
     * nothing. This also stops a cycle: if the provider's own change comes back through the
     * base-class callback, the value already matches. The listener is called after the view
     * update, with the previous value first.
     */
    @Override
    public void setLocation(@Nullable NamedLocation location) {
        NamedLocation oldLocation = getLocation();
        super.setLocation(location);
        if (!HelperUtil.Companion.equals(oldLocation, getLocation())) {
            updateView();

            LocationChangedListener listener = getLocationChangedListener();
            if (listener != null) {
                listener.onLocationChanged(oldLocation, getLocation());
            }

            LocationPickerFragment.LocationProvider locProvider = getLocationProvider();
            if (locProvider != null) {
                locProvider.setLocation(getLocation());
            }
        }
    }

    public boolean locationChosen() {
        return getLocation() != null;
    }


    public LocationChangedListener getLocationChangedListener() {
        return locationChangedListener;
    }

    public void setLocationChangedListener(LocationChangedListener locationChangedListener) {
        this.locationChangedListener = locationChangedListener;
    }


    /**
     * Only the GPS request code is handled; an empty grantResults array counts as not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_GPS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getGPSCoordinates();
                }
                break;
        }
    }

    /**
     * With the permission already granted the position is read at once; otherwise the prompt is
     * shown only when no rationale is due.
     */
    public void guessPosition() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

            // Hier wird gefragt und weiter gehts im Callback auf onRequestPermissionsResult
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_GPS);
            }
        } else {
            getGPSCoordinates();
        }
    }

    /**
     * A new LocationUtil is made on each call, and a null result keeps the current location.
     */
    private void getGPSCoordinates() {
        LocationUtil locApi = new LocationUtil(getActivity());

        locApi.getLocationFromDevice(new LocationUtil.LocationCallback() {
            @Override
            public void done(@Nullable NamedLocation location) {
                if (location != null) {
                    LocationPickerFragment.this.setLocation(location);
                }
            }
        });
    }

    /**
     * Adds a setter so this fragment can push its value back to the provider it observes.
     */
    public interface LocationProvider extends LocationFragment.LocationProvider {
        public void setLocation(NamedLocation newLocation);
    }

    /**
     * Called only on real changes, and either argument can be null.
     */
    public interface LocationChangedListener {

        void onLocationChanged(NamedLocation oldLocation, NamedLocation location);

    }

}
