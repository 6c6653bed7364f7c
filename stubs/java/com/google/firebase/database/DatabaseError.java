// Stand-in for Firebase's DatabaseError (see FirebaseDatabase in this folder).
package com.google.firebase.database;

public class DatabaseError {
    private final Exception cause;

    DatabaseError(Exception cause) {
        this.cause = cause;
    }

    public Exception toException() {
        return cause;
    }
}
