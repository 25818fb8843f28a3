/* Stand-in for the Firebase Realtime Database SDK's Query: a location, optionally filtered by orderByChild(..).equalTo(..). */
package com.google.firebase.database;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase db;
    final String path;
    private final String orderBy;
    private final Object equalTo;

    Query(FirebaseDatabase db, String path, String orderBy, Object equalTo) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        // This stub only records the child to filter on, so children stay in key order. The real
        // SDK sorts them by this child's value.
        return new Query(db, path, child, null);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, false, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.listen(this, listener, true, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.unlisten(listener, true);
    }

    /** The data this query sees now. */
    Object value() {
        Object value = db.read(path);
        if (orderBy != null && value instanceof Map) {
            for (Iterator<?> children = ((Map<?, ?>) value).values().iterator(); children.hasNext(); ) {
                Object child = children.next();
                if (!(child instanceof Map) || !Objects.equals(((Map<?, ?>) child).get(orderBy), equalTo)) {
                    children.remove();
                }
            }
        }
        return value;
    }
}
