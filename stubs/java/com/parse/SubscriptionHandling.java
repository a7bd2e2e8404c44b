package com.parse;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved Parse LiveQuery client: one subscription's event callbacks, called
 * with the objects the LiveQuery server sends for it.
 */
public class SubscriptionHandling<T extends ParseObject> {

    public enum Event {
        CREATE, ENTER, UPDATE, LEAVE, DELETE
    }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    final int requestId;
    final ParseQuery<T> query;
    private final List<Event> events = new ArrayList<>();
    private final List<HandleEventCallback<T>> callbacks = new ArrayList<>();

    SubscriptionHandling(int requestId, ParseQuery<T> query) {
        this.requestId = requestId;
        this.query = query;
    }

    public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        synchronized (callbacks) {
            events.add(event);
            callbacks.add(callback);
        }
        return this;
    }

    void dispatch(Event event, T object) {
        synchronized (callbacks) {
            for (int i = 0; i < events.size(); i++) {
                if (events.get(i) == event) {
                    callbacks.get(i).onEvent(query, object);
                }
            }
        }
    }
}
