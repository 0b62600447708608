// Stand-in for the Firebase Realtime Database client's DatabaseReference: a path in the in-memory
// FirebaseDatabase; a new listener is told the value at that path at once, as the real client does.
package com.google.firebase.database;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        listener.onDataChange(new DataSnapshot(database.values.get(path)));
        return listener;
    }
}
