/*
 * Subscriptions get increasing request ids and are kept in a map. Each is sent at once if the
 * server has already replied connected; otherwise every kept subscription is sent when that reply
 * arrives. Server messages are handled on OkHttp's websocket thread, and listeners are called from
 * there.
 */
package com.parse;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the unserved Parse LiveQuery client: speaks parse-server's LiveQuery protocol over
 * an OkHttp websocket (connect, subscribe, unsubscribe) and hands the server's object events to
 * the matching SubscriptionHandling.
 */
public class ParseLiveQueryClient {

    public static class Factory {
        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClient(uri);
        }
    }

    private final URI uri;
    private final OkHttpClient httpClient = new OkHttpClient();
    private final List<ParseLiveQueryClientCallbacks> listeners = new ArrayList<>();
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new ConcurrentHashMap<>();
    private WebSocket socket;
    private boolean connected;
    private int nextRequestId = 1;

    ParseLiveQueryClient(URI uri) {
        this.uri = uri;
    }

    public void registerListener(ParseLiveQueryClientCallbacks listener) {
        listeners.add(listener);
    }

    public synchronized void connectIfNeeded() {
        if (socket != null) {
            return;
        }
        socket = httpClient.newWebSocket(new Request.Builder().url(uri.toString()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                JSONObject connect = new JSONObject();
                try {
                    connect.put("op", "connect");
                    connect.put("applicationId", ParsePlugins.get().applicationId());
                    connect.put("clientKey", ParsePlugins.get().clientKey());
                    putSessionToken(connect);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                webSocket.send(connect.toString());
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                handleMessage(text);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                closed(webSocket, false);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                closed(webSocket, false);
                for (ParseLiveQueryClientCallbacks listener : listeners) {
                    listener.onSocketError(ParseLiveQueryClient.this, t);
                }
            }
        });
    }

    /**
     * Unlike the real client, subscribing here never opens a connection itself: nothing is sent
     * until connectIfNeeded has run and the server's connected reply has come back.
     */
    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> handling = new SubscriptionHandling<>(nextRequestId++, query);
        subscriptions.put(handling.requestId, handling);
        if (connected) {
            sendSubscribe(handling);
        }
        return handling;
    }

    public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query, SubscriptionHandling<T> handling) {
        if (subscriptions.remove(handling.requestId) != null && connected) {
            socket.send("{\"op\":\"unsubscribe\",\"requestId\":" + handling.requestId + "}");
        }
    }

    public synchronized void disconnect() {
        if (socket != null) {
            socket.close(1000, null);
            closed(socket, true);
        }
    }

    private synchronized void closed(WebSocket closedSocket, boolean userInitiated) {
        // a socket closed earlier must not close the one that replaced it
        if (closedSocket != socket) {
            return;
        }
        socket = null;
        connected = false;
        for (ParseLiveQueryClientCallbacks listener : listeners) {
            listener.onLiveQueryClientDisconnected(this, userInitiated);
        }
    }

    private void sendSubscribe(SubscriptionHandling<?> handling) {
        try {
            JSONObject state = handling.query.getBuilder().build().toJSON(PointerEncoder.get());
            JSONObject query = new JSONObject();
            query.put("className", state.getString("className"));
            query.put("where", state.optJSONObject("where") == null ? new JSONObject() : state.getJSONObject("where"));
            JSONObject subscribe = new JSONObject();
            subscribe.put("op", "subscribe");
            subscribe.put("requestId", handling.requestId);
            subscribe.put("query", query);
            putSessionToken(subscribe);
            socket.send(subscribe.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void putSessionToken(JSONObject message) throws JSONException {
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null && user.getSessionToken() != null) {
            message.put("sessionToken", user.getSessionToken());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void handleMessage(String text) {
        try {
            JSONObject message = new JSONObject(text);
            String op = message.getString("op");
            if (op.equals("connected")) {
                synchronized (this) {
                    connected = true;
                    for (SubscriptionHandling<?> handling : subscriptions.values()) {
                        sendSubscribe(handling);
                    }
                }
                for (ParseLiveQueryClientCallbacks listener : listeners) {
                    listener.onLiveQueryClientConnected(this);
                }
            } else if (op.equals("error")) {
                for (ParseLiveQueryClientCallbacks listener : listeners) {
                    listener.onLiveQueryError(this, new LiveQueryException(message.optString("error")));
                }
            } else if (message.has("requestId") && message.has("object")) {
                SubscriptionHandling handling = subscriptions.get(message.getInt("requestId"));
                if (handling == null) {
                    return;
                }
                SubscriptionHandling.Event event = SubscriptionHandling.Event.valueOf(op.toUpperCase(Locale.US));
                JSONObject json = message.getJSONObject("object");
                ParseObject object = ParseObject.fromJSON(json, json.getString("className"), ParseDecoder.get());
                handling.dispatch(event, object);
            }
        } catch (JSONException | IllegalArgumentException e) {
            for (ParseLiveQueryClientCallbacks listener : listeners) {
                listener.onSocketError(this, e);
            }
        }
    }
}
