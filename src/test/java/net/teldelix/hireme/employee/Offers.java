package net.teldelix.hireme.employee;

import java.util.Date;
import java.util.Map;

import com.parse.ParseGeoPoint;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;

import net.teldelix.hireme.Backend;

/**
 * Offer test world: an employer (signed in over REST only, so the app stays signed in as the
 * employee) publishing offers, and an employee near them whose preferences match.
 */
final class Offers {
    static final long HOUR = 3600_000L;
    /**
     * A place of its own per test, with no offer of earlier tests or runs (the database persists)
     * within 30 km, so only this test's offers are in the employee's radius (25 km).
     */
    final double lat, lng;
    String employerToken;
    String companyId;

    Offers() throws Exception {
        double[] place = freePlace();
        lat = place[0];
        lng = place[1];
        String email = Backend.newEmail("employer");
        JSONObject user = Backend.rest("POST", "users", new JSONObject().put("username", email).put("email", email)
                .put("password", Backend.PASSWORD));
        Backend.rest("PUT", "users/" + user.getString("objectId"), new JSONObject().put("emailVerified", true));
        employerToken = user.getString("sessionToken");
        asEmployer("becomeEmployer", new JSONObject().put("name", "Acme " + email.substring(9, 17)));
    }

    private static double[] freePlace() throws Exception {
        for (int i = 0; i < 50; i++) {
            double lat = -60 + Math.random() * 120, lng = -170 + Math.random() * 340;
            JSONObject near = new JSONObject().put("location", new JSONObject().put("$nearSphere", new JSONObject()
                    .put("__type", "GeoPoint").put("latitude", lat).put("longitude", lng)).put("$maxDistance", 30 / 6371.0)); // radians
            if (Backend.rest("GET", "classes/JobOffer?limit=1&keys=objectId&where="
                    + java.net.URLEncoder.encode(near.toString(), "UTF-8"), null).getJSONArray("results").length() == 0) {
                return new double[] {lat, lng};
            }
        }
        throw new AssertionError("no place without offers found");
    }

    /** A cloud function called as the employer; returns its "result". */
    Object asEmployer(String function, JSONObject params) throws Exception {
        return Backend.callAs(employerToken, function, params);
    }

    static JSONObject date(Date d) throws Exception {
        return new JSONObject().put("__type", "Date").put("iso", new java.text.SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") {{ setTimeZone(java.util.TimeZone.getTimeZone("UTC")); }}.format(d));
    }

    /** Publishes an offer of the category starting at start, here; returns its id. */
    String offer(String title, int category, Date start) throws Exception {
        JSONObject o = (JSONObject) asEmployer("offerJob", new JSONObject().put("title", title).put("type", 0)
                .put("category", category).put("totalOpenPositions", 1).put("locationLat", lat).put("locationLng", lng)
                .put("locationName", "Testtown").put("jobDescription", "Carry boxes").put("startTime", date(start))
                .put("payment", 12.5).put("paymentType", 0).put("phone", "+49301234567"));
        companyId = o.getJSONObject("company").getString("objectId");
        if (o.optBoolean("locked")) {
            // offers cost money while the config sets an offerPrice: this one is paid for
            Backend.rest("PUT", "classes/JobOffer/" + o.getString("objectId"), new JSONObject().put("locked", false));
        }
        return o.getString("objectId");
    }

    String offer(String title, int category) throws Exception {
        return offer(title, category, new Date(System.currentTimeMillis() + 48 * HOUR));
    }

    /** Signs the app in as a new employee here who looks for the categories on every weekday. */
    ParseUser employee(int... categories) throws Exception {
        ParseUser user = Backend.signUpAndSignIn("employee");
        Backend.call("becomeEmployee", Map.of("fullName", "Eva Example", "location", new ParseGeoPoint(lat, lng),
                "locationName", "Testtown", "gender", 0, "birthday", new Date(0)));
        user.fetch();
        JSONArray cats = new JSONArray();
        for (int c : categories) cats.put(c);
        Backend.rest("PUT", "classes/Employee/" + user.getParseObject("employee").getObjectId(), new JSONObject()
                .put("availability", new JSONArray("[1,2,3,4,5,6,7]")).put("preferredCategories", cats)
                .put("phone", "+49301111111"));
        user.getParseObject("employee").fetch();
        return user;
    }
}
