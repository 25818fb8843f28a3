/* Stand-in for the Firebase Realtime Database SDK's DatabaseReference: a path in the in-memory tree. */
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, FirebaseDatabase.join(path, ""), null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.join(this.path, path));
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Writes at once and returns nothing; the real setValue returns a Task.
     */
    public void setValue(Object value) {
        db.write(path, value);
    }

    public void removeValue() {
        db.write(path, null);
    }

    @Override
    public String toString() {
        return "/" + path;
    }
}
