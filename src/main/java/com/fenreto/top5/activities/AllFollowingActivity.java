/*
 * Shows the people a user follows as a paged, pull-to-refresh list. setupData reads user_id from
 * the intent and calls loadAllFollowingCount, which fetches the whole following node over Volley
 * only to count its keys into total, then hands over to loadAllFollowing for the newest page read
 * through the database listeners. Each following entry holds a user id whose record is read
 * separately, and a page is shown once childCountCurrent reaches childCountTotal. Scrolling to the
 * end calls loadMore, which pages backwards from firstKey until list holds total rows.
 * Pull-to-refresh and the scroll listener both check the shared loading flag, so neither starts a
 * load while another is in progress.
 */
package com.fenreto.top5.activities;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenreto.top5.R;
import com.fenreto.top5.adapters.AllFollowingAdapter;
import com.fenreto.top5.models.FollowingModel;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.GlobalClass;
import com.fenreto.top5.util.MySingleton;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllFollowingActivity extends AppCompatActivity {

    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Regular and bold Roboto faces, both loaded from assets by setupFont.
     */
    Typeface font;
    /**
     * Placeholder for the full-screen loader; onCreate picks its layout before inflating it, and
     * later setVisibility calls on this stub are passed on to the inflated view.
     */
    @BindView(R.id.viewstub)
    ViewStub loader;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.noFollowingText)
    TextView noFollowingTxt;

    AllFollowingAdapter adapter;

    Typeface fontBold;
    Database database;
    String user_id;
    /**
     * Key of the oldest following entry loaded so far; null until the first page arrives.
     */
    String firstKey;

    /**
     * Rows handed to the adapter at setup; loads clear and refill this same object in place and
     * then call notifyDataSetChanged.
     */
    List<FollowingModel> list = new ArrayList<>();

    /**
     * Number of user records that have answered for the page in progress, compared with
     * childCountTotal, the number of entries in that page, to tell when the page is complete.
     */
    long childCountCurrent = 0;
    long childCountTotal = 0;

    /**
     * Entries per database page; the same value is given to the scroll listener.
     */
    int pageSize = 20;
    /**
     * True while a load runs. It starts true because onCreate begins the first load, so scrolling
     * and pull-to-refresh do nothing until that load finishes.
     */
    boolean loading = true;
    /**
     * Number of following entries counted by loadAllFollowingCount; scroll paging stops once
     * list.size() reaches it.
     */
    int total = 0;
    int current = 0;
    LinearLayoutManager mLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_following);
        ButterKnife.bind(this);

        // The superstar extra swaps in a different loader layout and toolbar colours; both
        // branches stretch the inflated loader to fill its RelativeLayout parent.
        if (getIntent().getBooleanExtra("superstar", false)) {
            loader.setLayoutResource(R.layout.loader_view_superstar);
            View inflated = loader.inflate();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            inflated.setLayoutParams(params);

            loadSuperstarToolbar();
        } else {
            loader.setLayoutResource(R.layout.loader_view);
            View inflated = loader.inflate();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
            );
            inflated.setLayoutParams(params);
        }

        // setupView must run before setupData, because the load setupData starts uses the adapter
        // and layout manager that setupView creates.
        setupView();
        setupData();
        setupOnRefreshListener();
    }

    public void setupView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Following");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupFont();

        loader.setVisibility(View.VISIBLE);

        adapter = new AllFollowingAdapter(list, AllFollowingActivity.this);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycleview.setLayoutManager(mLayoutManager);
        recycleview.setAdapter(adapter);
        // The scroll listener is built with mLayoutManager, so it is added only after the layout
        // manager exists.
        recycleview.addOnScrollListener(createInfiniteScrollListener());
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
    }

    public void setupOnRefreshListener() {

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A page still loading would add its rows to the reloaded list and reset the shared
                // counters, so the pull is let go.
                if (loading) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                // Marked busy before the count request, so a second pull or a scroll load cannot
                // start meanwhile; passing true keeps the full-screen loader hidden, since the
                // refresh spinner is already showing.
                loading = true;
                loadAllFollowingCount(true);
            }
        });
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(pageSize, mLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Nothing is loaded while a page is in progress. Once list.size() reaches total
                // every entry is shown, so further scrolling loads nothing.
                if (loading) {
                    return;
                }
                if (list.size() < total) {
                    loadMore();
                }
            }
        };
    }

    public void setupData() {

        database = new Database();
        database.initializeDatabase();
        database.initializeAuthentication();
        user_id = getIntent().getStringExtra("user_id");
        loadAllFollowingCount(false);
    }

    /**
     * Fetches the user's whole following node only to count its keys, storing the count in total,
     * then either shows the empty state or starts the first page. The error listener releases
     * loading, stops both progress indicators and shows a snackbar; a JSON parse error only prints
     * its stack trace.
     */
    private void loadAllFollowingCount(final boolean fromSwipeRefresh) {

        String url = GlobalClass.base_url + "/users/" + user_id + "/following.json";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // A body of the text null means no following node exists, which is handled
                    // like an empty list.
                    if (!response.equals("null")) {
                        JSONObject jsonObject = new JSONObject(response);
                        Iterator<String> iterator = jsonObject.keys();
                        List<String> keys = new ArrayList<>();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            keys.add(key);
                        }
                        // Example: a following node with 45 keys sets total to 45, which later
                        // caps scroll paging at 45 rows.
                        total = keys.size();
                        if (keys.size() == 0) {
                            loading = false;
                            loader.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            noFollowingTxt.setVisibility(View.VISIBLE);
                        } else {
                            // The flag is passed on so that a refresh does not also show the
                            // full-screen loader.
                            if (fromSwipeRefresh) {

                                loadAllFollowing(true);
                            } else {

                                loadAllFollowing(false);
                            }
                        }
                    } else {

                        loading = false;
                        loader.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        noFollowingTxt.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading = false;
                loader.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Snackbar.make(swipeRefresh, "There was an error. Try again later.", Snackbar.LENGTH_SHORT).show();
            }
        });


        // The request joins the app-wide queue from MySingleton; its listeners run later, after
        // this method has returned.
        MySingleton.getInstance(AllFollowingActivity.this).getRequestQueue().add(stringRequest);
    }

    /**
     * Replaces list with the newest pageSize following entries. The page query returns the
     * entries; each entry's value is a user id whose record is read with its own single-value
     * listener, and the page is revealed only when the last of those reads has answered.
     */
    private void loadAllFollowing(boolean fromSwipe) {

        if (!fromSwipe) {

            loader.setVisibility(View.VISIBLE);
        }

        // Cleared before the query so a refresh never keeps rows from an earlier load; the counter
        // is reset so completion is judged for this page alone.
        list.clear();
        adapter.notifyDataSetChanged();

        childCountCurrent = 0;

        // orderByKey with limitToLast takes the pageSize highest keys; with 45 entries and a page
        // size of 20 that is the 26th through the 45th in key order.
        database.readWrite().child("users").child(user_id).child("following").orderByKey().limitToLast(pageSize).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {

                    childCountTotal = dataSnapshot.getChildrenCount();

                    // firstKey is the lowest key of the page. loadMore uses it as the end of the
                    // next page.
                    firstKey = dataSnapshot.getChildren().iterator().next().getKey();

                    for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {

                        // Each following entry stores the followed user's id as its value, and
                        // that user's record is then read from users/<id>.
                        final String id = currentSnapshot.getValue(String.class);

                        database.readWrite().child("users").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot usersnapshot) {

                                // Counted as each record arrives. When it reaches childCountTotal
                                // every read for this page has answered, so the loader is hidden,
                                // loading is released and the adapter is notified once.
                                ++childCountCurrent;

                                FollowingModel model = new FollowingModel();
                                model.setName(usersnapshot.child("name").getValue(String.class));
                                model.setCity(usersnapshot.child("city").getValue(String.class) + ", Pakistan");
                                model.setPhoto(usersnapshot.child("picture").getValue(String.class));
                                model.setUid(usersnapshot.getKey());
                                model.setBio(usersnapshot.child("bio").getValue(String.class));
                                model.setSuperstar(usersnapshot.child("superstar").getValue(Boolean.class));

                                // Inserted at the front, so a record that arrives later is listed
                                // above one that arrived earlier.
                                list.add(0, model);

                                if (childCountCurrent >= childCountTotal) {

                                    loader.setVisibility(View.GONE);

                                    loading = false;
                                    adapter.notifyDataSetChanged();

                                    // On a refresh the spinner is stopped here; on the first load
                                    // it is not showing and this step is skipped.
                                    if (swipeRefresh.isRefreshing()) {

                                        swipeRefresh.setRefreshing(false);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                } else {

                    // No entries at this path, so the empty state is shown and loading released.
                    loading = false;
                    loader.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    noFollowingTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Loads the page just older than firstKey and appends it below the existing rows. With
     * endAt(firstKey) and limitToLast, the query returns up to pageSize keys ending at and
     * including the boundary key. In the 45-entry example, the second page holds the 7th through
     * 26th keys, adds 19 rows and moves firstKey to the 7th; the third page holds the 1st through
     * 7th, adds 6, and list reaches 45, equal to total.
     */
    private void loadMore() {

        // A null item is appended to the adapter and removed again by removeLastItem once the page
        // is in.
        adapter.add(null);

        loading = true;

        childCountCurrent = 0;

        // Kept in a final local because firstKey is overwritten as soon as this page arrives,
        // while the inner callbacks still need the old boundary to skip its entry.
        final String lastKey = firstKey;
        database.readWrite().child("users").child(user_id).child("following").orderByKey().limitToLast(pageSize).endAt(lastKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {

                    childCountTotal = dataSnapshot.getChildrenCount();
                    firstKey = dataSnapshot.getChildren().iterator().next().getKey();

                    final List<FollowingModel> tempList = new ArrayList<>();

                    for (final DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {

                        final String id = currentSnapshot.getValue(String.class);

                        database.readWrite().child("users").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot usersnapshot) {

                                ++childCountCurrent;

                                FollowingModel model = new FollowingModel();
                                model.setName(usersnapshot.child("name").getValue(String.class));
                                model.setCity(usersnapshot.child("city").getValue(String.class) + ", Pakistan");
                                model.setPhoto(usersnapshot.child("picture").getValue(String.class));
                                model.setUid(usersnapshot.getKey());
                                model.setBio(usersnapshot.child("bio").getValue(String.class));
                                model.setSuperstar(usersnapshot.child("superstar").getValue(Boolean.class));

                                // Rows collect in tempList and are appended to list together, so
                                // existing rows stay untouched while the page loads. The
                                // repeated boundary entry is left out, so a full page of 20 adds
                                // 19 new rows.
                                if (!currentSnapshot.getKey().equals(lastKey)) {
                                    tempList.add(0, model);
                                }

                                if (childCountCurrent >= childCountTotal) {

                                    // Runs before addAll, while the null row from loadMore is
                                    // still the adapter's last item.
                                    adapter.removeLastItem();
                                    loading = false;

                                    list.addAll(tempList);

                                    loader.setVisibility(View.GONE);
                                    adapter.notifyDataSetChanged();
                                    if (swipeRefresh.isRefreshing()) {

                                        swipeRefresh.setRefreshing(false);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                } else {

                    // No older entries were found, so the loader is hidden and the empty text is
                    // shown.
                    loader.setVisibility(View.GONE);
                    noFollowingTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * The toolbar's up arrow, android.R.id.home, acts as the back button; other items get the
     * default handling.
     */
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

    /**
     * Recolours the toolbar and, on Lollipop or later, the status bar. The window must draw system
     * bar backgrounds and must not have a translucent status bar for setStatusBarColor to take
     * effect.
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
