// Stand-in for Firebase Authentication's FirebaseAuth (a sign-in service that cannot be reached
// here): accounts are kept in memory, tokens are not verified (a token string names its account),
// and each call answers with a real play-services Task completed on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    // Accounts by email (password sign-in) and by "<provider>:<token>" (Google, Facebook).
    private final Map<String, FirebaseUser> byEmail = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> byToken = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (byEmail.containsKey(email)) {
            return fail("The email address is already in use by another account.");
        }
        if (password == null || password.length() < 6) {
            return fail("The given password is invalid. [ Password should be at least 6 characters ]");
        }
        FirebaseUser user = new FirebaseUser(email, "password", false);
        byEmail.put(email, user);
        passwords.put(email, password);
        return signIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!byEmail.containsKey(email)) {
            return fail("There is no user record corresponding to this identifier. The user may have been deleted.");
        }
        if (!passwords.get(email).equals(password)) {
            return fail("The password is invalid or the user does not have a password.");
        }
        return signIn(byEmail.get(email));
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String key = credential.provider + ":" + credential.token;
        FirebaseUser user = byToken.get(key);
        if (user == null) {
            // Google accounts come with a verified email; Facebook ones are not checked by the app.
            boolean google = "google.com".equals(credential.provider);
            user = new FirebaseUser(google ? GoogleAuthProvider.emailOf(credential.token) : null,
                    credential.provider, google);
            byToken.put(key, user);
        }
        return signIn(user);
    }

    /**
     * signOut only clears the held user. The real FirebaseAuth also notifies its registered
     * AuthStateListeners, and this stub keeps no such listeners.
     */
    public synchronized void signOut() {
        currentUser = null;
    }

    private Task<AuthResult> signIn(final FirebaseUser user) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        post(() -> {
            synchronized (FirebaseAuth.this) {
                currentUser = user;
            }
            source.setResult(new AuthResult());
        });
        return source.getTask();
    }

    private static <T> Task<T> fail(String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> source.setException(new Exception(message)));
        return source.getTask();
    }

    static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        post(() -> source.setResult(null));
        return source.getTask();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
