package com.facebook;

import com.facebook.login.FacebookSignInStandIn;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

/**
 * Stands in for the way to Facebook's Graph API servers (https://graph.facebook.com, not reachable
 * here) on this host, Robolectric: every Graph request the Facebook SDK sends (GraphRequest's
 * executeAndWait / executeAsync all end in executeBatchAndWait) is answered by the Facebook
 * sign-in stand-in, FacebookSignInStandIn.answer, in Facebook's response format; the SDK then
 * reads the answers and runs the callbacks as it does with Facebook's. Registered in
 * src/test/resources/robolectric.properties (shadows, instrumentedPackages).
 */
@DoNotInstrument
@Implements(value = GraphRequest.class, isInAndroidSdk = false)
public class GraphStandInShadow {

    @Implementation
    protected static List<GraphResponse> executeBatchAndWait(GraphRequestBatch requests) {
        List<GraphResponse> responses;
        try {
            String text;
            if (requests.size() == 1) {
                text = FacebookSignInStandIn.answer(requests.get(0)).toString();
            } else {
                JSONArray batch = new JSONArray();
                for (GraphRequest request : requests) {
                    JSONObject answer = FacebookSignInStandIn.answer(request);
                    batch.put(new JSONObject().put("code", answer.has("error") ? 400 : 200).put("body", answer.toString()));
                }
                text = batch.toString();
            }
            responses = GraphResponse.createResponsesFromString(text, null, requests);
        } catch (Exception e) {
            responses = GraphResponse.constructErrorResponses(requests.getRequests(), null, new FacebookException(e));
        }
        GraphRequest.runCallbacks(requests, responses);
        return responses;
    }
}
