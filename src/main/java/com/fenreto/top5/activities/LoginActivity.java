/*
 * Signs a user into Firebase in one of three ways: email and password, Google (through
 * startActivityForResult), or Facebook (through the LoginManager callback). Each way completes
 * through a listener from onSignIn; on success, openHome reads users/<uid> once. If that node
 * exists, its name, picture and superstar flag go to LocalDatabase and HomeActivity starts as a
 * fresh task. setupData must run before any tap, because it creates the Database helper, prepares
 * Google and Facebook and obtains the callback manager. The one ProgressDialog is shown when each
 * sign-in starts and dismissed on every completion path.
 */
package com.fenreto.top5.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.NetworkManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;

/**
 * Sign-in by email and password, Google or Facebook. A Google or Facebook user without users/<uid>
 * is signed out again and sent on to RegisterActivity; everyone else lands on HomeActivity.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Marks the Google sign-in result in onActivityResult; results with any other request code are
     * handed to Facebook's callback manager.
     */
    private static final int RC_GOOGLE = 9001;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.email)
    TextInputEditText email;
    @BindView(R.id.email_hint)
    TextInputLayout emailHint;
    @BindView(R.id.password)
    TextInputEditText password;
    @BindView(R.id.password_hint)
    TextInputLayout passwordHint;
    @BindView(R.id.signIn_btn)
    Button signInBtn;
    @BindView(R.id.google_btn)
    Button googleBtn;
    @BindView(R.id.facebook_btn)
    Button facebookBtn;
    @BindView(R.id.createAccount_txt)
    TextView createAccountTxt;

    Database database;
    /**
     * The same instance is passed to registerCallback and fed results in onActivityResult, which
     * is how the Facebook callback is reached.
     */
    CallbackManager callbackManager;
    /**
     * Non-cancelable. It is shown at the start of each sign-in and dismissed in onSignIn's failure
     * branch or in openHome.
     */
    ProgressDialog loader;
    Typeface font, fontBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setupView();
        setupData();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Log In");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loader = new ProgressDialog(this);
        loader.setMessage("Signing in...");
        loader.setCancelable(false);

        setupFont();
    }

    public void setupData() {
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();
        // Google and Facebook are prepared here, during creation, before any button can be tapped.
        database.setupGoogleSignIn(this, this);
        database.setupFacebookSignIn();
        callbackManager = database.facebookCallbackManager();

        // Registered once per creation. The callbacks below run after onActivityResult passes the
        // Facebook result to callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The current profile can be null right after login, so the "name" extra is then
                // sent as null.
                Profile profile = Profile.getCurrentProfile();
                Intent goRegister = new Intent(LoginActivity.this, RegisterActivity.class);
                goRegister.putExtra("fromFacebook", true);
                // The access token object travels whole, as an extra for RegisterActivity.
                goRegister.putExtra("token", loginResult.getAccessToken());
                goRegister.putExtra("name", profile != null ? profile.getName() : null);
                // Firebase only needs the token string, wrapped as a Facebook credential.
                signIn(FacebookAuthProvider.getCredential(loginResult.getAccessToken().getToken()), goRegister);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                showError(error.getMessage());
            }
        });
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");

        email.setTypeface(font);
        emailHint.setTypeface(font);
        password.setTypeface(font);
        passwordHint.setTypeface(font);
        signInBtn.setTypeface(fontBold);
        googleBtn.setTypeface(font);
        facebookBtn.setTypeface(font);
        createAccountTxt.setTypeface(fontBold);
    }

    @OnClick({R.id.signIn_btn, R.id.google_btn, R.id.facebook_btn, R.id.createAccount_txt})
    public void onClick(View view) {
        // Creating an account works offline; every other button needs a connection. For example,
        // tapping Google with no network only shows the no-internet snackbar.
        if (view.getId() == R.id.createAccount_txt) {
            startActivity(new Intent(this, RegisterActivity.class));
        } else if (!NetworkManager.isConnectedToInternet(this)) {
            Snackbar.make(view, R.string.no_internet_msg, Snackbar.LENGTH_LONG).show();
        } else if (view.getId() == R.id.google_btn) {
            // The outcome comes back in onActivityResult under RC_GOOGLE.
            startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(database.mGoogleApiClient), RC_GOOGLE);
        } else if (view.getId() == R.id.facebook_btn) {
            // Asks for the email and public_profile read permissions. The result returns through
            // onActivityResult to callbackManager and then to the callback registered in
            // setupData.
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
        } else if (email.getText().toString().trim().isEmpty()) {
            // The password is sent as typed, as sign-up stored it.
            showSnackbar(view, "Please enter your email address");
        } else if (password.getText().toString().trim().isEmpty()) {
            showSnackbar(view, "Please enter a password");
        } else {
            loader.show();
            // The email is trimmed but the password is not. Passing null means an email user
            // without users/<uid> gets an error instead of the registration screen.
            database.authentication().signInWithEmailAndPassword(email.getText().toString().trim(), password.getText().toString())
                    .addOnCompleteListener(this, onSignIn(null));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE) {
            // A null result and an unsuccessful one both end in the error dialog below.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                GoogleSignInAccount account = result.getSignInAccount();
                Intent goRegister = new Intent(this, RegisterActivity.class);
                goRegister.putExtra("fromGoogle", true);
                // The whole account is handed to RegisterActivity, in case the user has no
                // users/<uid> yet.
                goRegister.putExtra("account", account);
                // Builds the Firebase credential from the Google ID token alone; the access-token
                // argument is null.
                signIn(GoogleAuthProvider.getCredential(account.getIdToken(), null), goRegister);
            } else {
                showError("Google sign-in failed. Please try again.");
            }
        } else {
            // Every non-Google request code is forwarded, which includes the Facebook login
            // result.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the loader for the Google and Facebook routes; the email route shows it itself before
     * signing in.
     */
    private void signIn(AuthCredential credential, Intent goRegister) {
        loader.show();
        database.authentication().signInWithCredential(credential).addOnCompleteListener(this, onSignIn(goRegister));
    }

    /**
     * goRegister is where a user without users/<uid> goes (null for email sign-in).
     */
    private OnCompleteListener<AuthResult> onSignIn(final Intent goRegister) {
        return new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // The loader stays up on success; openHome dismisses it once the database read
                // returns.
                if (task.isSuccessful()) {
                    openHome(goRegister);
                } else {
                    loader.dismiss();
                    // The error dialog shows Firebase's own message for the failure.
                    showError(task.getException().getMessage());
                }
            }
        };
    }

    private void openHome(final Intent goRegister) {
        // A single read rather than a lasting listener, so later changes to the node do not
        // trigger navigation again.
        database.readWrite().child("users").child(database.user().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Dismissed before branching, so every outcome of the read closes the dialog.
                loader.dismiss();
                if (dataSnapshot.exists()) {
                    // Read as a Boolean object, so a missing child gives null, which the next line
                    // treats as false.
                    Boolean superstar = dataSnapshot.child("superstar").getValue(Boolean.class);
                    new LocalDatabase().setUser(LoginActivity.this, dataSnapshot.child("name").getValue(String.class),
                            dataSnapshot.child("picture").getValue(String.class), superstar != null && superstar);
                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    // Starting a new task and clearing the old one empties the back stack, so back
                    // from HomeActivity does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // SignUpLoadingActivity signs in again with the same credential and writes users/<uid>.
                    database.authentication().signOut();
                    // goRegister is non-null only for the Google and Facebook routes; email
                    // sign-in falls to the error branch.
                    if (goRegister != null) {
                        startActivity(goRegister);
                    } else {
                        showError("There was an error. Try again later.");
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                loader.dismiss();
                // Signs out when the profile read fails, so the user is not left signed in without
                // a loaded profile.
                database.authentication().signOut();
                showError("There was an error. Try again later.");
            }
        });
    }

    public void showSnackbar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Every sign-in failure uses this dialog, titled "Log In". Its OK button has a null listener,
     * so tapping it simply closes the dialog.
     */
    public void showError(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Log In");
        builder.setMessage(message);
        builder.setPositiveButton("OK", null);
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as the back button, leaving the login screen without signing
                // in.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
