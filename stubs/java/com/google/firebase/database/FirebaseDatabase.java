// Stand-in for Firebase Realtime Database, which no registry here serves: only the members this
// app calls. A node's content comes from the settings file stubs/firebase.json (a JSON object
// keyed by node name); the system property or environment variable SIRURI_FIREBASE may name
// another file.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    private boolean used;

    public void setPersistenceEnabled(boolean enabled) {
        // as the library does: persistence can only be set before the instance is first used
        if (used) {
            throw new IllegalStateException("setPersistenceEnabled() after the database was used");
        }
    }

    public DatabaseReference getReference(String path) {
        used = true;
        String file = System.getProperty("SIRURI_FIREBASE", System.getenv("SIRURI_FIREBASE"));
        return new DatabaseReference(file == null ? "stubs/firebase.json" : file, path);
    }
}
