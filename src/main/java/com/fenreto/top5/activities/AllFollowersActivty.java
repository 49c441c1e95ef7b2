/*
 * Shows the followers of the user whose id arrives in the "user_id" intent extra, newest keys
 * first, paging backward 20 at a time. A REST GET of the whole followers node first sets total
 * from its key count. A Firebase query then loads the last page by key, and each follower id is
 * resolved by a second read of that user's node. The shared loading flag keeps swipe refresh and
 * infinite scroll from starting a load while one is marked in progress. firstKey carries the page
 * boundary from one load to the next, and two counters hold back the update until every user read
 * of a page has returned.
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
import android.util.Log;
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
import com.fenreto.top5.adapters.AllFollowerAdapter;
import com.fenreto.top5.models.FollowerModel;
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

public class AllFollowersActivty extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.viewstub)
    ViewStub loader;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.noFollowersText)
    TextView noFollowersTxt;
    /**
     * The adapter is built with this list, and the loads change the list and then call
     * notifyDataSetChanged.
     */
    List<FollowerModel> list = new ArrayList<>();
    AllFollowerAdapter adapter;
    LinearLayoutManager mLayoutManager;
    String user_id;
    Database database;
    Typeface fontBold, font;
    /**
     * Counts the user reads of the current page that have returned; it is reset to zero before
     * each page.
     */
    long childCountCurrent = 0;
    /**
     * Number of follower keys in the current page snapshot; a page is finished when
     * childCountCurrent reaches it.
     */
    long childCountTotal = 0;
    /**
     * Used both as the Firebase query limit and as the threshold passed to the
     * InfiniteScrollListener.
     */
    int pageSize = 20;
    /**
     * Starts true because onCreate begins the first load at once, so refresh and scroll are
     * ignored until it finishes.
     */
    boolean loading = true;
    /**
     * Number of follower keys from the REST count; infinite scroll stops asking for pages once the
     * list holds this many.
     */
    int total = 0;
    int current = 0;
    /**
     * Lowest key of the most recently loaded page, which is the boundary for the next, older page.
     */
    String firstKey;
    boolean superstar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_all_followers_activty);
        ButterKnife.bind(this);
        // A ViewStub can be inflated only once, so its layout resource is chosen before inflate.
        if (getIntent().getBooleanExtra("superstar", false)) {
            loader.setLayoutResource(R.layout.loader_view_superstar);
            View inflated = loader.inflate();
            // The inflated loader fills its RelativeLayout parent so it covers the list while
            // loading.
            inflated.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            loadSuperstarToolbar();
        } else {

            loader.setLayoutResource(R.layout.loader_view);
            View inflated = loader.inflate();
            inflated.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // setupView runs first because the load started in setupData calls back into the adapter
        // and loader it prepares.
        setupView();
        setupData();
        setupOnRefreshListener();

    }

    public void setupView() {
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setTitle("Followers");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupFont();
        // After inflation, visibility calls on the stub are passed to the inflated view, which is
        // how later code shows and hides the loader.
        loader.setVisibility(View.VISIBLE);
        adapter = new AllFollowerAdapter(list, this);
        // The layout manager must exist before createInfiniteScrollListener runs, since the
        // listener is given it.
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycleview.setLayoutManager(mLayoutManager);
        recycleview.setAdapter(adapter);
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
                // A load still in flight would add its rows to the reloaded list, so the pull is
                // let go.
                if (loading) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                // Set before the request so a second pull or a scroll to the end during the reload
                // is ignored.
                loading = true;
                // true keeps the full loader hidden; the swipe spinner shows progress instead.
                getAllFollowersCount(true);
            }
        });
    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(pageSize, mLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // With 45 followers, the first page holds 20; the next query returns 20 keys
                // including the boundary, so 19 are added (39); the last returns 7 with the
                // boundary, adding 6 to reach 45, and scrolling then stops loading.
                if (!loading && list.size() < total) {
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

        // false means the full-screen loader stays visible during the first load.
        getAllFollowersCount(false);
    }

    private void getAllFollowersCount(final boolean fromSwipeRefresh) {
        // The whole followers node is fetched only to count its keys; the items themselves come
        // from the Firebase queries.
        String url = GlobalClass.base_url + "/users/" + user_id + "/followers.json";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A literal "null" body is handled the same as an empty result: no
                            // followers text and no loader.
                            if (!response.equals("null")) {
                                JSONObject jsonObject = new JSONObject(response);
                                Iterator<String> iterator = jsonObject.keys();
                                List<String> keys = new ArrayList<>();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    keys.add(key);
                                }
                                // Key count of the whole node, not of a page.
                                total = keys.size();
                                Log.e("size", String.valueOf(keys.size()));
                                if (keys.size() == 0) {
                                    loading = false;
                                    loader.setVisibility(View.GONE);
                                    swipeRefresh.setRefreshing(false);
                                    noFollowersTxt.setVisibility(View.VISIBLE);
                                    Log.e("exist", "not exist");
                                } else {
                                    if (fromSwipeRefresh) {
                                        loadAllFollowers(true);
                                    } else {
                                        loadAllFollowers(false);

                                    }

                                }

                            } else {
                                loading = false;
                                loader.setVisibility(View.GONE);
                                swipeRefresh.setRefreshing(false);
                                noFollowersTxt.setVisibility(View.VISIBLE);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("on_error", "on error");
                loading = false;
                loader.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                Snackbar.make(swipeRefresh, "There was an error. Try again later.", Snackbar.LENGTH_SHORT).show();
            }
        });

        // Queued on the shared request queue; onResponse and onErrorResponse run later on the main
        // thread.
        MySingleton.getInstance(this).getRequestQueue().add(stringRequest);
    }

    private void loadAllFollowers(boolean fromSwipe) {
        if (!fromSwipe) {
            loader.setVisibility(View.VISIBLE);
        }
        // A refresh restarts from the newest page, so old rows and the page counter are cleared
        // before the query.
        list.clear();
        adapter.notifyDataSetChanged();
        childCountCurrent = 0;
        // orderByKey with limitToLast(pageSize) returns the pageSize highest keys of the followers
        // node, in ascending key order.
        database.readWrite().child("users").child(user_id).child("followers").orderByKey().limitToLast(pageSize).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Log.e("exist", "exist");
                    // At most pageSize children, fewer when the user has fewer followers.
                    childCountTotal = dataSnapshot.getChildrenCount();
                    // Keeps the lowest key of the page. loadMore uses it as its endAt bound.
                    firstKey = dataSnapshot.getChildren().iterator().next().getKey();

                    // Each child's value is a user id, which is read separately from the users
                    // node to build the row.
                    for (final DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                        final String id = currentSnapshot.getValue(String.class);
                        database.readWrite().child("users").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot usersnapshot) {
                                childCountCurrent++;


                                FollowerModel model = new FollowerModel();
                                model.setName(usersnapshot.child("name").getValue(String.class));
                                // ", Pakistan" is appended to the city value as read.
                                model.setCity(usersnapshot.child("city").getValue(String.class) + ", Pakistan");
                                model.setPhoto(usersnapshot.child("picture").getValue(String.class));
                                model.setUid(usersnapshot.getKey());
                                model.setBio(usersnapshot.child("bio").getValue(String.class));
                                model.setSupetstar(usersnapshot.child("superstar").getValue(Boolean.class));
                                // Each row goes to the front, so if the reads return in query
                                // order the highest key ends up first.
                                list.add(0, model);


                                // Only when every read of the page has returned are the loader
                                // hidden, the loading flag cleared and the adapter told once.
                                if (childCountCurrent >= childCountTotal) {
                                    loading = false;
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
                    Log.e("exist", "not exist");
                    loading = false;
                    loader.setVisibility(View.GONE);
                    swipeRefresh.setRefreshing(false);
                    noFollowersTxt.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    private void loadMore() {

        // Appends a null item that removeLastItem takes off once the page has arrived.
        adapter.add(null);
        // Blocks refresh and further scroll events until this page is merged.
        loading = true;
        childCountCurrent = 0;
        // Copied into a final local because firstKey is overwritten below before the inner
        // callbacks compare against it.
        final String lastKey = firstKey;
        // endAt(lastKey) with limitToLast(pageSize) returns the pageSize keys at or below the
        // boundary.
        database.readWrite().child("users").child(user_id).child("followers").orderByKey().limitToLast(pageSize).endAt(lastKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    childCountTotal = dataSnapshot.getChildrenCount();
                    // The new page's lowest key becomes the boundary for the following loadMore.
                    firstKey = dataSnapshot.getChildren().iterator().next().getKey();
                    // The page is gathered apart from list and merged only at the end, after the
                    // null placeholder has been taken off.
                    final List<FollowerModel> tempList = new ArrayList<>();
                    for (final DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                        final String id = currentSnapshot.getValue(String.class);
                        database.readWrite().child("users").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot usersnapshot) {
                                childCountCurrent++;


                                FollowerModel model = new FollowerModel();
                                model.setName(usersnapshot.child("name").getValue(String.class));
                                model.setCity(usersnapshot.child("city").getValue(String.class) + ", Pakistan");
                                model.setPhoto(usersnapshot.child("picture").getValue(String.class));
                                model.setUid(usersnapshot.getKey());
                                model.setBio(usersnapshot.child("bio").getValue(String.class));
                                model.setSupetstar(usersnapshot.child("superstar").getValue(Boolean.class));
                                // Firebase endAt is inclusive, so the query returns the boundary
                                // entry again. It is already shown and is left out.
                                if (!currentSnapshot.getKey().equals(lastKey)) {
                                    tempList.add(0, model);
                                }


                                // childCountTotal still includes the skipped boundary entry, so
                                // the count reaches it once every read, that one included, has
                                // returned.
                                if (childCountCurrent >= childCountTotal) {
                                    // Taken off before addAll so the placeholder does not end up
                                    // between the old rows and the new page.
                                    adapter.removeLastItem();
                                    loading = false;
                                    // Older followers are appended below the rows already shown.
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

                    // Reached when nothing lies at or below the boundary key; the empty text is
                    // shown.
                    loader.setVisibility(View.GONE);
                    noFollowersTxt.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Colours the toolbar red and, on Lollipop and later, the status bar dark red; the window must
     * draw system bar backgrounds and not use a translucent status bar for setStatusBarColor to
     * show.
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
