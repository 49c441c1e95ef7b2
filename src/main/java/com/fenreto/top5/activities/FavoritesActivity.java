/*
 * Shows the signed-in user's favorite businesses as a paged list, or a log-in prompt when nobody
 * is signed in. A persistent listener on users/<uid>/favorites records the total count and, on
 * each change, reloads the last page of eight favorites in key order. Each favorite's value is a
 * business id whose record under businesses is read once and turned into a BusinessDetails.
 * Scrolling to the end loads the next lower page through endAt on the smallest key read so far,
 * until the list holds as many items as the total. Pull-to-refresh re-attaches the persistent
 * listener, and destroying the activity detaches it.
 */
package com.fenreto.top5.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.FavouritesAdapter;
import com.fenreto.top5.models.BusinessDetails;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.RecyclerItemClickListener;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class FavoritesActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.favoritesList)
    RecyclerView favoritesList;
    @BindView(R.id.pleaseTxt)
    TextView pleaseTxt;
    @BindView(R.id.logIn_txt)
    TextView logInTxt;
    @BindView(R.id.logIn_btn)
    CardView logInBtn;
    @BindView(R.id.logInLayout)
    RelativeLayout logInLayout;
    @BindView(R.id.loader)
    RelativeLayout loader;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.noFavoriteText)
    TextView noFavoriteText;
    /**
     * The adapter and layout manager are created in setupData only for a signed-in user.
     */
    FavouritesAdapter favoritesAdapter;
    LinearLayoutManager favoritesLayout;
    /**
     * Backing list handed to the adapter; both page loaders fill it and push it back to the
     * adapter with refresh.
     */
    ArrayList<BusinessDetails> favoritesArray=new ArrayList<>();
    Typeface font;
    Database database;
    boolean loggedIn;
    /**
     * Shared by the first-page and next-page loads: childCountTotal is the number of favorites in
     * the page being read and childCountCurrent counts business reads that have answered. Each
     * batch resets the counter to 0, and when the two meet the page is shown.
     */
    long childCountTotal;
    int childCountCurrent=0;
    /**
     * Used as the limitToLast size in both page queries and also handed to the infinite scroll
     * listener.
     */
    int pageSize = 8;
    /**
     * Starts true so scrolling cannot call loadMore before the first page has set firstKey; it
     * becomes false only after a page finishes loading.
     */
    boolean loading = true;
    /**
     * Boundary passed to endAt in loadMore; it is set to the first key of each page read.
     */
    String firstKey;
    /**
     * Number of favorites the user has in all, set by the persistent listener; loadMore is only
     * triggered while fewer items than this are held.
     */
    int total=0;
    /**
     * The one persistent listener, on users/<uid>/favorites; a refresh replaces it and destroy
     * removes it.
     */
    Query favoritesQuery;
    ValueEventListener favoritesListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        ButterKnife.bind(this);
        setupView();
        setupData();
        setupOnClick();
        setupOnRefreshListener();
    }

    public void setupView()
    {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Bookmarks");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupFont();

    }

    public void setupOnRefreshListener()
    {
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loading=true;

                // Passing true keeps the full-screen loader hidden because the swipe spinner
                // already shows progress. Re-attaching the listener makes Firebase deliver the
                // current favorites again, which rebuilds the first page.
                getAllBookmarksCount(true);
            }
        });
    }

    public void setupFont()
    {
        font = Typeface.createFromAsset(getAssets(),"fonts/roboto.ttf");
        pleaseTxt.setTypeface(font);
        logInTxt.setTypeface(font);
        noFavoriteText.setTypeface(font);
    }

    public void setupData()
    {
        database=new Database();
        // Both initialize calls come before authentication() and readWrite() are used by this
        // class.
        database.initializeAuthentication();
        database.initializeDatabase();
        if(database.authentication().getCurrentUser()!=null)
        {
            loggedIn=true;
        }
        if(!loggedIn)
        {
            getSupportActionBar().setTitle("Log In");
            pleaseTxt.setText("To view your favorite businesses, please log in with your Top5 account or sign up now.");
            logInLayout.setVisibility(View.VISIBLE);
            // There is no list to refresh without a user.
            swipeRefresh.setEnabled(false);
        }
        else
        {
            favoritesLayout=new LinearLayoutManager(this);
            favoritesList.setLayoutManager(favoritesLayout);
            favoritesAdapter = new FavouritesAdapter(this, favoritesArray,true);
            favoritesList.setAdapter(favoritesAdapter);
            // The scroll listener is only added in the signed-in branch, where favoritesLayout
            // exists to build it.
            favoritesList.addOnScrollListener(createInfiniteScrollListener());
            getAllBookmarksCount(false);
        }
    }


    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(pageSize, favoritesLayout) {
            @Override
            public void onScrolledToEnd(int firstVisibleItemPosition) {
                // Loads only when no page is in flight and fewer items are held than total.
                // Example: with total 20 and 8 shown, 8 < 20, so the next page loads; once 20 are
                // held it stops.
                if (loading==false) {
                    if(favoritesArray.size()<total) {

                        Log.e("loadmore","loadmore");
                        loadMore();
                    }
                }
            }


        };
    }

    public void setupOnClick()
    {
        favoritesList.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                Intent goBusiness=new Intent(FavoritesActivity.this,BusinessActivity.class);
                // position indexes favoritesArray directly, so that list must stay in step with
                // what the adapter shows.
                goBusiness.putExtra("id",favoritesArray.get(position).getId());
                startActivity(goBusiness);
            }
        }));
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // favoritesListener is set only after favoritesQuery has been assigned, so the query is
        // available here whenever a listener exists.
        if(favoritesListener!=null)
            favoritesQuery.removeEventListener(favoritesListener);
    }

    @OnClick(R.id.logIn_btn)
    public void onClick() {

        Intent goLogin=new Intent(this,LoginActivity.class);
        startActivity(goLogin);
        // finish takes this screen off the back stack, so backing out of the login screen does not
        // return to the logged-out prompt.
        finish();
    }

    private void getAllBookmarksCount(final boolean fromSwipeRefresh) {

            if(!fromSwipeRefresh)
            loader.setVisibility(View.VISIBLE);

        // The previous listener is detached first so that a refresh leaves only one listener
        // rebuilding the list.
        if(favoritesListener!=null)
            favoritesQuery.removeEventListener(favoritesListener);
        favoritesQuery=database.readWrite().child("users").child(database.user().getUid()).child("favorites").orderByKey();
        // Fires again on every change under favorites, and each time rebuilds the first page.
        favoritesListener=favoritesQuery.
                addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The whole favorites snapshot is used only for its size; the page itself
                        // is fetched separately by getFavoriteBusinesses.
                        total= (int) dataSnapshot.getChildrenCount();
                        if(fromSwipeRefresh) {
                            getFavoriteBusinesses(true);
                        }
                        else
                            getFavoriteBusinesses(false);

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On failure only the progress indicators are cleared; the list is left as
                        // it was.
                        loader.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                    }
                });

    }

  /**
   * Reads the last pageSize favorite keys, then one business record per key, and shows the page
   * once every business read has answered. Example: 8 keys read sets childCountTotal to 8, and the
   * eighth reply refreshes the adapter, clears loading and hides both loaders.
   */
  public void getFavoriteBusinesses(final boolean fromSwipe)
    {
        database.readWrite().child("users").child(database.user().getUid()).child("favorites").orderByKey().
                limitToLast(pageSize).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The favorites listener calls this again on every change under favorites, so the
                // list is rebuilt from scratch each time.
                favoritesArray.clear();
                if(dataSnapshot.exists())
                {
                    childCountCurrent=0;

                    childCountTotal = dataSnapshot.getChildrenCount();
                    // The first child in key order is the smallest key of this page; loadMore uses
                    // it as the upper bound of its query.
                    firstKey=dataSnapshot.getChildren().iterator().next().getKey();

                    for (final DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                        // Each favorite's value is the business id, used as the child key under
                        // businesses.
                        database.readWrite().child("businesses").child(currentSnapshot.getValue(String.class)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                BusinessDetails model=dataSnapshot.getValue(BusinessDetails.class);
                                // A favorite whose business was deleted is counted but not shown.
                                if(model!=null) {
                                    model.setId(dataSnapshot.getKey());
                                    // Inserting at 0 reverses the order of arrival; when replies
                                    // come in request order, the page shows the highest key first.
                                    favoritesArray.add(0,model);
                                }
                                childCountCurrent++;

                                // The page is shown once, when the reply that completes the count
                                // arrives.
                                if(childCountCurrent>=childCountTotal)
                                {
                                    favoritesAdapter.refresh(favoritesArray);
                                    loading=false;
                                    loader.setVisibility(View.GONE);
                                    if(swipeRefresh.isRefreshing())
                                        swipeRefresh.setRefreshing(false);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
                else
                {
                    // With no favorites, the adapter is emptied and the empty-state text is shown
                    // instead of the list.
                    favoritesArray.clear();
                    favoritesAdapter.refresh(favoritesArray);
                    if(swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);

                    loader.setVisibility(View.GONE);
                    noFavoriteText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                loader.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * Loads the page below the lowest one shown: up to pageSize keys ending at firstKey, which
     * includes firstKey itself. Example with keys k1..k20: the first page k13..k20 sets firstKey
     * to k13. This call then returns k6..k13, appends seven (k6..k12) and sets firstKey to k6. The
     * next call returns k1..k6 and appends five, reaching 20.
     */
    public void loadMore()
    {
        // A null entry is appended while the page loads; removeLastItem removes it before the real
        // items are added.
        favoritesAdapter.add(null);
        loading=true;
        childCountCurrent=0;
        // The boundary is the last favorite this page returns, and is already shown.
        final String lastKey=firstKey;

        database.readWrite().child("users").child(database.user().getUid()).child("favorites").orderByKey().
                limitToLast(pageSize).endAt(lastKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists())
                {
                    childCountCurrent=0;
                    childCountTotal = dataSnapshot.getChildrenCount();
                    Log.e("childcounttotal",""+childCountTotal);
                    // Moves the boundary down for the following call.
                    firstKey=dataSnapshot.getChildren().iterator().next().getKey();
                    // Items collect in tempList and are appended together after the last reply, so
                    // the visible list grows in one step.
                    final ArrayList<BusinessDetails> tempList=new ArrayList<>();


                    for (final DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                        database.readWrite().child("businesses").child(currentSnapshot.getValue(String.class)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                BusinessDetails model=dataSnapshot.getValue(BusinessDetails.class);
                                // The repeated boundary favorite, and one whose business was
                                // deleted, are counted but not added, so 8 returned gives at most
                                // 7 appended.
                                if(model!=null && !currentSnapshot.getKey().equals(lastKey)) {
                                    model.setId(dataSnapshot.getKey());
                                    // Adding at 0 within the page matches the first page, so the
                                    // appended block keeps the same order as the rows above it.
                                    tempList.add(0,model);
                                }
                                childCountCurrent++;

                                if(childCountCurrent>=childCountTotal)
                                {
                                    // The placeholder is removed before appending, so it does not
                                    // end up between the old and the new items.
                                    favoritesAdapter.removeLastItem();
                                    loading=false;
                                    favoritesArray.addAll(tempList);
                                    favoritesAdapter.refresh(favoritesArray);
                                    loader.setVisibility(View.GONE);
                                    if(swipeRefresh.isRefreshing())
                                        swipeRefresh.setRefreshing(false);
                                }
                            }
                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }

                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


}
