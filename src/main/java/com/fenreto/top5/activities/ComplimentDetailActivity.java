/*
 * Shows one compliment read from the Firebase database, with the profile of the user it concerns,
 * and lets the receiver thank the sender, send a compliment back, or delete it. onCreate binds the
 * views and then calls setupData. setupData reads the intent extras, and the mode flags among them
 * decide whose profile goes in the header and which users/<id>/compliments node is loaded. Every
 * read is a single-value listener whose callback fills the views, so content arrives after
 * onCreate returns. The fields myProfile, removeMenu and reactionSelected carry state between
 * these callbacks and control the reactions panel, the options menu and the reply dialog. Thanking
 * and deleting each run as chains of callbacks, where one read or write starts the next step.
 */
package com.fenreto.top5.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.models.ComplimentModel;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.models.PushObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.Timestamp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.Date;

public class ComplimentDetailActivity extends AppCompatActivity {

    /**
     * ButterKnife.bind in onCreate injects these views, so none of them may be touched before that
     * call. setupView and setupFont depend on toolbar and the text views already being bound.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.compliment_txt)
    TextView complimentTxt;
    @BindView(R.id.compliment)
    TextView compliment;
    @BindView(R.id.optional_comment)
    TextView optional_comment;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.photo)
    RoundedImageView photo;

    /**
     * Thanks section, filled by loadThanks only in thanks mode. In compliment and all-compliments
     * modes its enclosing thanks_layout is hidden instead.
     */
    @BindView(R.id.name_thanks)
    TextView name_thanks;
    @BindView(R.id.description_thanks)
    TextView description_thanks;
    @BindView(R.id.photo_thanks)
    RoundedImageView photo_thanks;


    /**
     * These buttons sit inside the reactions panel. setupData, sendThanks and the SEND handler of
     * the compliment dialog all change that panel's visibility.
     */
    @BindView(R.id.thankyou_btn)
    LinearLayout thankyouBtn;
    @BindView(R.id.thankyou_txt)
    TextView thankyouTxt;
    @BindView(R.id.thankyou_img)
    ImageView thankyouImg;
    @BindView(R.id.compliment_btn)
    LinearLayout complimentBtn;
    @BindView(R.id.compliment_img)
    ImageView complimentImg;
    @BindView(R.id.emoji)
    ImageView emoji;
    @BindView(R.id.mainLayout)
    RelativeLayout mainLayout;
    @BindView(R.id.loader)
    RelativeLayout loader;
    @BindView(R.id.reactions)
    FrameLayout reactions;
    /**
     * Made visible in place of mainLayout when the requested compliment node does not exist.
     */
    @BindView(R.id.notFoundTxt)
    TextView notFoundTxt;

    /**
     * Created in setupData and replaced by a fresh instance in showComplimentDialog. Every read
     * and write goes through its readWrite root, and user() gives the signed-in account.
     */
    Database database;
    /**
     * Comes from the user_id extra, and its role depends on the mode. It is the header profile in
     * compliment and all-compliments modes, and the owner of the compliments node read in thanks
     * mode. It is also where thanks notifications go, the target of a compliment sent back, and
     * one of the notification lists cleared on delete.
     */
    String user_id;
    String compliment_id;
    /**
     * Comes from the receiver_id extra. It is compared with the signed-in uid to set myProfile,
     * and in all-compliments mode it names the owner whose compliment is loaded.
     */
    String receiverId;

    @BindView(R.id.layoutOptionalComment)
    RelativeLayout layoutOptionalComment;
    @BindView(R.id.divider2)
    View divider;
    @BindView(R.id.thanks_layout)
    LinearLayout thanks_layout;
    /**
     * The uid that ProfileActivity opens when the name or photo is tapped. It is user_id in
     * compliment and all-compliments modes, the signed-in uid in thanks mode, and stays null when
     * none of those flags is set.
     */
    String profileId;
    /**
     * Mode flags taken from intent extras, each defaulting to false. setupData picks its profile
     * query and which panels to hide from them.
     */
    boolean fromNotifications;
    boolean fromThanks;
    boolean fromCompliment;
    boolean fromAllCompliments;

    Typeface font;
    Typeface fontBold;
    @BindView(R.id.activity_compliment)
    RelativeLayout activityCompliment;
    @BindView(R.id.cardView)
    CardView cardView;

    @BindView(R.id.superstar_text)
    TextView superStarTxt;

    /**
     * Set once the compliment node turns out to be missing. After invalidateOptionsMenu,
     * onCreateOptionsMenu then inflates nothing.
     */
    boolean removeMenu;
    /**
     * A non-cancelable progress dialog shown for the whole delete chain. It is dismissed in
     * deleteThanksNotifications just before finish.
     */
    ProgressDialog progressDialog;
    /**
     * Reset to false each time the compliment dialog opens and set to true by any radio listener.
     * The SEND handler checks it, so only a reaction the user actually picked is ever sent.
     */
    boolean reactionSelected = false;
    /**
     * True only when a user is signed in and their uid equals receiver_id. It is set synchronously
     * during onCreate, so onCreateOptionsMenu can read it.
     */
    boolean myProfile = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compliment_detail);
        // Binding has to come before setupView, which sets the toolbar and the typefaces on bound
        // views.
        ButterKnife.bind(this);

        setupView();
        setupData();
    }

    public void setupView() {

        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the line above, so it is non-null
        // here.
        getSupportActionBar().setTitle("Compliment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupFont();
        // The delete progress dialog is built once here and reused when deleteCompliment shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Deleting Compliment...");
        progressDialog.setCancelable(false);
    }

    public void setupData() {
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();

        // The loader stays visible until a compliment callback finds its node. Only the found
        // branch of loadCompliment hides it.
        loader.setVisibility(View.VISIBLE);

        Timestamp timestamp = new Timestamp();
        // A missing time extra becomes 0 and still goes through getDateFromServer. The elapsed
        // text is computed once against the current clock and is not refreshed afterwards.
        time.setText(timestamp.getTimelapse(timestamp.getDateFromServer(getIntent().getLongExtra("time", 0)), new Date()));

        user_id = getIntent().getStringExtra("user_id");
        compliment_id = getIntent().getStringExtra("compliment_id");
        fromNotifications = getIntent().getBooleanExtra("fromNotifications", false);
        fromThanks = getIntent().getBooleanExtra("fromThanks", false);
        fromCompliment = getIntent().getBooleanExtra("fromCompliment", false);
        fromAllCompliments = getIntent().getBooleanExtra("fromAllCompliments", false);

        // Thanks mode hides the reaction buttons and fills the separate thanks section. Compliment
        // and all-compliments modes hide that section instead.
        if (fromThanks) {
            reactions.setVisibility(View.GONE);
            loadThanks();
        } else if (fromCompliment) {
            thanks_layout.setVisibility(View.GONE);
        } else if (fromAllCompliments) {
            thanks_layout.setVisibility(View.GONE);
        }

        // Each mode reads one profile and starts the compliment load from inside that callback.
        // The compliment is therefore requested only after the profile has arrived.
        if (fromCompliment) {
            profileId = user_id;

            // Compliment mode puts user_id in the header, while loadCompliment reads the
            // compliment from the signed-in user's own node.
            database.readWrite().child("users").child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ComplimentDetailActivity.this.name.setText(dataSnapshot.child("name").getValue(String.class));
                    Picasso.with(ComplimentDetailActivity.this)
                            .load(dataSnapshot.child("picture").getValue(String.class))
                            .resize(150, 150).centerCrop()
                            .placeholder(R.drawable.ic_user_default)
                            .into(ComplimentDetailActivity.this.photo);

                    // The location line is the stored city followed by a fixed country suffix.
                    ComplimentDetailActivity.this.description.setText(dataSnapshot.child("city").getValue(String.class) + ", Pakistan");

                    // Boolean.TRUE.equals treats a missing or null superstar value as false
                    // instead of failing on unboxing. Only an explicit true recolours the toolbar
                    // and shows the superstar label.
                    boolean isSuperStar = Boolean.TRUE.equals(dataSnapshot.child("superstar").getValue(Boolean.class));

                    if (isSuperStar) {
                        loadSuperstarToolbar();
                        superStarTxt.setVisibility(View.VISIBLE);
                    } else {
                        superStarTxt.setVisibility(View.GONE);
                    }

                    loadCompliment();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        } else if (fromThanks) {
            // Thanks mode puts the signed-in user in the header. loadThanks shows user_id in the
            // thanks section, and loadCompliment reads user_id's compliments node.
            profileId = database.user().getUid();

            database.readWrite().child("users").child(database.user().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ComplimentDetailActivity.this.name.setText(dataSnapshot.child("name").getValue(String.class));
                    Picasso.with(ComplimentDetailActivity.this)
                            .load(dataSnapshot.child("picture").getValue(String.class))
                            .resize(150, 150).centerCrop()
                            .placeholder(R.drawable.ic_user_default)
                            .into(ComplimentDetailActivity.this.photo);

                    ComplimentDetailActivity.this.description.setText(dataSnapshot.child("city").getValue(String.class) + ", Pakistan");

                    boolean isSuperStar = Boolean.TRUE.equals(dataSnapshot.child("superstar").getValue(Boolean.class));

                    if (isSuperStar) {
                        loadSuperstarToolbar();
                        superStarTxt.setVisibility(View.VISIBLE);
                    } else {
                        superStarTxt.setVisibility(View.GONE);
                    }
                    loadCompliment();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else if (fromAllCompliments) {
            // All-compliments mode puts user_id in the header but reads the compliment from
            // receiverId's node, using the one-argument overload.
            profileId = user_id;
            receiverId = getIntent().getStringExtra("receiver_id");
            database.readWrite().child("users").child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ComplimentDetailActivity.this.name.setText(dataSnapshot.child("name").getValue(String.class));
                    Picasso.with(ComplimentDetailActivity.this)
                            .load(dataSnapshot.child("picture").getValue(String.class))
                            .resize(150, 150).centerCrop()
                            .placeholder(R.drawable.ic_user_default)
                            .into(ComplimentDetailActivity.this.photo);

                    ComplimentDetailActivity.this.description.setText(dataSnapshot.child("city").getValue(String.class) + ", Pakistan");

                    boolean isSuperStar = Boolean.TRUE.equals(dataSnapshot.child("superstar").getValue(Boolean.class));

                    if (isSuperStar) {
                        loadSuperstarToolbar();
                        superStarTxt.setVisibility(View.VISIBLE);
                    } else {
                        superStarTxt.setVisibility(View.GONE);
                    }

                    loadCompliment(receiverId);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        // Outside thanks mode, reactions are offered only to the receiver. For example, signed-in
        // uid abc with receiver_id abc gives myProfile true, while receiver_id xyz, or no
        // signed-in user, gives false and hides the panel.
        if (!fromThanks) {
            receiverId = getIntent().getStringExtra("receiver_id");
            if (database.user() == null) {
                myProfile = false;
            } else if (!database.user().getUid().equals(receiverId)) {
                myProfile = false;
            } else {
                myProfile = true;
            }
            if (!myProfile) {
                reactions.setVisibility(View.GONE);
                Log.e("myProfile", "no");
            } else {
                Log.e("myProfile", "yes");
                // For the receiver, the panel stays visible unless complimentReplied is stored as
                // true. An absent flag counts as not yet replied.
                database.readWrite().child("users").child(database.user().getUid()).child("compliments").child(compliment_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.hasChild("complimentReplied")) {
                            // The hasChild check above guarantees the value is present before it
                            // is unboxed here.
                            if (dataSnapshot.child("complimentReplied").getValue(Boolean.class)) {
                                reactions.setVisibility(View.GONE);
                            } else {
                                reactions.setVisibility(View.VISIBLE);
                            }
                        } else {
                            reactions.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        } else {
            reactions.setVisibility(View.GONE);
        }

    }

    /**
     * Reads user_id's profile into the thanks section. If the user node is missing, those views
     * keep their layout content.
     */
    private void loadThanks() {
        database.readWrite().child("users").child(user_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    ComplimentDetailActivity.this.name_thanks.setText(dataSnapshot.child("name").getValue(String.class));
                    ComplimentDetailActivity.this.description_thanks.setText(dataSnapshot.child("city").getValue(String.class) + ", Pakistan");
                    Picasso.with(ComplimentDetailActivity.this)
                            .load(dataSnapshot.child("picture").getValue(String.class))
                            .resize(150, 150).centerCrop()
                            .placeholder(R.drawable.ic_user_default)
                            .into(ComplimentDetailActivity.this.photo_thanks);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Chooses whose compliments node to read by mode: the signed-in uid in compliment mode,
     * otherwise user_id. If the node exists, it fills the reaction, the optional comment and the
     * emoji, then hides the loader. If not, it shows notFoundTxt and rebuilds the menu without the
     * delete entry.
     */
    private void loadCompliment() {
        String id;

        if (fromCompliment)
            id = database.user().getUid();
        else if (fromThanks)
            id = user_id;
        else
            id = user_id;
        Log.e("id", id);
        Log.e("id_compliment", compliment_id);
        database.readWrite().child("users").child(id).child("compliments").child(compliment_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    compliment.setText(dataSnapshot.child("reaction").getValue(String.class));
                    // A missing optionComment gives null, and TextView shows null as empty text.
                    // The equality test below therefore hides the comment row for an absent
                    // comment as well as an empty one.
                    optional_comment.setText(dataSnapshot.child("optionComment").getValue(String.class));

                    if (optional_comment.getText().toString().equals("")) {
                        hideExtraSpaceifNoOptionalComment();
                    }

                    loader.setVisibility(View.GONE);
                    String strCompliment = compliment.getText().toString();
                    // Matching ignores case so the stored labels fit. For example, Great Writer,
                    // written by the dialog, matches great writer and shows happy1. A reaction
                    // that matches none of the four leaves the emoji view unchanged.
                    if (strCompliment.equalsIgnoreCase("great writer")) {
                        emoji.setImageResource(R.drawable.happy1);
                    } else if (strCompliment.equalsIgnoreCase("you're cool")) {
                        emoji.setImageResource(R.drawable.cool1);
                    } else if (strCompliment.equalsIgnoreCase("cute photo")) {
                        emoji.setImageResource(R.drawable.cute1);
                    } else if (strCompliment.equalsIgnoreCase("you're funny")) {
                        emoji.setImageResource(R.drawable.funny1);
                    }

                    ButterKnife.bind(ComplimentDetailActivity.this);
                } else {
                    notFoundTxt.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    // The flag has to be set before invalidateOptionsMenu, because the rebuild
                    // reads it in onCreateOptionsMenu.
                    removeMenu = true;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Works like loadCompliment but reads the node of an explicitly given owner. It is called only
     * from the all-compliments branch.
     */
    private void loadCompliment(String receiverId) {
        Log.e("id", receiverId);
        Log.e("id_compliment", compliment_id);
        database.readWrite().child("users").child(receiverId).child("compliments").child(compliment_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    compliment.setText(dataSnapshot.child("reaction").getValue(String.class));
                    optional_comment.setText(dataSnapshot.child("optionComment").getValue(String.class));

                    if (optional_comment.getText().toString().equals("")) {
                        hideExtraSpaceifNoOptionalComment();
                    }

                    loader.setVisibility(View.GONE);
                    String strCompliment = compliment.getText().toString();
                    if (strCompliment.equalsIgnoreCase("great writer")) {
                        emoji.setImageResource(R.drawable.happy1);
                    } else if (strCompliment.equalsIgnoreCase("you're cool")) {
                        emoji.setImageResource(R.drawable.cool1);
                    } else if (strCompliment.equalsIgnoreCase("cute photo")) {
                        emoji.setImageResource(R.drawable.cute1);
                    } else if (strCompliment.equalsIgnoreCase("you're funny")) {
                        emoji.setImageResource(R.drawable.funny1);
                    }

                    ButterKnife.bind(ComplimentDetailActivity.this);
                } else {

                    notFoundTxt.setVisibility(View.VISIBLE);
                    mainLayout.setVisibility(View.GONE);
                    removeMenu = true;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Loads both typefaces from assets and applies them to the header, time and compliment views.
     * It must run after binding. The thanks-section views keep their layout typeface.
     */
    public void setupFont() {

        font = Typeface.createFromAsset(ComplimentDetailActivity.this.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(ComplimentDetailActivity.this.getAssets(), "fonts/roboto_bold.ttf");

        name.setTypeface(fontBold);
        time.setTypeface(font);
        description.setTypeface(font);

        thankyouTxt.setTypeface(font);
        complimentTxt.setTypeface(font);
        compliment.setTypeface(font);
        optional_comment.setTypeface(font);
    }

    /**
     * Name and photo open ProfileActivity for profileId. compliment_btn opens the reply dialog
     * aimed at user_id, and thankyou_btn starts the thanks chain.
     */
    @OnClick({R.id.compliment_btn, R.id.photo, R.id.name, R.id.thankyou_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.name:
            case R.id.photo:
                Intent profile = new Intent(ComplimentDetailActivity.this, ProfileActivity.class);
                profile.putExtra("uid", profileId);
                startActivity(profile);
                break;
            case R.id.compliment_btn:
                showComplimentDialog(this, user_id, compliment_id, view);
                break;

            case R.id.thankyou_btn:
                sendThanks(view);
                break;
        }
    }

    /**
     * Delete is offered only to the receiver, only in compliment or all-compliments mode, and only
     * while the node exists. Returning true keeps the menu displayed even when nothing was
     * inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!removeMenu) {
            if (myProfile) {
                if (fromCompliment || fromAllCompliments) {
                    getMenuInflater().inflate(R.menu.menu_compliment, menu);
                }
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Asks for confirmation first. Only the YES button starts deleteCompliment, and NO
            // just closes the dialog.
            case R.id.delete:
                AlertDialog.Builder builder = new AlertDialog.Builder(ComplimentDetailActivity.this);
                builder.setTitle("Delete");
                builder.setMessage("Are you sure you want to delete this compliment?");
                builder.setNegativeButton("NO", null);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCompliment();
                    }
                });
                builder.show();
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Removes the compliment from the signed-in user's own node and then clears its notifications.
     * The notification query starts at once, without waiting for the removal to complete.
     */
    private void deleteCompliment() {
        progressDialog.show();
        database.readWrite().child("users").child(database.user().getUid()).child("compliments").child(compliment_id).removeValue();
        deleteComplimentNotification();
    }

    /**
     * Finds the signed-in user's notifications whose complimentId equals compliment_id and removes
     * each one, then moves on to user_id's list. With no matches the loop runs zero times and the
     * chain still continues.
     */
    private void deleteComplimentNotification() {
        database.readWrite().child("notifications").child(database.user().getUid()).orderByChild("complimentId").equalTo(compliment_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot sc : dataSnapshot.getChildren()) {
                    sc.getRef().removeValue();
                }
                deleteThanksNotifications();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Last step of deletion. It clears matching notifications under user_id, then dismisses the
     * progress dialog and closes the screen, which returns to the previous activity.
     */
    private void deleteThanksNotifications() {
        database.readWrite().child("notifications").child(user_id).orderByChild("complimentId").equalTo(compliment_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot sc : dataSnapshot.getChildren()) {
                    sc.getRef().removeValue();
                }
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reserves a push key under user_id's notifications so the stored object can carry its own
     * key. It then writes a thanks-type notification with the sender's name and picture from
     * LocalDatabase. Once that write completes, it queues a push_notifications entry and confirms
     * with a Snackbar.
     */
    private void sendThanksNotification(final View view) {
        String key = database.readWrite().child("notifications").child(user_id).push().getKey();
        NotificationsObj notificationsObj = new NotificationsObj(
                user_id,
                database.user().getUid(),
                new LocalDatabase().getName(this) + " thanked you for your compliment",
                "thanks",
                new LocalDatabase().getPicture(this),
                compliment_id, compliment.getText().toString(), System.currentTimeMillis(), optional_comment.getText().toString(), key
        );
        database.readWrite().child("notifications").child(user_id).child(key).setValue(notificationsObj, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                PushObj pushObj = new PushObj(1, 2, new LocalDatabase().getName(ComplimentDetailActivity.this), user_id);
                database.readWrite().child("push_notifications").push().setValue(pushObj);
                Snackbar.make(view, "You have sent a Thank You", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hides the reactions at once so the thank-you button cannot start a second chain. If the
     * compliment still exists in the signed-in user's node, it marks it complimentReplied and
     * sends the notification only after that write completes. If the node is gone, nothing is
     * written and the panel stays hidden.
     */
    private void sendThanks(final View view) {
        reactions.setVisibility(View.GONE);

        database.readWrite().child("users").child(database.user().getUid()).child("compliments").child(compliment_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    database.readWrite().child("users").child(database.user().getUid()).child("compliments").child(compliment_id).child("complimentReplied").setValue(true, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            sendThanksNotification(view);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Collapses both the comment row and its divider, so an empty comment leaves no gap in the
     * card.
     */
    private void hideExtraSpaceifNoOptionalComment() {
        layoutOptionalComment.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    /**
     * Builds the reply dialog from four rows of radio buttons. Each checked listener unchecks the
     * other three itself and records its own label, so at most one is selected.
     */
    private void showComplimentDialog(Activity activity, final String user_id, final String compliment_id, final View v) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // Replaces the helper created in setupData with a freshly initialised one, which the later
        // writes then use.
        database = new Database();
        database.initializeDatabase();
        database.initializeAuthentication();

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.activity_compliment_dialog, null);

        final RadioButton rad1 = (RadioButton) dialogView.findViewById(R.id.rad1);
        final RadioButton rad2 = (RadioButton) dialogView.findViewById(R.id.rad2);
        final RadioButton rad3 = (RadioButton) dialogView.findViewById(R.id.rad3);
        final RadioButton rad4 = (RadioButton) dialogView.findViewById(R.id.rad4);
        final LinearLayout layout1 = (LinearLayout) dialogView.findViewById(R.id.layout1);
        final LinearLayout layout2 = (LinearLayout) dialogView.findViewById(R.id.layout2);
        final LinearLayout layout3 = (LinearLayout) dialogView.findViewById(R.id.layout3);
        final LinearLayout layout4 = (LinearLayout) dialogView.findViewById(R.id.layout4);
        final TextView tvWarning = (TextView) dialogView.findViewById(R.id.tvWarning);
        final EditText etMessage = (EditText) dialogView.findViewById(R.id.et_message);
        // A one-element array lets the anonymous listeners change the chosen label. Its initial
        // value is never sent, because reactionSelected starts as false.
        final String reaction[] = {"You're cool"};
        reactionSelected = false;

        // Tapping anywhere in a row forwards to its radio button, which then fires that button's
        // checked listener.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rad1.performClick();
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rad2.performClick();
            }
        });

        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rad3.performClick();
            }
        });

        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rad4.performClick();
            }
        });

        // Example: checking rad1 while rad2 is on sets Great Writer and unchecks rad2. rad2's
        // listener then receives false and does nothing, so the label stays Great Writer.
        rad1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    reaction[0] = "Great Writer";
                    reactionSelected = true;
                    rad2.setChecked(false);
                    rad3.setChecked(false);
                    rad4.setChecked(false);
                    tvWarning.setVisibility(View.GONE);
                }
            }
        });

        rad2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    reaction[0] = "You're cool";
                    reactionSelected = true;
                    rad1.setChecked(false);
                    rad3.setChecked(false);
                    rad4.setChecked(false);
                    tvWarning.setVisibility(View.GONE);
                }
            }
        });

        rad3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    reaction[0] = "Cute photo";
                    reactionSelected = true;
                    rad1.setChecked(false);
                    rad2.setChecked(false);
                    rad4.setChecked(false);
                    tvWarning.setVisibility(View.GONE);
                }
            }
        });

        rad4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    reaction[0] = "You're funny";
                    reactionSelected = true;
                    rad1.setChecked(false);
                    rad2.setChecked(false);
                    rad3.setChecked(false);
                    tvWarning.setVisibility(View.GONE);
                }
            }
        });


        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Send Compliment");

        // Left empty here. The real handler is attached after show(), so a click with no selection
        // keeps the dialog open instead of closing it automatically.
        dialogBuilder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.setView(dialogView);
        final AlertDialog dialog = dialogBuilder.create();

        // show() has to come first, because getButton returns no button until the dialog has been
        // shown.
        dialog.show();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a pick, the panel hides and the Snackbar appears before addCompliment's
                // write has completed. Without one, the warning appears and the dialog stays open.
                if (reactionSelected) {
                    reactions.setVisibility(View.GONE);
                    Snackbar.make(v, "You have sent a compliment", Snackbar.LENGTH_SHORT).show();
                    addCompliment(user_id, reaction[0], etMessage.getText().toString(), dialog, compliment_id);
                } else {
                    tvWarning.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Writes a new compliment under the recipient's node, using a fresh push key as its id and the
     * signed-in user as sender. The compliment_id parameter is the compliment being answered, not
     * the new one. Once the write completes, it sends the notification, marks the answered
     * compliment complimentReplied if it still exists, and dismisses the dialog.
     */
    private void addCompliment(final String user_id, String reaction, String optionalComment, final DialogInterface dialog, final String compliment_id) {
        final ComplimentModel model = new ComplimentModel();
        String complimentId = database.readWrite().child("users").child(user_id).child("compliments").push().getKey();

        model.setComplimentId(complimentId);
        model.setUid(user_id);
        model.setOptionComment(optionalComment);
        model.setReaction(reaction);
        model.setSenderId(database.user().getUid());
        model.setTimestamp(System.currentTimeMillis());

        database.readWrite().child("users").child(user_id).child("compliments").child(complimentId).setValue(model, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                sendComplimentNotification(user_id, model);
                database.readWrite().child("users").child(database.user().getUid()).child("compliments").child(compliment_id).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            database.readWrite().child("users").child(database.user().getUid()).child("compliments").child(compliment_id).child("complimentReplied").setValue(true);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
                dialog.dismiss();
            }
        });
    }

    /**
     * Follows the thanks notification pattern but with type compliment. It carries the new
     * compliment's id, reaction and comment, with complimentReplied false. Both writes are issued
     * without waiting for completion.
     */
    private void sendComplimentNotification(String id, ComplimentModel model) {
        String key = database.readWrite().child("notifications").child(id).push().getKey();
        NotificationsObj notificationsObj = new NotificationsObj(
                id,
                database.user().getUid(),
                new LocalDatabase().getName(this) + " sent you a compliment",
                "compliment",
                new LocalDatabase().getPicture(this),
                model.getComplimentId(), model.getReaction(), System.currentTimeMillis(), model.getOptionComment(), key
        );
        notificationsObj.setComplimentReplied(false);

        database.readWrite().child("notifications").child(id).child(key).setValue(notificationsObj);
        PushObj pushObj = new PushObj(1, 1, new LocalDatabase().getName(this), id);
        database.readWrite().child("push_notifications").push().setValue(pushObj);
    }

    /**
     * Recolours the toolbar and, from Lollipop on, the status bar. For setStatusBarColor to take
     * effect, the window must draw system bar backgrounds and translucent status must be cleared.
     */
    private void loadSuperstarToolbar() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.superstar_red));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.superstar_red_dark));
        }
    }
}
