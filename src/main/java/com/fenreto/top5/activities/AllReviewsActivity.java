/*
 * Shows every review whose business_id or user_id field equals one id, in a list fed by a live
 * Firebase query. onCreate inflates a loader stub, recoloured for the superstar variant, then runs
 * setupView, setupData, setupOnClick and setupOnRefreshListener in that order; setupData sets id
 * and child and starts the first load. getAllReviews keeps a single ValueEventListener in
 * reviewsListener, refilling reviewsArray and reviewIdArray together on each snapshot, and
 * onDestroy detaches it. Tapping a row copies that review's fields into extras for ReviewActivity.
 */
package com.fenreto.top5.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.AllReviewsAdapter;
import com.fenreto.top5.models.ReviewObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.RecyclerItemClickListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class AllReviewsActivity extends AppCompatActivity {

    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.viewstub) ViewStub loader;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.allReviewList)
    RecyclerView allReviewList;
    @BindView(R.id.noReviewsText)
    TextView noReviewsText;
    Typeface font;
    LinearLayoutManager allReviewsLayout;

    /**
     * These two lists run in step: index i in each comes from the same snapshot child, so a tapped
     * row's position picks both the review and its key. The adapter is handed reviewsArray itself.
     */
    ArrayList<ReviewObj> reviewsArray = new ArrayList<>();
    ArrayList<String> reviewIdArray = new ArrayList<>();

    AllReviewsAdapter allReviewsAdapter;

    Database database;

    /**
     * The business or user id from the "id" extra, matched with equalTo against the child field.
     */
    String id;
    /**
     * Field the query orders by, "business_id" or "user_id"; the click handler also reads it to
     * decide where the title and location come from.
     */
    String child;

    /**
     * Count the children of the current snapshot so the loader hides after the last one is added;
     * with 3 children, childCountCurrent reaches 3 on the third pass and 3 >= 3 triggers the hide.
     */
    long childCountTotal;
    long childCountCurrent  = 0;

    // The reviews listener, removed before a refresh adds another and when the screen is destroyed.
    ValueEventListener reviewsListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_reviews);

        ButterKnife.bind(this);

        // The "superstar" extra picks the loader layout and the red toolbar; each branch inflates
        // the stub once, with one layout or the other.
        if (getIntent().getBooleanExtra("superstar", false)){
            loader.setLayoutResource(R.layout.loader_view_superstar);
            View inflated = loader.inflate();
            inflated.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            loadSuperstarToolbar();

        }else {
            loader.setLayoutResource(R.layout.loader_view);
            View inflated = loader.inflate();
            inflated.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }

        // setupData must run before any refresh or tap uses child and id, and it starts the first
        // load with the loader shown.
        setupView();
        setupData();
        setupOnClick();
        setupOnRefreshListener();
    }

    public void setupOnRefreshListener(){

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Recomputed from the same extra, so a refresh queries the same field as the first
                // load; passing true leaves the stub loader hidden because the swipe spinner
                // already shows progress.
                if (getIntent().getBooleanExtra("fromBusiness", false)){
                    child = "business_id";
                }else {
                    child = "user_id";
                }
                getAllReviews(true , child);

            }
        });
    }

    public void setupView(){

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupFont();
    }

    public void setupFont(){
        // The font from the app's assets is applied only to the empty-list message.
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        noReviewsText.setTypeface(font);
    }

    public void setupData(){
        id = getIntent().getStringExtra("id");
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();

        allReviewsLayout = new LinearLayoutManager(this);
        // With reverse layout and stack from end, the last element of reviewsArray is drawn at the
        // top and the list opens scrolled there.
        allReviewsLayout.setReverseLayout(true);
        allReviewsLayout.setStackFromEnd(true);
        allReviewList.setLayoutManager(allReviewsLayout);
        // The fromBusiness flag tells the adapter which kind of owner the rows belong to.
        allReviewsAdapter = new AllReviewsAdapter(this, reviewsArray, getIntent().getBooleanExtra("fromBusiness", false));
        allReviewList.setAdapter(allReviewsAdapter);

        if (getIntent().getBooleanExtra("fromBusiness", false)){
            child = "business_id";
        }else {
            child = "user_id";
        }
        getAllReviews(false , child);

    }

    public void setupOnClick(){

        allReviewList.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent goReview = new Intent(AllReviewsActivity.this, ReviewActivity.class);

                        // When listing a business's reviews, every row shares this screen's title
                        // and location; when listing a user's reviews, each row shows its own
                        // business, so the name and location are read from the tapped row's
                        // TextViews.
                        if (child.equals("business_id")){
                            goReview.putExtra("title", getIntent().getStringExtra("title"));
                            goReview.putExtra("name", getIntent().getStringExtra("title"));
                            goReview.putExtra("location", getIntent().getStringExtra("location"));
                        }else {

                            TextView title = (TextView)view.findViewById(R.id.name);
                            TextView location = (TextView)view.findViewById(R.id.location);
                            goReview.putExtra("title", title.getText().toString());
                            goReview.putExtra("name", title.getText().toString());
                            goReview.putExtra("location", location.getText().toString());

                        }

                        // The position indexes both parallel lists; the three counts are sent as
                        // Strings.
                        goReview.putExtra("rating",reviewsArray.get(position).getRating());
                        goReview.putExtra("agreeCount",String.valueOf(reviewsArray.get(position).getAgreeCount()));
                        goReview.putExtra("disagreeCount",String.valueOf(reviewsArray.get(position).getDisagreeCount()));
                        goReview.putExtra("usefulCount",String.valueOf(reviewsArray.get(position).getUsefulCount()));
                        goReview.putExtra("review",reviewsArray.get(position).getReview());
                        goReview.putExtra("time",reviewsArray.get(position).getTimestamp());
                        goReview.putExtra("user_id", reviewsArray.get(position).getUser_id());
                        goReview.putExtra("businessId", reviewsArray.get(position).getBusiness_id());
                        goReview.putExtra("reviewId", reviewIdArray.get(position));

                        startActivity(goReview);

                    }
                }));

    }

    /**
     * fromSwipe is true only from the pull-to-refresh listener, where the spinner replaces the
     * full-screen loader.
     */
    public void getAllReviews(boolean fromSwipe, String child){
        if (!fromSwipe) {
            loader.setVisibility(View.VISIBLE);
        }

        // The previous listener is detached first so only one query feeds the lists; the query is
        // rebuilt from the same child and id, and removal matches by listener object.
        if (reviewsListener != null){
            database.readWrite().child("reviews").orderByChild(child).equalTo(id).removeEventListener(reviewsListener);
        }
        reviewsListener = database.readWrite().child("reviews").orderByChild(child).equalTo(id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A value event delivers the whole matching set each time, not a change, so both
                // lists are emptied before refilling; without this every update would duplicate
                // rows.
                reviewsArray.clear();
                reviewIdArray.clear();
                // exists() is false when no review matches the id.
                if (dataSnapshot.exists()){

                    childCountCurrent = 0;
                    childCountTotal = dataSnapshot.getChildrenCount();

                    for (DataSnapshot ds : dataSnapshot.getChildren()){
                        childCountCurrent++;

                        reviewsArray.add(ds.getValue(ReviewObj.class));
                        reviewIdArray.add(ds.getKey());
                        // The adapter is refreshed on every added item, not once after the loop.
                        allReviewsAdapter.refresh(reviewsArray);

                        // Hide the loader once the last review has been added
                        if (childCountCurrent >= childCountTotal){
                            loader.setVisibility(View.GONE);

                            if (swipeRefresh.isRefreshing()){
                                swipeRefresh.setRefreshing(false);
                            }
                        }
                    }
                }else {

                    // Both lists are emptied again here and the adapter refreshed, so reviews
                    // deleted since the last snapshot disappear from the screen.
                    reviewsArray.clear();
                    reviewIdArray.clear();
                    allReviewsAdapter.refresh(reviewsArray);
                    noReviewsText.setVisibility(View.VISIBLE);

                    loader.setVisibility(View.GONE);
                    if (swipeRefresh.isRefreshing()){
                        swipeRefresh.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a cancelled query both progress indicators stop and a short message appears;
                // the lists keep whatever they last held.
                loader.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Snackbar.make(swipeRefresh, "There was an error. Try again later.", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Taking the adapter away recycles every row, which stops the rows' user listeners.
        allReviewList.setAdapter(null);
        // child and id are unchanged since the listener was added, so the rebuilt query is the one
        // the listener is attached to.
        if (reviewsListener != null){
            database.readWrite().child("reviews").orderByChild(child).equalTo(id).removeEventListener(reviewsListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch(item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                result=true;
                break;
            default:
                result=super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void loadSuperstarToolbar(){

        toolbar.setBackgroundColor(getResources().getColor(R.color.superstar_red));

        // Status bar colouring needs API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and the
        // translucent flag cleared for setStatusBarColor to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.superstar_red_dark));
        }


    }

}
