/*
 * Lets the user view or pick a position on a Google map and hands the chosen coordinates and place
 * name back to the caller. onCreate reads the required readonly flag from the launching intent and
 * requests the map asynchronously. onMapReady then places an initial marker from the extras or
 * shows a default view, and, unless read-only, installs a click listener. Each click
 * reverse-geocodes the tapped point, creates or moves the single marker, and rebuilds the result
 * intent, which onApplyClick returns with RESULT_OK before finishing. positionMarker, result and
 * applyButton are the state these callbacks share.
 */
package net.teldelix.hireme.util.ui;

import android.support.v7.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.teldelix.hireme.R;
import net.teldelix.hireme.util.StringUtil;
import net.teldelix.hireme.util.error.ErrorHandler;

public class PositionOnMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "PositionOnMapAcitivity";

    /**
     * Extra keys; latitude, longitude and location name are read from the launching intent and
     * also written into the result intent.
     */
    public static final String KEY_READONLY = "readonly";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    /**
     * Boolean extra; only when it is true does onMapReady build a marker from the latitude,
     * longitude and name extras.
     */
    public static final String KEY_HAS_LOCATION_INFO = "hasInitialMarker";
    public static final String KEY_LOCATION_NAME = "locationName";

    private boolean readonly;
    /**
     * Null until the first marker is created, either from the initial extras or from the first map
     * click; the click listener uses this to decide between creating and moving the marker.
     */
    private Marker positionMarker = null;
    /**
     * Stays null until the user taps the map, so applying without a tap finishes without setting a
     * result.
     */
    private Intent result = null;
    private Button applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_on_map);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        applyButton = (Button) findViewById(R.id.apply_button);

        Bundle extras = getIntent().getExtras();

        // The readonly extra is required: if extras are missing or lack it, the error is logged
        // and the activity finishes before the map is requested, so onMapReady never runs.
        if (extras != null && extras.containsKey(KEY_READONLY)) {
            readonly = extras.getBoolean(KEY_READONLY);
            if (readonly) {
                applyButton.setVisibility(View.GONE);
            }

        } else {
            ErrorHandler.logException(new NullPointerException("extras should not be null!"),
                    "Extras null in onCreate");
            finish();
            return;
        }

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(
                R.id.map);
        // onMapReady is called later with the map, by which time readonly has been set.
        mapFragment.getMapAsync(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like back, leaving without calling setResult.
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    // TODO maybe find a way to reliably issue an error message when localizing by name isn't possible
    private String getLocationNameFromLatLng(double latitude, double longitude) {
        String ret;

        Geocoder gcd = new Geocoder(this, Locale.getDefault());
        List<Address> addresses;
        try {
            // Asks for at most one address and uses its locality. An empty list, a null locality
            // or an IOException all fall back to the no_location_name string, so a normal return
            // is never null.
            addresses = gcd.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0)
                ret = addresses.get(0).getLocality();
            else {
                ret = null;
            }
            if (ret == null) {
                ret = getString(R.string.no_location_name);
            }
        } catch (IOException e) {
            e.printStackTrace();
            ret = getString(R.string.no_location_name);
        }

        return ret;
    }


    private void createMarker(GoogleMap map, LatLng latLng, String locationName) {
        // The title depends on the user's role through StringUtil and the snippet shows the place
        // name; creating the marker also enables the apply button and labels it with that name.
        MarkerOptions positionMarkerOptions = new MarkerOptions()
                .position(latLng)
                .title(getString(StringUtil.INSTANCE.getStringResByRole(R.string.your_position_employee,
                        R.string.your_position_employer)))
                .snippet(locationName);
        // Kept so later clicks move this marker instead of adding another.
        positionMarker = map.addMarker(positionMarkerOptions);
        updateApplyButtonText(locationName);
        applyButton.setEnabled(true);
    }

    private void updateApplyButtonText(String locationName) {
        applyButton.setText(getString(R.string.use_location,
                locationName));
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        Bundle args = getIntent().getExtras();
        // if the activity is called with an initial location, show corresponding marker
        boolean hasInitialMarker = false;
        // getBoolean defaults to false, so an absent flag means no initial marker.
        if (args != null && args.getBoolean(KEY_HAS_LOCATION_INFO, false)) {
            hasInitialMarker = true;
        }

        if (hasInitialMarker) {
            double latitude = args.getDouble(KEY_LATITUDE);
            double longitude = args.getDouble(KEY_LONGITUDE);
            String locationName = args.getString(KEY_LOCATION_NAME);

            // createMarker sets positionMarker, which the camera update below reads; missing
            // coordinate extras come back from getDouble as 0.0.
            createMarker(map, new LatLng(latitude, longitude), locationName);

            // Move the camera instantly to your geolocation with a zoom
            final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                    positionMarker.getPosition(), 12);
            map.moveCamera(cu);

        } else {
            // Move the camera instantly to Germany's geographical center with a zoom of 5.5
            final CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(51.295675, 10.309450), 5.5f);
            map.moveCamera(cu);
        }

        // In read-only mode no click listener is installed, so neither the marker nor the result
        // can change.
        if (!readonly)
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    String locationName = getLocationNameFromLatLng(latLng.latitude,
                            latLng.longitude);

                    // The first tap creates the marker; later taps only move it and refresh its
                    // snippet and the button text.
                    if (positionMarker == null) {
                        createMarker(map, latLng, locationName);
                    } else {
                        positionMarker.setPosition(latLng);
                        positionMarker.setSnippet(locationName);
                        updateApplyButtonText(locationName);
                    }

                    // A new intent on every tap, so onApplyClick returns only the most recently
                    // tapped point.
                    result = new Intent();
                    result.putExtra(KEY_LATITUDE, latLng.latitude);
                    result.putExtra(KEY_LONGITUDE, latLng.longitude);
                    result.putExtra(KEY_LOCATION_NAME, locationName);
                }
            });
    }

    public void onApplyClick(View view) {
        // Without a tap, result is null and setResult is skipped, so the caller gets the default
        // RESULT_CANCELED.
        if (result != null) {
            setResult(Activity.RESULT_OK, result);
        }
        finish();
    }
}
