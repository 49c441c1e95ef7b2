/*
 * Shows a fading-in loader while it creates the account described by its launch intent, then
 * records the new user and opens Home. onCreate binds the views and builds the fade, then
 * setupView creates the shared Database before setupData uses it, so that order matters. setupData
 * picks one of three paths from the intent flags: Google credential sign-in, Facebook credential
 * sign-in, or email and password account creation. On success each path writes the profile through
 * Database and LocalDatabase and replaces the whole task with HomeActivity. On failure it hands
 * the error message back to the caller and closes.
 */
package com.fenreto.top5.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.GoogleAuthProvider;
import com.wang.avi.AVLoadingIndicatorView;

public class SignUpLoadingActivity extends AppCompatActivity {
    @BindView(R.id.loader)
    AVLoadingIndicatorView loader;
    @BindView(R.id.signingUp_txt)
    TextView signingUpTxt;
    @BindView(R.id.loaderView)
    RelativeLayout loaderView;
    /**
     * Result code returned to the launching activity, together with the error message, when
     * sign-up fails.
     */
    int RESULT;
    AlphaAnimation fadeIn;
    Typeface font;
    String email, password, name, city, number, picture;
    Database database;
    /**
     * Flags that choose the sign-in path; Google is checked first, so if both are true the
     * Facebook path never runs.
     */
    boolean fromGoogle, fromFacebook;
    GoogleSignInAccount account;
    AccessToken token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_loading);

        ButterKnife.bind(this);
        setupAnimation();
        setupView();
        setupData();
        setupFont();
    }

    /**
     * The empty body ignores the back button, so the user cannot leave this screen while a sign-up
     * request is still pending.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reads the intent extras and starts the asynchronous auth call. Callbacks are tied to this
     * activity through addOnCompleteListener(this, ...), so they are removed if the activity stops
     * before the task completes.
     */
    public void setupData() {
        email = getIntent().getStringExtra("email");
        password = getIntent().getStringExtra("password");
        picture = getIntent().getStringExtra("picture");

        name = getIntent().getStringExtra("name");
        city = getIntent().getStringExtra("city");
        number = getIntent().getStringExtra("number");

        fromGoogle = getIntent().getBooleanExtra("fromGoogle", false);
        fromFacebook = getIntent().getBooleanExtra("fromFacebook", false);

        if (fromGoogle) {
            account = getIntent().getParcelableExtra("account");
            // The Google ID token becomes a Firebase credential; the second argument, the access
            // token, is passed as null.
            AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
            database.authentication().signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.i("LOG", "User registered!\nEmail: " + account.getEmail() + "\nName: " + name
                                        + "\nCity: " + city);
                                // The profile is saved under the email of the now signed-in
                                // Firebase user rather than an email extra, with the picture from
                                // the intent and the same fixed "default" and false values as the
                                // other paths.
                                database.setupNewUserData(database.user().getEmail(), picture, name, city, "default", false, database.readWrite(), number);
                                new LocalDatabase().setUser(SignUpLoadingActivity.this, name, picture, false);
                                Intent intent = new Intent(SignUpLoadingActivity.this, HomeActivity.class);
                                startActivity(intent);
                                // finishAffinity closes this activity and every activity below it
                                // in the task, so Back from Home does not return to the sign-up
                                // screens.
                                finishAffinity();
                            } else {
                                // On failure the exception message goes back in the "message"
                                // extra and this screen closes, returning control to the activity
                                // that opened it.
                                setResult(RESULT, new Intent().putExtra("message", task.getException().getMessage()));
                                finish();
                            }
                        }
                    });
        } else if (fromFacebook) {
            token = getIntent().getParcelableExtra("token");
            AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
            database.authentication().signInWithCredential(credential)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Unlike the Google path, this path requests a verification email.
                                // The request runs in the background and its outcome is only
                                // logged, so navigation does not wait for it.
                                sendVerificationEmail();

                                database.setupNewUserData(database.user().getEmail(), picture, name, city, "default", false, database.readWrite(), number);
                                new LocalDatabase().setUser(SignUpLoadingActivity.this, name, picture, false);

                                Intent intent = new Intent(SignUpLoadingActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            } else {
                                setResult(RESULT, new Intent().putExtra("message", task.getException().getMessage()));
                                finish();
                            }
                        }
                    });
        } else {
            // The email path creates a new account rather than signing in, so Firebase fails it if
            // the email is already registered. Its picture is stored as the literal "default" both
            // remotely and locally.
            database.authentication().createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                Log.i("LOG", "User registered!\nEmail: " + email
                                        + "\nName: " + name + "\nCity: " + city);
                                sendVerificationEmail();

                                database.setupNewUserData(database.user().getEmail(), "default", name, city, "default", false,
                                        database.readWrite(), number);
                                new LocalDatabase().setUser(SignUpLoadingActivity.this, name, "default", false);

                                Intent intent = new Intent(SignUpLoadingActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finishAffinity();
                            } else {
                                setResult(RESULT, new Intent().putExtra("message", task.getException().getMessage()));
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Asks Firebase to send a verification message to the current user. It is only called after a
     * successful sign-in, when getCurrentUser is set.
     */
    private void sendVerificationEmail() {
        database.authentication().getCurrentUser().sendEmailVerification()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.e("LOG", "Confirmation email sent");
                        } else {
                            Log.e("LOG", "sendEmailVerification", task.getException());
                        }
                    }
                });
    }

    /**
     * Builds a 500 ms fade from fully transparent to opaque; it must exist before setupView
     * attaches it to the loader.
     */
    public void setupAnimation() {
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(500);
    }

    /**
     * Shows the loader with the fade and creates and initialises the Database that setupData
     * relies on, so it has to run before setupData.
     */
    public void setupView() {
        loaderView.setAnimation(fadeIn);
        loaderView.setVisibility(View.VISIBLE);
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();
    }

    /**
     * Loads the Roboto font from the app assets and applies it to the sign-up caption.
     */
    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        signingUpTxt.setTypeface(font);
    }

}
