package net.teldelix.hireme.employer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.teldelix.hireme.Backend;
import net.teldelix.hireme.data.Employer;

import org.json.JSONObject;

/** Employer test set-up: a signed-in, set-up employer, offers, employees and their applications. */
final class EmployerSupport {
    static final double LAT = 52.52, LNG = 13.40;

    private EmployerSupport() {
    }

    /** A new employer whose company has a name and location, the app signed in as its user. */
    static Employer signInEmployer(String prefix) throws Exception {
        ParseUser user = Backend.signUpAndSignIn(prefix);
        Backend.call("becomeEmployer", Map.of("name", "Acme " + prefix));
        user = ParseUser.become(user.getSessionToken());
        Employer employer = (Employer) user.getParseObject("employer");
        employer.fetch();
        Backend.rest("PUT", "classes/Employer/" + employer.getObjectId(), new JSONObject().put("phone", "+491701234567"));
        Backend.rest("PUT", "classes/Company/" + employer.getCompany().getObjectId(), new JSONObject()
                .put("location", geo()).put("locationName", "Berlin"));
        employer.fetch();
        employer.getCompany().fetch();
        return employer;
    }

    static JSONObject geo() throws Exception {
        return new JSONObject().put("__type", "GeoPoint").put("latitude", LAT).put("longitude", LNG);
    }

    /** Publishes an offer through the backend as the signed-in employer; returns its id. */
    static String offer(String title, int hoursFromNow) throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("title", title);
        p.put("type", 0);
        p.put("category", 1);
        p.put("totalOpenPositions", 2);
        p.put("startTime", new Date(System.currentTimeMillis() + hoursFromNow * 3600_000L));
        p.put("locationLat", LAT);
        p.put("locationLng", LNG);
        p.put("locationName", "Berlin");
        ParseObject o = Backend.call("offerJob", p);
        return o.getObjectId();
    }

    /** A registered employee (own user, e-mail) made by the master key; returns the Employee id. */
    static String employee(String name) throws Exception {
        String email = Backend.newEmail("emp");
        JSONObject user = Backend.rest("POST", "users", new JSONObject().put("username", email).put("email", email)
                .put("password", Backend.PASSWORD));
        String userId = user.getString("objectId");
        JSONObject emp = Backend.rest("POST", "classes/Employee", new JSONObject().put("userId", userId)
                .put("fullName", name).put("email", email).put("phone", "+491709999999").put("rating", 0)
                .put("ratingCounter", 0).put("location", geo()).put("availability", new org.json.JSONArray("[1,2,3,4,5,6,7]")));
        Backend.rest("PUT", "users/" + userId, new JSONObject().put("employee", pointer("Employee", emp.getString("objectId"))));
        return emp.getString("objectId");
    }

    /** An application of the employee to the offer with the given status; returns its id. */
    static String application(String offerId, String employeeId, int status) throws Exception {
        return Backend.rest("POST", "classes/Application", new JSONObject().put("status", status)
                .put("appliedAt", new JSONObject().put("__type", "Date").put("iso", "2030-01-01T10:00:00.000Z"))
                .put("applicant", pointer("Employee", employeeId)).put("jobOffer", pointer("JobOffer", offerId)))
                .getString("objectId");
    }

    static JSONObject pointer(String cls, String id) throws Exception {
        return new JSONObject().put("__type", "Pointer").put("className", cls).put("objectId", id);
    }

    static JSONObject get(String path) throws Exception {
        return Backend.rest("GET", path, null);
    }

    /** The first row of the class matching the where clause, or null. */
    static JSONObject first(String cls, JSONObject where) {
        try {
            return get("classes/" + cls + "?where=" + java.net.URLEncoder.encode(where.toString(), "UTF-8"))
                    .getJSONArray("results").optJSONObject(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** A field of one row, read when asked (for waiting on the backend). */
    static Object field(String cls, String id, String key) {
        try {
            return get("classes/" + cls + "/" + id).opt(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The first ListView under the view that shows at least the given number of rows. */
    static ListView list(View root, int rows) throws InterruptedException {
        return Backend.await(() -> {
            ArrayList<View> all = new ArrayList<>();
            collect(root, all);
            for (View v : all) {
                if (v instanceof ListView && ((ListView) v).getAdapter() != null
                        && ((ListView) v).getAdapter().getCount() >= rows) {
                    return (ListView) v;
                }
            }
            return null;
        }, 20000);
    }

    static ListView list(Activity activity, int rows) throws InterruptedException {
        return list(activity.getWindow().getDecorView(), rows);
    }

    /** The view and all views under it, depth first. */
    static void collect(View v, ArrayList<View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Gives the employer's company public premium (an AccountModule, set by the staff). */
    static void premium(Employer employer) throws Exception {
        Backend.rest("POST", "classes/AccountModule", new JSONObject().put("type", 1).put("locked", false)
                .put("client", pointer("Company", employer.getCompany().getObjectId())));
    }

    /** Shows row i of the list as the adapter fills it. */
    static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    static void click(ListView list, int i) {
        shadowOf(list).performItemClick(i);
    }
}
