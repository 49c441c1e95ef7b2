package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import com.fenreto.top5.activities.HomeActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.RegisterActivity;
import com.fenreto.top5.models.UserDetails;
import com.fenreto.top5.util.LocalDatabase;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void signUpLinkThenWrongPasswordRefusedThenEmailSignInOpensHome() {
        String email = "login" + System.nanoTime() + "@mail.test";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        Host.idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        profile(uid, email, "Amna", true);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.click(login, R.id.createAccount_txt);
        assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        type(login, email, "secret2");
        Host.click(login, R.id.signIn_btn);
        assertTrue(Host.dialogs().contains("The password is invalid or the user does not have a password."));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, email, "secret1");
        Host.click(login, R.id.signIn_btn);
        Intent home = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("Amna", new LocalDatabase().getName(app));
        assertTrue(new LocalDatabase().getSuperstar(app));
        assertTrue(login.isFinishing());
    }

    @Test
    public void returningGoogleUserLandsOnHome() throws Exception {
        GoogleSignInAccount account = google("Gina");
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(account.getIdToken(), null));
        Host.idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        profile(uid, account.getEmail(), "Gina", false);

        LoginActivity login = googleResult(account);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(uid, FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals("Gina", new LocalDatabase().getName(app));
    }

    @Test
    public void newGoogleUserIsSignedOutAndSentToSignUpWithTheAccount() throws Exception {
        GoogleSignInAccount account = google("Nida");
        LoginActivity login = googleResult(account);
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("fromGoogle", false));
        assertEquals(account.getEmail(), register.<GoogleSignInAccount>getParcelableExtra("account").getEmail());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(login.isFinishing());
    }

    /**
     * Taps Google, then answers the sign-in screen's request as Play services does: with the account
     * under "googleSignInAccount", the extra Auth.GoogleSignInApi.getSignInResultFromIntent reads.
     */
    private LoginActivity googleResult(GoogleSignInAccount account) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.click(login, R.id.google_btn);
        Intent request = shadowOf(login).getNextStartedActivity();
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        Host.idle();
        return login;
    }

    private void profile(String uid, String email, String name, boolean superstar) {
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .setValue(new UserDetails(email, "default", name, "Karachi", "default", superstar, 0, "default"));
        Host.idle();
    }

    private static void type(Activity activity, String email, String password) {
        ((TextView) activity.findViewById(R.id.email)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
    }

    /**
     * A Google account (play-services-base 16.0.1's JSON factory) whose id token carries a unique
     * email claim, as the auth stand-in reads it.
     */
    static GoogleSignInAccount google(String name) throws Exception {
        String email = name.toLowerCase() + System.nanoTime() + "@gmail.test";
        String claims = Base64.encodeToString(new JSONObject().put("email", email).toString().getBytes("UTF-8"),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return GoogleSignInAccount.zaa(new JSONObject().put("id", "g" + System.nanoTime()).put("tokenId", "h." + claims + ".s")
                .put("email", email).put("displayName", name).put("photoUrl", "https://photos.test/" + name + "/s96-c/photo.jpg")
                .put("expirationTime", "4102444800").put("obfuscatedIdentifier", "o").put("grantedScopes", new JSONArray()).toString());
    }
}
