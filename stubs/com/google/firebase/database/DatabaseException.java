// Stand-in for com.google.firebase.database.DatabaseException: what the client throws for a path
// it refuses.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
