// Stand-in for com.google.firebase.database.FirebaseDatabase: the entry point to the in-memory
// tree (LocalTree). goOnline/goOffline only switch what ".info/connected" reads.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    public void setPersistenceEnabled(boolean enabled) {
    }

    public void goOnline() {
        LocalTree.setOnline(true);
    }

    public void goOffline() {
        LocalTree.setOnline(false);
    }
}
