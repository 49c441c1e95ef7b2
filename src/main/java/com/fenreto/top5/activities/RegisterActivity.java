/*
 * Runs account creation in one or two form steps hosted in a fragment container. A plain sign-up
 * starts with RegisterFragment1, while arriving from Google or Facebook skips straight to
 * RegisterFragment2 with the name and picture already taken from that account. The steps work
 * through the CommunicationChannel methods here: they read the action button, sheet layout,
 * prefilled name and photo and source flags, and hand back email, password, picture, name, city
 * and number. When the sheet's FAB animation ends, everything collected is sent to
 * SignUpLoadingActivity, and its return contracts the button and shows a message.
 */
package com.fenreto.top5.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.fenreto.top5.fragments.RegisterFragment1;
import com.fenreto.top5.fragments.RegisterFragment2;
import com.facebook.AccessToken;
import com.github.fabtransitionactivity.SheetLayout;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class RegisterActivity extends AppCompatActivity implements RegisterFragment1.CommunicationChannel, RegisterFragment2.CommunicationChannel, SheetLayout.OnFabAnimationEndListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.createNewAccount_txt)
    TextView createNewAccountTxt;
    @BindView(R.id.bottom_sheet)
    SheetLayout bottomSheet;
    @BindView(R.id.actionBtn)
    FloatingActionButton actionBtn;

    Typeface font;

    /**
     * Filled from the intent or by the steps; a value that is never supplied is passed on as null,
     * as email and password are on the Google and Facebook paths when no step sets them.
     */
    String email, password, picture, name, city, number;

    GoogleSignInAccount account;
    /**
     * Both are false for a plain sign-up; fromGoogle is tested first, so it wins if both extras
     * are true.
     */
    boolean fromGoogle, fromFacebook;

    AccessToken token;

    /**
     * Request code for the sign-up screen, matched in onActivityResult; it is not itself an error
     * value.
     */
    private static final int ERROR_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps read the host's button and values when attached, which a restored step would
        // do before they are set, so a recreated screen starts its form afresh.
        super.onCreate(null);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        setupView();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Giving the sheet the FAB and this listener is what makes onFabAnimationEnd fire after
        // the expand animation.
        bottomSheet.setFab(actionBtn);
        bottomSheet.setFabAnimationEndListener(this);
        fromGoogle = getIntent().getBooleanExtra("fromGoogle", false);
        fromFacebook = getIntent().getBooleanExtra("fromFacebook", false);
        if (fromGoogle) {
            // The "account" extra must be present when fromGoogle is set, because its display name
            // is read straight away.
            account = getIntent().getParcelableExtra("account");
            name = account.getDisplayName();
            // Swaps the "/s96-c/" segment for "/s200-c/"; a URL without that segment passes
            // through unchanged, and an account without a photo gets "default".
            picture = account.getPhotoUrl() == null ? "default" : account.getPhotoUrl().toString().replace("/s96-c/", "/s200-c/");
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new RegisterFragment2()).commit();
        } else if (fromFacebook) {
            token = getIntent().getParcelableExtra("token");
            name = getIntent().getStringExtra("name");
            // Builds the public profile picture address for the token's user id at width 200, the
            // same size requested for Google photos.
            picture = "https://graph.facebook.com/" + token.getUserId() + "/picture?width=200";
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new RegisterFragment2()).commit();
        } else {
            // Adding rather than replacing is enough because onCreate passes null, so no earlier
            // step is restored into the container.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new RegisterFragment1()).commit();
        }
        setupFont();
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        createNewAccountTxt.setTypeface(font);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    @Override
    public FloatingActionButton getActionBtn() {
        return actionBtn;
    }

    @Override
    public String getName() {
        // Null until it is set from an account, from the "name" extra or by getPicNameCity.
        return name;
    }

    @Override
    public String getPhotoUrl() {
        return picture;
    }

    @Override
    public boolean getFromGoogle() {
        return fromGoogle;
    }

    @Override
    public boolean getFromFacebook() {
        return fromFacebook;
    }

    @Override
    public void getEmailPassword(String email, String password) {
        this.email = email;
        this.password = password;
    }

    @Override
    public SheetLayout getSheetLayout() {
        return bottomSheet;
    }

    @Override
    public void getPicNameCity(String picture, String name, String city, String contactNumber) {
        this.picture = picture;
        this.name = name;
        this.city = city;
        this.number = contactNumber;
    }

    @Override
    public void onFabAnimationEnd() {
        Intent goSignUp = new Intent(this, SignUpLoadingActivity.class);
        // No transition animation, so the next screen appears directly over the expanded sheet.
        goSignUp.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        goSignUp.putExtra("email", email);
        goSignUp.putExtra("password", password);
        goSignUp.putExtra("picture", picture);
        goSignUp.putExtra("name", name);
        goSignUp.putExtra("city", city);
        goSignUp.putExtra("number", number);
        goSignUp.putExtra("fromGoogle", fromGoogle);
        goSignUp.putExtra("fromFacebook", fromFacebook);
        // The account and token are null outside their own paths and are passed on as null extras.
        goSignUp.putExtra("account", account);
        goSignUp.putExtra("token", token);
        startActivityForResult(goSignUp, ERROR_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked. Whenever this request returns, the FAB is contracted so
        // the user can retry, and the returned message (a general one if none came back) is
        // displayed.
        if (requestCode == ERROR_CODE) {
            bottomSheet.contractFab();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sign Up");
            // A returned intent without a "message" extra gives a null message, so the dialog
            // shows only its title and button.
            builder.setMessage(data != null ? data.getStringExtra("message") : "There was an error. Try again later.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press, including the toolbar's up button, asks for confirmation; NO leaves
        // the form as it is.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancel Account Creation");
        builder.setMessage("Are you sure you want to cancel account creation? This will discard any information you have entered so far.");
        builder.setNegativeButton("NO", null);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.show();
    }
}
