/*
 * Shows one business's detail page. A Volley GET of the business JSON fills the header, ratings,
 * amenities and open hours, and starts three Firebase listeners that keep the photo strip, menu
 * strip and top-five reviews current. Clicks lead to dialogs or other activities for reviews,
 * photos, contact, map, website and bookmarks, with login and email-verification checks before
 * writing or posting. Check-in chains Firebase writes from a feed entry to a per-user discount
 * card, holding a progress dialog until the chain ends. The activity-result and permission
 * callbacks read the shared businessDetails and list fields that the details response fills.
 */
package com.fenreto.top5.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.fenreto.top5.R;
import com.fenreto.top5.adapters.HorizontalPhotosAdapter;
import com.fenreto.top5.adapters.MenuAdapter;
import com.fenreto.top5.adapters.OpenHoursAdapter;
import com.fenreto.top5.adapters.ReviewAdapter;
import com.fenreto.top5.models.BusinessDetails;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.models.PhotoObj;
import com.fenreto.top5.models.ReviewObj;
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
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.json.JSONObject;

public class BusinessActivity extends AppCompatActivity {

    /**
     * Request code for the camera capture, whose result hands mCurrentPhotoPath to
     * PostPhotoActivity. The call-permission request also uses the literal 1. Permission results
     * and activity results arrive through different callbacks, so the two uses do not collide.
     */
    private static final int CAMERA_REQUEST = 1;
    /**
     * Request code for the runtime camera permission. A grant seen in onRequestPermissionsResult
     * goes straight on to dispatchTakePictureIntent.
     */
    public static final int PERMISSION_REQUEST = 2;
    /**
     * Serves both as the request code when a review screen is opened and as the result code
     * checked in onActivityResult. The page reloads through getBusinessDetails only when both
     * match.
     */
    private static final int REVIEW_WRITTEN = 786;
    /**
     * today is the three-letter key into the open_hours JSON, for example "tue", and day is the
     * full English name. Both are set once in setupData, so a page left open past midnight keeps
     * the earlier day.
     */
    String businessId, day, today;
    /**
     * Both are rebuilt on every photo or menu tap. The overlay exists only for the photo viewer,
     * and the shared change listener reaches it through these fields.
     */
    ImageViewer imageViewer;
    PhotoViewOverlay photoViewOverlay;
    Database database;
    /**
     * Filled by Gson from each details response and null until the first response arrives. Many
     * click handlers and result callbacks read it.
     */
    BusinessDetails businessDetails;
    ProgressDialog progressDialog;
    /**
     * Set by checkIfFavorite, addToFavorites and removeFromFavorites. It decides whether the
     * bookmark dialog offers to add or to remove.
     */
    boolean favoriteYes;
    /**
     * An ACTION_CALL intent. Its tel: data is set from the contact in each details response. It is
     * started from the toolbar menu, from the contact dialog, or after the call permission is
     * granted.
     */
    Intent callIntent;

    @BindView(R.id.app_bar) AppBarLayout appBar;
    @BindView(R.id.bannerImage) ImageView bannerImage;
    @BindView(R.id.logo) RoundedImageView logo;
    @BindView(R.id.map) RoundedImageView map;
    @BindView(R.id.name) TextView name;
    @BindView(R.id.category) TextView category;
    @BindView(R.id.rating) TextView rating;
    @BindView(R.id.ratingOutOf5) TextView ratingOutOf5;
    @BindView(R.id.address) TextView address;
    @BindView(R.id.area) TextView area;
    @BindView(R.id.verified) ImageView verified;
    @BindView(R.id.stars) MaterialRatingBar stars;
    @BindView(R.id.reviews_txt) TextView reviewsTxt;
    @BindView(R.id.reviewsNo) TextView reviewsNo;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.photoList) RecyclerView photoList;
    LinearLayoutManager photosLayout;
    HorizontalPhotosAdapter photosAdapter;
    @BindView(R.id.root_layout) CoordinatorLayout rootLayout;
    Typeface font;
    @BindView(R.id.loader) RelativeLayout loader;
    @BindView(R.id.checkIn) CardView checkIn;
    @BindView(R.id.post_photo) CardView postPhoto;
    @BindView(R.id.photos_txt) TextView photosTxt;
    @BindView(R.id.collapsingToolbar) CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.openHoursLayout) RelativeLayout openHoursLayout;
    OpenHoursAdapter openHoursAdapter;
    @BindView(R.id.openOrClosedTxt) TextView openOrClosedTxt;
    @BindView(R.id.openTimingsTxt) TextView openTimingsTxt;
    @BindView(R.id.homeDelivery) ImageView homeDelivery;
    @BindView(R.id.outdoorSeating) ImageView outdoorSeating;
    @BindView(R.id.smoking) ImageView smoking;
    @BindView(R.id.family) ImageView family;
    @BindView(R.id.wifi) ImageView wifi;
    @BindView(R.id.creditCards) ImageView creditCards;
    @BindView(R.id.fav) TextView fav;
    @BindView(R.id.favoriteIcon) ImageView favoriteIcon;
    @BindView(R.id.menuList) RecyclerView menuList;
    MenuAdapter menuAdapter;
    LinearLayoutManager menuLayout;
    @BindView(R.id.view_all_reviews_txt) TextView viewAllReviewsTxt;
    @BindView(R.id.homeDeliveryTxt) TextView homeDeliveryTxt;
    @BindView(R.id.outdoorSeatingTxt) TextView outdoorSeatingTxt;
    @BindView(R.id.smokingTxt) TextView smokingTxt;
    @BindView(R.id.familyTxt) TextView familyTxt;
    @BindView(R.id.wifiTxt) TextView wifiTxt;
    @BindView(R.id.creditCardsTxt) TextView creditCardsTxt;
    @BindView(R.id.avgCostTxt) TextView avgCostTxt;
    @BindView(R.id.avgCost) TextView avgCost;
    @BindView(R.id.cuisinesTxt) TextView cuisinesTxt;
    @BindView(R.id.cuisines) TextView cuisines;
    @BindView(R.id.mustTryTxt) TextView mustTryTxt;
    @BindView(R.id.mustTry) TextView mustTry;
    @BindView(R.id.contactBtn) LinearLayout contactBtn;
    @BindView(R.id.infoBtn) LinearLayout infoBtn;
    @BindView(R.id.contact_txt) TextView contactTxt;
    @BindView(R.id.info_txt) TextView infoTxt;
    @BindView(R.id.view_all_photos_txt) TextView viewAllPhotosTxt;
    @BindView(R.id.favorite) CardView favorite;
    @BindView(R.id.imageView5) ImageView imageView5;
    @BindView(R.id.websiteBtn) LinearLayout websiteBtn;
    @BindView(R.id.website_txt) TextView websiteTxt;
    @BindView(R.id.view_all_photos_btn) CardView viewAllPhotosBtn;
    @BindView(R.id.reviewsList) RecyclerView reviewsList;
    ReviewAdapter reviewAdapter;
    LinearLayoutManager reviewLayout;
    @BindView(R.id.noPhotos) TextView noPhotos;
    @BindView(R.id.noReviews) TextView noReviews;
    @BindView(R.id.noMenu) TextView noMenu;
    @BindView(R.id.view_all_reviews_btn) CardView viewAllReviewsBtn;
    @BindView(R.id.loadingPhotos) AVLoadingIndicatorView loadingPhotos;
    @BindView(R.id.loadingMenu) AVLoadingIndicatorView loadingMenu;
    @BindView(R.id.loadingReviews) AVLoadingIndicatorView loadingReviews;
    @BindView(R.id.photos) CardView photos;
    @BindView(R.id.menu) CardView menu;
    @BindView(R.id.location) CardView location;
    @BindView(R.id.informationTxt) TextView informationTxt;
    @BindView(R.id.write_review) CardView writeReview;
    @BindView(R.id.write) TextView write;
    @BindView(R.id.post) TextView post;
    @BindView(R.id.check) TextView check;
    @BindView(R.id.menu_txt) TextView menuTxt;
    /**
     * Absolute path of the last file made by createImageFile. It is read back when the camera
     * result arrives.
     */
    String mCurrentPhotoPath;
    /**
     * Request code for the gallery pick. Its value 0 is distinct from CAMERA_REQUEST and
     * REVIEW_WRITTEN, so onActivityResult can tell the three apart.
     */
    private static final int RESULT_LOAD_IMAGE = 0;
    /**
     * Appended as the key parameter of the static map image URL built in the details response.
     */
    String MAP_API_KEY = "YOUR_MAPS_API_KEY";
    Typeface fontBold;
    /**
     * loggedIn is fixed in setupData from the sign-in state at creation. fromPhotos tells the
     * shared image-change listener whether the open viewer is the photo one, which has an overlay.
     */
    boolean loggedIn, fromPhotos;
    /**
     * photosArray, photosIdArray and photosUrlArray run in parallel. getPhotos prepends to all
     * three in the same step, so one index names the same photo in each. The tap and swipe
     * handlers depend on this.
     */
    ArrayList<PhotoObj> photosArray = new ArrayList<>();
    /**
     * Seven display strings, Monday first, rebuilt on each details response. The open-hours dialog
     * shows them, with todayInt marking the current day.
     */
    ArrayList<String> openHoursArray = new ArrayList<>();
    ArrayList<String> photosUrlArray = new ArrayList<>();
    /**
     * Shared with ReviewAdapter. After a full listener pass it holds at most five reviews, and tap
     * positions index straight into it.
     */
    ArrayList<ReviewObj> reviewArray = new ArrayList<>();
    ArrayList<String> photosIdArray = new ArrayList<>();
    /**
     * Shared with MenuAdapter. It holds menu image URLs in reverse snapshot order.
     */
    ArrayList<String> menuArray = new ArrayList<>();
    Date finalEndTime, finalNewDayStartTime;
    /**
     * Per-list progress counters for reviews, photos and menu. Each pair is reset at the start of
     * its listener pass.
     */
    long reviewsCountTotal, photosCountTotal, menuCountTotal;
    int reviewsCountCurrent = 0, photosCountCurrent = 0, menuCountCurrent = 0, todayInt = 0;
    /**
     * The reviews, photos and menu listeners, removed before each new details response adds them
     * again and when the page is destroyed.
     */
    ValueEventListener reviewsListener, photosListener, menuListener;

    /**
     * ButterKnife.bind must run before the setup calls, because each of them touches bound views.
     * setupView prepares the toolbar and fonts, setupData fixes today's key and starts the network
     * load, and setupOnClick attaches the list tap handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business);
        ButterKnife.bind(this);
        setupView();
        setupData();
        setupOnClick();
    }

    /**
     * Each removal builds its query with the same path, ordering, filter and limit used when the
     * listener was added. Firebase matches a listener to that query spec, so a change in one place
     * must be mirrored in the other. The null checks cover a page closed before any details
     * response registered the listeners.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reviewsListener != null){
            database.readWrite().child("reviews").orderByChild("business_id").equalTo(businessId).removeEventListener(reviewsListener);
        }
        if (photosListener != null){
            database.readWrite().child("photos").orderByChild("business_id").equalTo(businessId).limitToLast(10).removeEventListener(photosListener);
        }
        if (menuListener != null){
            database.readWrite().child("businesses").child(businessId).child("menu").removeEventListener(menuListener);
        }
    }

    /**
     * The action bar title is blanked so the collapsing toolbar's own title can show. The two
     * lists are made non-focusable so they do not take focus when the page lays out.
     */
    public void setupView(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        photoList.setFocusable(false);
        reviewsList.setFocusable(false);
        setCollapsingToolbar();
        setupFont();
    }

    public void setupData(){
        // "EEEE" formats in English, whatever the device's language, as the cases below match
        // English day names. todayInt runs MON=0 to SUN=6, the same order openHoursArray is
        // filled in, and is passed to OpenHoursAdapter with that list.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        Date d = new Date();
        String dayOfTheWeek = sdf.format(d);
        Log.e("DAY", dayOfTheWeek);
        switch (dayOfTheWeek){
            case "Monday":
                today = "mon";
                day = "Monday";
                todayInt = 0;
                break;
            case "Tuesday":
                today = "tue";
                day = "Tuesday";
                todayInt = 1;
                break;
            case "Wednesday":
                today = "wed";
                day = "Wednesday";
                todayInt = 2;
                break;
            case "Thursday":
                today = "thu";
                day = "Thursday";
                todayInt = 3;
                break;
            case "Friday":
                today = "fri";
                day = "Friday";
                todayInt = 4;
                break;
            case "Saturday":
                today = "sat";
                day = "Saturday";
                todayInt = 5;
                break;
            case "Sunday":
                today = "sun";
                day = "Sunday";
                todayInt = 6;
                break;
        }
        // Auth is initialised before the current user is read. loggedIn stays false when nobody is
        // signed in. reload asks for a fresh copy of the user's profile, which the
        // email-verification checks later read.
        database = new Database();
        database.initializeAuthentication();
        if (database.authentication().getCurrentUser() != null){
            database.authentication().getCurrentUser().reload();
            loggedIn = true;
        }
        database.initializeDatabase();
        // The business key the caller passed under "id". The details URL and every Firebase path
        // are built from it.
        businessId = getIntent().getStringExtra("id");
        // Created here without data. The tel: URI is added once the details response supplies the
        // contact.
        callIntent = new Intent(Intent.ACTION_CALL);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Checking in...");
        progressDialog.setCancelable(false);
        // Photos and menu scroll horizontally and reviews vertically. Each adapter wraps a shared
        // list field, so later refresh calls show whatever that list holds at the time.
        photosLayout = new LinearLayoutManager(BusinessActivity.this, LinearLayoutManager.HORIZONTAL, false);
        menuLayout = new LinearLayoutManager(BusinessActivity.this, LinearLayoutManager.HORIZONTAL, false);
        menuList.setLayoutManager(menuLayout);
        photoList.setLayoutManager(photosLayout);
        reviewLayout = new LinearLayoutManager(BusinessActivity.this);
        reviewsList.setLayoutManager(reviewLayout);
        photosAdapter = new HorizontalPhotosAdapter(BusinessActivity.this, photosArray);
        menuAdapter = new MenuAdapter(BusinessActivity.this, menuArray);
        photoList.setAdapter(photosAdapter);
        menuList.setAdapter(menuAdapter);
        reviewAdapter = new ReviewAdapter(BusinessActivity.this, reviewArray);
        reviewsList.setAdapter(reviewAdapter);
        // Called last, because its response handler uses the adapters and layout managers created
        // above.
        getBusinessDetails();
    }

    /**
     * Tap handlers for the three lists. A review tap passes that review's counts as strings plus
     * its key, and opens ReviewActivity for a result so that a change there can reload the page.
     */
    public void setupOnClick(){
        reviewsList.addOnItemTouchListener(
                new RecyclerItemClickListener(BusinessActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent goReview = new Intent(BusinessActivity.this, ReviewActivity.class);
                        goReview.putExtra("title", businessDetails.getName());
                        goReview.putExtra("name", businessDetails.getName());
                        goReview.putExtra("location", businessDetails.getAddress());
                        goReview.putExtra("rating", reviewArray.get(position).getRating());
                        goReview.putExtra("agreeCount", String.valueOf(reviewArray.get(position).getAgreeCount()));
                        goReview.putExtra("disagreeCount", String.valueOf(reviewArray.get(position).getDisagreeCount()));
                        goReview.putExtra("usefulCount", String.valueOf(reviewArray.get(position).getUsefulCount()));
                        goReview.putExtra("review", reviewArray.get(position).getReview());
                        goReview.putExtra("time", reviewArray.get(position).getTimestamp());
                        goReview.putExtra("user_id", reviewArray.get(position).getUser_id());
                        goReview.putExtra("businessId", businessId);
                        goReview.putExtra("reviewId", reviewArray.get(position).getReviewId());
                        startActivityForResult(goReview, REVIEW_WRITTEN);
                    }
                })
        );
        photoList.addOnItemTouchListener(
                new RecyclerItemClickListener(BusinessActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Set before showPicker so the change listener, which the menu viewer also
                        // uses, knows an overlay exists. showPicker must run before setDetails,
                        // because it creates both the overlay and the viewer passed into it.
                        fromPhotos = true;
                        showPicker(position);
                        photoViewOverlay.setDetails(photosArray.get(position).getText(), photosArray.get(position).getBusiness_id(), photosArray.get(position).getUser_id(),
                                photosArray.get(position).getTimestamp(), photosIdArray.get(position), photosArray.get(position).getTimestamp(), imageViewer,
                                photosArray.get(position).getDate(), photosUrlArray.get(position));
                    }
                })
        );
        menuList.addOnItemTouchListener(
                new RecyclerItemClickListener(BusinessActivity.this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The menu viewer has no overlay. Clearing the flag stops the change
                        // listener from updating the photo overlay.
                        fromPhotos = false;
                        showPickerMenu(position);
                    }
                })
        );
    }

    /**
     * Opens a full-screen viewer over photosArray at the tapped index. The formatter turns each
     * PhotoObj into its photo URL for loading, and the overlay shows details of the photo on
     * screen.
     */
    private void showPicker(int position) {
        photoViewOverlay = new PhotoViewOverlay(this);
        imageViewer = new ImageViewer.Builder<>(this, photosArray)
                .setFormatter(new ImageViewer.Formatter<PhotoObj>() {
                    @Override
                    public String format(PhotoObj customImage) {
                        return customImage.getPhoto();
                    }
                })
                .setStartPosition(position)
                .setOverlayView(photoViewOverlay)
                .setImageChangeListener(getImageChangeListener())
                .show();
    }

    /**
     * Menu entries are already URL strings, so this viewer needs no formatter and no overlay.
     */
    private void showPickerMenu(int position) {
        imageViewer = new ImageViewer.Builder<>(this, menuArray)
                .setStartPosition(position)
                .setImageChangeListener(getImageChangeListener())
                .show();
    }

    /**
     * On each swipe, refreshes the overlay with the newly shown photo's details, reading the same
     * index from the three parallel photo lists. In the menu viewer, fromPhotos is false and
     * nothing happens.
     */
    private ImageViewer.OnImageChangeListener getImageChangeListener() {
        return new ImageViewer.OnImageChangeListener() {
            @Override
            public void onImageChange(int position) {
                if (fromPhotos){
                    photoViewOverlay.setDetails(photosArray.get(position).getText(), photosArray.get(position).getBusiness_id(), photosArray.get(position).getUser_id(),
                            photosArray.get(position).getTimestamp(), photosIdArray.get(position), photosArray.get(position).getTimestamp(), imageViewer,
                            photosArray.get(position).getDate(), photosUrlArray.get(position));
                }
            }
        };
    }

    /**
     * Both typefaces load from the app's assets. font is reused by the contact and photo dialogs,
     * so it must be set before either can open.
     */
    public void setupFont(){
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        name.setTypeface(fontBold);
        noMenu.setTypeface(font);
        category.setTypeface(font);
        write.setTypeface(font);
        post.setTypeface(font);
        fav.setTypeface(font);
        address.setTypeface(font);
        infoTxt.setTypeface(font);
        contactTxt.setTypeface(font);
        noPhotos.setTypeface(font);
        noReviews.setTypeface(font);
        websiteTxt.setTypeface(font);
        viewAllPhotosTxt.setTypeface(font);
        viewAllReviewsTxt.setTypeface(font);
        reviewsTxt.setTypeface(font);
        photosTxt.setTypeface(font);
        check.setTypeface(font);
        rating.setTypeface(fontBold);
        area.setTypeface(font);
        reviewsNo.setTypeface(font);
        openOrClosedTxt.setTypeface(fontBold);
        ratingOutOf5.setTypeface(fontBold);
        openTimingsTxt.setTypeface(font);
        menuTxt.setTypeface(font);
        informationTxt.setTypeface(font);
        cuisinesTxt.setTypeface(font);
        cuisines.setTypeface(font);
        avgCostTxt.setTypeface(font);
        avgCost.setTypeface(font);
        mustTryTxt.setTypeface(font);
        mustTry.setTypeface(font);
        homeDeliveryTxt.setTypeface(font);
        smokingTxt.setTypeface(font);
        outdoorSeatingTxt.setTypeface(font);
        wifiTxt.setTypeface(font);
        creditCardsTxt.setTypeface(font);
        familyTxt.setTypeface(font);
    }

    /**
     * Shows the business name only while the app bar is fully collapsed, and reads the scroll
     * range once on the first callback. For example, with a range of 300, collapse is reached at
     * offset -300, since 300 + -300 = 0. Any other offset afterwards clears the title once, and
     * isShow keeps later callbacks from clearing it again.
     */
    public void setCollapsingToolbar(){
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if(scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(businessDetails.getName());
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    /**
     * One ButterKnife handler for all the listed views, branching on the view id. The review and
     * photo branches share one gate: a signed-in user whose first auth provider is not
     * facebook.com needs a verified email, a facebook.com user skips that check, and a signed-out
     * user goes on without either.
     */
    @OnClick({R.id.contactBtn, R.id.write_review, R.id.websiteBtn, R.id.verified, R.id.view_all_reviews_btn, R.id.infoBtn, R.id.location, R.id.view_all_photos_btn,
        R.id.checkIn, R.id.post_photo, R.id.openHoursLayout, R.id.favorite})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contactBtn:
                showContactDialog();
                break;
            case R.id.infoBtn:
                Intent goInfo = new Intent(BusinessActivity.this, BusinessInfoActivity.class);
                goInfo.putExtra("info", businessDetails.getInfo());
                goInfo.putExtra("title", businessDetails.getName());
                startActivity(goInfo);
                break;
            case R.id.write_review:
                if (loggedIn){
                    // get(0) reads the first provider in the user's provider list. Only when that
                    // first provider is facebook.com is the email check skipped.
                    if (!database.user().getProviders().get(0).equals("facebook.com")){
                        if (database.authentication().getCurrentUser().isEmailVerified()){
                            Intent goReview = new Intent(BusinessActivity.this, WriteReviewActivity.class);
                            goReview.putExtra("name", businessDetails.getName());
                            goReview.putExtra("category", businessDetails.getCategory());
                            goReview.putExtra("logo", businessDetails.getLogo());
                            goReview.putExtra("business_id", businessId);
                            goReview.putExtra("verified", businessDetails.isVerified());
                            goReview.putExtra("address", businessDetails.getArea());
                            startActivityForResult(goReview, REVIEW_WRITTEN);
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BusinessActivity.this);
                            builder.setTitle("Email Verification");
                            builder.setMessage("To write reviews and post photos, you need to confirm your email address. If you haven't received an email from us, go to Settings and resend confirmation email.");
                            builder.setPositiveButton("OKAY, SURE", null);
                            builder.show();
                        }
                    }else {
                        Intent goReview = new Intent(BusinessActivity.this, WriteReviewActivity.class);
                        goReview.putExtra("name", businessDetails.getName());
                        goReview.putExtra("category", businessDetails.getCategory());
                        goReview.putExtra("logo", businessDetails.getLogo());
                        goReview.putExtra("business_id", businessId);
                        goReview.putExtra("verified", businessDetails.isVerified());
                        goReview.putExtra("address", businessDetails.getArea());
                        startActivityForResult(goReview, REVIEW_WRITTEN);
                    }
                }else {
                    // When signed out, the review screen opens with the same business extras a
                    // signed-in user gets.
                    Intent goReview = new Intent(BusinessActivity.this, WriteReviewActivity.class);
                    goReview.putExtra("name", businessDetails.getName());
                    goReview.putExtra("category", businessDetails.getCategory());
                    goReview.putExtra("logo", businessDetails.getLogo());
                    goReview.putExtra("business_id", businessId);
                    goReview.putExtra("verified", businessDetails.isVerified());
                    goReview.putExtra("address", businessDetails.getArea());
                    startActivityForResult(goReview, REVIEW_WRITTEN);
                }
                break;
            case R.id.checkIn:
                // Check-in needs a user id for the feed and discount-card paths, so a signed-out
                // tap opens login instead.
                if (loggedIn){
                    AlertDialog.Builder builder = new AlertDialog.Builder(BusinessActivity.this);
                    builder.setMessage("Check-In at " + businessDetails.getName() + "?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            checkIn();
                        }
                    });
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }else {
                    Intent goLogin = new Intent(BusinessActivity.this, LoginActivity.class);
                    startActivity(goLogin);
                }
                break;
            case R.id.websiteBtn:
                // The string "default" is the stored marker for a website that was never given.
                // The contact dialog checks the same marker for phone and email.
                if (businessDetails.getWebsite().equals("default")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(BusinessActivity.this);
                    builder.setMessage("This business has not provided a website yet.");
                    builder.setPositiveButton("OKAY", null);
                    builder.show();
                }else {
                    Intent goWeb = new Intent(BusinessActivity.this, BusinessWebsiteActivity.class);
                    goWeb.putExtra("url", businessDetails.getWebsite());
                    goWeb.putExtra("title", businessDetails.getName());
                    startActivity(goWeb);
                }
                break;
            case R.id.verified: {
                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessActivity.this);
                builder.setMessage("All information of this business is verified by the Top5 team.");
                builder.setPositiveButton("OKAY, COOL", null);
                builder.show();
                break;
            }
            case R.id.view_all_reviews_btn:
                // The button label doubles as state. getReviews sets it to "Write Review" when
                // there are no reviews and to "View All Reviews" otherwise, so any change to that
                // text must be matched here.
                if (viewAllReviewsTxt.getText().equals("Write Review")){
                    if (loggedIn){
                        if (!database.user().getProviders().get(0).equals("facebook.com")){
                            if (database.authentication().getCurrentUser().isEmailVerified()){
                                Intent goReviewBusiness = new Intent(BusinessActivity.this, WriteReviewActivity.class);
                                goReviewBusiness.putExtra("name", businessDetails.getName());
                                goReviewBusiness.putExtra("category", businessDetails.getCategory());
                                goReviewBusiness.putExtra("logo", businessDetails.getLogo());
                                goReviewBusiness.putExtra("verified", businessDetails.isVerified());
                                goReviewBusiness.putExtra("business_id", businessId);
                                goReviewBusiness.putExtra("address", businessDetails.getArea());
                                startActivityForResult(goReviewBusiness, REVIEW_WRITTEN);
                            }else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessActivity.this);
                                builder.setTitle("Email Verification");
                                builder.setMessage("To write reviews and post photos, you need to confirm your email address. If you haven't received an email from us, go to Settings and resend confirmation email.");
                                builder.setPositiveButton("OKAY, SURE", null);
                                builder.show();
                            }
                        }else {
                            Intent goReviewBusiness = new Intent(BusinessActivity.this, WriteReviewActivity.class);
                            goReviewBusiness.putExtra("name", businessDetails.getName());
                            goReviewBusiness.putExtra("category", businessDetails.getCategory());
                            goReviewBusiness.putExtra("logo", businessDetails.getLogo());
                            goReviewBusiness.putExtra("verified", businessDetails.isVerified());
                            goReviewBusiness.putExtra("business_id", businessId);
                            goReviewBusiness.putExtra("address", businessDetails.getArea());
                            startActivityForResult(goReviewBusiness, REVIEW_WRITTEN);
                        }
                    }else {
                        // When signed out, the review screen opens here with no business extras.
                        Intent goWriteReview = new Intent(BusinessActivity.this, WriteReviewActivity.class);
                        startActivity(goWriteReview);
                    }
                }else {
                    Intent goReviews = new Intent(BusinessActivity.this, AllReviewsActivity.class);
                    goReviews.putExtra("title", businessDetails.getName());
                    goReviews.putExtra("location", businessDetails.getAddress());
                    goReviews.putExtra("id", businessId);
                    goReviews.putExtra("fromBusiness", true);
                    startActivity(goReviews);
                }
                break;
            case R.id.location:
                Intent goMap = new Intent(BusinessActivity.this, MapActivity.class);
                goMap.putExtra("lat", businessDetails.getLatitude());
                goMap.putExtra("lng", businessDetails.getLongitude());
                goMap.putExtra("title", businessDetails.getName());
                goMap.putExtra("category", businessDetails.getCategory());
                goMap.putExtra("location", businessDetails.getArea());
                goMap.putExtra("rating", businessDetails.getFinalRating());
                goMap.putExtra("logo", businessDetails.getLogo());
                goMap.putExtra("verified", businessDetails.isVerified());
                startActivity(goMap);
                break;
            case R.id.view_all_photos_btn:
                // The same label-as-state rule as for reviews applies: getPhotos sets "Post Photo"
                // when the business has no photos.
                if (viewAllPhotosTxt.getText().equals("Post Photo")){
                    if (loggedIn){
                        if (!database.user().getProviders().get(0).equals("facebook.com")){
                            if (database.authentication().getCurrentUser().isEmailVerified()){
                                showPhotoDialog();
                            }else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessActivity.this);
                                builder.setTitle("Email Verification");
                                builder.setMessage("To write reviews and post photos, you need to confirm your email address. If you haven't received an email from us, go to Settings and resend confirmation email.");
                                builder.setPositiveButton("OKAY, SURE", null);
                                builder.show();
                            }
                        }else {
                            showPhotoDialog();
                        }
                    }else {
                        Intent goPost = new Intent(BusinessActivity.this, PostPhotoActivity.class);
                        startActivity(goPost);
                    }
                }else {
                    Intent goPhotos = new Intent(BusinessActivity.this, AllPhotosActivity.class);
                    goPhotos.putExtra("title", businessDetails.getName());
                    goPhotos.putExtra("id", businessId);
                    goPhotos.putExtra("fromBusiness", true);
                    startActivity(goPhotos);
                }
                break;
            case R.id.post_photo:
                if (loggedIn){
                    if (!database.user().getProviders().get(0).equals("facebook.com")){
                        if (database.authentication().getCurrentUser().isEmailVerified()){
                            showPhotoDialog();
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(BusinessActivity.this);
                            builder.setTitle("Email Verification");
                            builder.setMessage("To write reviews and post photos, you need to confirm your email address. If you haven't received an email from us, go to Settings and resend confirmation email.");
                            builder.setPositiveButton("OKAY, SURE", null);
                            builder.show();
                        }
                    }else {
                        showPhotoDialog();
                    }
                }else {
                    Intent goPost = new Intent(BusinessActivity.this, PostPhotoActivity.class);
                    startActivity(goPost);
                }
                break;
            case R.id.openHoursLayout:
                // todayInt is passed so the dialog can mark the current day in the Monday-first
                // list.
                showOpenHoursDialog(openHoursArray, todayInt);
                break;
            case R.id.favorite:
                // Bookmarks are stored under the user's id, so a signed-out tap opens login.
                // favoriteYes decides whether the prompt offers to add or to remove.
                if (loggedIn){
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(BusinessActivity.this);
                    if (favoriteYes) {
                        builder1.setMessage("Remove " + businessDetails.getName() + " from bookmarks?");
                        builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                removeFromFavorites();
                            }
                        });
                        builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                    }else {
                        builder1.setMessage("Add " + businessDetails.getName() + " to bookmarks?");
                        builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                addToFavorites();
                            }
                        });
                        builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                    }
                    builder1.show();
                }else {
                    Intent goLogin = new Intent(BusinessActivity.this, LoginActivity.class);
                    startActivity(goLogin);
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_business, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar menu items. Each handled item returns true, and unknown ids go to
        // the superclass.
        int id = item.getItemId();

        switch (id){
            case R.id.claim:
                Intent goClaim = new Intent(BusinessActivity.this, AddBusinessActivity.class);
                goClaim.putExtra("fromClaim", true);
                goClaim.putExtra("name", businessDetails.getName());
                goClaim.putExtra("category", businessDetails.getCategory());
                startActivity(goClaim);
                break;
            case R.id.call:
                // ACTION_CALL needs CALL_PHONE at runtime. Without it the permission is requested,
                // and onRequestPermissionsResult starts callIntent if it is granted.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 is handled as the call permission result
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                            1);
                }else {
                    startActivity(callIntent);
                }
                break;
            case R.id.directions:
                // Builds a maps URL whose daddr parameter is "lat,lng", for example
                // daddr=24.8,67.0. The system picks which app handles ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr="+businessDetails.getLatitude()+","+businessDetails.getLongitude()));
                startActivity(intent);
                break;
            case R.id.share:
                break;
            case R.id.write:
                // This menu item opens the review screen directly, without the login and email
                // checks the on-page buttons use.
                Intent goReview = new Intent(BusinessActivity.this, WriteReviewActivity.class);
                goReview.putExtra("name", businessDetails.getName());
                goReview.putExtra("category", businessDetails.getCategory());
                goReview.putExtra("logo", businessDetails.getLogo());
                goReview.putExtra("business_id", businessId);
                goReview.putExtra("verified", businessDetails.isVerified());
                goReview.putExtra("address", businessDetails.getArea());
                startActivityForResult(goReview, REVIEW_WRITTEN);
                break;
            case R.id.post:
                if (loggedIn){
                    showPhotoDialog();
                }else {
                    Intent goPost = new Intent(BusinessActivity.this, PostPhotoActivity.class);
                    startActivity(goPost);
                }
                break;
            case android.R.id.home:
                // The up arrow enabled in setupView behaves like Back.
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Builds the call/email dialog from a custom layout each time it opens, with labels that name
     * the business. Each button checks the "default" marker before acting.
     */
    public void showContactDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BusinessActivity.this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_contact, null);
        TextView callTxt = (TextView) dialogView.findViewById(R.id.callTxt);
        callTxt.setText("Call " + businessDetails.getName());
        TextView emailTxt = (TextView) dialogView.findViewById(R.id.emailTxt);
        emailTxt.setText("Email " + businessDetails.getName());
        LinearLayout callBtn = (LinearLayout) dialogView.findViewById(R.id.callBtn);
        LinearLayout emailBtn = (LinearLayout) dialogView.findViewById(R.id.emailBtn);
        callTxt.setTypeface(font);
        emailTxt.setTypeface(font);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (businessDetails.getContact().equals("default")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(BusinessActivity.this);
                    builder.setMessage("This business has not provided a contact number yet.");
                    builder.setPositiveButton("OKAY", null);
                    builder.show();
                }else {
                    // Uses request code 1, which onRequestPermissionsResult treats as the call
                    // permission.
                    if (ActivityCompat.checkSelfPermission(BusinessActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(BusinessActivity.this, new String[]{Manifest.permission.CALL_PHONE},
                                1);
                    }else {
                        startActivity(callIntent);
                    }
                }
            }
        });
        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (businessDetails.getEmail().equals("default")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(BusinessActivity.this);
                    builder.setMessage("This business has not provided an email address yet.");
                    builder.setPositiveButton("OKAY", null);
                    builder.show();
                }else {
                    // ACTION_SEND with the address in EXTRA_EMAIL. The chooser lets the user pick
                    // the sending app each time.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    String uriText = "vnd.android.cursor.item/email";
                    emailIntent.setType(uriText);
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{businessDetails.getEmail()});
                    startActivity(Intent.createChooser(emailIntent, "Send via"));
                }
            }
        });
        dialogBuilder.setView(dialogView);
        dialogBuilder.create().show();
    }

    /**
     * Offers camera or gallery, and each button dismisses the dialog first. From Android 6.0 (M),
     * the camera needs a runtime CAMERA grant, and approval continues in
     * onRequestPermissionsResult. Earlier versions go straight to capture.
     */
    public void showPhotoDialog() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(BusinessActivity.this).create();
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
                        ActivityCompat.requestPermissions(BusinessActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                PERMISSION_REQUEST);
                    }else {
                        dispatchTakePictureIntent();
                    }
                }else {
                    dispatchTakePictureIntent();
                }
            }
        });
        galleryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBuilder.dismiss();
                // The gallery result returns under RESULT_LOAD_IMAGE, with the picked image's URI
                // in the result data.
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, RESULT_LOAD_IMAGE);
            }
        });
        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePictureIntent() {
        // Starts capture only when some app handles ACTION_IMAGE_CAPTURE and the output file was
        // created. Otherwise nothing starts and no result arrives.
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
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.fenreto.top5.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // On Lollipop and older, the read and write grants for a content URI placed in
                // EXTRA_OUTPUT do not reach the camera app by themselves. The URI is therefore
                // also set as ClipData with explicit grant flags.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoURI));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, CAMERA_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes permission results by request code. A grant resumes the action that asked for it.
        // A denial, or an empty result as when the request is interrupted, does nothing.
        if (requestCode == 1) {
            // Call permission result
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(callIntent);
            }
        }else if (requestCode == PERMISSION_REQUEST) {
            // Camera permission result
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                dispatchTakePictureIntent();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results both open PostPhotoActivity with the business name, logo and
        // area. The camera case passes the saved file path with fromCamera true. The gallery case
        // passes the picked URI string with fromCamera false. A result other than RESULT_OK opens
        // nothing.
        Intent goPost = new Intent(BusinessActivity.this, PostPhotoActivity.class);
        if(requestCode == CAMERA_REQUEST && resultCode == RESULT_OK){
            goPost.putExtra("image", mCurrentPhotoPath);
            goPost.putExtra("id", businessId);
            goPost.putExtra("fromCamera", true);
            goPost.putExtra("name", businessDetails.getName());
            goPost.putExtra("logo", businessDetails.getLogo());
            goPost.putExtra("location", businessDetails.getArea());
            startActivity(goPost);
        }else if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            goPost.putExtra("image", data.getData().toString());
            goPost.putExtra("id", businessId);
            goPost.putExtra("fromCamera", false);
            goPost.putExtra("logo", businessDetails.getLogo());
            goPost.putExtra("name", businessDetails.getName());
            goPost.putExtra("location", businessDetails.getArea());
            startActivity(goPost);
        }
        // Review screens report a change by finishing with result code REVIEW_WRITTEN. The page
        // then reloads, re-registering all three listeners.
        if (requestCode == REVIEW_WRITTEN && resultCode == REVIEW_WRITTEN){
            getBusinessDetails();
        }
    }

    /**
     * Fetches the business JSON by id through the shared Volley queue and fills the page from it.
     * The loader stays visible until a response or an error arrives. The cache policy below can
     * deliver a cached response and then a refreshed one, so onResponse may run twice per call.
     * This is why the list loaders remove their old listener before adding a new one.
     */
    public void getBusinessDetails(){

        loader.setVisibility(View.VISIBLE);

        // The bookmark check runs on each load, and only for signed-in users, since it reads the
        // user's favorites path.
        if (loggedIn){
            checkIfFavorite();
        }

        // The request path is base_url followed by /businesses/<id>.json, so the whole business
        // record arrives in one response.
        String url = GlobalClass.base_url+"/businesses/"+businessId+".json";

        Log.e("url", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            loader.setVisibility(View.GONE);
                            // The same response is parsed twice. Gson maps it to BusinessDetails
                            // for the typed getters. JSONObject reads the fields taken by key,
                            // such as open_hours, area, cuisines and the amenity flags.
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(response);
                            businessDetails = gson.fromJson(response, BusinessDetails.class);
                            // The list loaders start before the field parsing below, so they run
                            // even if a later key is missing. Any exception in this block goes to
                            // the empty catch at the end, which silently skips the remaining view
                            // updates.
                            getReviews();
                            getPhotos();
                            getMenu();
                            // today selects the day's object in open_hours, for example "tue". If
                            // from and to both read "closed", in any case, the day is shown as
                            // closed. Otherwise the line reads like "TUE  -  9:00 AM to 10:00 PM",
                            // and setIsOpen sets the badge from the current time.
                            String from = jsonObject.getJSONObject("open_hours").getJSONObject(today).getString("from");
                            String to = jsonObject.getJSONObject("open_hours").getJSONObject(today).getString("to");
                            if (from.equalsIgnoreCase("closed") && to.equalsIgnoreCase("closed")){
                                openOrClosedTxt.setText("CLOSED");
                                openOrClosedTxt.setTextColor(getResources().getColor(R.color.closed_color));
                                openOrClosedTxt.setBackgroundResource(R.drawable.bg_close);
                                openTimingsTxt.setText("");
                            }else {
                                openTimingsTxt.setText(today.toUpperCase() + "  -  " + from + " to " + to);
                                setIsOpen(from, to);
                            }
                            // Picasso resizes and centre-crops each image. Only the logo has a
                            // placeholder while loading.
                            Picasso.with(BusinessActivity.this).load(businessDetails.getLogo()).resize(180, 180).centerCrop().placeholder(R.drawable.restraunt_default).into(logo);
                            Picasso.with(BusinessActivity.this).load(businessDetails.getBanner()).resize(400, 150).centerCrop().into(bannerImage);
                            // A static map image with an orange marker at the business
                            // coordinates, requested at zoom 15, size 640x640, scale 2. No centre
                            // is given, so the map frames the marker.
                            Picasso.with(BusinessActivity.this).load("https://maps.googleapis.com/maps/api/staticmap?scale=2&size=640x640&zoom=15&markers=color:orange%7C" + businessDetails.getLatitude()
                                    + "," + businessDetails.getLongitude() + "&key=" + MAP_API_KEY).fit().centerCrop().into(map);
                            callIntent.setData(Uri.parse("tel:"+businessDetails.getContact()));
                            name.setText(businessDetails.getName());
                            area.setText(jsonObject.getString("area"));
                            cuisines.setText(jsonObject.getString("cuisines"));
                            mustTry.setText(jsonObject.getString("must_try"));
                            avgCost.setText(jsonObject.getString("avg_cost") + " Rs. for two (approx.)");
                            // A one-time read of all reviews for this business, used only for the
                            // count label. A count of 1 gives "1 review"; 0 or more than 1 gives
                            // "N reviews". Unlike the live review list, it does not update when
                            // reviews change later.
                            database.readWrite().child("reviews").orderByChild("business_id").equalTo(businessId).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    if (dataSnapshot.getChildrenCount() == 1){
                                        reviewsNo.setText(dataSnapshot.getChildrenCount() + " review");
                                    }else {
                                        reviewsNo.setText(dataSnapshot.getChildrenCount() + " reviews");
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                            category.setText(businessDetails.getCategory());
                            // The label shows at most the first three characters, so "4.25"
                            // becomes "4.2" and "5" stays "5". The stars get the full parsed
                            // value. A non-numeric rating throws here and ends the handler through
                            // the catch.
                            rating.setText(businessDetails.getFinalRating().substring(0, Math.min(businessDetails.getFinalRating().length(), 3)));
                            stars.setRating(Float.parseFloat(businessDetails.getFinalRating()));
                            if (!businessDetails.isVerified()){
                                verified.setVisibility(View.GONE);
                            }
                            address.setText(businessDetails.getAddress());
                            // Each amenity is a JSON boolean that picks a yes or no icon.
                            // getBoolean throws if a key is absent, which ends the handler through
                            // the catch.
                            if (jsonObject.getBoolean("homeDelivery")){
                                homeDelivery.setImageResource(R.drawable.yes);
                            }else {
                                homeDelivery.setImageResource(R.drawable.no);
                            }
                            if (jsonObject.getBoolean("outdoorSeating")){
                                outdoorSeating.setImageResource(R.drawable.yes);
                            }else {
                                outdoorSeating.setImageResource(R.drawable.no);
                            }
                            if (jsonObject.getBoolean("smoking")){
                                smoking.setImageResource(R.drawable.yes);
                            }else {
                                smoking.setImageResource(R.drawable.no);
                            }
                            if (jsonObject.getBoolean("familyFriendly")){
                                family.setImageResource(R.drawable.yes);
                            }else {
                                family.setImageResource(R.drawable.no);
                            }
                            if (jsonObject.getBoolean("wifi")){
                                wifi.setImageResource(R.drawable.yes);
                            }else {
                                wifi.setImageResource(R.drawable.no);
                            }
                            if (jsonObject.getBoolean("creditCards")){
                                creditCards.setImageResource(R.drawable.yes);
                            }else {
                                creditCards.setImageResource(R.drawable.no);
                            }
                            // Cleared first, so a second response from a refresh or reload does
                            // not append another week. Days are added Monday to Sunday to match
                            // todayInt. A closed day reads "MON  -   Closed" and an open one, for
                            // example, "MON  -  9:00 AM to 5:00 PM".
                            openHoursArray.clear();
                            if (jsonObject.getJSONObject("open_hours").getJSONObject("mon").getString("from").equalsIgnoreCase("closed")
                                    && jsonObject.getJSONObject("open_hours").getJSONObject("mon").getString("to").equalsIgnoreCase("closed")){
                                openHoursArray.add("MON  -   Closed");
                            }else {
                                openHoursArray.add("MON  -  " + jsonObject.getJSONObject("open_hours").getJSONObject("mon").getString("from") + " to "
                                        + jsonObject.getJSONObject("open_hours").getJSONObject("mon").getString("to"));
                            }
                            if (jsonObject.getJSONObject("open_hours").getJSONObject("tue").getString("from").equalsIgnoreCase("closed")
                                    && jsonObject.getJSONObject("open_hours").getJSONObject("tue").getString("to").equalsIgnoreCase("closed")){
                                openHoursArray.add("TUE  -   Closed");
                            }else {
                                openHoursArray.add("TUE  -  " + jsonObject.getJSONObject("open_hours").getJSONObject("tue").getString("from") + " to "
                                        + jsonObject.getJSONObject("open_hours").getJSONObject("tue").getString("to"));
                            }
                            if (jsonObject.getJSONObject("open_hours").getJSONObject("wed").getString("from").equalsIgnoreCase("closed")
                                    && jsonObject.getJSONObject("open_hours").getJSONObject("wed").getString("to").equalsIgnoreCase("closed")){
                                openHoursArray.add("WED  -   Closed");
                            }else {
                                openHoursArray.add("WED  -  " + jsonObject.getJSONObject("open_hours").getJSONObject("wed").getString("from") + " to "
                                        + jsonObject.getJSONObject("open_hours").getJSONObject("wed").getString("to"));
                            }
                            if (jsonObject.getJSONObject("open_hours").getJSONObject("thu").getString("from").equalsIgnoreCase("closed")
                                    && jsonObject.getJSONObject("open_hours").getJSONObject("thu").getString("to").equalsIgnoreCase("closed")){
                                openHoursArray.add("THU  -   Closed");
                            }else {
                                openHoursArray.add("THU  -  " + jsonObject.getJSONObject("open_hours").getJSONObject("thu").getString("from") + " to "
                                        + jsonObject.getJSONObject("open_hours").getJSONObject("thu").getString("to"));
                            }
                            if (jsonObject.getJSONObject("open_hours").getJSONObject("fri").getString("from").equalsIgnoreCase("closed")
                                    && jsonObject.getJSONObject("open_hours").getJSONObject("fri").getString("to").equalsIgnoreCase("closed")){
                                openHoursArray.add("FRI  -   Closed");
                            }else {
                                openHoursArray.add("FRI  -  " + jsonObject.getJSONObject("open_hours").getJSONObject("fri").getString("from") + " to "
                                        + jsonObject.getJSONObject("open_hours").getJSONObject("fri").getString("to"));
                            }
                            if (jsonObject.getJSONObject("open_hours").getJSONObject("sat").getString("from").equalsIgnoreCase("closed")
                                    && jsonObject.getJSONObject("open_hours").getJSONObject("sat").getString("to").equalsIgnoreCase("closed")){
                                openHoursArray.add("SAT  -   Closed");
                            }else {
                                openHoursArray.add("SAT  -  " + jsonObject.getJSONObject("open_hours").getJSONObject("sat").getString("from") + " to "
                                        + jsonObject.getJSONObject("open_hours").getJSONObject("sat").getString("to"));
                            }
                            if (jsonObject.getJSONObject("open_hours").getJSONObject("sun").getString("from").equalsIgnoreCase("closed")
                                    && jsonObject.getJSONObject("open_hours").getJSONObject("sun").getString("to").equalsIgnoreCase("closed")){
                                openHoursArray.add("SUN  -   Closed");
                            }else {
                                openHoursArray.add("SUN  -  " + jsonObject.getJSONObject("open_hours").getJSONObject("sun").getString("from") + " to "
                                        + jsonObject.getJSONObject("open_hours").getJSONObject("sun").getString("to"));
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse failure hides the loader and shows a snackbar. Lists and
                // listeners from any earlier load stay as they were.
                loader.setVisibility(View.GONE);
                showSnackbar(rootLayout, "There was an error. Try again later.");
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Replaces the server's cache headers with a fixed policy. For 10 minutes the
                // cached body is served with no request. From then up to 24 hours, Volley serves
                // the cached body and also refreshes it from the network. After 24 hours the body
                // is fetched fresh. For example, a response stored at 12:00 is served from cache
                // at 12:05, served and then refreshed at 13:00, and refetched after 12:00 the next
                // day.
                Response<String> result;
                try {
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // parseCacheHeaders returns null when the headers forbid caching. A new entry
                    // is made so the fixed times below still apply.
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long cacheHitButRefreshed = 10 * 60 * 1000; // in 10 minutes cache will be hit, but also refreshed on background
                    final long cacheExpired = 24 * 3600 * 1000; // in 24 hours this cache entry expires completely
                    long now = System.currentTimeMillis();
                    final long softExpire = now + cacheHitButRefreshed;
                    final long ttl = now + cacheExpired;
                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softExpire;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    // When the server sends Date and Last-Modified, they are stored on the entry
                    // as epoch milliseconds.
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The body is decoded with the charset named in Content-Type, falling back to
                    // Volley's default when none is given. An unknown charset gives a ParseError,
                    // which reaches onErrorResponse.
                    final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    result = Response.success(jsonString, cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    result = Response.error(new ParseError(e));
                }
                return result;
            }

            // This override and the two below only call through to Volley's own handling.
            @Override
            protected void deliverResponse(String response) {
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }
        };

        // Queued on the request queue held by MySingleton, which caches and dispatches it and then
        // calls back on the main thread.
        MySingleton.getInstance(BusinessActivity.this).getRequestQueue().add(stringRequest);
    }

    /**
     * Converts both bounds to 24-hour "HH:mm", compares them with the current "HH:mm", and sets
     * the badge. For example, "9:00 AM" to "10:00 PM" becomes "09:00" to "22:00": at 12:00 the
     * badge reads OPEN NOW, and at 23:00 it reads CLOSED.
     */
    private void setIsOpen(String from, String to) {
        String from24 = null, to24 = null;
        try {
            from24 = convert12HoursFormatTo24Hours(from);
            to24 = convert12HoursFormatTo24Hours(to);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String current = getCurrentTime();
        try {
            if (isTimeBetweenTwoTime(from24, to24, current)){
                openOrClosedTxt.setText("OPEN NOW");
                openOrClosedTxt.setTextColor(getResources().getColor(R.color.open_color));
                openOrClosedTxt.setBackgroundResource(R.drawable.bg_open);
            }else {
                openOrClosedTxt.setText("CLOSED");
                openOrClosedTxt.setTextColor(getResources().getColor(R.color.closed_color));
                openOrClosedTxt.setBackgroundResource(R.drawable.bg_close);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads "hh:mm a" first and falls back to "hh:mma", so "9:30 PM" and "09:30PM" both give
     * "21:30". The am/pm marker is matched with English symbols, as stored. If neither pattern
     * matches, the ParseException from the second parse reaches the caller.
     */
    private String convert12HoursFormatTo24Hours(String time12) throws ParseException {
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat parseFormat1 = new SimpleDateFormat("hh:mma", Locale.ENGLISH);
        Date date;
        try {
            // The spaced form is tried first. The printed stack trace comes from this first
            // attempt even when the unspaced parse then succeeds.
            date = parseFormat.parse(time12);
        }
        catch (ParseException e) {
            date = parseFormat1.parse(time12);
            e.printStackTrace();
        }
        return displayFormat.format(date);
    }

    /*
    *If start time is more than end time then it means that the end time is next day.
    */
    private boolean isTimeBetweenTwoTime(String initialTime, String finalTime, String currentTimeParams) throws ParseException {
        // All three times parse onto the same base day and are then shifted by whole days so the
        // open span and the current time line up. For 18:00 to 02:00 at 01:00: now is before end,
        // so it moves a day ahead; start stays; now is after both start and end, so end also
        // moves; now, 01:00 next day, is before end, 02:00 next day, giving true. At 10:00, start
        // stays at 18:00 and now is before it, giving false.
        Date startTime = new SimpleDateFormat("HH:mm").parse(initialTime);
        Calendar start = Calendar.getInstance();
        start.setTime(startTime);

        Date currentTime = new SimpleDateFormat("HH:mm").parse(currentTimeParams);
        Calendar now = Calendar.getInstance();
        now.setTime(currentTime);

        Date endTime = new SimpleDateFormat("HH:mm").parse(finalTime);
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);

        // For a same-day span of 09:00 to 22:00 at 12:00: now and start each move a day ahead,
        // since each is before end; end then moves too; 12:00 lies between, so the result is true.
        // At 23:00 only start moves, now falls before it, and the result is false.
        if (currentTime.compareTo(endTime) < 0) {
            now.add(Calendar.DATE, 1);
            currentTime = now.getTime();
        }
        if (startTime.compareTo(endTime) < 0) {
            start.add(Calendar.DATE, 1);
            startTime = start.getTime();
        }
        if (currentTime.before(startTime)) {
            return false;
        } else {
            if (currentTime.after(endTime)) {
                end.add(Calendar.DATE, 1);
                endTime = end.getTime();
            }
            if (currentTime.before(endTime)) {
                return true;
            } else {
                return false;
            }
        }
    }

    private String getCurrentTime(){
        // The current wall-clock time in the device's default time zone, as "HH:mm", for example
        // "21:05".
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(new Date());
    }

    public String firstTwo(String str) {
        // Returns the first two characters, or the whole string when it is shorter: "abc" gives
        // "ab" and "a" gives "a". A null argument throws.
        return str.length() < 2 ? str : str.substring(0, 2);
    }

    private boolean IsNoUseful(){
        // True when the list is empty or no review has a useful count above zero. The first count
        // of 1 or more returns false at once.
        for (ReviewObj reviewObj : reviewArray){
            if (reviewObj.getUsefulCount() > 0){
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps a live listener on reviews whose business_id equals this business. Each change
     * rebuilds reviewArray from scratch, sorts it, and keeps the first five for the page. An empty
     * result shows the empty note and turns the button into "Write Review". Any earlier listener
     * is removed first so that repeated loads do not stack callbacks.
     */
    public void getReviews(){
        if (reviewsListener != null){
            database.readWrite().child("reviews").orderByChild("business_id").equalTo(businessId).removeEventListener(reviewsListener);
        }
        // addValueEventListener returns the listener it was given. It is stored so that later
        // loads and onDestroy can remove it.
        reviewsListener = database.readWrite().child("reviews").orderByChild("business_id").equalTo(businessId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    noReviews.setVisibility(View.GONE);
                    viewAllReviewsTxt.setText("View All Reviews");
                    reviewArray.clear();
                    reviewsCountCurrent = 0;
                    reviewsCountTotal = dataSnapshot.getChildrenCount();
                    for (DataSnapshot reviewSnapshot: dataSnapshot.getChildren()) {
                        reviewsCountCurrent++;

                        ReviewObj reviewObj = reviewSnapshot.getValue(ReviewObj.class);
                        reviewObj.setReviewId(reviewSnapshot.getKey());
                        // Prepending reverses snapshot order. Collections.sort is stable, so
                        // reviews that compare equal later keep this reversed order.
                        reviewArray.add(0, reviewObj);

                        // True only on the last child, so sorting and trimming happen once per
                        // pass. For example, 8 reviews are collected, sorted, and the first 5 are
                        // copied back into reviewArray; with 3 reviews, all are shown.
                        if (reviewsCountCurrent >= reviewsCountTotal){
                            loadingReviews.setVisibility(View.GONE);
                            viewAllReviewsBtn.setVisibility(View.VISIBLE);
                            sortReviewListByUseful(reviewArray);
                            if (reviewArray.size() <= 5){
                                reviewAdapter.refresh(reviewArray);
                            }else {
                                ArrayList<ReviewObj> tempList = new ArrayList<>();
                                for (int i = 0; i < 5; i++){
                                    tempList.add(reviewArray.get(i));
                                }
                                reviewArray.clear();
                                reviewArray.addAll(tempList);
                                reviewAdapter.refresh(reviewArray);
                            }
                        }
                    }
                }else {
                    loadingReviews.setVisibility(View.GONE);
                    viewAllReviewsBtn.setVisibility(View.VISIBLE);
                    noReviews.setVisibility(View.VISIBLE);
                    viewAllReviewsTxt.setText("Write Review");
                    reviewArray.clear();
                    reviewAdapter.refresh(reviewArray);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sorts in place using ReviewObj's own compareTo. The list must hold no null entries.
     */
    private void sortReviewListByUseful(ArrayList<ReviewObj> list) {
        Collections.sort(list);
    }

    /**
     * Reads the user's favorites once and marks the bookmark when any stored value equals this
     * business id. It only ever sets favoriteYes to true; when no match is found, the flag and
     * icon stay as they were.
     */
    public void checkIfFavorite(){
        database.readWrite().child("users").child(database.user().getUid()).child("favorites").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    for (DataSnapshot favoriteSnapshot: dataSnapshot.getChildren()) {
                        if (favoriteSnapshot.getValue(String.class).equals(businessId)){
                            favoriteYes = true;
                            favoriteIcon.setImageResource(R.drawable.bookmark_selected);
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void addToFavorites(){
        // Writes the business id under its own key, so adding twice overwrites one entry instead
        // of creating a duplicate. The icon and flag change at once, without waiting for the
        // write.
        database.readWrite().child("users").child(database.user().getUid()).child("favorites").child(businessId).setValue(businessId);
        favoriteIcon.setImageResource(R.drawable.bookmark_selected);
        favoriteYes = true;
    }

    public void removeFromFavorites(){
        // Removes that same key. As when adding, the icon and flag change without waiting for the
        // server.
        database.readWrite().child("users").child(database.user().getUid()).child("favorites").child(businessId).removeValue();
        favoriteIcon.setImageResource(R.drawable.bookmark_unselected);
        favoriteYes = false;
    }

    /**
     * Keeps a live listener on the business's menu child, where each value is an image URL. Each
     * change clears and rebuilds menuArray in reverse snapshot order and refreshes the adapter
     * after every item; the spinner hides after the last one. With no menu, the empty note shows
     * instead.
     */
    private void getMenu(){
        if (menuListener != null){
            database.readWrite().child("businesses").child(businessId).child("menu").removeEventListener(menuListener);
        }
        menuListener = database.readWrite().child("businesses").child(businessId).child("menu").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    menu.setVisibility(View.VISIBLE);
                    noMenu.setVisibility(View.GONE);
                    menuArray.clear();
                    menuCountCurrent = 0;
                    menuCountTotal = dataSnapshot.getChildrenCount();
                    for (DataSnapshot menuSnapshot: dataSnapshot.getChildren()) {
                        menuCountCurrent++;
                        String url = menuSnapshot.getValue(String.class);
                        menuArray.add(0, url);
                        menuAdapter.refresh(menuArray);
                        if (menuCountCurrent >= menuCountTotal){
                            loadingMenu.setVisibility(View.GONE);
                        }
                    }
                }else {
                    loadingMenu.setVisibility(View.GONE);
                    menu.setVisibility(View.GONE);
                    noMenu.setVisibility(View.VISIBLE);
                    menuArray.clear();
                    menuAdapter.refresh(menuArray);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Keeps a live listener on the last ten photos whose business_id matches, in Firebase's
     * ordering, which sorts equal values by key. Each change clears the three parallel lists and
     * prepends to all of them together, so the last photo in that order comes first and indexes
     * stay aligned. With no photos, the button switches to "Post Photo".
     */
    public void getPhotos(){
        if (photosListener != null){
            database.readWrite().child("photos").orderByChild("business_id").equalTo(businessId).limitToLast(10).removeEventListener(photosListener);
        }
        photosListener = database.readWrite().child("photos").orderByChild("business_id").equalTo(businessId).limitToLast(10).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    photos.setVisibility(View.VISIBLE);
                    noPhotos.setVisibility(View.GONE);
                    viewAllPhotosTxt.setText("View All Photos");
                    photosArray.clear();
                    photosUrlArray.clear();
                    photosIdArray.clear();
                    photosCountCurrent = 0;
                    photosCountTotal = dataSnapshot.getChildrenCount();
                    for (DataSnapshot photoSnapshot: dataSnapshot.getChildren()) {
                        photosCountCurrent++;
                        PhotoObj photoObj = photoSnapshot.getValue(PhotoObj.class);
                        photosArray.add(0, photoObj);
                        photosIdArray.add(0, photoSnapshot.getKey());
                        photosUrlArray.add(0, photoSnapshot.child("photo").getValue(String.class));
                        photosAdapter.refresh(photosArray);
                        // Runs on the final child. It hides the spinner and shows the view-all
                        // button.
                        if (photosCountCurrent >= photosCountTotal){
                            loadingPhotos.setVisibility(View.GONE);
                            viewAllPhotosBtn.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    loadingPhotos.setVisibility(View.GONE);
                    viewAllPhotosBtn.setVisibility(View.VISIBLE);
                    photos.setVisibility(View.GONE);
                    noPhotos.setVisibility(View.VISIBLE);
                    viewAllPhotosTxt.setText("Post Photo");
                    photosArray.clear();
                    photosAdapter.refresh(photosArray);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Posts a check_in entry to the feed under a new push key, then runs the discount chain.
     * discountCheckIn marks check_in on this business's card, setupDiscountCard inspects the
     * review flag, and generateDiscountCard may issue the card. Whichever step ends the chain
     * dismisses the progress dialog opened here. The name, picture and superstar values come from
     * LocalDatabase on the device.
     */
    public void checkIn(){
        progressDialog.show();
        // The entry is written with timestamp 0, and the completion handler below replaces that
        // value with the server time.
        FeedObj feedObj = new FeedObj(database.user().getUid(), businessId, 0L, "default", "default",
                "default", "check_in",
                "default", "default", "default",
                new LocalDatabase().getName(BusinessActivity.this), businessDetails.getName(), businessDetails.getAddress(), new LocalDatabase().getPicture(BusinessActivity.this), new LocalDatabase().getSuperstar(BusinessActivity.this),
                "default", businessDetails.getLogo());
        final DatabaseReference feed = database.readWrite().child("feed").push();
        feed.setValue(feedObj).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The timestamp child is set from the server clock only after the entry itself is
                // written. onComplete runs on failure as well as success, so the discount chain
                // (which dismisses the dialog and shows the snackbar) runs either way.
                feed.child("timestamp").setValue(ServerValue.TIMESTAMP);
                discountCheckIn();
            }
        });
    }

    public void showSnackbar(View view, String text){
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Sets check_in to true on the user's card for this business. The chain moves on when the
     * write completes, whether or not it succeeded.
     */
    private void discountCheckIn(){
        database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("check_in").setValue(true).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                setupDiscountCard();
            }
        });
    }

    /**
     * If the review flag has never been written, this check-in is the first step toward a card: it
     * is reported, and review is stored as false for a later step to set. If the flag exists,
     * whatever its value, generateDiscountCard decides.
     */
    private void setupDiscountCard(){
        database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("review").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.exists()){
                    progressDialog.dismiss();
                    showSnackbar(rootLayout, "You checked in at " + businessDetails.getName());
                    database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("review").setValue(false);
                }else {
                    generateDiscountCard();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Issues a card only when check_in and review are both true and no token exists yet, so a
     * later check-in does not make a second card. The timestamp, token and id are written one
     * after another, each starting when the previous one completes. The token is the first eight
     * characters of the business id: "abcdefghij" gives "abcdefgh", and a shorter id is used
     * whole.
     */
    private void generateDiscountCard(){
        database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child("check_in").getValue(Boolean.class) && dataSnapshot.child("review").getValue(Boolean.class) &&
                        !dataSnapshot.child("token").exists()){
                    database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("timestamp")
                            .setValue(ServerValue.TIMESTAMP).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("token")
                                    .setValue(businessId.substring( 0, Math.min(8,businessId.length()))).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("id")
                                            .setValue(businessId).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            progressDialog.dismiss();
                                            showSnackbar(rootLayout, "You checked in at " + businessDetails.getName());
                                            showDiscountDialog();
                                        }
                                    });
                                }
                            });
                        }
                    });
                }else {
                    // Not eligible, for example because review is still false or a token already
                    // exists. Only the check-in is reported.
                    progressDialog.dismiss();
                    showSnackbar(rootLayout, "You checked in at " + businessDetails.getName());
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void showDiscountDialog() {
        // Not cancelable, so only the OPEN WALLET button closes it, and that button opens
        // WalletActivity.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_business_success_customer, null);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Congratulations!");
        dialogBuilder.setMessage("You just received a discount card for " + businessDetails.getName() + ".\nYou have 2 hours to avail this discount. Open wallet to view your discount cards.");
        dialogBuilder.setPositiveButton("OPEN WALLET", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent goWallet = new Intent(BusinessActivity.this, WalletActivity.class);
                startActivity(goWallet);
            }
        });
        dialogBuilder.setView(dialogView);
        dialogBuilder.create().show();
    }

    /**
     * Lists the seven day lines and passes the current day's index to OpenHoursAdapter. The dialog
     * is not cancelable and closes with OKAY. The list passed in is the field itself, so it
     * reflects the latest details response.
     */
    private void showOpenHoursDialog(ArrayList<String> openHoursArray, int todayIndex) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.activity_open_hours_dialog, null);
        RecyclerView openHoursList = (RecyclerView) dialogView.findViewById(R.id.openHoursList);
        LinearLayoutManager openHoursLayout = new LinearLayoutManager(this);
        openHoursList.setLayoutManager(openHoursLayout);
        OpenHoursAdapter openHoursAdapter = new OpenHoursAdapter(this, openHoursArray, todayIndex);
        openHoursList.setAdapter(openHoursAdapter);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Open Hours");
        dialogBuilder.setPositiveButton("OKAY", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setView(dialogView);
        dialogBuilder.create().show();
    }

}
