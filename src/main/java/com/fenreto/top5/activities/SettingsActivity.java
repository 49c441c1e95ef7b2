/*
 * Runs the settings screen. onCreate binds the views, then setupView sets up the toolbar and
 * fonts, and setupData builds the progress dialog and the Database. setupData also sets loggedIn
 * when a current user exists and shows the logout row and, for unverified non-Facebook accounts,
 * the verification section. One onClick handler covers the about, terms, logout, invite and
 * resend-email clicks. These handlers read loggedIn, email, loader and database, which only
 * setupData sets, so it must have run first.
 */
package com.fenreto.top5.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SettingsActivity extends AppCompatActivity {

    /**
     * Passed to startActivityForResult for the invite screen and checked again in onActivityResult
     * to recognise that result.
     */
    private static final int REQUEST_INVITE=1;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.push)
    SwitchCompat push;
    @BindView(R.id.push_txt)
    TextView pushTxt;
    @BindView(R.id.invite)
    TextView invite;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.about)
    TextView about;
    @BindView(R.id.terms)
    TextView terms;
    @BindView(R.id.logOutContainer)
    LinearLayout logOutContainer;
    Database database;
    ProgressDialog loader;
    /**
     * Set only in setupData, when the auth object has a current user; it decides whether invite
     * starts an invitation or sends the user to LoginActivity.
     */
    boolean loggedIn;
    Typeface font,fontBold;


    @BindView(R.id.accountNotVerifiedSection)
    RelativeLayout accountNotVerifiedSection;
    @BindView(R.id.accountNotVerfified)
    TextView accountNotVerfified;
    @BindView(R.id.resendEmail)
    TextView resendEmail;


    @BindView(R.id.activity_settings)
    LinearLayout activitySettings;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // setupView and setupData both touch bound views, so they must come after
        // ButterKnife.bind.
        setupView();
        setupData();
    }

    public void setupView(){
        setSupportActionBar(toolbar);
        // The action bar exists once the toolbar has been set on the line above, so this call does
        // not return null here.
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupFont();
    }

    public void setupData(){

        // The dialog cannot be cancelled by the user; only the completion callback of the
        // verification email dismisses it.
        loader=new ProgressDialog(SettingsActivity.this);
        loader.setCancelable(false);
        loader.setMessage("Sending email...");

        database=new Database();
        database.initializeAuthentication();

        if(database.authentication().getCurrentUser()!=null){
            // reload() returns a task that is not awaited, so the isEmailVerified check below may
            // still read the previously cached state; once it ends, a verified email hides the
            // section again.
            database.authentication().getCurrentUser().reload().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // database.user() is checked again for null because the user may have signed
                    // out before the reload finished.
                    if(database.user()!=null && database.user().isEmailVerified()){
                        accountNotVerifiedSection.setVisibility(View.GONE);
                    }
                }
            });
            loggedIn=true;
        }

        // loggedIn is true only when getCurrentUser() was non-null just above, so the calls below
        // on the current user have an object to work on.
        if(loggedIn){

            //get email
            email=database.authentication().getCurrentUser().getEmail();

            // The logout row is shown only for a signed-in user.
            logOutContainer.setVisibility(View.VISIBLE);

            //if user simply logged in through Facebook, then this won't matter
            if(!database.user().getProviders().get(0).equals("facebook.com")) {

                //if email is NOT verified, show appropriate section
                if (!database.authentication().getCurrentUser().isEmailVerified()) {
                    // The section becomes visible based on the cached state; the reload callback
                    // can hide it again once it completes.
                    accountNotVerifiedSection.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setupFont(){
        font=Typeface.createFromAsset(getAssets(),"fonts/roboto.ttf");
        fontBold=Typeface.createFromAsset(getAssets(),"fonts/roboto_bold.ttf");

        // All labels get the regular face; only the resend link gets the bold one.
        pushTxt.setTypeface(font);
        invite.setTypeface(font);
        logout.setTypeface(font);
        about.setTypeface(font);
        terms.setTypeface(font);
        accountNotVerfified.setTypeface(font);
        resendEmail.setTypeface(fontBold);
    }

    /**
     * One handler serves five ids and picks its action with a switch on view.getId().
     */
    @OnClick({R.id.about, R.id.terms, R.id.logout, R.id.invite, R.id.resendEmail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about:
                Intent i=new Intent(SettingsActivity.this,AboutActivity.class);
                startActivity(i);
                break;
            case R.id.terms:
                break;
            case R.id.logout:
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("Log Out");
                builder.setMessage("Are you sure you want to log out?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The sign-out runs before local data is cleared and before
                            // LoginActivity starts, so the login screen opens with no signed-in
                            // user.
                            database.authentication().signOut();
                            new LocalDatabase().clear(SettingsActivity.this);
                            Intent i = new Intent(SettingsActivity.this, LoginActivity.class);
                            // These flags start LoginActivity in a new task with the old stack
                            // cleared, and finishAffinity also closes this activity and the ones
                            // under it in its affinity, so Back cannot return to a signed-in
                            // screen.
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finishAffinity();
                        }catch (Exception e){
                            Log.e("logout_exception",e.getMessage());
                        }
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.invite:
                // Guests go to LoginActivity, because the invite link is built from the signed-in
                // user's uid.
                if(loggedIn) {
                    onInviteClicked();
                }else{
                    Intent goLogin=new Intent(SettingsActivity.this, LoginActivity.class);
                    startActivity(goLogin);
                }
                break;
            case R.id.resendEmail:
                resendVerificationEmail();
        }
    }

    private void resendVerificationEmail(){
        // The dialog is shown before the request starts and is dismissed first thing in the
        // callback, on success and on failure alike.
        loader.show();

        database.authentication().getCurrentUser().sendEmailVerification().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                loader.dismiss();

                if(task.isSuccessful()){
                    AlertDialog.Builder builder=new AlertDialog.Builder(SettingsActivity.this);
                    builder.setTitle("Email Verification");
                    // email was read in setupData when the user was logged in, so the message
                    // shows that stored address.
                    builder.setMessage("Email sent for account verification at "+email);
                    builder.setPositiveButton("OKAY",null);
                    builder.show();
                }else{
                    AlertDialog.Builder builder=new AlertDialog.Builder(SettingsActivity.this);
                    builder.setTitle("Email Verification");
                    builder.setMessage("There was an error. Try again later.");
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    private void onInviteClicked() {

        Uri deepLink = Uri.parse("https://links.example/invite");

        // withAppendedPath adds the uid as one encoded path segment; for uid "abc123" the link
        // becomes the base link followed by "/abc123", which ties each invite to its sender.
        Uri deepLinkPlus=Uri.withAppendedPath(deepLink,database.user().getUid());

        Intent intent = new AppInviteInvitation.IntentBuilder("Invite Friends")
                .setMessage("Hey! I'm on Top5 to discover great food near me. You should join me too.\nDownload Top5 for Android:")
                .setDeepLink(deepLinkPlus)
                .setCustomImage(Uri.parse("http://images.example/invite.png"))
                .setCallToActionText("DOWNLOAD NOW")
                .build();
        // The invite screen's result comes back to onActivityResult with REQUEST_INVITE as its
        // request code.
        startActivityForResult(intent, REQUEST_INVITE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("LOG", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        if (requestCode == REQUEST_INVITE) {
            // Invitation ids are read only when the result is RESULT_OK; a cancelled or failed
            // invite is only logged in the line above.
            if (resultCode == RESULT_OK) {
                // Get the invitation IDs of all sent messages
                String[] ids = AppInviteInvitation.getInvitationIds(resultCode, data);
                for (String id : ids) {
                    Log.d("LOG", "onActivityResult: sent invitation " + id);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow arrives as android.R.id.home and behaves like the Back key;
            // any other item goes to the default handling.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
