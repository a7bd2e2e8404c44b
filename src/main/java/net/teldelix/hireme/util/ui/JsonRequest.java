/*
 * Base for Volley GET requests whose replies are JSON objects; subclasses decide how a parsed
 * object becomes their result type.
 */
package net.teldelix.hireme.util.ui;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonRequest<T> extends Request<T> {

    protected JsonRequest(String url, final Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
    }

    /**
     * Decodes the body with the charset from the response headers; throws
     * UnsupportedEncodingException on an unknown charset and JSONException when the body is not a
     * JSON object.
     */
    protected JSONObject parseJsonResponse(NetworkResponse response) throws UnsupportedEncodingException, JSONException {
        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        return new JSONObject(jsonString);
    }
}
