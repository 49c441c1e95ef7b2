/*
 * Wraps the app's remote services: Firebase authentication, the Realtime Database root, a
 * Cloudinary image client, and the Facebook and Google sign-in helpers. Each service is created by
 * its own initialize or setup method and kept in a field. The matching accessor returns that
 * field, so an accessor called before its setup returns null. user() and setupNewUserData both
 * read firebaseAuth, so initializeAuthentication must run before either of them.
 */
package com.fenreto.top5.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.cloudinary.Cloudinary;
import com.cloudinary.android.Utils;
import com.fenreto.top5.R;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.models.UserDetails;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

public class Database {

    private FirebaseAuth firebaseAuth;
    private DatabaseReference databaseReference;
    public GoogleApiClient mGoogleApiClient;
    private FirebaseUser firebaseUser;
    CallbackManager callbackManager;
    Cloudinary cloudinary;


    public void setupFacebookSignIn(){
        callbackManager = CallbackManager.Factory.create();
    }
    public CallbackManager facebookCallbackManager() {
        return callbackManager;
    }

    public void initializeImageServer(Context context) {
        // The Cloudinary configuration URL is taken from the context through the Cloudinary
        // Android library's helper, not from code.
        cloudinary = new Cloudinary(Utils.cloudinaryUrlFromContext(context));
    }

    public Cloudinary imageServer() {
        return cloudinary;
    }

    public void initializeAuthentication(){
        firebaseAuth = FirebaseAuth.getInstance();
    }
    public void initializeDatabase(){
        databaseReference = FirebaseDatabase.getInstance().getReference();
    }

    public FirebaseAuth authentication(){

        return firebaseAuth;
    }
    public DatabaseReference readWrite(){

        return databaseReference;
    }
    public FirebaseUser user(){
        // Re-reads the current user on every call, so the result reflects any sign-in or sign-out
        // since the last call. It is null when nobody is signed in.
        firebaseUser = firebaseAuth.getCurrentUser();
        return firebaseUser;
    }

    public void setupGoogleSignIn(Context context, FragmentActivity fragmentActivity) {

        // Asks for an ID token for the web client id kept in string resources, and for the account
        // email.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.google_web_client_id))
                .requestEmail()
                .build();

        // enableAutoManage ties the client's connect and disconnect to the given activity's
        // lifecycle.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .enableAutoManage(fragmentActivity, new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

                    }
                })
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

    }

    /**
     * Writes the profile to users/<uid> and a welcome notification under a new push key in
     * notifications/<uid>. The uid comes from the current auth user, so a signed-in user is
     * required. The mDatabase argument decides which root these paths are built under.
     */
    public void setupNewUserData(String email, String picture, String name, String city, String bio, boolean superStar, DatabaseReference mDatabase, String number) {

        UserDetails userDetails = new UserDetails(email, picture, name, city, bio, superStar, 0, number);
        // Welcome entry of type top5_join. Every unused string field is "default", and the
        // timestamp starts at 0.
        NotificationsObj notificationsObj = new NotificationsObj(0, "default", "top5_join", "Welcome to Top5, " + name + "!\nWe can't wait for your precious reviews and photos that can help us make Top5 the right place to discover amazing food. Why not start right away? Tap here to write your first review."
                , "default", "default", "default", "default", "default", "default", "default", "default");

        mDatabase.child("users").child(firebaseAuth.getCurrentUser().getUid()).setValue(userDetails);
        // push() creates a fresh child key on the client, so each call adds a new notification
        // instead of replacing an existing one.
        DatabaseReference noti = mDatabase.child("notifications").child(firebaseAuth.getCurrentUser().getUid()).push();
        noti.setValue(notificationsObj);
        // Runs after setValue so that it overwrites the 0 timestamp. The server replaces
        // ServerValue.TIMESTAMP with its own time in milliseconds.
        noti.child("timestamp").setValue(ServerValue.TIMESTAMP);
    }
}
