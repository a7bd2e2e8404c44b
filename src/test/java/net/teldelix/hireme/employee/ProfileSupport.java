package net.teldelix.hireme.employee;

import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;

import com.parse.ParseUser;

import java.net.URL;
import java.nio.file.Paths;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import places.PlacesServer;

/** Profile test set-up: a signed-in employee, the Places stand-in, views found by type. */
final class ProfileSupport {

    private ProfileSupport() {
    }

    /** A new employee (cloud becomeEmployee) with the app signed in as its user; returns the Employee id. */
    static String signInEmployee(String prefix, Map<String, ?> registration) throws Exception {
        ParseUser user = Backend.signUpAndSignIn(prefix);
        Backend.call("becomeEmployee", registration);
        user = ParseUser.become(user.getSessionToken());
        return user.getParseObject("employee").getObjectId();
    }

    static JSONObject employee(String id) throws Exception {
        return Backend.rest("GET", "classes/Employee/" + id, null);
    }

    static JSONObject geo(double lat, double lng) throws Exception {
        return new JSONObject().put("__type", "GeoPoint").put("latitude", lat).put("longitude", lng);
    }

    /** Starts the Places stand-in on the port the app's google_places_api_url points at. */
    static void startPlacesServer() throws Exception {
        int port = new URL(RuntimeEnvironment.getApplication().getString(R.string.google_places_api_url)).getPort();
        // false: another test JVM on this machine serves the port already.
        PlacesServer.start(port, Paths.get("stubs/places-server/places.tsv"));
    }

    /** Taps a suggestion in the text view's drop-down. */
    static void pick(AutoCompleteTextView view, int position) {
        view.showDropDown();
        ListPopupWindow popup = ReflectionHelpers.getField(view, "mPopup");
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(popup.getListView()).performItemClick(position);
    }

    /** Reverse geocoding, which Robolectric leaves empty: every point lies in Berlin. */
    @Implements(Geocoder.class)
    public static class ReverseGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.GERMANY);
            address.setLocality("Berlin");
            address.setAddressLine(0, "Unter den Linden 1");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return List.of(address);
        }
    }
}
