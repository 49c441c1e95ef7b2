/*
 * Prefills a profile form from intent extras, then on save writes the trimmed name, bio and number
 * to users/<uid> in Firebase. Once the number write completes, it stores the name locally and
 * closes. onCreate binds the views, setupView builds the toolbar, progress dialog and fonts, and
 * setupData creates the Database helper and fills the fields. An empty bio or number is saved as
 * "default", the same marker setupData hides when prefilling, so both methods must use that exact
 * string.
 */
package com.fenreto.top5.activities;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.NetworkManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

/**
 * Edits the signed-in user's name, bio and contact number under users/<uid>. Extras: "title" (the
 * name), "pic", "bio", "number" (Strings, "default" when unset) and "superstar" (boolean).
 */
public class EditProfileActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.image)
    RoundedImageView image;
    @BindView(R.id.name)
    TextInputEditText name;
    @BindView(R.id.name_hint)
    TextInputLayout nameHint;
    @BindView(R.id.bio)
    TextInputEditText bio;
    @BindView(R.id.bio_hint)
    TextInputLayout bioHint;
    @BindView(R.id.contactNumber)
    TextInputEditText contactNumber;
    @BindView(R.id.contactNumber_hint)
    TextInputLayout contactNumberHint;
    @BindView(R.id.save_btn)
    Button saveBtn;

    /**
     * Created and initialized in setupData; onClick needs it, and needs a signed-in user for
     * getUid.
     */
    Database database;
    /**
     * Made non-cancelable, so the user cannot dismiss it mid-save; only the completion listener in
     * onClick dismisses it.
     */
    ProgressDialog loader;
    Typeface font, fontBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ButterKnife.bind(this);
        setupView();
        setupData();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Edit Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The flag only changes the toolbar colour; when the extra is missing it defaults to
        // false.
        if (getIntent().getBooleanExtra("superstar", false)) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.superstar_red));
        }

        loader = new ProgressDialog(this);
        loader.setMessage("Saving...");
        loader.setCancelable(false);

        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        name.setTypeface(font);
        nameHint.setTypeface(font);
        bio.setTypeface(font);
        bioHint.setTypeface(font);
        contactNumber.setTypeface(font);
        contactNumberHint.setTypeface(font);
        saveBtn.setTypeface(fontBold);
    }

    public void setupData() {
        database = new Database();
        // Authentication and the database are both initialized here, before onClick can read
        // user() or readWrite().
        database.initializeAuthentication();
        database.initializeDatabase();

        String pic = getIntent().getStringExtra("pic");
        // The null check runs first, so equals is never called on null. Both a missing picture and
        // "default" show the bundled default icon.
        if (pic == null || pic.equals("default")) {
            image.setImageResource(R.drawable.ic_user_default);
        } else {
            // Picasso loads the image in the background, scales it to 200 by 200 and crops it from
            // the centre to fill, showing the default icon until it arrives.
            Picasso.with(this).load(pic).resize(200, 200).centerCrop().placeholder(R.drawable.ic_user_default).into(image);
        }
        name.setText(getIntent().getStringExtra("title"));
        // "default" marks an unset bio or number; the fields show it as empty.
        if (!"default".equals(getIntent().getStringExtra("bio"))) {
            bio.setText(getIntent().getStringExtra("bio"));
        }
        if (!"default".equals(getIntent().getStringExtra("number"))) {
            contactNumber.setText(getIntent().getStringExtra("number"));
        }
    }

    @OnClick(R.id.save_btn)
    public void onClick(View view) {
        // Declared final because the completion listener below reads it.
        final String newName = name.getText().toString().trim();
        // Trimming first means a bio of only spaces counts as empty and is saved as "default".
        String newBio = bio.getText().toString().trim();
        String newNumber = contactNumber.getText().toString().trim();
        if (newBio.isEmpty()) {
            newBio = "default";
        }
        if (newNumber.isEmpty()) {
            newNumber = "default";
        }

        // Checks run in order: name, then connectivity. For example, a blank name with no network
        // shows only the name message. Nothing is written unless both checks pass.
        if (newName.isEmpty()) {
            Snackbar.make(view, "Please enter your name", Snackbar.LENGTH_SHORT).show();
        } else if (!NetworkManager.isConnectedToInternet(this)) {
            Snackbar.make(view, R.string.no_internet_msg, Snackbar.LENGTH_LONG).show();
        } else {
            loader.show();
            // Path is users/<uid>; database.user() must be the signed-in user or getUid cannot be
            // called.
            DatabaseReference user = database.readWrite().child("users").child(database.user().getUid());
            // These two writes start without listeners; the result shown to the user comes from
            // the number write below.
            user.child("name").setValue(newName);
            user.child("bio").setValue(newBio);
            // Writes complete in order, so the last one finishing means all three are stored.
            user.child("number").setValue(newNumber).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    // Dismissed before branching, so the dialog closes on both success and
                    // failure.
                    loader.dismiss();
                    if (task.isSuccessful()) {
                        // Saves the new name through LocalDatabase as well, so the local copy
                        // matches what was written.
                        new LocalDatabase().setName(EditProfileActivity.this, newName);
                        // On failure this is skipped, so the form stays open with the typed values
                        // for another try.
                        finish();
                    } else {
                        // The clicked view is not final and cannot be captured here, so the
                        // snackbar is anchored on saveBtn instead.
                        Snackbar.make(saveBtn, "There was an error. Try again later.", Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves as the back button and leaves without saving.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
