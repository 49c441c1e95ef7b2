/*
 * Lets a signed-in user rate a business and post a written review to a Firebase Realtime Database,
 * replacing any earlier review of theirs for the same business. Business details arrive through
 * the launching Intent's extras. The Post menu item checks the star rating and text, then
 * checkIfReviewExists scans /reviews to choose between a fresh post and an update. Each path is a
 * chain of asynchronous callbacks, each step starting the next on completion: the update path
 * takes the old rating out of the business totals, deletes the old review and its feed and
 * notification entries, then posts; the new path posts, adds the rating to the totals and records
 * the review on the user's discount card for the business, sometimes issuing one. Fields such as
 * reviewId, previousRating, reviewCount and updating carry state between these callbacks, and the
 * non-cancellable progress dialog stays up until a chain reaches one of its end points.
 */
package com.fenreto.top5.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.models.ReviewObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.NetworkManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class WriteReviewActivity extends AppCompatActivity {

    /**
     * View fields below are filled by ButterKnife.bind in onCreate and are null before it runs.
     */
    @BindView(R.id.rating)
    MaterialRatingBar rating;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.location)
    TextView location;
    @BindView(R.id.verified)
    ImageView verified;
    @BindView(R.id.logo)
    RoundedImageView logo;
    @BindView(R.id.reviewContent)
    TextView reviewContent;
    @BindView(R.id.loader)
    RelativeLayout loader;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.logIn_txt)
    TextView logInTxt;
    @BindView(R.id.logIn_btn)
    CardView logInBtn;
    @BindView(R.id.logInLayout)
    RelativeLayout logInLayout;
    @BindView(R.id.pleaseTxt)
    TextView pleaseTxt;

    /**
     * Result code passed to setResult when a review has been stored and the screen closes, so the
     * launching screen can tell a posted review from a cancel.
     */
    private static final int REVIEW_WRITTEN = 786;

    ProgressDialog progressDialog;
    Database database;
    Typeface font, fontBold;
    /**
     * Business fields are copied from the Intent in setupData. reviewId and previousRating are
     * filled only when checkIfReviewExists finds the user's earlier review. totalRating holds the
     * last value read from the business's totalRating node. Ratings are kept as strings, matching
     * how the code reads and writes them in the database.
     */
    String businessId, business_pic, business_name, business_location, reviewId, previousRating,
            totalRating, picture, address, user_name;
    /**
     * Number of /reviews children visited so far in checkIfReviewExists. It is compared with the
     * child count to detect that the last child was reached without a match.
     */
    long count = 0;
    /**
     * Reviews for this business, counted just before an average is recomputed; it is the divisor
     * for finalRating, read two callbacks after it is set.
     */
    long reviewCount;
    /**
     * updating is set by decreaseBusinessRating and tells postReview to finish instead of adding
     * to the totals. loggedIn controls the login prompt, the Post menu item and the back-button
     * confirmation.
     */
    boolean updating, loggedIn, superstar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);
        // Binding must come before setupView and setupData, which both use the bound views.
        ButterKnife.bind(this);
        // setupView runs first so that setupData can replace the "Write Review" title with "Log
        // In" for signed-out users.
        setupView();
        setupData();
    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Write Review");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupFont();
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
        name.setTypeface(fontBold);
        location.setTypeface(font);
        category.setTypeface(font);
        pleaseTxt.setTypeface(font);
        logInTxt.setTypeface(font);
        reviewContent.setTypeface(font);
    }

    public void setupData() {
        // The dialog is created here but first shown only when a post starts in
        // checkIfReviewExists. Because it can't be cancelled, it blocks the screen until one of
        // the chain's end points dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Posting review...");

        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();

        // loggedIn is set only here, so it reflects the user at the time the screen was created.
        if (database.authentication().getCurrentUser() != null)
            loggedIn = true;

        // When signed out, the business extras are never read, so businessId and the other
        // business fields stay null. The Post item is also left out by onCreateOptionsMenu.
        if (!loggedIn) {
            getSupportActionBar().setTitle("Log In");
            pleaseTxt.setText("To write a review, please log in with your Top5 account or sign up now.");
            logInLayout.setVisibility(View.VISIBLE);
        } else {
            // logged in
            business_pic = getIntent().getStringExtra("logo");
            business_name = getIntent().getStringExtra("name");
            business_location = getIntent().getStringExtra("address");
            // The verified badge starts visible and is hidden unless the extra is true; a missing
            // extra counts as false.
            if (!getIntent().getBooleanExtra("verified", false))
                verified.setVisibility(View.GONE);
            // businessId is the key used in every database path below: reviews, businesses and
            // discount cards.
            businessId = getIntent().getStringExtra("business_id");

            name.setText(business_name);
            category.setText(getIntent().getStringExtra("category"));
            location.setText(business_location);

            // The placeholder image shows while Picasso loads the logo URL, and stays if loading
            // fails.
            Picasso.with(this)
                    .load(business_pic)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.restraunt_default)
                    .into(logo);

            reviewContent.setHint("Tell people what you think about " + business_name + ". Share your experience and help others make better decisions. Please be honest and unbiased.\n\nYour review matters a lot. Thank you.");
        }
    }

    /**
     * Reads the whole /reviews node once and looks for a review whose business_id and user_id
     * match this business and the signed-in user. A match starts the update path through
     * decreaseBusinessRating. Reaching the last child with no match, or finding no reviews at all,
     * starts a fresh postReview. Example: with 3 reviews and none matching, count goes 1, 2, 3 and
     * postReview runs on the third child only.
     */
    public void checkIfReviewExists() {
        progressDialog.show();
        // count is a field that keeps its value from an earlier attempt. Without this reset, a
        // second tap would push count past the child count, the equality check below would never
        // hold, and nothing would be posted.
        count = 0;

        // The whole node is fetched, not just this business's reviews, because a match needs both
        // business_id and user_id.
        database.readWrite().child("reviews").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                        count++;
                        if (currentSnapshot.child("business_id").getValue().equals(businessId) &&
                                currentSnapshot.child("user_id").getValue().equals((database.user().getUid()))) {
                            // The old key and rating are saved in fields, because the update chain
                            // reads them several callbacks later.
                            reviewId = currentSnapshot.getKey();
                            previousRating = currentSnapshot.child("rating").getValue(String.class);
                            decreaseBusinessRating();
                            // Leaving the loop here keeps the last-child check from also calling
                            // postReview.
                            break;
                        } else {
                            if (count == dataSnapshot.getChildrenCount()) {
                                postReview();
                            }
                        }
                    }
                } else {
                    postReview();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Post item exists only for signed-in users. Returning true still shows the menu.
        if (loggedIn)
            getMenuInflater().inflate(R.menu.menu_post, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The Up button goes through onBackPressed, so the discard confirmation applies here
            // too.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.post:
                // There are four cases of rating and text. Stars without text, or text without
                // stars, each get an alert. Both present starts posting after a connectivity
                // check. Neither present does nothing. Text is trimmed, so whitespace-only input
                // counts as empty.
                if (rating.getRating() > 0 && reviewContent.getText().toString().trim().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Dude, wait!");
                    builder.setMessage("You can't just post an empty review. You should explain your rating to the people, right?");
                    builder.setPositiveButton("YEAH, RIGHT", null);
                    builder.show();
                } else if (rating.getRating() == 0 && !reviewContent.getText().toString().trim().isEmpty()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Dude, wait!");
                    builder.setMessage("You can't just post a review without rating. Come on, give it some stars.");
                    builder.setPositiveButton("OKAY, SURE", null);
                    builder.show();
                } else if (rating.getRating() > 0 && !reviewContent.getText().toString().trim().isEmpty()) {
                    // Posting starts only when NetworkManager reports a connection; otherwise a
                    // snackbar shows the no-internet message and no dialog appears.
                    if (NetworkManager.isConnectedToInternet(this))
                        checkIfReviewExists();
                    else
                        Snackbar.make(reviewContent, R.string.no_internet_msg, Snackbar.LENGTH_SHORT).show();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        // Returning true marks both the home and post items as handled.
        return true;
    }

    /**
     * Finishing here means that after login the user does not come back to this screen.
     */
    @OnClick(R.id.logIn_btn)
    public void onClick() {
        Intent goLogin = new Intent(WriteReviewActivity.this, LoginActivity.class);
        startActivity(goLogin);
        finish();
    }

    /**
     * Last step of the update chain. It deletes the old review node, then starts three cleanup
     * queries that run independently, then reposts the review. The cleanup methods read the
     * reviewId field, which still holds the old key because postReview never changes it.
     * postReview runs whether the removal succeeded or not, since onComplete fires for both
     * outcomes.
     */
    public void removePreviousReview(String reviewId) {
        database.readWrite()
                .child("reviews")
                .child(reviewId)
                .removeValue()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        removeAllReviewNotifications();
                        removeAllReviewFeed();
                        removeAllAgreeDisagreeFeed();
                        postReview();
                    }
                });
    }

    /**
     * Writes the review under a new push key. On success it stamps the review with server time and
     * adds a matching "review" entry to /feed. It then either ends the update path or continues
     * the new-review path with increaseBusinessRating. The rating is stored as the string of the
     * bar's float, such as "4.0". Author name, picture and superstar values come from
     * LocalDatabase, not the auth user.
     */
    public void postReview() {
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd / HH:mm:ss");

        ReviewObj reviewObj = new ReviewObj(
                businessId,
                database.user().getUid(),
                String.valueOf(rating.getRating()),
                reviewContent.getText().toString(),
                0,
                0,
                0L,
                new LocalDatabase().getName(this),
                new LocalDatabase().getPicture(this),
                new LocalDatabase().getSuperstar(this));

        // push() creates a new key. Its getKey() is later stored in the feed entry, linking the
        // feed item to this review.
        final DatabaseReference ref = database
                .readWrite()
                .child("reviews").push();
        ref.setValue(reviewObj).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // The failure listener below handles failure. Returning here keeps a failed write
                // from creating a feed entry or changing ratings.
                if (!task.isSuccessful())
                    return;
                // The timestamp is written as a second step, replacing what the object carried, so
                // the server's clock sets the time.
                ref.child("timestamp").setValue(ServerValue.TIMESTAMP);
                FeedObj feedObj = new FeedObj(database.user().getUid(),
                        businessId,
                        0L,
                        reviewContent.getText().toString(),
                        ref.getKey(),
                        "default",
                        "review",
                        String.valueOf(rating.getRating()),
                        business_name,
                        "default",
                        new LocalDatabase().getName(WriteReviewActivity.this),
                        business_name,
                        business_location,
                        new LocalDatabase().getPicture(WriteReviewActivity.this),
                        new LocalDatabase().getSuperstar(WriteReviewActivity.this),
                        "default",
                        business_pic);
                // The feed write and its timestamp are not awaited; the chain continues at once
                // below.
                final DatabaseReference feed = database.readWrite().child("feed").push();
                feed.setValue(feedObj).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        feed.child("timestamp").setValue(ServerValue.TIMESTAMP);
                    }
                });

                // On the update path the totals were already adjusted before the old review was
                // removed, so the screen closes here; calling increaseBusinessRating would count
                // the new rating twice.
                if (updating) {
                    progressDialog.dismiss();
                    setResult(REVIEW_WRITTEN);
                    finish();
                } else
                    increaseBusinessRating();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // The dialog is dismissed so the user can try Post again.
                progressDialog.dismiss();
                Toast.makeText(WriteReviewActivity.this, R.string.no_internet_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only signed-in users can have entered a review, so only they are asked to confirm
        // discarding it.
        if (loggedIn) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Cancel Review Writing");
            builder.setMessage("Are you sure you want to cancel review writing? This will discard any information you have entered so far.");
            builder.setNegativeButton("NO", null);
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();
        } else {
            finish();
        }

    }

    /**
     * Start of the update path. It counts this business's reviews with an ordered equality query,
     * then reads the business's totalRating and passes it with the old rating to
     * setTotalRatingRemove. The count includes the user's old review, not yet deleted, and not the
     * new one, not yet posted, so it equals the count once the replacement is done.
     */
    public void decreaseBusinessRating() {
        // Set before any asynchronous work so that postReview, reached at the end of this chain,
        // knows not to add the rating again.
        updating = true;
        database.readWrite()
                .child("reviews")
                .orderByChild("business_id")
                .equalTo(businessId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Stored in a field because setFinalRatingRemove reads it two callbacks
                        // later.
                        reviewCount = dataSnapshot.getChildrenCount();
                        database.readWrite()
                                .child("businesses")
                                .child(businessId)
                                .child("totalRating")
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        totalRating = dataSnapshot.getValue(String.class);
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
     * New-review path, reached after postReview succeeds. The count already includes the review
     * just written, so it is the divisor for the new average. The stored total is then read and
     * passed to setTotalRating.
     */
    public void increaseBusinessRating() {
        database.readWrite()
                .child("reviews")
                .orderByChild("business_id")
                .equalTo(businessId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        reviewCount = dataSnapshot.getChildrenCount();
                        database.readWrite()
                                .child("businesses")
                                .child(businessId)
                                .child("totalRating")
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                        totalRating = dataSnapshot.getValue(String.class);
                                        setTotalRating(totalRating);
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
     * The average is the total divided by reviewCount. Example: a total of 13.0 over 3 reviews
     * stores "4.333333333333333". The chain then moves on to the discount card.
     */
    public void setFinalRating(String totalRating) {
        final double final_rating = Double.parseDouble(totalRating) / reviewCount;

        database.readWrite()
                .child("businesses")
                .child(businessId)
                .child("finalRating")
                .setValue(String.valueOf(final_rating))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        discountReview();
                    }
                });
    }

    /**
     * Adds the new star value to the stored total. Example: "8.0" plus 5.0 stars gives 13.0, which
     * is written back as "13.0" and passed on to setFinalRating.
     */
    public void setTotalRating(String tot_rating) {
        final double total_rating = Double.parseDouble(tot_rating) + rating.getRating();

        database.readWrite()
                .child("businesses")
                .child(businessId)
                .child("totalRating")
                .setValue(String.valueOf(total_rating))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        setFinalRating(String.valueOf(total_rating));
                    }
                });
    }

    /**
     * Swaps the old rating for the new one in the total. Example: a total of "12.0", a previous
     * rating of "4.0" and 5 stars now give 12 - 4 + 5 = 13.0.
     */
    public void setTotalRatingRemove(String tot_rating, String previousRating) {
        double difference = Double.parseDouble(tot_rating) - Double.parseDouble(previousRating);
        final double total_rating = difference + rating.getRating();
        database.readWrite()
                .child("businesses")
                .child(businessId)
                .child("totalRating")
                .setValue(String.valueOf(total_rating))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        setFinalRatingRemove(String.valueOf(total_rating));
                    }
                });
    }

    /**
     * Same average as setFinalRating, using the count taken in decreaseBusinessRating, but it
     * continues to removePreviousReview instead of the discount card. The review is therefore
     * deleted only after the business totals are updated.
     */
    public void setFinalRatingRemove(String totalRating) {
        final double final_rating = Double.parseDouble(totalRating) / reviewCount;

        database.readWrite()
                .child("businesses")
                .child(businessId)
                .child("finalRating")
                .setValue(String.valueOf(final_rating))
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        removePreviousReview(reviewId);
                    }
                });
    }

    /**
     * Scans the signed-in user's notifications and deletes those whose actionId3 equals the old
     * review key and whose type is agreed or disagreed. hasChild is checked first, so entries
     * without actionId3 are skipped before the value is read.
     */
    public void removeAllReviewNotifications() {
        database
                .readWrite()
                .child("notifications")
                .child(database.user().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                            if (currentSnapshot.hasChild("actionId3") &&
                                    currentSnapshot.child("actionId3").getValue(String.class).equals(reviewId) &&
                                    (currentSnapshot.child("type").getValue(String.class).equals("agreed") ||
                                            currentSnapshot.child("type").getValue(String.class).equals("disagreed"))) {
                                database
                                        .readWrite()
                                        .child("notifications")
                                        .child(database.user().getUid())
                                        .child(currentSnapshot.getKey())
                                        .removeValue();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Scans all of /feed and deletes entries of type "review" that point at the old review key.
     * The only review entry left for this review is the one postReview adds for the replacement.
     */
    public void removeAllReviewFeed() {
        database
                .readWrite()
                .child("feed")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                            if (currentSnapshot.child("review_id").getValue(String.class).equals(reviewId) &&
                                    currentSnapshot.child("type").getValue(String.class).equals("review")) {
                                database
                                        .readWrite()
                                        .child("feed")
                                        .child(currentSnapshot.getKey())
                                        .removeValue();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Deletes agreed and disagreed feed entries for the old review key, since the review they
     * refer to is gone. It runs at the same time as removeAllReviewFeed; both read the same node
     * and delete entries of different types.
     */
    public void removeAllAgreeDisagreeFeed() {
        database
                .readWrite()
                .child("feed")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                            if (currentSnapshot.child("review_id").getValue(String.class).equals(reviewId) &&
                                    (currentSnapshot.child("type").getValue(String.class).equals("agreed") ||
                                            currentSnapshot.child("type").getValue(String.class).equals("disagreed"))) {
                                database
                                        .readWrite()
                                        .child("feed")
                                        .child(currentSnapshot.getKey())
                                        .removeValue();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Marks the user's discount card for this business as reviewed, at
     * users/uid/discountCards/businessId/review, then moves on to check whether the card is
     * complete. It is reached only on the new-review path.
     */
    private void discountReview() {
        database
                .readWrite()
                .child("users")
                .child(database.user().getUid())
                .child("discountCards")
                .child(businessId)
                .child("review")
                .setValue(true)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        setupDiscountCard();
                    }
                });
    }

    /**
     * If the card has no check_in flag yet, it records the flag as false and closes the screen
     * with REVIEW_WRITTEN. Otherwise generateDiscountCard decides whether both conditions are met.
     */
    private void setupDiscountCard() {

        database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("check_in")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (!dataSnapshot.exists()) {
                            // This write is not awaited; the screen finishes right after starting
                            // it.
                            database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("check_in").setValue(false);
                            progressDialog.dismiss();
                            setResult(REVIEW_WRITTEN);
                            finish();
                        } else {
                            generateDiscountCard();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * A card is issued only when check_in and review are both true and no token exists yet, so a
     * card that already has a token is not issued again. Issuing writes timestamp, token and id
     * one after another, each started when the previous write completes, and only then shows the
     * congratulations dialog.
     */
    private void generateDiscountCard() {

        database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.child("check_in").getValue(Boolean.class) && dataSnapshot.child("review").getValue(Boolean.class)
                                && !dataSnapshot.child("token").exists()) {
                            database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("timestamp").setValue(ServerValue.TIMESTAMP).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // The token is the first eight characters of the business key,
                                    // or the whole key when it is shorter; Math.min keeps
                                    // substring within range.
                                    database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("token").setValue(businessId.substring(0, Math.min(8, businessId.length()))).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            database.readWrite().child("users").child(database.user().getUid()).child("discountCards").child(businessId).child("id").setValue(businessId).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    progressDialog.dismiss();
                                                    showDiscountDialog();
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        } else {
                            // Conditions not met, or a token already present: the screen closes
                            // with REVIEW_WRITTEN and no dialog.
                            progressDialog.dismiss();
                            setResult(REVIEW_WRITTEN);
                            finish();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * The dialog can't be cancelled, so the only way out is OPEN WALLET, which opens
     * WalletActivity and closes this screen. No result code is set on this path.
     */
    private void showDiscountDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_business_success_customer, null);

        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("Congratulations!");
        dialogBuilder.setMessage("You just received a discount card for " + business_name + ".\nYou have 2 hours to avail this discount. Open wallet to view your discount cards.");
        dialogBuilder.setPositiveButton("OPEN WALLET", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent goWallet = new Intent(WriteReviewActivity.this, WalletActivity.class);
                startActivity(goWallet);
                finish();
            }
        });
        dialogBuilder.setView(dialogView);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
