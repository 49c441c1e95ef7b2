/*
 * Shows one user's profile screen. It first asks the backend over Volley whether the user id in
 * the intent's "uid" extra is flagged superstar, then inflates either the normal or the superstar
 * layout into a ViewStub and binds that layout's views. After that it loads the profile record
 * over REST and keeps live Firebase listeners for review count, photo count and the
 * recent-activity feed. Follow, unfollow and compliment actions write under users/<id> and add
 * notification and push records. The owner can replace or remove the profile picture; the bytes
 * are downsampled, encoded as PNG and uploaded on a background thread. Most view fields stay null
 * until checkUserType's response has run one of the two load methods, so every setup step depends
 * on that order.
 */
package com.fenreto.top5.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.cloudinary.utils.ObjectUtils;
import com.fenreto.top5.R;
import com.fenreto.top5.adapters.FeedAdapter;
import com.fenreto.top5.models.ComplimentModel;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.models.PushObj;
import com.fenreto.top5.models.UserDetails;
import com.fenreto.top5.util.CustomItemClickListener;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.GlobalClass;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.MySingleton;
import com.fenreto.top5.util.PhotoViewOverlay;
import com.fenreto.top5.util.RecyclerItemClickListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds all screen state in instance fields that network callbacks, Firebase
 * listeners and click handlers share. ButterKnife fields come from activity_profile and are usable
 * right after onCreate. The remaining view fields are assigned only when loadNormalProfile or
 * loadSuperstarProfile inflates the stub.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Passed to limitToLast in getProfileFeed, so at most the last 20 matching feed children are
     * loaded and shown.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * These ButterKnife bindings belong to activity_profile itself, not to the stub content, so
     * they exist before checkUserType's response arrives.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recent_activity_loader)
    AVLoadingIndicatorView recentActivityLoader;
    @BindView(R.id.loader)
    RelativeLayout loader;
    @BindView(R.id.feedList)
    RecyclerView feedList;
    @BindView(R.id.noFeed)
    TextView noFeed;
    @BindView(R.id.compliment_count_layout)
    LinearLayout compliment_count_layout;
    @BindView(R.id.tv_count_cute)
    TextView tv_count_cute;
    @BindView(R.id.tv_count_greatwriter)
    TextView tv_count_greatwriter;
    @BindView(R.id.tv_count_cool)
    TextView tv_count_cool;
    @BindView(R.id.tv_count_funny)
    TextView tv_count_funny;
    @BindView(R.id.txtRecentActivity)
    TextView txtRecentActivity;
    FrameLayout content_profile;
    /**
     * Assigned during stub inflation and hidden on the owner's own profile, since a user cannot
     * follow or compliment themselves.
     */
    LinearLayout linearLayoutFollowCompliment;

    /**
     * Request codes for startActivityForResult. onActivityResult tells the gallery pick (0) from
     * the camera capture (1) by these values; they are not Activity result codes.
     */
    private static final int RESULT_LOAD_IMAGE = 0;
    private static final int CAMERA_REQUEST = 1;

    /**
     * Set to true only when the auth wrapper reports a current user; nothing in this class sets it
     * back to false.
     */
    boolean loggedIn;
    /**
     * Filled from the profile JSON response. Click handlers that read the name or picture assume
     * that response has already arrived.
     */
    UserDetails userDetails;
    ProgressDialog removingPhoto, uploadingPhoto;
    /**
     * Absolute path of the temp file created just before the camera is launched; onActivityResult
     * reads it back because the camera returns no data URI.
     */
    String mCurrentPhotoPath;
    /**
     * Becomes true once the profile response arrives, and gates the edit menu item so
     * EditProfileActivity always receives loaded values.
     */
    boolean editable;

    RoundedImageView image;
    TextView name, reviewCount, reviewTxt, photoCount, photoTxt, bioTxt;
    TextView location;
    RelativeLayout btn_compliment, btn_follow;
    LinearLayout reviewsBtn, photosBtn, follower_count_layout,following_count_layout;

    /**
     * Values compared against FeedObj.getType() to decide where a tapped feed item navigates.
     */
    public static final String DISAGREED = "disagreed";
    public static final String AGREED = "agreed";
    public static final String USEFUL = "useful";
    public static final String CHECK_IN = "check_in";
    public static final String REVIEW = "review";
    public static final String PHOTO = "photo";

    /**
     * True only when a logged-in user opens their own uid; it controls the owner menu, photo
     * editing and the hidden follow/compliment row.
     */
    boolean myProfile;
    View divider;
    Database database;

    /**
     * Shared by reference with FeedAdapter. The feed listener clears and refills this same list
     * and then notifies the adapter, so the list must never be replaced with a new instance.
     */
    List<FeedObj> feedArray = new ArrayList<>();
    LinearLayoutManager layoutManager;
    FeedAdapter feedAdapter;
    /**
     * Bookkeeping for one feed snapshot pass: childCountTotal is the snapshot's child count,
     * childCountCurrent counts children processed, and endDate keeps the timestamp of the first
     * child delivered.
     */
    long childCountTotal;
    int childCountCurrent = 0;
    long endDate = 0;
    boolean loading = false;
    TextView tvCompliment;
    TextView tvFollow;
    /**
     * Last decoded image encoded as PNG, kept for upload and for the preview dialog.
     */
    byte[] byteArray;
    /**
     * Tracks whether the current user already follows this profile. The profile response sets it
     * from the followers keys, and follow and unfollow toggle it; the follow button's click
     * handler branches on it.
     */
    boolean alreadyFollowing = false;
    /**
     * Holds exactly one URL at a time and is handed to ImageViewer when a photo feed item is
     * tapped.
     */
    ArrayList<String> photosUrlArray = new ArrayList<>();
    ImageViewer imageViewer;
    PhotoViewOverlay photoViewOverlay;
    TextView tv_follow_count,follow_txt,tv_following_count;

    /**
     * Request code for the runtime camera permission prompt, matched in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_REQUEST = 2;
    /**
     * Id of the profile being viewed. Several methods read it again from the intent's "uid" extra,
     * so both sources hold the same value.
     */
    String uid = "";
    /**
     * Reset to false every time the compliment dialog opens; the SEND button refuses to close the
     * dialog until a radio button sets it to true.
     */
    boolean reactionSelected = false;
    Typeface font, fontBold,fontItalic;
    String userName ="";
    //Superstar
    ImageView coverPhoto;
    RelativeLayout background;
    TextView superstarText;
    /**
     * Starts true and is overwritten by checkUserType's response. It is forwarded to
     * EditProfileActivity as the "superstar" extra.
     */
    boolean superstarCheck = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);
        loader.setVisibility(View.VISIBLE);
        recentActivityLoader.setVisibility(View.VISIBLE);
        checkUserType();
    }

    /**
     * Used only by the normal profile path; the superstar path builds the toolbar in
     * setupViewSuperstar and the dialogs in setupDataSuperstar. The dialogs are not cancelable, so
     * the user cannot dismiss them while the upload or removal thread is still running.
     */
    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        removingPhoto = new ProgressDialog(this);
        uploadingPhoto = new ProgressDialog(this);

        removingPhoto.setCancelable(false);
        removingPhoto.setMessage("Removing photo...");

        uploadingPhoto.setCancelable(false);
        uploadingPhoto.setMessage("Uploading photo...");

        feedList.setFocusable(false);
    }

    /**
     * Builds a fresh Database wrapper, works out loggedIn and myProfile, and starts every data
     * load. myProfile has to be settled before getUserDetails runs, because the profile response
     * checks it when deciding the follow button state.
     */
    public void setupData() {
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();
        database.initializeImageServer(this);
        recentActivityLoader.setVisibility(View.VISIBLE);

        if (database.authentication().getCurrentUser() != null) {
            loggedIn = true;
        }


        // When loggedIn is true, uid.equals needs this extra to be non-null; when logged out,
        // short-circuit evaluation skips the call.
        uid = getIntent().getStringExtra("uid");

        if (loggedIn && uid.equals(database.user().getUid())) {
            myProfile = true;
            // Relies on loadNormalProfile having already assigned linearLayoutFollowCompliment and
            // divider, which it does before calling setupData.
            hideLayoutFollowCompliment();
        } else {
            noFeed.setText("Nothing to show here");
        }

        getUserDetails(uid);

        // canScrollVertically returning false stops the RecyclerView from scrolling by itself, and
        // setFocusable(false) in setupView keeps it from taking focus.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        feedList.setLayoutManager(layoutManager);
        // Routes a tapped feed item by its type. CHECK_IN opens the business. REVIEW opens the
        // review with its author id. AGREED, DISAGREED and USEFUL open the same review using
        // getUser_id2. PHOTO opens the full-screen viewer. Any other type does nothing.
        feedAdapter = new FeedAdapter(this, feedArray, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (feedArray.get(position).getType().equals(CHECK_IN)) {
                    Intent goBusiness = new Intent(ProfileActivity.this, BusinessActivity.class);
                    goBusiness.putExtra("id", feedArray.get(position).getBusiness_id());
                    startActivity(goBusiness);
                } else if (feedArray.get(position).getType().equals(REVIEW)) {
                    Intent goReview = new Intent(ProfileActivity.this, ReviewActivity.class);
                    goReview.putExtra("title", feedArray.get(position).getTitle());
                    goReview.putExtra("rating", feedArray.get(position).getRating());
                    goReview.putExtra("review", feedArray.get(position).getText());
                    goReview.putExtra("name", feedArray.get(position).getBusiness_name());
                    goReview.putExtra("location", feedArray.get(position).getLocation());
                    goReview.putExtra("time", feedArray.get(position).getTimestamp());
                    goReview.putExtra("user_id", feedArray.get(position).getUser_id());
                    goReview.putExtra("businessId", feedArray.get(position).getBusiness_id());
                    goReview.putExtra("reviewId", feedArray.get(position).getReview_id());
                    startActivity(goReview);
                } else if (feedArray.get(position).getType().equals(AGREED) || feedArray.get(position).getType().equals(DISAGREED) || feedArray.get(position).getType().equals(USEFUL)) {
                    Intent goReview = new Intent(ProfileActivity.this, ReviewActivity.class);
                    goReview.putExtra("title", feedArray.get(position).getTitle());
                    goReview.putExtra("rating", feedArray.get(position).getRating());
                    goReview.putExtra("review", feedArray.get(position).getText());
                    goReview.putExtra("name", feedArray.get(position).getBusiness_name());
                    goReview.putExtra("location", feedArray.get(position).getLocation());
                    goReview.putExtra("time", feedArray.get(position).getTimestamp());
                    goReview.putExtra("user_id", feedArray.get(position).getUser_id2());
                    goReview.putExtra("businessId", feedArray.get(position).getBusiness_id());
                    goReview.putExtra("reviewId", feedArray.get(position).getReview_id());
                    startActivity(goReview);
                } else if (feedArray.get(position).getType().equals(PHOTO)) {
                    // Clearing first keeps the list at a single URL, so the viewer shows only the
                    // tapped photo.
                    photosUrlArray.clear();
                    photosUrlArray.add(feedArray.get(position).getPhoto());

                    // showPicker must run before the listener is attached, so that
                    // photoViewOverlay and imageViewer exist when onDataChange fires.
                    showPicker(position);

                    // The snapshot itself is not read; the listener is only a trigger to fill the
                    // overlay from the feed item at the captured position. Because
                    // addValueEventListener stays attached, setDetails runs again on every later
                    // change under photos/<review_id>.
                    database.readWrite().child("photos").child(feedArray.get(position).getReview_id()).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            photoViewOverlay.setDetails(feedArray.get(position).getText(), feedArray.get(position).getBusiness_id(), feedArray.get(position).getUser_id(), feedArray.get(position).getTimestamp(), feedArray.get(position).getReview_id(), feedArray.get(position).getTimestamp(), imageViewer, feedArray.get(position).getDate(), feedArray.get(position).getPhotoId(), feedArray.get(position).getBusiness_name(), feedArray.get(position).getPhoto(), feedAdapter, feedArray, position);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }
        }, true);
        feedList.setAdapter(feedAdapter);
    }

    /**
     * A touch-listener variant of the same routing. It handles only AGREED and DISAGREED among the
     * reactions, sends no name or location extras for them, and calls the shorter setDetails
     * overload with the single URL in photosUrlArray.
     */
    public void setupOnClick() {
        feedList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (feedArray.get(position).getType().equals(CHECK_IN)) {
                    Intent goBusiness = new Intent(ProfileActivity.this, BusinessActivity.class);
                    goBusiness.putExtra("id", feedArray.get(position).getBusiness_id());
                    startActivity(goBusiness);
                } else if (feedArray.get(position).getType().equals(REVIEW)) {
                    Intent goReview = new Intent(ProfileActivity.this, ReviewActivity.class);
                    goReview.putExtra("title", feedArray.get(position).getTitle());
                    goReview.putExtra("rating", feedArray.get(position).getRating());
                    goReview.putExtra("review", feedArray.get(position).getText());
                    goReview.putExtra("name", feedArray.get(position).getBusiness_name());
                    goReview.putExtra("location", feedArray.get(position).getLocation());
                    goReview.putExtra("time", feedArray.get(position).getTimestamp());
                    goReview.putExtra("user_id", feedArray.get(position).getUser_id());
                    goReview.putExtra("businessId", feedArray.get(position).getBusiness_id());
                    goReview.putExtra("reviewId", feedArray.get(position).getReview_id());
                    startActivity(goReview);
                } else if (feedArray.get(position).getType().equals(AGREED) || feedArray.get(position).getType().equals(DISAGREED)) {
                    Intent goReview = new Intent(ProfileActivity.this, ReviewActivity.class);
                    goReview.putExtra("title", feedArray.get(position).getTitle());
                    goReview.putExtra("rating", feedArray.get(position).getRating());
                    goReview.putExtra("review", feedArray.get(position).getText());
                    goReview.putExtra("time", feedArray.get(position).getTimestamp());
                    goReview.putExtra("user_id", feedArray.get(position).getUser_id2());
                    goReview.putExtra("businessId", feedArray.get(position).getBusiness_id());
                    goReview.putExtra("reviewId", feedArray.get(position).getReview_id());
                    startActivity(goReview);
                } else if (feedArray.get(position).getType().equals(PHOTO)) {
                    photosUrlArray.clear();
                    photosUrlArray.add(feedArray.get(position).getPhoto());

                    showPicker(position);

                    database.readWrite().child("photos").child(feedArray.get(position).getReview_id()).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            photoViewOverlay.setDetails(feedArray.get(position).getText(), feedArray.get(position).getBusiness_id(), feedArray.get(position).getUser_id(), feedArray.get(position).getTimestamp(), feedArray.get(position).getReview_id(), feedArray.get(position).getTimestamp(), imageViewer, feedArray.get(position).getDate(), photosUrlArray.get(0));
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }
        }));
    }

    /**
     * Creates a new overlay for every opening and stores both the overlay and the viewer in
     * fields, so the Firebase callback can pass imageViewer into setDetails.
     */
    private void showPicker(int position) {
        photoViewOverlay = new PhotoViewOverlay(this);

        imageViewer = new ImageViewer.Builder<>(this, photosUrlArray)
                .setStartPosition(position)
                .setOverlayView(photoViewOverlay)
                .show();
    }

    /**
     * Needs the views from the normal stub layout, including tv_follow_count and follow_txt. The
     * font field set here is reused later by showPhotoDialog.
     */
    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        fontItalic = Typeface.createFromAsset(getAssets(), "fonts/roboto_italic.ttf");

        name.setTypeface(fontBold);
        location.setTypeface(font);
        reviewCount.setTypeface(fontBold);
        reviewTxt.setTypeface(font);
        photoCount.setTypeface(fontBold);
        photoTxt.setTypeface(font);
        noFeed.setTypeface(font);
        bioTxt.setTypeface(fontItalic);
        tv_follow_count.setTypeface(fontBold);
        follow_txt.setTypeface(font);
    }

    /**
     * Writes both sides of the relationship and the notification, then updates the button at once
     * without waiting for the database writes to finish. It uses the orange selected style of the
     * normal layout.
     */
    private void follow(final View v, final String id) {
        addInTheirfollow(id);
        addInMyFollowing(id);

        sendFollowNotification(id);
        btn_follow.setBackgroundResource(R.drawable.bg_orange_selected);
        tvFollow.setTextColor(getResources().getColor(android.R.color.white));
        tvFollow.setText("FOLLOWING");


        alreadyFollowing = true;
        Snackbar.make(v, "You are now following "+userName,Snackbar.LENGTH_SHORT).show();
    }
    /**
     * Performs the same writes as follow but applies the white selected style and the grey text
     * used by the superstar layout.
     */
    private void followSuperstar(final View v, final String id) {
        addInTheirfollow(id);
        addInMyFollowing(id);

        sendFollowNotification(id);
        btn_follow.setBackgroundResource(R.drawable.bg_white_selected);
        tvFollow.setTextColor(getResources().getColor(R.color.mid_grey));
        tvFollow.setText("FOLLOWING");


        alreadyFollowing = true;
        Snackbar.make(v, "You are now following "+userName,Snackbar.LENGTH_SHORT).show();
    }

    /**
     * push().getKey() creates a unique child key under notifications/<id>, and the notification is
     * stored at that key. A separate PushObj with arguments (1, 0, name, id) goes under
     * push_notifications, while the compliment path uses (1, 1, ...).
     */
    private void sendFollowNotification(String id) {
        String key = database.readWrite().child("notifications").child(id).push().getKey();

        NotificationsObj notificationsObj = new NotificationsObj(id, database.user().getUid(), System.currentTimeMillis(), new LocalDatabase().getName(this) + " followed you", "follow", new LocalDatabase().getPicture(this));
        database.readWrite().child("notifications").child(id).child(key).setValue(notificationsObj);

        PushObj pushObj = new PushObj(1, 0, new LocalDatabase().getName(this), id);
        database.readWrite().child("push_notifications").push().setValue(pushObj);
    }

    /**
     * Mirrors addInTheirfollow and addInMyFollowing by removing users/<them>/followers/<me> and
     * users/<me>/following/<them>, and then restores the normal unselected button.
     */
    private void unfollow(String user_id) {
        database.readWrite().child("users").child(user_id).child("followers").child(database.user().getUid()).removeValue();
        database.readWrite().child("users").child(database.user().getUid()).child("following").child(user_id).removeValue();

        alreadyFollowing = false;
        btn_follow.setBackgroundResource(R.drawable.bg_orange_unselected);
        tvFollow.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvFollow.setText("FOLLOW");
    }
    /**
     * Same removals as unfollow, with the superstar layout's white unselected style.
     */
    private void unfollowSuperstar(String user_id) {
        database.readWrite().child("users").child(user_id).child("followers").child(database.user().getUid()).removeValue();
        database.readWrite().child("users").child(database.user().getUid()).child("following").child(user_id).removeValue();

        alreadyFollowing = false;
        btn_follow.setBackgroundResource(R.drawable.bg_white_unselected);
        tvFollow.setTextColor(getResources().getColor(android.R.color.white));
        tvFollow.setText("FOLLOW");
    }

    /**
     * Only the key matters for reading. loadUserDetailsVolley collects the keys of "followers" and
     * checks whether they contain the current uid.
     */
    private void addInTheirfollow(String user_id) {
        database.readWrite().child("users").child(user_id).child("followers").child(database.user().getUid()).setValue(database.user().getUid());
    }

    private void addInMyFollowing(String user_id) {
        database.readWrite().child("users").child(database.user().getUid()).child("following").child(user_id).setValue(user_id);
    }

    /**
     * Only the owner gets the edit menu. Returning true keeps the options menu enabled even when
     * nothing was inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (myProfile){
            getMenuInflater().inflate(R.menu.menu_profile, menu);
        }
        return true;
    }

    /**
     * The edit item does nothing until the profile response has set editable. After that it
     * forwards the loaded name, picture, bio, number and superstar flag.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.edit:
                if (editable) {
                    Intent goEdit = new Intent(this, EditProfileActivity.class);
                    goEdit.putExtra("title", userDetails.getName());
                    goEdit.putExtra("pic", userDetails.getPicture());
                    goEdit.putExtra("bio", userDetails.getBio());
                    goEdit.putExtra("number", userDetails.getNumber());
                    goEdit.putExtra("superstar", superstarCheck);
                    startActivity(goEdit);
                }
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Starts the review-count and photo-count listeners, the feed listener and the profile
     * request. These run independently, and each one updates its own views whenever its data
     * arrives.
     */
    public void getUserDetails(final String uid) {
        getReviewCount();
        getPhotoCount();

        getProfileFeed();

        loadUserDetailsVolley();
    }

    /**
     * Fetches the whole record at <base_url>/users/<uid>.json. Volley delivers the response on the
     * main thread, so the views can be updated directly. Gson maps the flat fields into
     * UserDetails, while a JSONObject is kept for walking the nested followers, following and
     * compliments maps.
     */
    private void loadUserDetailsVolley() {
        String url = GlobalClass.base_url + "/users/" + uid + ".json";
        Log.e("url",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is hidden and editable is set before parsing begins, so both stay in
                // that state even if parsing then throws.
                loader.setVisibility(View.GONE);
                editable = true;

                Gson gson = new Gson();
                try {
                    // A body that is not a JSON object, such as the literal null returned for an
                    // absent user, throws JSONException here and jumps to the catch. In that case
                    // no profile fields are filled in.
                    JSONObject jsonObject = new JSONObject(response);

                    userDetails = gson.fromJson(response, UserDetails.class);
                    getSupportActionBar().setTitle(userDetails.getName());
                    userName = userDetails.getName();
                    // "default" is the value used to mean no picture. In that case Picasso is
                    // skipped and the image border is removed, so the layout's own drawable
                    // remains.
                    if (userDetails.getPicture().equals("default")) {
                        image.setBorderWidth(0f);
                    } else {
                        Picasso.with(ProfileActivity.this)
                                .load(userDetails.getPicture())
                                .resize(200, 200).centerCrop().placeholder(R.drawable.ic_user_default).into(image);
                    }
                    name.setText(userDetails.getName());
                    location.setText(userDetails.getCity() + ", Pakistan");

                    if (userDetails.getBio().equals("default")) {
                        bioTxt.setVisibility(View.GONE);
                    } else {
                        bioTxt.setVisibility(View.VISIBLE);
                        bioTxt.setText(userDetails.getBio());
                    }

                    // follower count
                    if (!jsonObject.has("followers")) {
                        tv_follow_count.setText("0");
                    } else {
                        long follow_count = 0;

                        JSONObject follower_snapshot = jsonObject.getJSONObject("followers");
                        List<String> followers = new ArrayList<>();
                        Iterator<String> iter = follower_snapshot.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            followers.add(key);
                            follow_count++;
                        }
                        tv_follow_count.setText(String.valueOf(follow_count));

                        // The following state is filled only when a logged-in user views someone
                        // else's profile.
                        if (!myProfile) {
                            if (loggedIn) {
                                // The button switches to FOLLOWING only when the current user's
                                // uid is one of the follower keys; otherwise it keeps the style
                                // set by the layout.
                                if (followers.size() > 0 && followers.contains(database.user().getUid())) {
                                    btn_follow.setBackgroundResource(R.drawable.bg_orange_selected);
                                    tvFollow.setTextColor(getResources().getColor(android.R.color.white));
                                    tvFollow.setText("FOLLOWING");


                                    alreadyFollowing = true;
                                }
                            }
                        }

                    }

                    // following count
                    if (!jsonObject.has("following")) {
                        tv_following_count.setText("0");
                    } else {
                        long following_count = 0;

                        JSONObject following_snapshot = jsonObject.getJSONObject("following");

                        Iterator<String> iter = following_snapshot.keys();

                        while (iter.hasNext()) {
                            following_count++;
                            iter.next();
                        }
                        tv_following_count.setText(String.valueOf(following_count));
                    }

                    // compliment counts per reaction
                    if (jsonObject.has("compliments")) {
                        int cute = 0, great_writer = 0, funny = 0, cool = 0;
                        JSONObject complimentSnapshot = jsonObject.getJSONObject("compliments");

                        Iterator<String> iter = complimentSnapshot.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();

                            if (complimentSnapshot.getJSONObject(key).get("reaction").toString().equalsIgnoreCase("Cute photo")) {
                                cute++;
                            } else if (complimentSnapshot.getJSONObject(key).get("reaction").toString().equalsIgnoreCase("Great writer")){
                                great_writer++;
                            } else if (complimentSnapshot.getJSONObject(key).get("reaction").toString().equalsIgnoreCase("You're cool")) {
                                cool++;
                            } else if(complimentSnapshot.getJSONObject(key).get("reaction").toString().equalsIgnoreCase("You're funny")){
                                funny++;
                            }
                        }

                        tv_count_cute.setText(cute+"");
                        tv_count_greatwriter.setText(great_writer+"");
                        tv_count_cool.setText(cool+"");
                        tv_count_funny.setText(funny+"");
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // With an empty error listener, a failed request leaves userDetails null and editable
            // false, so the edit menu item does nothing.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        // Queued on the app-wide request queue held by MySingleton.
        MySingleton.getInstance(this).getRequestQueue().add(stringRequest);
    }

    /**
     * Superstar version of getUserDetails. It starts the same three Firebase listeners and then
     * the superstar profile request.
     */
    public void getUserDetailsSuperstar(final String uid) {
        getReviewCount();
        getPhotoCount();

        getProfileFeed();

        loadUserDetailsSuperstarVolley();
    }

    /**
     * Requests the same URL as loadUserDetailsVolley. This response also recolours the toolbar and
     * runs setupViewSuperstar, so the action bar title and up button appear only after it arrives.
     * A non-default picture is loaded twice: as the 200x200 avatar and as a 500x500 cover behind a
     * grey-tinted background.
     */
    private void loadUserDetailsSuperstarVolley() {
        String url = GlobalClass.base_url + "/users/" + uid + ".json";
        Log.e("url",url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loader.setVisibility(View.GONE);
                editable = true;
                toolbar.setBackgroundColor(getResources().getColor(R.color.superstar_red));
                setupViewSuperstar();

                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    userDetails = gson.fromJson(response, UserDetails.class);
                    getSupportActionBar().setTitle(userDetails.getName());
                    userName = userDetails.getName();
                    if (!userDetails.getPicture().equals("default")){

                        Picasso.with(ProfileActivity.this).load(userDetails.getPicture()).resize(200, 200).centerCrop().placeholder(R.drawable.ic_user_default).into(image);
                        background.setBackgroundColor(getResources().getColor(R.color.TransparentGrey));
                        coverPhoto.setVisibility(View.VISIBLE);
                        Picasso.with(ProfileActivity.this).load(userDetails.getPicture()).resize(500,500).into(coverPhoto);
                    }

                    name.setText(userDetails.getName());
                    location.setText(userDetails.getCity() + ", Pakistan");

                    if (userDetails.getBio().equals("default")) {
                        bioTxt.setVisibility(View.GONE);
                    } else {
                        bioTxt.setVisibility(View.VISIBLE);
                        bioTxt.setText(userDetails.getBio());
                    }

                    // follower count
                    if (!jsonObject.has("followers")) {
                        tv_follow_count.setText("0");
                    } else {
                        long follow_count = 0;

                        JSONObject follower_snapshot = jsonObject.getJSONObject("followers");
                        List<String> followers = new ArrayList<>();
                        Iterator<String> iter = follower_snapshot.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            followers.add(key);
                            follow_count++;
                        }
                        tv_follow_count.setText(String.valueOf(follow_count));

                        // Applies the same follower-key check as the normal path to decide whether
                        // the button starts as FOLLOWING.
                        if (!myProfile) {
                            if (loggedIn) {
                                if (followers.size() > 0 && followers.contains(database.user().getUid())) {
                                    btn_follow.setBackgroundResource(R.drawable.bg_orange_selected);
                                    tvFollow.setTextColor(getResources().getColor(android.R.color.white));
                                    tvFollow.setText("FOLLOWING");


                                    alreadyFollowing = true;
                                }
                            }
                        }

                    }

                    // following count
                    if (!jsonObject.has("following")) {
                        tv_following_count.setText("0");
                    } else {
                        long following_count = 0;

                        JSONObject following_snapshot = jsonObject.getJSONObject("following");

                        Iterator<String> iter = following_snapshot.keys();

                        while (iter.hasNext()) {
                            following_count++;
                            iter.next();
                        }
                        tv_following_count.setText(String.valueOf(following_count));
                    }

                    // compliment counts per reaction
                    if (jsonObject.has("compliments")) {
                        int cute = 0, great_writer = 0, funny = 0, cool = 0;
                        JSONObject complimentSnapshot = jsonObject.getJSONObject("compliments");

                        Iterator<String> iter = complimentSnapshot.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();

                            if (complimentSnapshot.getJSONObject(key).get("reaction").toString().equalsIgnoreCase("Cute photo")) {
                                cute++;
                            } else if (complimentSnapshot.getJSONObject(key).get("reaction").toString().equalsIgnoreCase("Great writer")){
                                great_writer++;
                            } else if (complimentSnapshot.getJSONObject(key).get("reaction").toString().equalsIgnoreCase("You're cool")) {
                                cool++;
                            } else if(complimentSnapshot.getJSONObject(key).get("reaction").toString().equalsIgnoreCase("You're funny")){
                                funny++;
                            }
                        }

                        tv_count_cute.setText(cute+"");
                        tv_count_greatwriter.setText(great_writer+"");
                        tv_count_cool.setText(cool+"");
                        tv_count_funny.setText(funny+"");
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        MySingleton.getInstance(this).getRequestQueue().add(stringRequest);
    }

    /**
     * All three items share v.getId() as their id, so onContextItemSelected tells them apart by
     * title instead.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "View Photo");

        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Change Photo");
        menu.add(Menu.NONE, v.getId(), Menu.NONE, "Remove Photo");
    }

    /**
     * Matches the titles added in onCreateContextMenu. Any other item returns false, so default
     * handling continues.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getTitle() == "View Photo") {
            showPhoto();
        } else if (item.getTitle() == "Change Photo") {
            showPhotoDialog();
        } else if (item.getTitle() == "Remove Photo") {
            removePhoto();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Opens a title-less dialog with the picture at 300x300. It reads userDetails, so it relies on
     * the profile response having arrived.
     */
    public void showPhoto() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_image);

        ImageView image = (ImageView) dialog.findViewById(R.id.image);

        Picasso.with(this)
                .load(userDetails.getPicture())
                .resize(300, 300).centerCrop().placeholder(R.drawable.ic_user_default).into(image);

        dialog.show();
    }

    /**
     * Offers camera or gallery. On Android M and later the camera path first checks the runtime
     * CAMERA permission; if it is missing, it asks for it, and onRequestPermissionsResult
     * continues with the capture once it is granted. Below M, permissions are granted at install
     * time, so capture starts directly.
     */
    public void showPhotoDialog() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(this).create();
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_post_photo, null);

        TextView cameraTxt = (TextView) dialogView.findViewById(R.id.cameraTxt);
        TextView galleryTxt = (TextView) dialogView.findViewById(R.id.galleryTxt);

        LinearLayout cameraBtn = (LinearLayout) dialogView.findViewById(R.id.cameraBtn);
        LinearLayout galleryBtn = (LinearLayout) dialogView.findViewById(R.id.galleryBtn);

        cameraTxt.setTypeface(font);
        galleryTxt.setTypeface(font);

        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST);
                    } else {
                        dispatchTakePictureIntent();
                    }
                } else {
                    dispatchTakePictureIntent();
                }
            }
        });

        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();

                // ACTION_PICK on the external images collection returns the chosen item's content
                // URI in data.getData().
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });

        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera capture writes to the file passed as EXTRA_OUTPUT and returns no data URI, so
        // the URI is rebuilt from mCurrentPhotoPath. A gallery pick needs non-null data. Cancelled
        // results match neither branch and are ignored.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            uploadingPhoto.show();

            File f = new File(mCurrentPhotoPath);

            decodeUri(Uri.fromFile(f));
        } else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            uploadingPhoto.show();
            decodeUri(data.getData());
        }
    }


    /**
     * createTempFile appends random characters after the prefix, so two captures within the same
     * second still get distinct files. The directory is app-specific external storage.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  // prefix
                ".jpg",         // suffix
                storageDir      // directory
        );

        // Save the path for use when the camera returns
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * If no app can handle ACTION_IMAGE_CAPTURE, or the temp file cannot be created (the
     * IOException is swallowed and photoFile stays null), nothing is launched and no feedback is
     * shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.fenreto.top5.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // On Lollipop and earlier, the grant flags attached to EXTRA_OUTPUT are not passed
                // on automatically. Wrapping the URI in ClipData and adding the read and write
                // flags lets the camera app write to the content URI.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    /**
     * Decodes in two passes. The first pass reads only the bounds. The second decodes with a
     * power-of-two inSampleSize chosen so that both sides end up under 1000 pixels. The result is
     * then PNG-encoded and uploaded immediately, with no preview.
     */
    public void decodeUri(Uri uri) {
        ParcelFileDescriptor parcelFD = null;
        try {
            parcelFD = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor imageSource = parcelFD.getFileDescriptor();

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(imageSource, null, o);

            // the new size we want to scale to
            final int REQUIRED_SIZE = 1000;

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // The loop halves both sides until both are below 1000. For 1920x1080 it stops at
            // 960x540 with scale 2. For 4000x3000 it goes 2000x1500, then 1000x750 (width not yet
            // below 1000), then 500x375, ending with scale 8. If the bounds pass fails, the
            // dimensions are -1 and scale stays 1.
            while (true) {
                if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // When the second decode returns null, the progress dialog is dismissed and nothing is
            // uploaded.
            if (bitmap == null) {
                uploadingPhoto.dismiss();
                return;
            }

            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byteArray = stream.toByteArray();

            uploadImage(byteArray);

        } catch (FileNotFoundException e) {
            uploadingPhoto.dismiss();
        } finally {
            // The descriptor is closed whether decoding succeeds, returns early or throws.
            if (parcelFD != null)
                try {
                    parcelFD.close();
                } catch (IOException e) {
                    // ignored
                }
        }
    }

    /**
     * Shows the bytes in byteArray as a preview, and uploads them again when UPLOAD is pressed. It
     * needs byteArray to have been set by decodeUri.
     */
    private void showImageDialog() {
        AlertDialog.Builder alertadd = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(R.layout.dialog_image, null);

        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        ImageView image = (ImageView) view.findViewById(R.id.dialog_imageview);

        image.setImageBitmap(bmp);

        alertadd.setView(view);

        alertadd.setPositiveButton("UPLOAD", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int sumthin) {
                uploadImage(byteArray);
            }
        });

        alertadd.setNegativeButton("CANCEL", null);

        alertadd.show();
    }

    /**
     * The uploader calls are blocking network calls, so they run on a new Thread. The old image is
     * first destroyed under public_id = the user's uid, and the new one is uploaded with that same
     * public_id. Its secure_url is then stored at users/<uid>/picture. Only after that write
     * completes is the URL cached locally and the dialog closed. The on-screen avatar is not
     * reloaded here.
     */
    public void uploadImage(final byte[] byteArray) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    database.imageServer().uploader().destroy(database.user().getUid(), ObjectUtils.emptyMap());
                    final Map uploadResult = database.imageServer().uploader().upload(byteArray, ObjectUtils.asMap("public_id", database.user().getUid()));

                    // This completion callback runs whether or not the write succeeded, so the
                    // local cache is updated either way.
                    database.readWrite().child("users").child(database.user().getUid()).child("picture").setValue(uploadResult.get("secure_url").toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            new LocalDatabase().setPicture(ProfileActivity.this, uploadResult.get("secure_url").toString());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadingPhoto.dismiss();
                                }
                            });
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadingPhoto.dismiss();
                            Snackbar.make(toolbar, "There was an error. Try again later.", Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Asks for confirmation first. Then, on a background thread, it deletes the image stored under
     * the user's uid, writes "default" as the picture, updates the local cache, and resets the
     * avatar to the placeholder on the UI thread.
     */
    public void removePhoto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Remove Photo");
        builder.setMessage("Are you sure you want to remove your profile photo?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                removingPhoto.show();

                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            database.imageServer().uploader().destroy(database.user().getUid(), ObjectUtils.emptyMap());

                            database.readWrite().child("users").child(database.user().getUid()).child("picture").setValue("default").addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    new LocalDatabase().setPicture(ProfileActivity.this, "default");

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            image.setImageResource(R.drawable.ic_user_default);
                                            removingPhoto.dismiss();
                                        }
                                    });
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    removingPhoto.dismiss();
                                    Snackbar.make(toolbar, "There was an error. Try again later.", Snackbar.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                };

                new Thread(runnable).start();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * A persistent query for reviews whose user_id equals the viewed uid; the count text updates
     * whenever matching reviews change.
     */
    public void getReviewCount() {
        database.readWrite().child("reviews").orderByChild("user_id").equalTo(getIntent().getStringExtra("uid")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                reviewCount.setText(String.valueOf(dataSnapshot.getChildrenCount()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Works the same way as getReviewCount, but over the "photos" node.
     */
    public void getPhotoCount() {
        database.readWrite().child("photos").orderByChild("user_id").equalTo(getIntent().getStringExtra("uid")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                photoCount.setText(String.valueOf(dataSnapshot.getChildrenCount()));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Each snapshot rebuilds feedArray from scratch. Because every child is inserted at index 0,
     * the delivery order is reversed: children delivered as k1, k2, k3 end up listed as k3, k2,
     * k1.
     */
    public void getProfileFeed() {
        database.readWrite().child("feed").orderByChild("user_id").equalTo(getIntent().getStringExtra("uid")).limitToLast(PAGE_SIZE).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                feedArray.clear();

                if (dataSnapshot.exists()) {
                    childCountCurrent = 0;
                    childCountTotal = dataSnapshot.getChildrenCount();

                    for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                        // Only the first delivered child sets endDate. Its timestamp is unboxed
                        // from Long, so that child must have a timestamp.
                        if (childCountCurrent == 0) {
                            endDate = currentSnapshot.child("timestamp").getValue(Long.class);
                        }

                        childCountCurrent++;
                        feedArray.add(0, currentSnapshot.getValue(FeedObj.class));

                        // The counter reaches childCountTotal only on the last child, so the
                        // empty-state text and the loader are hidden once per non-empty snapshot.
                        if (childCountCurrent >= childCountTotal) {
                            noFeed.setVisibility(View.GONE);
                            recentActivityLoader.setVisibility(View.GONE);
                        }
                    }

                    feedAdapter.notifyDataSetChanged();
                } else {
                    recentActivityLoader.setVisibility(View.GONE);
                    feedArray.clear();
                    feedAdapter.notifyDataSetChanged();

                    noFeed.setVisibility(View.VISIBLE);
                    txtRecentActivity.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Continues the camera flow only if the first result is granted; a denial is silently ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST) {
            // Received permission result for camera permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchTakePictureIntent();
            }
        }
    }

    /**
     * The value 40 is assigned directly to the layout params, so it is in raw pixels, not dp.
     */
    private void hideLayoutFollowCompliment() {
        linearLayoutFollowCompliment.setVisibility(View.GONE);
        ((ViewGroup.MarginLayoutParams)divider.getLayoutParams()).topMargin=40;

    }

    /**
     * Builds the compliment dialog. A new Database wrapper replaces the field, without the image
     * server. Each radio button sits in its own row, and every listener unchecks the other three
     * so only one stays selected. The mapping is rad1 "Great writer", rad2 "You're cool", rad3
     * "Cute photo" and rad4 "You're funny", the same labels the profile response counts.
     */
    private void showComplimentDialog(Activity activity,final String user_id, final View v) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        database = new Database();
        database.initializeDatabase();
        database.initializeAuthentication();
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.activity_compliment_dialog, null);

        RadioButton rad1 = (RadioButton) dialogView.findViewById(R.id.rad1);
        RadioButton rad2 = (RadioButton) dialogView.findViewById(R.id.rad2);
        RadioButton rad3 = (RadioButton) dialogView.findViewById(R.id.rad3);
        RadioButton rad4 = (RadioButton) dialogView.findViewById(R.id.rad4);

        LinearLayout layout1 = (LinearLayout) dialogView.findViewById(R.id.layout1);
        LinearLayout layout2 = (LinearLayout) dialogView.findViewById(R.id.layout2);
        LinearLayout layout3 = (LinearLayout) dialogView.findViewById(R.id.layout3);
        LinearLayout layout4 = (LinearLayout) dialogView.findViewById(R.id.layout4);

        final EditText etMessage = (EditText) dialogView.findViewById(R.id.et_message);
        final TextView tvWarning = (TextView) dialogView.findViewById(R.id.tvWarning);
        // A one-element array lets the anonymous listeners change the chosen reaction, since
        // captured locals must be effectively final. Its initial value is never sent, because SEND
        // requires reactionSelected.
        final String reaction[] = {"You're cool"};
        reactionSelected = false;

        // Tapping anywhere on a row forwards the tap to that row's radio button.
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


        rad1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    reaction[0] = "Great writer";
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
                if (b){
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
                if (b){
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
                if (b){
                    reaction[0] = "You're funny";
                    reactionSelected = true;
                    rad1.setChecked(false);
                    rad2.setChecked(false);
                    rad3.setChecked(false);
                    tvWarning.setVisibility(View.GONE);
                }
            }
        });

        // Not cancelable, so the dialog can only be closed by CANCEL or by a SEND with a reaction
        // chosen.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Send Compliment");
        // The empty listener only makes the positive button exist; its behaviour is replaced after
        // show().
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
        // getButton returns the button only after show(), which is why the override comes after
        // it.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Replaces the default handler so the dialog stays open until a reaction is chosen
        dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirmation snackbar appears before the database write is started.
                if (reactionSelected) {
                    dialog.dismiss();
                    Snackbar.make(v, "You have sent a compliment", Snackbar.LENGTH_SHORT).show();
                    addCompliment(user_id, reaction[0], etMessage.getText().toString());
                }else {
                    tvWarning.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Gets a push key under users/<user_id>/compliments and stores it inside the model as
     * complimentId, so the notification can refer to the same compliment. The notification is
     * written from the write's completion callback.
     */
    private void addCompliment(final String user_id, String reaction, String optionalComment) {
        final ComplimentModel model = new ComplimentModel();
        final String complimentId = database.readWrite().child("users").child(user_id).child("compliments").push().getKey();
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
            }
        });
    }

    /**
     * The notification's own key is stored inside the object along with the compliment id,
     * reaction and comment, and complimentReplied starts as false. The push record uses (1, 1,
     * ...), while follow notifications use (1, 0, ...).
     */
    private void sendComplimentNotification(String id,ComplimentModel model) {
        String key = database.readWrite().child("notifications").child(id).push().getKey();

        NotificationsObj notificationsObj = new NotificationsObj(id, database.user().getUid(), new LocalDatabase().getName(this) + " sent you a compliment", "compliment", new LocalDatabase().getPicture(this), model.getComplimentId(), model.getReaction(), System.currentTimeMillis(), model.getOptionComment(), key);
        notificationsObj.setComplimentReplied(false);
        database.readWrite().child("notifications").child(id).child(key).setValue(notificationsObj);

        PushObj pushObj = new PushObj(1, 1, new LocalDatabase().getName(this), id);
        database.readWrite().child("push_notifications").push().setValue(pushObj);
    }

    /**
     * Reads only the superstar flag, at <base_url>/users/<uid>/superstar.json. Boolean.valueOf is
     * true only for the text "true" in any case, so "false", "null" or any other body leads to the
     * normal profile. On a network error nothing is inflated.
     */
    private void checkUserType() {
        String uid = getIntent().getStringExtra("uid");
        String url = GlobalClass.base_url + "/users/" + uid + "/superstar.json";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

              boolean superstar = Boolean.valueOf(response);
              Log.e("isSuperstar",superstar+"");

                if (superstar) {
                    superstarCheck = true;
                    loadSuperstarProfile();
                } else {
                    superstarCheck = false;
                    loadNormalProfile();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        MySingleton.getInstance(this).getRequestQueue().add(stringRequest);
    }


    /**
     * A ViewStub can be inflated only once; it replaces itself, so this method or
     * loadSuperstarProfile runs at most once per activity. The fields are assigned before
     * setupView, setupData and setupFont because those methods dereference them.
     */
    private void loadNormalProfile() {
        ViewStub stub = (ViewStub) findViewById(R.id.layoutStub);
        stub.setLayoutResource(R.layout.content_profile);
        View inflated = stub.inflate();

        image = (RoundedImageView) inflated.findViewById(R.id.image);
        name = (TextView) inflated.findViewById(R.id.name);
        reviewCount = (TextView) inflated.findViewById(R.id.review_count);
        reviewTxt = (TextView) inflated.findViewById(R.id.review_txt);
        reviewsBtn = (LinearLayout) inflated.findViewById(R.id.reviews_btn);
        photoCount = (TextView) inflated.findViewById(R.id.photo_count);
        photoTxt = (TextView) inflated.findViewById(R.id.photo_txt);
        photosBtn = (LinearLayout) inflated.findViewById(R.id.photos_btn);
        bioTxt = (TextView) inflated.findViewById(R.id.bioTxt);
        btn_follow = (RelativeLayout) inflated.findViewById(R.id.btn_follow);
        follow_txt = (TextView) inflated.findViewById(R.id.follow_txt);
        tvFollow = (TextView) inflated.findViewById(R.id.tvFollow);
        btn_compliment = (RelativeLayout) inflated.findViewById(R.id.btn_compliment);
        tvCompliment = (TextView) inflated.findViewById(R.id.tvCompliment);
        linearLayoutFollowCompliment = (LinearLayout) inflated.findViewById(R.id.linearLayoutFollow);
        tv_follow_count = (TextView) inflated.findViewById(R.id.follow_count);
        follower_count_layout = (LinearLayout) inflated.findViewById(R.id.follower_count_layout);
        following_count_layout = (LinearLayout) inflated.findViewById(R.id.following_count_layout);
        tv_following_count = (TextView) inflated.findViewById(R.id.following_count);
        divider = inflated.findViewById(R.id.divider);
        location = (TextView) inflated.findViewById(R.id.location);

        setupView();
        setupData();
        setupFont();

        uid = getIntent().getStringExtra("uid");

        reviewsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent goReviews = new Intent(ProfileActivity.this, AllReviewsActivity.class);
                goReviews.putExtra("title", userDetails.getName());
                goReviews.putExtra("id", getIntent().getStringExtra("uid"));
                goReviews.putExtra("fromBusiness", false);
                startActivity(goReviews);
            }
        });

        photosBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent goPhotos = new Intent(ProfileActivity.this, AllPhotosActivity.class);
                goPhotos.putExtra("title", userDetails.getName());
                goPhotos.putExtra("id", getIntent().getStringExtra("uid"));
                goPhotos.putExtra("fromBusiness", false);
                startActivity(goPhotos);
            }
        });

        // Owner with no picture: opens the camera or gallery chooser. Owner with a picture:
        // registers and opens the context menu at tap time. Visitor: sees the full picture only if
        // one exists.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myProfile) {
                    if (userDetails.getPicture().equals("default")) {
                        showPhotoDialog();
                    } else {
                        registerForContextMenu(image);

                        image.showContextMenu();
                    }
                } else {
                    if (!userDetails.getPicture().equals("default")) {
                        showPhoto();
                    }
                }
            }
        });

        // The empty-feed text opens business search only for the owner; for visitors it does
        // nothing.
        noFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myProfile) {
                    Intent goSearchBusiness = new Intent(ProfileActivity.this, SearchActivity.class);
                    goSearchBusiness.putExtra("fromWhere", 0);
                    startActivity(goSearchBusiness);
                }
            }
        });
        // Logged-out users are sent to LoginActivity. On the owner's own profile this button's row
        // is GONE, so it receives no taps there. A visitor already following must confirm before
        // unfollowing.
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (loggedIn && !myProfile) {
                    if (!alreadyFollowing) {
                        follow(view, uid);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                        builder.setTitle("Unfollow");
                        builder.setMessage("Are you sure you want to unfollow " + userName + "?");
                        builder.setNegativeButton("NO", null);
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unfollow(uid);
                            }
                        });
                        builder.show();
                    }
                } else {
                    Intent loginIntent = new Intent(ProfileActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });

        // Sends logged-out users to log in; for a logged-in owner it does nothing.
        btn_compliment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (loggedIn) {
                    if (!myProfile) {
                        showComplimentDialog(ProfileActivity.this, uid, view);
                    }
                } else {
                    Intent loginIntent = new Intent(ProfileActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });

        follower_count_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goAllFollowers = new Intent(ProfileActivity.this, AllFollowersActivty.class);
                goAllFollowers.putExtra("user_id", uid);
                Log.e("userId",uid);
                startActivity(goAllFollowers);
            }
        });

        // compliment_count_layout comes from ButterKnife on the base layout, not from the stub,
        // but it still gets its listener here.
        compliment_count_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent goAllCompliments = new Intent(ProfileActivity.this,AllComplimentsActivity.class);
               goAllCompliments.putExtra("user_id",uid);
               startActivity(goAllCompliments);
            }
        });

        following_count_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goAllFollowing = new Intent(ProfileActivity.this, AllFollowingActivity.class);
                goAllFollowing.putExtra("user_id", uid);
                Log.e("userId",uid);
                startActivity(goAllFollowing);

            }
        });
    }

    /**
     * Converts with px = dp * densityDpi / 160 and truncates to an int. For example, 330 dp at 480
     * dpi gives 330 * 3 = 990 px.
     */
    public int convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    //Function for loading a superstar account
    private void loadSuperstarProfile() {
        ViewStub stub = (ViewStub) findViewById(R.id.layoutStub);
        stub.setLayoutResource(R.layout.content_profile_superstar);
        View inflated = stub.inflate();

        database = new Database();
        database.initializeDatabase();
        database.initializeAuthentication();


        if (database.authentication().getCurrentUser() != null) {
            loggedIn = true;
        }


        uid = getIntent().getStringExtra("uid");

        if (loggedIn && uid.equals(database.user().getUid())) {
            myProfile = true;
        }

        if (!myProfile){
            inflated.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(330, getApplicationContext())));
        } else{
            inflated.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, convertDpToPixel(290, getApplicationContext())));
        }

        image = (RoundedImageView) inflated.findViewById(R.id.imageSuperstar);
        name = (TextView) inflated.findViewById(R.id.nameSuperstar);
        reviewCount = (TextView) inflated.findViewById(R.id.review_count);
        reviewTxt = (TextView) inflated.findViewById(R.id.review_txt);
        reviewsBtn = (LinearLayout) inflated.findViewById(R.id.reviews_btn);
        photoCount = (TextView) inflated.findViewById(R.id.photo_count);
        photoTxt = (TextView) inflated.findViewById(R.id.photo_txt);
        photosBtn = (LinearLayout) inflated.findViewById(R.id.photos_btn);
        bioTxt = (TextView) inflated.findViewById(R.id.bioTxt);
        linearLayoutFollowCompliment = (LinearLayout) inflated.findViewById(R.id.linearLayoutFollow);
        tv_follow_count = (TextView) inflated.findViewById(R.id.follow_count);
        follower_count_layout = (LinearLayout) inflated.findViewById(R.id.follower_count_layout);
        following_count_layout = (LinearLayout) inflated.findViewById(R.id.following_count_layout);
        tv_following_count = (TextView) inflated.findViewById(R.id.following_count);
        location = (TextView) inflated.findViewById(R.id.locationSuperstar);
        background = (RelativeLayout) inflated.findViewById(R.id.background);
        superstarText = (TextView) inflated.findViewById(R.id.superstar_text);
        coverPhoto = (ImageView) inflated.findViewById(R.id.coverPhoto);
        btn_compliment = (RelativeLayout) inflated.findViewById(R.id.btn_compliment);
        btn_follow = (RelativeLayout) inflated.findViewById(R.id.btn_follow);
        // This layout binds no follow_txt or divider; setupFontSuperstar and
        // hideFollowComplimentSuperstar use neither.
        tvFollow = (TextView) inflated.findViewById(R.id.tvFollow);



        setupDataSuperstar();
        setupFontSuperstar();


        uid = getIntent().getStringExtra("uid");

        reviewsBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent goReviews = new Intent(ProfileActivity.this, AllReviewsActivity.class);
                goReviews.putExtra("title", userDetails.getName());
                goReviews.putExtra("id", getIntent().getStringExtra("uid"));
                goReviews.putExtra("fromBusiness", false);
                goReviews.putExtra("superstar",true);
                startActivity(goReviews);
            }
        });

        photosBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent goPhotos = new Intent(ProfileActivity.this, AllPhotosActivity.class);
                goPhotos.putExtra("title", userDetails.getName());
                goPhotos.putExtra("id", getIntent().getStringExtra("uid"));
                goPhotos.putExtra("fromBusiness", false);
                goPhotos.putExtra("superstar",true);
                startActivity(goPhotos);
            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myProfile) {
                    if (userDetails.getPicture().equals("default")) {
                        showPhotoDialog();
                    } else {
                        registerForContextMenu(image);

                        image.showContextMenu();
                    }
                } else {
                    if (!userDetails.getPicture().equals("default")) {
                        showPhoto();
                    }
                }
            }
        });

        noFeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (myProfile) {
                    Intent goSearchBusiness = new Intent(ProfileActivity.this, SearchActivity.class);
                    goSearchBusiness.putExtra("fromWhere", 0);
                    startActivity(goSearchBusiness);
                }
            }
        });
        btn_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (loggedIn && !myProfile) {
                    if (!alreadyFollowing) {
                        // Uses the superstar follow and unfollow variants so the button keeps the
                        // white styling.
                        followSuperstar(view, uid);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                        builder.setTitle("Unfollow");
                        builder.setMessage("Are you sure you want to unfollow " + userName + "?");
                        builder.setNegativeButton("NO", null);
                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                unfollowSuperstar(uid);
                            }
                        });
                        builder.show();
                    }
                } else {
                    Intent loginIntent = new Intent(ProfileActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });

        btn_compliment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (loggedIn) {
                    if (!myProfile) {
                        showComplimentDialog(ProfileActivity.this, uid, view);
                    }
                } else {
                    Intent loginIntent = new Intent(ProfileActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                }
            }
        });

        follower_count_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goAllFollowers = new Intent(ProfileActivity.this, AllFollowersActivty.class);
                goAllFollowers.putExtra("user_id", uid);
                Log.e("userId",uid);
                // Every list screen opened from the superstar header gets the extra "superstar" =
                // true.
                goAllFollowers.putExtra("superstar",true);
                startActivity(goAllFollowers);
            }
        });

        compliment_count_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goAllCompliments = new Intent(ProfileActivity.this,AllComplimentsActivity.class);
                goAllCompliments.putExtra("user_id",uid);
                goAllCompliments.putExtra("superstar",true);
                startActivity(goAllCompliments);
            }
        });

        following_count_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goAllFollowing = new Intent(ProfileActivity.this, AllFollowingActivity.class);
                goAllFollowing.putExtra("user_id", uid);
                goAllFollowing.putExtra("superstar",true);
                startActivity(goAllFollowing);

            }
        });
    }

    /**
     * On Lollipop and later, setStatusBarColor only takes effect when
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is cleared. It is
     * called from the profile response, not during layout setup.
     */
    public void setupViewSuperstar() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.superstar_red_dark));
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        feedList.setFocusable(false);
    }

    private void hideFollowComplimentSuperstar() {
        linearLayoutFollowCompliment.setVisibility(View.GONE);
    }

    /**
     * Superstar counterpart of setupView plus setupData. It builds the progress dialogs itself,
     * since setupView is not called on this path. Its feed routing matches the normal path, except
     * that USEFUL items are not handled.
     */
    public void setupDataSuperstar() {
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();
        database.initializeImageServer(this);


        removingPhoto = new ProgressDialog(this);
        uploadingPhoto = new ProgressDialog(this);

        removingPhoto.setCancelable(false);
        removingPhoto.setMessage("Removing photo...");

        uploadingPhoto.setCancelable(false);
        uploadingPhoto.setMessage("Uploading photo...");

        if (database.authentication().getCurrentUser() != null) {
            loggedIn = true;
        }


        uid = getIntent().getStringExtra("uid");

        if (loggedIn && uid.equals(database.user().getUid())) {
            myProfile = true;
            hideFollowComplimentSuperstar();
        } else {
            noFeed.setText("Nothing to show here");
        }

        getUserDetailsSuperstar(getIntent().getStringExtra("uid"));

        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        feedList.setLayoutManager(layoutManager);
        feedAdapter = new FeedAdapter(this, feedArray, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (feedArray.get(position).getType().equals(CHECK_IN)) {
                    Intent goBusiness = new Intent(ProfileActivity.this, BusinessActivity.class);
                    goBusiness.putExtra("id", feedArray.get(position).getBusiness_id());
                    startActivity(goBusiness);
                } else if (feedArray.get(position).getType().equals(REVIEW)) {
                    Intent goReview = new Intent(ProfileActivity.this, ReviewActivity.class);
                    goReview.putExtra("title", feedArray.get(position).getTitle());
                    goReview.putExtra("rating", feedArray.get(position).getRating());
                    goReview.putExtra("review", feedArray.get(position).getText());
                    goReview.putExtra("name", feedArray.get(position).getBusiness_name());
                    goReview.putExtra("location", feedArray.get(position).getLocation());
                    goReview.putExtra("time", feedArray.get(position).getTimestamp());
                    goReview.putExtra("user_id", feedArray.get(position).getUser_id());
                    goReview.putExtra("businessId", feedArray.get(position).getBusiness_id());
                    goReview.putExtra("reviewId", feedArray.get(position).getReview_id());
                    startActivity(goReview);
                } else if (feedArray.get(position).getType().equals(AGREED) || feedArray.get(position).getType().equals(DISAGREED)) {
                    Intent goReview = new Intent(ProfileActivity.this, ReviewActivity.class);
                    goReview.putExtra("title", feedArray.get(position).getTitle());
                    goReview.putExtra("rating", feedArray.get(position).getRating());
                    goReview.putExtra("review", feedArray.get(position).getText());
                    goReview.putExtra("name", feedArray.get(position).getBusiness_name());
                    goReview.putExtra("location", feedArray.get(position).getLocation());
                    goReview.putExtra("time", feedArray.get(position).getTimestamp());
                    goReview.putExtra("user_id", feedArray.get(position).getUser_id2());
                    goReview.putExtra("businessId", feedArray.get(position).getBusiness_id());
                    goReview.putExtra("reviewId", feedArray.get(position).getReview_id());
                    startActivity(goReview);
                } else if (feedArray.get(position).getType().equals(PHOTO)) {
                    photosUrlArray.clear();
                    photosUrlArray.add(feedArray.get(position).getPhoto());

                    showPicker(position);

                    database.readWrite().child("photos").child(feedArray.get(position).getReview_id()).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            photoViewOverlay.setDetails(feedArray.get(position).getText(), feedArray.get(position).getBusiness_id(), feedArray.get(position).getUser_id(), feedArray.get(position).getTimestamp(), feedArray.get(position).getReview_id(), feedArray.get(position).getTimestamp(), imageViewer, feedArray.get(position).getDate(), feedArray.get(position).getPhotoId(), feedArray.get(position).getBusiness_name(), feedArray.get(position).getPhoto(), feedAdapter, feedArray, position);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }
        }, true);
        feedList.setAdapter(feedAdapter);
    }

    /**
     * Styles only the views bound from the superstar layout, including superstarText. Follower
     * text views are left with the layout's typeface.
     */
    public void setupFontSuperstar() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        fontItalic = Typeface.createFromAsset(getAssets(), "fonts/roboto_italic.ttf");

        name.setTypeface(fontBold);
        location.setTypeface(font);
        reviewCount.setTypeface(fontBold);
        reviewTxt.setTypeface(font);
        photoCount.setTypeface(fontBold);
        photoTxt.setTypeface(font);
        bioTxt.setTypeface(fontItalic);
        superstarText.setTypeface(fontBold);
        noFeed.setTypeface(font);
    }
}
