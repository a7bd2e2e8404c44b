/*
 * Drives the employee's map screens with Robolectric against the live backend. The first test
 * publishes one offer through an Offers world, waits for it in the main list, and opens the map
 * from the menu. It then checks the marker position and the radius circle, and follows the
 * marker's info window into the offer detail. The second test opens an offer's place in the
 * read-only position viewer, then starts the viewer as an editable picker and checks that a
 * clicked point comes back as the activity result. The two static helpers turn the asynchronous
 * map and marker look-ups into blocking calls.
 */
package net.teldelix.hireme.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.R;
import net.teldelix.hireme.util.ui.PositionOnMapActivity;

@RunWith(RobolectricTestRunner.class)
public class JobOffersOnMapTest {

    /** The map the activity's map fragment hands out. */
    static GoogleMap map(Activity activity) throws Exception {
        // A one-element array lets the getMapAsync callback hand the map out, and Backend.await is
        // given a supplier of that slot with a 5000 ms limit.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        return Backend.await(() -> map[0], 5000);
    }

    static Marker marker(GoogleMap map, String title) throws Exception {
        // Markers appear as the screen loads, so the look-up runs inside Backend.await. The first
        // marker whose title equals title is returned, and null is returned while none matches.
        return Backend.await(() -> map.getMarkers().stream().filter(m -> title.equals(m.getTitle())).findFirst().orElse(null), 5000);
    }

    @Test
    public void mapShowsTheListedOffersAndOpensOne() throws Exception {
        Offers world = new Offers();
        // The offer and the employee both use category 0, so the offer matches the employee's
        // preferences, and both sit at the world's own place.
        String id = world.offer("Cook", 0);
        world.employee(0);
        // Location permission is granted before the main screen is built, so the screens are
        // created with it already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        EmployeeMainActivity main = Robolectric.buildActivity(EmployeeMainActivity.class).setup().get();
        // The offer must be in the main list before the map is opened.
        Backend.await(() -> JobOffersListTest.ids(main.findViewById(R.id.list)).contains(id), 20000);
        shadowOf(main).clickMenuItem(R.id.action_map);
        JobOffersOnMapActivity mapActivity = Backend.next(main, JobOffersOnMapActivity.class);
        GoogleMap map = map(mapActivity);
        Marker cook = marker(map, "Cook");
        // The marker stands at the world's latitude, where Offers published the offer.
        assertEquals(world.lat, cook.getPosition().latitude, 1e-6);
        // Circle radii are in metres, so 25000 is the 25 km employee radius that Offers relies on
        // to keep other offers out.
        assertEquals(25000, map.getCircles().get(0).getRadius(), 0);
        // Clicking the info window, rather than the marker, leads to the detail screen, which must
        // carry the offer's id under jobOfferID.
        map.clickInfoWindow(cook);
        JobOfferDetailActivity detail = Backend.next(mapActivity, JobOfferDetailActivity.class);
        assertEquals(id, detail.getIntent().getStringExtra("jobOfferID"));
    }

    @Test
    public void locationViewerShowsThePlaceAndAPickedPositionIsReturned() throws Exception {
        Offers world = new Offers();
        String id = world.offer("Gardener", 7);
        world.employee(7);
        JobOfferDetailActivity detail = JobOfferDetailTest.open(id);
        // The location button shows the offer's locationName, Testtown, once the detail screen has
        // loaded.
        Backend.await(() -> "Testtown".contentEquals(((android.widget.Button) detail.findViewById(R.id.location_button)).getText()), 20000);
        detail.findViewById(R.id.location_button).performClick();
        PositionOnMapActivity viewer = Backend.next(detail, PositionOnMapActivity.class);
        // The viewer titles its marker with the your_position_employee string, and it hides the
        // apply button.
        Marker place = marker(map(viewer), viewer.getString(R.string.your_position_employee));
        assertEquals(world.lng, place.getPosition().longitude, 1e-6);
        assertEquals(android.view.View.GONE, viewer.findViewById(R.id.apply_button).getVisibility());

        // With readonly set to false, the same activity runs as a picker in which apply is used.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), PositionOnMapActivity.class).putExtra("readonly", false);
        PositionOnMapActivity picker = Robolectric.buildActivity(PositionOnMapActivity.class, pick).setup().get();
        // A map click places the pick. Apply then finishes the activity with RESULT_OK and puts
        // the clicked latitude 50.1 in the result's latitude extra.
        map(picker).clickMap(new LatLng(50.1, 8.6));
        picker.findViewById(R.id.apply_button).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(50.1, shadowOf(picker).getResultIntent().getDoubleExtra("latitude", 0), 0);
    }
}
