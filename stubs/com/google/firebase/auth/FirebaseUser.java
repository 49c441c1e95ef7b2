// Stand-in for Firebase Authentication's FirebaseUser: one in-memory account of the FirebaseAuth
// stand-in, with a uid unique to the account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class FirebaseUser {

    private final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    private final String email;
    private final String provider;
    private final boolean emailVerified;

    FirebaseUser(String email, String provider, boolean emailVerified) {
        this.email = email;
        this.provider = provider;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** "password", "google.com" or "facebook.com". */
    public List<String> getProviders() {
        return Collections.singletonList(provider);
    }

    public Task<Void> reload() {
        return FirebaseAuth.done();
    }

    /** No mail goes out: the account stays unverified. */
    public Task<Void> sendEmailVerification() {
        return FirebaseAuth.done();
    }
}
