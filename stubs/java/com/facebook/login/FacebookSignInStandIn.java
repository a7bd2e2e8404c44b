package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.GraphRequest;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for signing in at Facebook (the Facebook app or Facebook's web login, which the SDK's
 * FacebookActivity reaches) and for Facebook's Graph API. The manifest declares
 * com.facebook.FacebookActivity as an alias of this screen, so the Facebook SDK's LoginManager
 * starts it for a login and reads its answer as it would read Facebook's. It is a plain sign-in
 * form: the Facebook account is named by its e-mail address (its id is made from the address, so
 * the same address is the same account again) and carries the profile a Facebook account shows
 * (name, gender, birthday MM/dd/yyyy, location, picture URL). The access token follows the
 * backend's Facebook auth stand-in: "fbtoken-" + id. The accounts signed in here answer the Graph
 * requests ({@link #answer}): "me" with the requested fields, and "{id}/picture".
 */
public class FacebookSignInStandIn extends Activity {

    private static final Map<String, JSONObject> ACCOUNTS = new HashMap<>();
    private static String lastSignedIn;

    public EditText email;
    public EditText name;
    public EditText gender;
    public EditText birthday;
    public EditText location;
    public EditText picture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        email = field(form, "E-mail");
        name = field(form, "Name");
        gender = field(form, "Gender (female / male)");
        birthday = field(form, "Birthday (MM/dd/yyyy)");
        location = field(form, "Location");
        picture = field(form, "Picture URL");
        JSONObject last = lastSignedIn == null ? null : ACCOUNTS.get(lastSignedIn);
        if (last != null) {
            // As at Facebook, the account signed in before is offered again.
            email.setText(last.optString("email"));
            name.setText(last.optString("name"));
            gender.setText(last.optString("gender"));
            birthday.setText(last.optString("birthday"));
            location.setText(last.has("location") ? last.optJSONObject("location").optString("name") : "");
            picture.setText(last.optString("pictureUrl"));
        }
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        form.addView(signIn);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        form.addView(cancel);
        setContentView(form);
    }

    private EditText field(LinearLayout form, String hint) {
        EditText text = new EditText(this);
        text.setHint(hint);
        form.addView(text);
        return text;
    }

    private void signIn() {
        String address = email.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            email.setError("E-mail missing");
            return;
        }
        String id = Long.toString(UUID.nameUUIDFromBytes(address.toLowerCase().getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
        JSONObject account = new JSONObject();
        try {
            account.put("id", id).put("email", address);
            putIfSet(account, "name", name);
            putIfSet(account, "gender", gender);
            putIfSet(account, "birthday", birthday);
            putIfSet(account, "pictureUrl", picture);
            if (!TextUtils.isEmpty(location.getText())) {
                account.put("location", new JSONObject().put("id", id + "1").put("name", location.getText().toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (ACCOUNTS) {
            ACCOUNTS.put(id, account);
            lastSignedIn = id;
        }

        LoginClient.Request request = getIntent().getParcelableExtra("request");
        Date now = new Date();
        AccessToken token = new AccessToken("fbtoken-" + id, request.getApplicationId(), id,
                request.getPermissions(), null, AccessTokenSource.WEB_VIEW,
                new Date(now.getTime() + 60L * 24 * 3600 * 1000), now);
        setResult(RESULT_OK, new Intent().putExtra(LoginFragment.RESULT_KEY,
                LoginClient.Result.createTokenResult(request, token)));
        finish();
    }

    private static void putIfSet(JSONObject account, String key, EditText text) throws JSONException {
        if (!TextUtils.isEmpty(text.getText())) {
            account.put(key, text.getText().toString().trim());
        }
    }

    /**
     * The Graph API's answer to one request, as Facebook would send it: "me" gives the fields asked
     * for (and the id) of the account the token belongs to, "{id}/picture" the picture's data.
     */
    public static JSONObject answer(GraphRequest request) throws JSONException {
        AccessToken token = request.getAccessToken();
        String path = request.getGraphPath() == null ? "" : request.getGraphPath();
        JSONObject account;
        synchronized (ACCOUNTS) {
            account = token == null ? null : ACCOUNTS.get(token.getUserId());
        }
        if (account == null || !token.getToken().equals("fbtoken-" + token.getUserId())) {
            return error(190, "OAuthException", "Invalid OAuth access token.");
        }
        String id = account.getString("id");
        if (path.equals("me") || path.equals(id)) {
            JSONObject me = new JSONObject().put("id", id);
            String fields = request.getParameters().getString("fields", "id,name");
            for (String field : fields.split(",")) {
                field = field.trim();
                if (field.equals("picture")) {
                    me.put("picture", picture(account));
                } else if (account.has(field) && !field.equals("pictureUrl")) {
                    me.put(field, account.get(field));
                }
            }
            return me;
        } else if (path.equals("me/picture") || path.equals(id + "/picture")) {
            return picture(account);
        }
        return error(100, "GraphMethodException", "Unsupported get request: " + path);
    }

    private static JSONObject picture(JSONObject account) throws JSONException {
        JSONObject data = new JSONObject().put("is_silhouette", !account.has("pictureUrl"));
        if (account.has("pictureUrl")) {
            data.put("url", account.getString("pictureUrl"));
        }
        return new JSONObject().put("data", data);
    }

    private static JSONObject error(int code, String type, String message) throws JSONException {
        return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type).put("code", code));
    }
}
