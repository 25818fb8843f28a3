/*
 * Stand-in for the Firebase Realtime Database SDK, which no registry here serves: an in-memory tree
 * of values (String, Long, Double, Boolean and maps of children in key order). Every listener gets the
 * current data, then every change below its location, posted to the main looper as the real SDK
 * delivers them.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final Map<String, Object> root = new TreeMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * No FirebaseApp is needed here; the real getInstance requires an initialized default app.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    static String join(String parent, String child) {
        StringBuilder path = new StringBuilder();
        for (String part : (parent + "/" + child).split("/")) {
            if (!part.isEmpty()) {
                path.append(path.length() == 0 ? "" : "/").append(part);
            }
        }
        return path.toString();
    }

    /** A copy of the value at path, or null when nothing is stored there. */
    synchronized Object read(String path) {
        return copy(at(root, path));
    }

    /** The value at path below node, or null when nothing is stored there. */
    static Object at(Object node, String path) {
        for (String key : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        Object tree = toTree(value);
        if (path.isEmpty()) {
            root.clear();
            // A leaf written at the root is dropped and the tree is left empty; the real database
            // stores the leaf there.
            if (tree instanceof Map) {
                root.putAll((Map<String, Object>) tree);
            }
        } else {
            String[] keys = path.split("/");
            List<Map<String, Object>> parents = new ArrayList<>();
            Map<String, Object> node = root;
            for (int i = 0; i < keys.length - 1; i++) {
                parents.add(node);
                Object next = node.get(keys[i]);
                if (!(next instanceof Map)) {
                    next = new TreeMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (tree == null) {
                node.remove(keys[keys.length - 1]);
            } else {
                node.put(keys[keys.length - 1], tree);
            }
            // Empty nodes are not kept, as in the real database.
            for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
                parents.get(i).remove(keys[i]);
                node = parents.get(i);
            }
        }
        for (Watch watch : new ArrayList<>(watches)) {
            Object now = watch.query.value();
            if (!Objects.equals(now, watch.last)) {
                post(watch, watch.last, now);
                watch.last = now;
            }
        }
    }

    synchronized void listen(Query query, Object listener, boolean child, boolean once) {
        Watch watch = new Watch(query, listener, child, once);
        watches.add(watch);
        post(watch, null, watch.last);
    }

    synchronized void unlisten(Object listener, boolean child) {
        for (Watch watch : new ArrayList<>(watches)) {
            // Removes the listener from every query it was added to, unlike the real SDK, which
            // removes it only from the query this is called on.
            if (watch.listener == listener && watch.child == child) {
                watches.remove(watch);
            }
        }
    }

    private void post(final Watch watch, final Object before, final Object now) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (FirebaseDatabase.this) {
                    if (!watches.contains(watch)) {
                        return;
                    }
                    if (watch.once) {
                        watches.remove(watch);
                    }
                }
                watch.deliver(before, now);
            }
        });
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
        }
        return copy;
    }

    /** Turns a value given to setValue into the tree's form: a bean is stored by its fields. */
    private static Object toTree(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) (long) number : (Object) number;
        }
        Map<String, Object> tree = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toTree(entry.getValue());
                if (child != null) {
                    tree.put(String.valueOf(entry.getKey()), child);
                }
            }
        } else {
            // Beans are read from every non-static declared field, private ones too, and inherited
            // fields are skipped. The real SDK reads public getters and public fields, including
            // inherited ones.
            for (Field field : value.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object child = toTree(field.get(value));
                    if (child != null) {
                        tree.put(field.getName(), child);
                    }
                } catch (IllegalAccessException e) {
                    throw new DatabaseException(e.getMessage());
                }
            }
        }
        return tree.isEmpty() ? null : tree;
    }

    private static final class Watch {
        final Query query;
        final Object listener;
        final boolean child;
        final boolean once;
        Object last;

        Watch(Query query, Object listener, boolean child, boolean once) {
            this.query = query;
            this.listener = listener;
            this.child = child;
            this.once = once;
            this.last = query.value();
        }

        void deliver(Object before, Object now) {
            DatabaseReference ref = new DatabaseReference(query.db, query.path);
            if (!child) {
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(ref, now));
                return;
            }
            ChildEventListener children = (ChildEventListener) listener;
            Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
            Map<?, ?> current = now instanceof Map ? (Map<?, ?>) now : Collections.emptyMap();
            for (Map.Entry<?, ?> entry : old.entrySet()) {
                if (!current.containsKey(entry.getKey())) {
                    children.onChildRemoved(new DataSnapshot(ref.child((String) entry.getKey()), entry.getValue()));
                }
            }
            String previous = null;
            // Additions and changes come interleaved in key order here, and onChildMoved is never
            // called. The real SDK raises all additions, then moves, then changes.
            for (Map.Entry<?, ?> entry : current.entrySet()) {
                String key = (String) entry.getKey();
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), entry.getValue());
                if (!old.containsKey(key)) {
                    children.onChildAdded(snapshot, previous);
                } else if (!Objects.equals(old.get(key), entry.getValue())) {
                    children.onChildChanged(snapshot, previous);
                }
                previous = key;
            }
        }
    }
}
