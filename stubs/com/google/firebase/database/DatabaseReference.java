// Stand-in for com.google.firebase.database.DatabaseReference: a path of the in-memory tree
// (LocalTree). Writes apply at once; their Task and CompletionListener complete on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCount;

    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String path) {
        // As the real client: no '.', '#', '$', '[' or ']' in a path (".info" at the root aside).
        if ((this.path.isEmpty() && path.startsWith(".info") ? path.substring(5) : path).matches(".*[.#$\\[\\]].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + path + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        return new DatabaseReference(LocalTree.join(this.path, path));
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** A child with a new key: 8 characters of time then 12 of a counter, so keys sort in creation order. */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder();
        synchronized (DatabaseReference.class) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            lastPushTime = now;
            long n = ++pushCount;
            for (int i = 0; i < 8; i++, now /= 64) key.insert(0, PUSH_CHARS.charAt((int) (now % 64)));
            for (int i = 0; i < 12; i++, n /= 64) key.insert(8, PUSH_CHARS.charAt((int) (n % 64)));
        }
        return child(key.toString());
    }

    public Task<Void> setValue(Object value) {
        return write(value, null);
    }

    public void setValue(Object value, CompletionListener listener) {
        write(value, listener);
    }

    public Task<Void> removeValue() {
        return write(null, null);
    }

    private Task<Void> write(Object value, final CompletionListener listener) {
        LocalTree.set(path, value);
        final TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        LocalTree.onMain(new Runnable() {
            @Override
            public void run() {
                done.setResult(null);
                if (listener != null) listener.onComplete(null, DatabaseReference.this);
            }
        });
        return done.getTask();
    }
}
