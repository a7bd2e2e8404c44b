/*
 * Shows Google Places autocomplete suggestions while the user types and turns a chosen suggestion
 * into a named coordinate. Each typed constraint reaches LocationsProvider through
 * LocationsAdapter, which queues an autocomplete request whose "predictions" array becomes
 * LocationItem objects of description and place_id. Clicking a suggestion queues a LatLngRequest
 * for that place_id, whose "result.geometry.location" is turned into a ParseGeoPoint. That point
 * is handed, with the item's name, to the LocationFragment set through setLocationFragment. The
 * fragment must therefore be set before a selected place's details response or error arrives,
 * because both paths call getLocationFragment() without a check.
 */
package net.teldelix.hireme.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.parse.ParseGeoPoint;

import de.poetzsch_heffter.networkautocompleteview.NetworkAutoCompleteAdapter;
import de.poetzsch_heffter.networkautocompleteview.NetworkAutoCompleteTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.teldelix.hireme.NetworkRequestQueue;
import net.teldelix.hireme.R;
import net.teldelix.hireme.data.NamedLocation;
import net.teldelix.hireme.util.error.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlacesAutoCompleteTextView extends NetworkAutoCompleteTextView<GooglePlacesAutoCompleteTextView.LocationItem> {
    private static final String TAG = GooglePlacesAutoCompleteTextView.class.getSimpleName();

    /**
     * Receives the resolved NamedLocation in LatLngRequest.deliverResponse, and its activity hosts
     * error reporting for the details lookup.
     */
    private LocationFragment locationFragment;

    @SuppressWarnings("UnusedDeclaration")
    public GooglePlacesAutoCompleteTextView(Context context) {
        super(context);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public GooglePlacesAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("UnusedDeclaration")
    public GooglePlacesAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from every constructor so the adapter, and through it the provider, exists however
     * the view is inflated or created.
     */
    private void init() {
        // Add the places adapter
        setAdapter(new LocationsAdapter());
    }

    /**
     * Read from resources on each request, so both the autocomplete and the details URLs carry the
     * same key.
     */
    protected String getApiKey() {
        return getContext().getString(R.string.google_places_key);
    }

    public void setLocationFragment(LocationFragment locationFragment) {
        this.locationFragment = locationFragment;
    }

    public LocationFragment getLocationFragment() {
        return locationFragment;
    }

    /**
     * The superclass handles the click first, which is what makes getSelectedItem return the
     * clicked item; only then is its place_id sent to the details endpoint.
     */
    @Override
    protected void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        LocationItem item = getSelectedItem();
        NetworkRequestQueue.getInstance().addToRequestQueue(new LatLngRequest(item.locationID, item.locationName));
    }

    /**
     * One suggestion row: locationID holds the Places place_id used for the details lookup, and
     * locationName holds the human-readable description.
     */
    public static class LocationItem {
        public String locationID;
        public String locationName;

        /**
         * Returning the name means anything that renders the item as text shows the place
         * description rather than the object identity.
         */
        @Override public String toString() {
            return locationName;
        }
    }


    public class LocationsAdapter extends NetworkAutoCompleteAdapter<LocationItem> {

        public LocationsAdapter() {
            super(new LocationsProvider());
        }

        /**
         * Recycled rows are reused as TextViews, so the drawable is set explicitly in both
         * branches below. Without the reset, a row that once sat at position 0 would keep the logo
         * when reused further down.
         */
        @Override public View getView(int position, View convertView, ViewGroup parent) {
            TextView v;
            if (convertView != null) {
                v = (TextView) convertView;
            } else {
                // This could also be done in a ViewHolder pattern.
                v = (TextView) LayoutInflater.from(GooglePlacesAutoCompleteTextView.this.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            }

            LocationItem item = getItem(position);
            v.setText(item.locationName);
            // Show the powered by Google logo on the first item only
            if (position == 0) {
                v.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.powered_by_google_on_white, 0, 0);
            } else {
                v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            return v;
        }
    }

    private class LocationsProvider implements NetworkAutoCompleteAdapter.Provider<LocationItem> {

        /**
         * Built once when the provider is created during init; the resource value must end with
         * the path separator, since "autocomplete/json" is appended directly.
         */
        private final String PLACES_API_BASE = getContext().getString(R.string.google_places_api_url) + "autocomplete/json";

        /**
         * For "São Paulo" with an English locale, the URL ends in
         * "&language=en&input=S%C3%A3o+Paulo". URLEncoder turns spaces into '+' and non-ASCII
         * characters into UTF-8 percent escapes. If encoding throws, nothing is queued and neither
         * listener is called.
         */
        @Override public void getSuggestions(CharSequence constraint, final Response.Listener<List<LocationItem>> listener,
                                             final Response.ErrorListener errorListener) {
            try {
                // Create a url with the api key, the language and the encoded input
                String url = PLACES_API_BASE + "?key=" + getApiKey() +
                        "&language=" + Locale.getDefault().getLanguage() + "&input=" + URLEncoder.encode(constraint.toString(), "utf8");
                // The response needs to be converted to a list of location items
                NetworkRequestQueue.getInstance().addToRequestQueue(new JsonRequest<List<LocationItem>>(url, errorListener) {
                    // Runs off the main thread in Volley; a missing "predictions", "description"
                    // or "place_id" key throws JSONException. That exception becomes a
                    // Response.error, so errorListener receives it instead of a partial list.
                    @Override protected Response<List<LocationItem>> parseNetworkResponse(NetworkResponse response) {
                        try {
                            // Get the json object.
                            JSONObject resultObject = parseJsonResponse(response);
                            JSONArray predsJsonArray = resultObject.getJSONArray("predictions");

                            // Extract the Place descriptions from the results
                            List<LocationItem> resultList = new ArrayList<>(predsJsonArray.length());
                            for (int i = 0; i < predsJsonArray.length(); i++) {
                                LocationItem loc = new LocationItem();
                                loc.locationName = predsJsonArray.getJSONObject(i).getString("description");
                                loc.locationID = predsJsonArray.getJSONObject(i).getString("place_id");
                                resultList.add(loc);
                            }
                            // Cache headers are parsed so Volley can reuse a cached response for
                            // an identical URL within the server's caching window.
                            return Response.success(resultList, HttpHeaderParser.parseCacheHeaders(response));
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                            return Response.error(new VolleyError("exception occurred during places retrieval", e));
                        }
                    }

                    // Forwards the finished list to the adapter's listener; the superclass is
                    // bypassed because this anonymous request is generic over the list type.
                    @Override protected void deliverResponse(List<LocationItem> response) {listener.onResponse(response);}
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Fetches a place's details by id and keeps only the latitude and longitude. The location name
     * is carried alongside so the result can be delivered as a NamedLocation.
     */
    private class LatLngRequest extends JsonRequest<ParseGeoPoint> {
        private static final String BASE_URL = "details/json?";
        private final String locationName;

        private LatLngRequest(String placeID, String locationName) {
            // With base B, key K and id P the URL is "B" + "details/json?key=K&placeid=P". Unlike
            // the autocomplete input, the place id is appended without URL encoding.
            super(getContext().getString(R.string.google_places_api_url) + BASE_URL + "key=" + getApiKey() + "&placeid=" + placeID, new Response.ErrorListener() {
                @Override public void onErrorResponse(VolleyError error) {
                    ErrorHandler.handleException(getLocationFragment().getActivity(), error, R.string.error_unknown);
                }
            });

            this.locationName = locationName;
        }

        @Override
        protected Response<ParseGeoPoint> parseNetworkResponse(NetworkResponse response) {
            try {
                // Walks result → geometry → location; any missing level throws JSONException,
                // which becomes a Response.error and reaches the ErrorHandler listener.
                JSONObject location =
                        parseJsonResponse(response).getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                ParseGeoPoint geoPoint = new ParseGeoPoint(location.getDouble("lat"), location.getDouble("lng"));
                return Response.success(geoPoint, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                e.printStackTrace();
                return Response.error(new VolleyError("exception occurred during langitude/longitude retrieval", e));
            }
        }

        @Override
        protected void deliverResponse(ParseGeoPoint response) {
            getLocationFragment().setLocation(NamedLocation.from(response, locationName));
        }
    }
}
