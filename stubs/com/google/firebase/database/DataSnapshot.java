/* Stand-in for the Firebase Realtime Database SDK's DataSnapshot: a location and a copy of its data. */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.at(value, FirebaseDatabase.join(path, "")));
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) key));
            }
        }
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public Object getValue() {
        return value;
    }

    /** A leaf as it is, or a node as a bean of the given class, its fields filled by their names. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof Map)) {
            // A mismatched leaf throws ClassCastException here; the real SDK converts between
            // number types and throws DatabaseException.
            return type.cast(value);
        }
        try {
            T bean = type.getDeclaredConstructor().newInstance();
            for (Field field : type.getDeclaredFields()) {
                Object child = ((Map<?, ?>) value).get(field.getName());
                if (child != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    // Fields are set directly, private ones too; the real SDK uses public setters
                    // and public fields.
                    field.set(bean, field.getType() == String.class ? String.valueOf(child) : child);
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't convert to " + type.getName() + ": " + e);
        }
    }
}
