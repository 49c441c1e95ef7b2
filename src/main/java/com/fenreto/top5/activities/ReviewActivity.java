/*
 * Shows one review whose text, rating, time and ids arrive as intent extras, and lets a signed-in
 * reader react to it through Firebase Realtime Database. The reviewer's profile is read once,
 * while the review node is watched so the agree, disagree and useful counts stay live. The fields
 * agree, disagree and alreadyUseful hold the current user's reaction state. Click handlers and the
 * database callbacks both read and change them. Each reaction change is a chain of completion
 * callbacks: adjust the count, record or drop the user's uid, then add or remove a notification
 * for the author. The author instead gets a menu that can delete the review, which first
 * recomputes the business rating and then clears related notifications and feed entries.
 */
package com.fenreto.top5.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.models.PushObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.NetworkManager;
import com.fenreto.top5.util.Timestamp;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.Date;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Reads these intent extras: title, name, location, user_id (the review's author), reviewId,
 * businessId, rating as a decimal string, review text, and time as a long.
 */
public class ReviewActivity extends AppCompatActivity {

    @BindView(R.id.name)
    TextView name;

    @BindView(R.id.rating)
    MaterialRatingBar rating;

    @BindView(R.id.ratingNumber)
    TextView ratingNumber;

    @BindView(R.id.time)
    TextView time;

    @BindView(R.id.photo)
    RoundedImageView photo;

    @BindView(R.id.review)
    TextView review;

    @BindView(R.id.agreeCount_txt)
    TextView agreeCountTxt;

    @BindView(R.id.disagreeCount_txt)
    TextView disagreeCountTxt;

    @BindView(R.id.usefulCount_txt)
    TextView usefulCount_txt;

    /**
     * Container for the three reaction buttons; setupData hides it for logged-out users and for
     * the review's own author.
     */
    @BindView(R.id.reactions)
    FrameLayout reactions;

    @BindView(R.id.agreeBtn)
    LinearLayout agreeBtn;

    @BindView(R.id.disagreeBtn)
    LinearLayout disagreeBtn;

    @BindView(R.id.usefulBtn)
    LinearLayout usefulBtn;

    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;

    @BindView(R.id.agree_img)
    ImageView agreeImg;

    @BindView(R.id.disagree_img)
    ImageView disagreeImg;

    @BindView(R.id.useful_img)
    ImageView useful_img;

    @BindView(R.id.notFoundTxt)
    TextView notFoundTxt;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.loader)
    RelativeLayout loader;

    @BindView(R.id.agree_txt)
    TextView agreeTxt;

    @BindView(R.id.disagree_txt)
    TextView disagreeTxt;

    @BindView(R.id.useful_txt)
    TextView useful_txt;

    /**
     * Made visible only when the author's profile has superstar set to true, which also recolours
     * the toolbar.
     */
    @BindView(R.id.superstar_text)
    TextView superstarText;

    /**
     * Both typefaces are loaded from assets in setupFont, which runs before any data arrives.
     */
    Typeface font,fontBold;
    Database database;
    /**
     * agree and disagree are kept mutually exclusive by the click handlers. Together with
     * alreadyUseful they start false and become true when the current uid is found in the review's
     * agreeUsers, disagreeUsers or usefulUsers lists.
     */
    boolean agree,disagree,alreadyUseful,superstar;
    /**
     * Decided once in setupData from whether Firebase Auth has a current user; later code calls
     * database.user().getUid() only on paths reached when this is true.
     */
    boolean loggedIn;
    /**
     * Set when the watched review node no longer exists; onCreateOptionsMenu then inflates no menu
     * at all.
     */
    boolean removeMenu;

    int usefulCount;

    /**
     * Both hold decimal strings: totalRating is the business's stored sum of ratings, and
     * previousRating is this review's rating, which is subtracted from it on delete.
     */
    String previousRating,totalRating;
    /**
     * Number of reviews for the business counted before this one is removed, so it still includes
     * the review being deleted.
     */
    long reviewCount;

    /**
     * Non-cancelable spinner shown for the whole delete chain and dismissed once the review node
     * is removed.
     */
    ProgressDialog progressDialog;

    String business_name, business_location, strTime;

    /**
     * Result code handed back to the calling activity after a successful delete.
     */
    private static final int REVIEW_WRITTEN = 786;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // Binding must come first because setupView and setupData both touch the bound views; it
        // also attaches the @OnClick handler.
        ButterKnife.bind(this);
        setupView();
        setupData();
    }

    /**
     * Puts the toolbar in place as the action bar with an up arrow and the title extra, then
     * applies the fonts.
     */
    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupFont();
    }

    /**
     * Starts every load for the screen. The profile read, the review watcher and the three
     * reaction lookups all run asynchronously, so their results can arrive in any order after this
     * returns.
     */
    public void setupData() {

        // Initializing database

        database = new Database();

        // The login check is made right here, synchronously, before any reaction lookup is decided
        // on it.
        database.initializeAuthentication();
        if (database.authentication().getCurrentUser() != null)
            loggedIn = true;

        database.initializeDatabase();

        // Getting intents

        business_name = getIntent().getStringExtra("name");
        business_location = getIntent().getStringExtra("location");

        // Built once and reused by decreaseBusinessRating. It cannot be cancelled, so the user
        // cannot leave mid-delete.
        progressDialog = new ProgressDialog(ReviewActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Deleting review...");

        // The loader covers the screen until the author's profile read returns.
        loader.setVisibility(View.VISIBLE);

        // One-time read of the author's profile under users/<user_id>, filling in the name, the
        // photo and the superstar badge.
        database.readWrite().child("users").child(getIntent().getStringExtra("user_id")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                name.setText(dataSnapshot.child("name").getValue(String.class));

                // Loads the picture URL into the round photo view, scaled to 150x150 pixels and
                // centre-cropped, with the default user icon shown in the meantime.
                Picasso.with(ReviewActivity.this)
                        .load(dataSnapshot.child("picture").getValue(String.class))
                        .resize(150, 150)
                        .centerCrop()
                        .placeholder(R.drawable.ic_user_default)
                        .into(photo);

                // getValue yields null when the superstar child is missing; comparing against
                // Boolean.TRUE treats missing and false alike.
                if (Boolean.TRUE.equals(dataSnapshot.child("superstar").getValue(Boolean.class))) {
                    superstar = true;
                    superstarText.setVisibility(View.VISIBLE);
                    loadSuperstarToolbar();
                }

                loader.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The rating extra is a decimal string, for example "4.5", which fills four and a half
        // stars and is also shown as text unchanged.
        rating.setRating(Float.parseFloat(getIntent().getStringExtra("rating")));
        ratingNumber.setText(getIntent().getStringExtra("rating"));

        // Unlike the other reads, this listener stays attached, so the counts refresh whenever the
        // review node changes, including after this screen's own count writes.
        database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    agreeCountTxt.setText(String.valueOf(dataSnapshot.child("agreeCount").getValue(Integer.class)));
                    disagreeCountTxt.setText(String.valueOf(dataSnapshot.child("disagreeCount").getValue(Integer.class)));

                    // Reviews can lack a usefulCount child; in that case the screen shows 0 rather
                    // than "null".
                    if (dataSnapshot.hasChild("usefulCount"))
                        usefulCount_txt.setText(String.valueOf(dataSnapshot.child("usefulCount").getValue(Integer.class)));
                    else
                        usefulCount_txt.setText("0");

                } else {
                    // The review is gone, for example after it was deleted. The content is swapped
                    // for the not-found text, and the menu is rebuilt empty through removeMenu.
                    mainLayout.setVisibility(View.GONE);
                    notFoundTxt.setVisibility(View.VISIBLE);
                    removeMenu = true;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        review.setText(getIntent().getStringExtra("review"));

        // The time extra is a millisecond server time, defaulting to 0. It is converted through
        // Timestamp and compared with now to give the text shown.
        Timestamp tmp = new Timestamp();
        time.setText(tmp.getTimelapse(tmp.getDateFromServer(getIntent().getLongExtra("time", 0)), new Date()));

        if (loggedIn) {
            // Authors cannot react to their own review, so the reaction bar is hidden and no
            // reaction lookups are made.
            if (getIntent().getStringExtra("user_id").equals(database.user().getUid()))
                reactions.setVisibility(View.GONE);
            else {
                // Each agreeUsers child stores the reacting uid as its value (addAgreeProcess
                // writes it as both key and value). A match marks agree as already chosen.
                database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("agreeUsers").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            if (data.getValue(String.class).equals(database.user().getUid())) {
                                agreeImg.setImageResource(R.drawable.ic_agree_selected);
                                agree = true;
                                break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // Same scan over disagreeUsers, setting the disagree flag and its selected icon.
                database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("disagreeUsers").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            if (data.getValue(String.class).equals(database.user().getUid())) {
                                disagreeImg.setImageResource(R.drawable.ic_disagree_selected);
                                disagree = true;
                                break;
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                // Same scan over usefulUsers. When the list is absent altogether, the icon and
                // flag are reset to not-useful.
                database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulUsers").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot data : dataSnapshot.getChildren()) {
                                if (data.getValue(String.class).equals(database.user().getUid())) {
                                    useful_img.setImageResource(R.drawable.useful_selected);
                                    alreadyUseful = true;
                                    break;
                                }
                            }
                        } else {
                            useful_img.setImageResource(R.drawable.useful_icon_unselected);
                            alreadyUseful = false;
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        } else reactions.setVisibility(View.GONE);

    }

    /**
     * Applies the regular and bold typefaces to the text views; the useful label and count keep
     * the layout's font.
     */
    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");

        review.setTypeface(font);
        name.setTypeface(fontBold);
        time.setTypeface(font);
        agreeTxt.setTypeface(font);
        disagreeTxt.setTypeface(font);
        agreeCountTxt.setTypeface(font);
        disagreeCountTxt.setTypeface(font);
        superstarText.setTypeface(fontBold);
        ratingNumber.setTypeface(fontBold);
    }

    /**
     * Chooses the menu by viewer: the author gets menu_my_review, and everyone else, logged in or
     * not, gets menu_review. It returns true even when nothing was inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!removeMenu) {
            if (loggedIn) {
                if (getIntent().getStringExtra("user_id").equals(database.user().getUid())) {
                    getMenuInflater().inflate(R.menu.menu_my_review, menu);
                } else
                    getMenuInflater().inflate(R.menu.menu_review, menu);
            } else
                getMenuInflater().inflate(R.menu.menu_review, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;

            // Deletion asks for confirmation first. The connectivity check runs only on YES, so an
            // offline tap shows a snackbar and changes nothing.
            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(ReviewActivity.this);
                builder.setTitle("Delete Review");
                builder.setMessage("Are you sure you want to delete this review?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (NetworkManager.isConnectedToInternet(ReviewActivity.this))
                            decreaseBusinessRating();
                        else
                            Snackbar.make(mainLayout, R.string.no_internet_msg, Snackbar.LENGTH_SHORT).show();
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

            // Opens the business this review belongs to, passing businessId as its id.
            case R.id.business:
                Intent goBusiness = new Intent(ReviewActivity.this, BusinessActivity.class);
                goBusiness.putExtra("id", getIntent().getStringExtra("businessId"));
                startActivity(goBusiness);
                break;

            case R.id.share:

                break;

            case R.id.report:

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Handles the five bound views. The reaction buttons disable themselves by clearing their
     * click listeners, and a later ButterKnife.bind call re-attaches them, which prevents a second
     * tap from starting an overlapping write chain.
     */
    @OnClick({R.id.agreeBtn, R.id.disagreeBtn, R.id.name, R.id.photo, R.id.usefulBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agreeBtn:

                // Both agree and disagree are blocked, because either tap can touch both counts
                // when switching sides.
                agreeBtn.setOnClickListener(null);
                disagreeBtn.setOnClickListener(null);

                if (NetworkManager.isConnectedToInternet(ReviewActivity.this)) {
                    // Tapping agree while it is selected withdraws the agreement. Otherwise it
                    // selects agree and clears the disagree icon, leaving setAgreeCount to undo
                    // any stored disagreement.
                    if (agree) {
                        agreeImg.setImageResource(R.drawable.ic_agree);
                        agree = false;
                        setAgreeCount();
                    } else {
                        agreeImg.setImageResource(R.drawable.ic_agree_selected);
                        disagreeImg.setImageResource(R.drawable.ic_disagree);
                        agree = true;
                        setAgreeCount();
                    }
                } else {
                    // Offline, no write chain will run to restore the listeners, so they are
                    // re-attached here right away.
                    ButterKnife.bind(ReviewActivity.this);
                    Snackbar.make(view, R.string.no_internet_msg, Snackbar.LENGTH_SHORT).show();
                }
                break;

            case R.id.disagreeBtn:

                disagreeBtn.setOnClickListener(null);
                agreeBtn.setOnClickListener(null);

                if (NetworkManager.isConnectedToInternet(ReviewActivity.this)) {
                    // Mirror of the agree case: the flags are updated first, and setDisagreeCount
                    // reads them to decide which writes to make.
                    if (disagree) {
                        disagreeImg.setImageResource(R.drawable.ic_disagree);
                        disagree = false;
                        setDisagreeCount();
                    } else {
                        disagreeImg.setImageResource(R.drawable.ic_disagree_selected);
                        agreeImg.setImageResource(R.drawable.ic_agree);
                        disagree = true;
                        setDisagreeCount();
                    }
                } else {
                    ButterKnife.bind(ReviewActivity.this);
                    Snackbar.make(view, R.string.no_internet_msg, Snackbar.LENGTH_SHORT).show();
                }
                break;

            // Tapping the author's name or photo opens that user's profile by uid.
            case R.id.name:
                Intent gotoProfileName = new Intent(ReviewActivity.this, ProfileActivity.class);
                gotoProfileName.putExtra("uid", getIntent().getStringExtra("user_id"));
                startActivity(gotoProfileName);
                break;
            case R.id.photo:
                Intent gotoProfile = new Intent(ReviewActivity.this, ProfileActivity.class);
                gotoProfile.putExtra("uid", getIntent().getStringExtra("user_id"));
                startActivity(gotoProfile);
                break;

            case R.id.usefulBtn:
                // The useful button is disabled only when online; setUseful re-enables it at the
                // end of its notification chain, and removeUseful does so as soon as its count
                // read returns.
                if (NetworkManager.isConnectedToInternet(ReviewActivity.this)) {
                    usefulBtn.setOnClickListener(null);
                    if (!alreadyUseful)
                        setUseful();
                    else
                        removeUseful();
                } else
                    Snackbar.make(view, R.string.no_internet_msg, Snackbar.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Reads the review once for fresh counts, then acts on the flags already set by onClick. agree
     * with no disagree adds an agreement. agree with disagree first clears disagree and undoes it,
     * then adds the agreement. Not agree withdraws it. Example: counts 3 agree and 2 disagree, and
     * the user had disagreed and taps agree. disagreeCount becomes 1, the uid leaves
     * disagreeUsers, and then agreeCount becomes 4.
     */
    public void setAgreeCount() {
        database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (agree) {
                    if (!disagree) {
                        addAgreeProcess(dataSnapshot);
                    } else {
                        disagree = false;
                        removeDisagreeProcess(dataSnapshot, agree);
                    }
                } else {
                    agree = false;
                    // Passes false, so removeAgreeProcess ends by re-attaching the click listeners
                    // instead of going on to add a disagreement.
                    removeAgreeProcess(dataSnapshot, agree);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Works from the snapshot taken by the caller: it writes disagreeCount as the snapshot value
     * minus one, for example 2 to 1, and only then removes the uid and the author's matching
     * notification. fromAgree says whether to follow with addAgreeProcess.
     */
    private void removeDisagreeProcess(final DataSnapshot reviewSnapshot, final boolean fromAgree) {
        final int updateCount = reviewSnapshot.child("disagreeCount").getValue(Integer.class) - 1;

        // The count text is set before the write completes; the watching listener from setupData
        // later shows whatever the server holds.
        disagreeCountTxt.setText(String.valueOf(updateCount));

        database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("disagreeCount").setValue(updateCount).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                database.readWrite().child("reviews")
                        .child(getIntent().getStringExtra("reviewId"))
                        .child("disagreeUsers").child(database.user().getUid()).removeValue()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Remove disagree notification
                                database.readWrite()
                                        .child("notifications")
                                        .child(getIntent().getStringExtra("user_id"))
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                                    // A notification matches when actionId equals this
                                                    // businessId, actionId4 is the current uid, and its
                                                    // type is "disagreed".
                                                    if (data.hasChild("actionId")) {
                                                        if (data.child("actionId").getValue(String.class).equals(getIntent().getStringExtra("businessId")))
                                                            if (data.child("actionId4").getValue(String.class).equals(database.user().getUid())
                                                                    && "disagreed".equals(data.child("type").getValue(String.class))) {
                                                                database.readWrite().child("notifications").child(getIntent().getStringExtra("user_id")).child(data.getKey()).removeValue();
                                                            }
                                                    }
                                                }
                                                // When switching to agree, the same earlier snapshot
                                                // is reused; its agreeCount is still current,
                                                // because only disagreeCount was changed. Otherwise
                                                // the chain ends here and the buttons are
                                                // re-enabled.
                                                if (fromAgree)
                                                    addAgreeProcess(reviewSnapshot);
                                                else
                                                    ButterKnife.bind(ReviewActivity.this);
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Mirror of removeDisagreeProcess for agreeCount and agreeUsers. fromDisagree chains into
     * addDisagreeProcess when the user is switching sides.
     */
    private void removeAgreeProcess(final DataSnapshot reviewSnapshot, final boolean fromDisagree) {
        final int updateCount = reviewSnapshot.child("agreeCount").getValue(Integer.class) - 1;

        agreeCountTxt.setText(String.valueOf(updateCount));

        database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("agreeCount").setValue(updateCount).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("agreeUsers").child(database.user().getUid()).removeValue()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Remove agreed notification
                                database.readWrite()
                                        .child("notifications")
                                        .child(getIntent().getStringExtra("user_id"))
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                                    if (data.hasChild("actionId")) {
                                                        // Matches "agreed" notifications by businessId in
                                                        // actionId and the current uid in actionId4.
                                                        if (data.child("actionId").getValue(String.class).equals(getIntent().getStringExtra("businessId")))
                                                            if (data.child("actionId4").getValue(String.class).equals(database.user().getUid())
                                                                    && "agreed".equals(data.child("type").getValue(String.class))) {
                                                                database.readWrite().child("notifications").child(getIntent().getStringExtra("user_id")).child(data.getKey()).removeValue();
                                                            }
                                                    }
                                                }
                                                if (fromDisagree)
                                                    addDisagreeProcess(reviewSnapshot);
                                                else
                                                    ButterKnife.bind(ReviewActivity.this);
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                            }
                        });
            }
        });
    }

    /**
     * Writes agreeCount plus one, for example 3 to 4, and then records the uid under agreeUsers.
     * Next it pushes a new notification under the author's notifications list, stamps it, queues a
     * push_notifications entry, and finally re-attaches the click listeners.
     */
    private void addAgreeProcess(DataSnapshot dataSnapshot) {
        final int updateCount = dataSnapshot.child("agreeCount").getValue(Integer.class) + 1;

        agreeCountTxt.setText(String.valueOf(updateCount));

        database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("agreeCount").setValue(updateCount).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("agreeUsers").child(database.user().getUid()).setValue(database.user().getUid())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                // Add agreed notification

                                NotificationsObj notificationsObj = new NotificationsObj(0, new LocalDatabase().getPicture(ReviewActivity.this)
                                        , "agreed", new LocalDatabase().getName(ReviewActivity.this) + " agreed with your review on " + getIntent().getStringExtra("title")
                                        , getIntent().getStringExtra("businessId"), getIntent().getStringExtra("user_id")
                                        , getIntent().getStringExtra("reviewId"), String.valueOf(getIntent().getLongExtra("time", 0))
                                        , getIntent().getStringExtra("review"), getIntent().getStringExtra("rating")
                                        , getIntent().getStringExtra("title"),database.user().getUid());


                                // push() makes a new unique child key, so each agreement adds its
                                // own notification entry.
                                final DatabaseReference noti = database.readWrite().child("notifications").child(getIntent().getStringExtra("user_id")).push();
                                noti.setValue(notificationsObj).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // ServerValue.TIMESTAMP makes the server fill in its own
                                        // time; it is written after the object so the stored entry
                                        // carries it.
                                        noti.child("timestamp").setValue(ServerValue.TIMESTAMP).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                // The second PushObj argument is 1 here, 0 for
                                                // disagree and 3 for useful; the other fields are
                                                // the sender's name, the author's uid and the
                                                // business title.
                                                PushObj pushObj = new PushObj(0, 1, new LocalDatabase().getName(ReviewActivity.this),
                                                        getIntent().getStringExtra("user_id"), getIntent().getStringExtra("title"));

                                                database.readWrite().child("push_notifications").push().setValue(pushObj).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        // End of the agree chain: the buttons cleared in
                                                        // onClick respond again from here on.
                                                        ButterKnife.bind(ReviewActivity.this);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Mirror of setAgreeCount. A disagreement while agree is set first clears agree and removes
     * the agreement, then adds the disagreement; an unset disagree withdraws it.
     */
    public void setDisagreeCount() {
        database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (disagree) {

                    if (agree) {
                        agree = false;
                        // disagree is true here, so removeAgreeProcess continues into
                        // addDisagreeProcess with the same snapshot.
                        removeAgreeProcess(dataSnapshot, disagree);
                    } else {
                        addDisagreeProcess(dataSnapshot);
                    }

                } else {
                    disagree = false;
                    removeDisagreeProcess(dataSnapshot, disagree);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Writes disagreeCount plus one, for example 2 to 3, and then records the uid under
     * disagreeUsers. It then adds a "disagreed" notification and a push entry, and re-enables the
     * buttons at the end.
     */
    private void addDisagreeProcess(DataSnapshot dataSnapshot) {
        final int updateCount = dataSnapshot.child("disagreeCount").getValue(Integer.class) + 1;

        disagreeCountTxt.setText(String.valueOf(updateCount));

        database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("disagreeCount").setValue(updateCount).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("disagreeUsers").child(database.user().getUid()).setValue(database.user().getUid()).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Add disagreed notification

                        NotificationsObj notificationsObj = new NotificationsObj(0, new LocalDatabase().getPicture(ReviewActivity.this)
                                , "disagreed", new LocalDatabase().getName(ReviewActivity.this) + " disagreed with your review on " + getIntent().getStringExtra("title")
                                , getIntent().getStringExtra("businessId"), getIntent().getStringExtra("user_id")
                                , getIntent().getStringExtra("reviewId"), String.valueOf(getIntent().getLongExtra("time", 0))
                                , getIntent().getStringExtra("review"), getIntent().getStringExtra("rating")
                                , getIntent().getStringExtra("title"),database.user().getUid());


                        final DatabaseReference noti = database.readWrite().child("notifications").child(getIntent().getStringExtra("user_id")).push();
                        noti.setValue(notificationsObj).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                noti.child("timestamp").setValue(ServerValue.TIMESTAMP).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // Same push entry as the agree case, but with 0 as the
                                        // second argument.
                                        PushObj pushObj = new PushObj(0, 0, new LocalDatabase().getName(ReviewActivity.this),
                                                getIntent().getStringExtra("user_id"), getIntent().getStringExtra("title"));

                                        database.readWrite().child("push_notifications").push().setValue(pushObj).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                ButterKnife.bind(ReviewActivity.this);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reads only usefulCount. When it exists it writes the old value plus one, for example 5 to 6;
     * when it is missing it starts at 1. Either way the uid is added under usefulUsers. The writes
     * are not awaited before the icon and flag change.
     */
    private void setUseful() {
        database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulCount").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int oldCount = dataSnapshot.getValue(Integer.class);
                    database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulCount").setValue(oldCount + 1);
                    database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulUsers").child(database.user().getUid()).setValue(database.user().getUid());
                } else {
                    database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulCount").setValue(1);
                    database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulUsers").child(database.user().getUid()).setValue(database.user().getUid());
                }

                useful_img.setImageResource(R.drawable.useful_selected);
                alreadyUseful = true;
                // The notification chain also re-attaches the click listeners at its end, which
                // re-enables the useful button.
                sendUsefulNotification();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Writes usefulCount minus one and drops the uid from usefulUsers. When the count is missing
     * it writes 0 and leaves usefulUsers as it is. The buttons are re-enabled at once, without
     * waiting for the notification cleanup.
     */
    private void removeUseful() {
        database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulCount").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int oldCount = dataSnapshot.getValue(Integer.class);
                    database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulCount").setValue(oldCount - 1);
                    database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulUsers").child(database.user().getUid()).removeValue();
                } else
                    database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).child("usefulCount").setValue(0);
                ButterKnife.bind(ReviewActivity.this);
                useful_img.setImageResource(R.drawable.useful_icon_unselected);
                alreadyUseful = false;
                removeUsefulNotification();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Pushes a "useful" notification for the author, then stamps it with server time, then queues
     * a push entry with 3 as its second argument, then re-attaches the click listeners.
     */
    private void sendUsefulNotification() {
        NotificationsObj notificationsObj = new NotificationsObj(0, new LocalDatabase().getPicture(ReviewActivity.this)
                , "useful", new LocalDatabase().getName(ReviewActivity.this) + " marked your review on " + getIntent().getStringExtra("title") + " as useful"
                , getIntent().getStringExtra("businessId"), getIntent().getStringExtra("user_id")
                , getIntent().getStringExtra("reviewId"), String.valueOf(getIntent().getLongExtra("time", 0))
                , getIntent().getStringExtra("review"), getIntent().getStringExtra("rating")
                , getIntent().getStringExtra("title"),database.user().getUid());

        final DatabaseReference noti = database.readWrite().child("notifications").child(getIntent().getStringExtra("user_id")).push();
        noti.setValue(notificationsObj).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                noti.child("timestamp").setValue(ServerValue.TIMESTAMP).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        PushObj pushObj = new PushObj(0, 3, new LocalDatabase().getName(ReviewActivity.this),
                                getIntent().getStringExtra("user_id"), getIntent().getStringExtra("title"));

                        database.readWrite().child("push_notifications").push().setValue(pushObj).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                ButterKnife.bind(ReviewActivity.this);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Scans all of the author's notifications and removes every "useful" one whose actionId3 is
     * this reviewId and whose actionId4 is the current uid. Calling equals on the constant or the
     * known value keeps children that lack those fields from throwing.
     */
    private void removeUsefulNotification() {
        database.readWrite().child("notifications").child(getIntent().getStringExtra("user_id")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren())
                    if ("useful".equals(data.child("type").getValue(String.class))
                            && getIntent().getStringExtra("reviewId").equals(data.child("actionId3").getValue(String.class))
                            && database.user().getUid().equals(data.child("actionId4").getValue(String.class)))
                        database.readWrite().child("notifications").child(getIntent().getStringExtra("user_id")).child(data.getKey()).removeValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * First step of deletion. It counts the business's reviews, including this one, then reads
     * totalRating and hands both values on to setTotalRatingRemove.
     */
    public void decreaseBusinessRating() {
        progressDialog.show();

        // Query on reviews by business_id; getChildrenCount gives the matching reviews, which the
        // later division uses.
        database.readWrite().child("reviews").orderByChild("business_id").equalTo(getIntent().getStringExtra("businessId")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                reviewCount = dataSnapshot.getChildrenCount();
                database.readWrite().child("businesses").child(getIntent().getStringExtra("businessId")).child("totalRating").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // totalRating is stored as a string, so it is read as String and parsed
                        // later.
                        totalRating = dataSnapshot.getValue(String.class);
                        previousRating = getIntent().getStringExtra("rating");

                        setTotalRatingRemove(totalRating, previousRating);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Subtracts this review's rating from the stored sum, for example "14.0" minus "4.0" gives
     * 10.0, saved back as "10.0". Only after that write completes is the average recomputed.
     */
    public void setTotalRatingRemove(String tot_rating, String previousRating) {
        final double total_rating = Double.parseDouble(tot_rating) - Double.parseDouble(previousRating);

        database.readWrite().child("businesses").child(getIntent().getStringExtra("businessId")).child("totalRating").setValue(String.valueOf(total_rating)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                setFinalRatingRemove(String.valueOf(total_rating));
            }
        });
    }

    /**
     * Averages the new sum over the remaining reviews. For example, 4 reviews and a sum of 10.0
     * give a count of 3 and a finalRating of "3.3333333333333335". When this was the only review,
     * the count is 0 and the sum itself is stored, which avoids dividing by zero.
     */
    public void setFinalRatingRemove(String totalRating) {
        long count = reviewCount - 1;

        double result;

        if (count <= 0)
            result = Double.parseDouble(totalRating);
        else
            result = Double.parseDouble(totalRating) / count;

        database.readWrite().child("businesses").child(getIntent().getStringExtra("businessId")).child("finalRating").setValue(String.valueOf(result)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The review node is removed only after both rating fields are written; the
                // cleanups and finish follow its completion.
                database.readWrite().child("reviews").child(getIntent().getStringExtra("reviewId")).removeValue().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        progressDialog.dismiss();

                        // These three cleanups start their own reads and are not awaited, so the
                        // activity may already be finishing when they run.
                        removeAllReviewNotifications();
                        removeAllAgreeDisagreeFeed();
                        removeAllReviewFeed();

                        // REVIEW_WRITTEN tells the caller the review changed before this screen
                        // closes.
                        setResult(REVIEW_WRITTEN);
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Removes from the author's notifications every "agreed", "disagreed" or "useful" entry whose
     * actionId3 is this reviewId. Entries lacking actionId3 or type are skipped by the outer
     * check.
     */
    public void removeAllReviewNotifications() {
        database.readWrite().child("notifications").child(getIntent().getStringExtra("user_id")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    Log.e("reviewId", getIntent().getStringExtra("reviewId"));
                    if (data.hasChild("actionId3") && data.hasChild("type")) {
                        if (data.child("actionId3").getValue(String.class).equals(getIntent().getStringExtra("reviewId")))
                            if ((data.hasChild("type") && (data.child("type").getValue(String.class).equals("agreed")
                                    || data.child("type").getValue(String.class).equals("disagreed")))
                                    || data.child("type").getValue(String.class).equals("useful"))
                                database.readWrite().child("notifications").child(getIntent().getStringExtra("user_id")).child(data.getKey()).removeValue();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Scans the whole feed and removes each entry of type "review" whose review_id is this review.
     */
    public void removeAllReviewFeed() {
        database.readWrite().child("feed").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren())
                    if (data.child("review_id").getValue(String.class).equals(getIntent().getStringExtra("reviewId")))
                        if (data.child("type").getValue(String.class).equals("review"))
                            database.readWrite().child("feed").child(data.getKey()).removeValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Same full feed scan, removing each "agreed" or "disagreed" entry tied to this review_id.
     */
    public void removeAllAgreeDisagreeFeed() {
        database.readWrite().child("feed").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot data : dataSnapshot.getChildren())
                    if (data.child("review_id").getValue(String.class).equals(getIntent().getStringExtra("reviewId")))
                        if (data.child("type").getValue(String.class).equals("agreed")
                                || data.child("type").getValue(String.class).equals("disagreed"))
                            database.readWrite().child("feed").child(data.getKey()).removeValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Recolours the toolbar for superstar authors. The status bar colour is changed only on
     * Lollipop and later, where Window.setStatusBarColor exists.
     */
    private void loadSuperstarToolbar() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.superstar_red));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor takes effect only when the window draws the system bar background
            // and the status bar is not translucent, hence both flag changes before it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.superstar_red_dark));
        }
    }

}
