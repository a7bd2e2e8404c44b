/*
 * Base fragment that holds one optional NamedLocation, lets the user open a map screen to view or
 * pick it, and keeps it in step with an observable provider. The location_button in the subclass
 * layout starts PositionOnMapActivity. In read-only mode it only shows the current point;
 * otherwise it is started for a result that becomes the new location. The value survives
 * recreation through the saved-instance bundle. A provider registered with setLocationProvider
 * pushes its location in through a change callback until the fragment detaches.
 */
package net.teldelix.hireme.util.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.databinding.Observable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.parse.ParseGeoPoint;

import net.teldelix.hireme.R;
import net.teldelix.hireme.data.NamedLocation;
import net.teldelix.hireme.util.MyLog;

import org.parceler.Parcels;

public abstract class LocationFragment<T extends LocationFragment.LocationProvider> extends Fragment {

    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult; results
     * carrying any other code are ignored.
     */
    private static final int REQUEST_CODE_LOCATION = 0;

    private static final String KEY_LOCATION = "LocationFragment.location";

    @Nullable
    private NamedLocation location = null;

    @Nullable
    private T locationProvider = null;

    /**
     * The same instance is used both to add and to remove the callback in setLocationProvider, so
     * the old provider stops calling in once it is replaced. Only notifications with property id
     * 19 copy the provider's location into this fragment; every other id is ignored.
     */
    private final Observable.OnPropertyChangedCallback onPropertyChangedCallback
            = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (locationProvider != null && i == 19) {
                setLocation(locationProvider.getLocation());
            }
        }
    };

    @Override
    @NonNull
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(getLayoutResource(), container, false);
        // Restores a location written by onSaveInstanceState. setLocation runs here before any
        // subclass views are wired, so overrides must cope with those views still being missing.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LOCATION)) {
            setLocation((NamedLocation) Parcels.unwrap(savedInstanceState.getParcelable(KEY_LOCATION)));
        }

        rootView.findViewById(R.id.location_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The extras describe the starting marker. Coordinates and name are sent
                        // only when a location with a point exists; otherwise hasInitialMarker is
                        // false.
                        Intent mapIntent = new Intent(getActivity(), PositionOnMapActivity.class);
                        NamedLocation loc = LocationFragment.this.getLocation();
                        if (loc != null && loc.getLocation() != null) {
                            mapIntent.putExtra("hasInitialMarker", true);
                            mapIntent.putExtra("latitude", loc.getLocation().getLatitude());
                            mapIntent.putExtra("longitude", loc.getLocation().getLongitude());
                            mapIntent.putExtra("locationName", loc.getLocationName());
                        } else {
                            mapIntent.putExtra("hasInitialMarker", false);
                        }
                        mapIntent.putExtra("readonly", isReadonly());

                        // Read-only mode starts the map without a request code, so no result comes
                        // back and the location cannot change through it.
                        if (LocationFragment.this.isReadonly()) {
                            LocationFragment.this.startActivity(mapIntent);
                        } else {
                            startActivityForResult(mapIntent, REQUEST_CODE_LOCATION);
                        }
                    }
                });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written when there is no location, so a later restore leaves the field at
        // null.
        NamedLocation loc = getLocation();
        if (loc != null) {
            outState.putParcelable(KEY_LOCATION, Parcels.wrap(loc));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("LocationChooser", "getting result of map activity");
        // Canceled results and other request codes leave the location unchanged. A missing
        // latitude or longitude extra reads as 0.0 from the Bundle.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_LOCATION) {
            Bundle extras = data.getExtras();
            double latitude = extras.getDouble("latitude");
            double longitude = extras.getDouble("longitude");
            ParseGeoPoint loc = new ParseGeoPoint(latitude, longitude);
            String locName = extras.getString("locationName");
            setLocation(NamedLocation.from(loc, locName));
        }
    }

    /**
     * Layout inflated in onCreateView; it must contain a view with the id location_button.
     */
    protected abstract int getLayoutResource();

    protected abstract boolean isReadonly();

    /**
     * Clearing the provider on detach removes the change callback, so a provider that outlives the
     * fragment no longer calls into it.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        setLocationProvider(null);
    }

    @Nullable
    public NamedLocation getLocation() {
        return location;
    }

    protected void setLocation(@Nullable NamedLocation location) {
        this.location = location;
    }

    public boolean isEmpty() {
        return getLocation() == null;
    }

    public T getLocationProvider() {
        return locationProvider;
    }

    /**
     * Unregisters the callback from the previous provider before registering it on the new one;
     * passing null only detaches.
     */
    public void setLocationProvider(@Nullable T locationProvider) {
        if (this.locationProvider != null) {
            this.locationProvider.removeOnPropertyChangedCallback(onPropertyChangedCallback);
        }
        this.locationProvider = locationProvider;
        if (locationProvider != null) {
            locationProvider.addOnPropertyChangedCallback(onPropertyChangedCallback);
        }
    }

    public interface LocationProvider extends Observable {
        @Nullable
        NamedLocation getLocation();
    }

}
