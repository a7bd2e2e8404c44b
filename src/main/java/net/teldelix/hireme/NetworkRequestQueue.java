package net.teldelix.hireme;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue. setContext must run first (App.onCreate does it); the queue itself
 * is made on the first getInstance.
 */
public class NetworkRequestQueue {

    private static Context context;
    private static NetworkRequestQueue instance;

    private final RequestQueue requestQueue;

    private NetworkRequestQueue(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static void setContext(Context applicationContext) {
        context = applicationContext;
    }

    public static synchronized NetworkRequestQueue getInstance() {
        if (instance == null) {
            instance = new NetworkRequestQueue(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
