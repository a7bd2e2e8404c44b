package net.teldelix.hireme.login;

import com.parse.ParseUser;

import java.util.HashMap;

import net.teldelix.hireme.Backend;

import org.json.JSONArray;
import org.json.JSONObject;

/** Test helper: existing accounts in a given state, made through the backend's cloud code. */
final class Accounts {
    private Accounts() {
    }

    /** A signed-in employer; set up means its profile (phone) was saved. */
    static ParseUser employer(boolean setUp) throws Exception {
        ParseUser user = Backend.signUpAndSignIn("employer");
        Backend.call("becomeEmployer", new HashMap<String, Object>());
        if (setUp) {
            String id = Backend.rest("GET", "users/" + user.getObjectId(), null)
                    .getJSONObject("employer").getString("objectId");
            Backend.rest("PUT", "classes/Employer/" + id, new JSONObject().put("phone", "+49 30 1234567"));
            // The app shares this process's Parse objects: it must see the phone set behind its back.
            user.getParseObject("employer").fetch();
        }
        return user;
    }

    /** A signed-in employee; with job preferences set up or not. */
    static ParseUser employee(boolean jobPreferences) throws Exception {
        ParseUser user = Backend.signUpAndSignIn("employee");
        Backend.call("becomeEmployee", new HashMap<String, Object>());
        if (jobPreferences) {
            String id = Backend.rest("GET", "users/" + user.getObjectId(), null)
                    .getJSONObject("employee").getString("objectId");
            Backend.rest("PUT", "classes/Employee/" + id, new JSONObject()
                    .put("availability", new JSONArray().put(1))
                    .put("preferredCategories", new JSONArray().put(1))
                    .put("location", new JSONObject().put("__type", "GeoPoint").put("latitude", 52.5).put("longitude", 13.4)));
        }
        return user;
    }
}
