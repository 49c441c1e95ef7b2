/*
 * Shows a user's compliments newest first, paging through the users/<id>/compliments node of
 * Firebase Realtime Database. On start it counts all compliments, then loads the newest page. Each
 * page is read in one query, then every sender's user record is fetched to fill in name, photo,
 * city and superstar flag before the rows appear. Scrolling to the end fetches the next older page
 * ending at endDate, and a swipe refresh recounts and reloads from the top. The shared loading
 * flag keeps scrolling and swiping from starting a new load while a page is still in flight.
 */
package com.fenreto.top5.activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.AllComplimentsAdapter;
import com.fenreto.top5.models.ComplimentModel;
import com.fenreto.top5.util.Database;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class AllComplimentsActivity extends AppCompatActivity {

    Database database;
    Typeface font, fontBold;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycleview)
    RecyclerView recycleview;
    @BindView(R.id.viewstub)
    ViewStub loader;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.noComplimentTxt)
    TextView noComplimentTxt;

    AllComplimentsAdapter adapter;
    ArrayList<ComplimentModel> list = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    /**
     * Timestamp of the oldest compliment loaded so far; loadMore asks for entries ending at it.
     */
    long endDate;
    /**
     * Number of entries each query requests; it is also passed to InfiniteScrollListener.
     */
    int pageSize = 20;
    /**
     * Starts true so that neither scroll-to-end nor a swipe can start a load before the first page
     * finishes.
     */
    boolean loading = true;
    /**
     * total is the full compliment count from getTotalItemsCount and caps paging; current counts
     * children within the page being parsed so the first one can be spotted.
     */
    int total = 0, current = 0;


    /**
     * Whose compliments are shown; it is read from the user_id extra and used in every query.
     */
    String user_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_compliments);
        ButterKnife.bind(this);
        // The superstar extra picks the loader layout and the red toolbar; either way the stub is
        // inflated now and stretched to fill the parent.
        if (getIntent().getBooleanExtra("superstar", false)) {
            loader.setLayoutResource(R.layout.loader_view_superstar);
            View inflated = loader.inflate();
            inflated.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            loadSuperstarToolbar();

        } else {
            loader.setLayoutResource(R.layout.loader_view);
            View inflated = loader.inflate();
            inflated.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }

        // setupView builds the adapter and list that the loads started by setupData write through,
        // so it has to run first.
        setupView();
        setupData();
        setupOnRefreshListener();
    }

    public void setupOnRefreshListener() {
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A page still loading would add its rows to the reloaded list, so the pull is
                // let go.
                if (loading) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                // Marked as loading before the count request, so a scroll to the end in the
                // meantime cannot start loadMore.
                loading = true;
                getTotalItemsCount(true);


            }
        });

    }

    public void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Compliments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupFont();

        loader.setVisibility(View.VISIBLE);
        // The list stays hidden behind the loader until the first page's sender details have all
        // arrived.
        recycleview.setVisibility(View.GONE);

        adapter = new AllComplimentsAdapter(list, this);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycleview.setLayoutManager(mLayoutManager);
        recycleview.setAdapter(adapter);
        recycleview.addOnScrollListener(createInfiniteScrollListener());
    }

    public void setupFont() {
        font = Typeface.createFromAsset(getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "fonts/roboto_bold.ttf");
    }

    public void setupData() {
        database = new Database();
        database.initializeDatabase();
        database.initializeAuthentication();

        user_id = getIntent().getStringExtra("user_id");

        // Passing false makes the count callback show the full-screen loader rather than relying
        // on the swipe spinner.
        getTotalItemsCount(false);

    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(pageSize, mLayoutManager) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // Loads only when no page is in flight and fewer rows are shown than the total
                // count; once every compliment is listed, further scrolling does nothing.
                if (!loading) {
                    if (list.size() < total)
                        loadMore();
                }
            }
        };
    }

    private void loadAllCompliments(boolean fromSwipe) {
        // Starts over from an empty list; notifying right away keeps the adapter from showing rows
        // that were just removed.
        list.clear();
        adapter.notifyDataSetChanged();
        current = 0;

        // Without orderByChild the children come in key order, and limitToLast keeps the last
        // pageSize of them, e.g. the last 20 of 45.
        database.readWrite()
                .child("users")
                .child(user_id)
                .child("compliments")
                .limitToLast(pageSize)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                                // the oldest loaded entry marks where the next page ends
                                if (current == 0) {
                                    endDate = currentSnapshot.child("timestamp").getValue(Long.class);
                                }
                                current++;
                                final ComplimentModel model = new ComplimentModel();

                                model.setSenderId(currentSnapshot.child("senderId").getValue(String.class));
                                model.setReaction(currentSnapshot.child("reaction").getValue(String.class));
                                model.setComplimentId(currentSnapshot.child("complimentId").getValue(String.class));
                                model.setTimestamp(currentSnapshot.child("timestamp").getValue(Long.class));
                                model.setUid(currentSnapshot.child("uid").getValue(String.class));

                                // Inserting at the front reverses the ascending snapshot order, so
                                // the list ends up newest first.
                                list.add(0, model);

                            }

                            // A one-element array lets the inner callbacks update a shared
                            // counter, since a captured local must be effectively final. It counts
                            // finished sender lookups, whatever order they arrive in.
                            int[] index = {0};
                            for (final ComplimentModel model : list) {
                                database.readWrite()
                                        .child("users")
                                        .child(model.getSenderId())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                model.setName(dataSnapshot.child("name").getValue(String.class));
                                                model.setPhoto(dataSnapshot.child("picture").getValue(String.class));
                                                model.setCity(dataSnapshot.child("city").getValue(String.class) + ", Pakistan");
                                                model.setSuperstar(dataSnapshot.child("superstar").getValue(Boolean.class));

                                                // The reply that brings the count to the list's last
                                                // index is the final one. With 20 rows, the 20th
                                                // reply (index 19) reveals the list, clears loading
                                                // and stops the swipe spinner.
                                                if (index[0] == list.size() - 1) {
                                                    loading = false;
                                                    adapter.notifyDataSetChanged();

                                                    loader.setVisibility(View.GONE);
                                                    recycleview.setVisibility(View.VISIBLE);

                                                    if (swipeRefresh.isRefreshing()) {
                                                        swipeRefresh.setRefreshing(false);
                                                    }
                                                }

                                                index[0]++;
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                            }

                        } else {
                            // With no compliments at all, loading is cleared and the empty message
                            // replaces the loader.
                            loading = false;
                            loader.setVisibility(View.GONE);
                            swipeRefresh.setRefreshing(false);
                            noComplimentTxt.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Reads the whole compliments node only to count its children, which the scroll guard compares
     * against the list size.
     */
    private void getTotalItemsCount(final boolean fromSwipeRefresh) {
        database.readWrite()
                .child("users")
                .child(user_id)
                .child("compliments")
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                total = (int) dataSnapshot.getChildrenCount();
                                // On a swipe the spinner already shows progress, so the
                                // full-screen loader is only shown on the first load.
                                if (!fromSwipeRefresh)
                                    loader.setVisibility(View.VISIBLE);

                                if (fromSwipeRefresh)
                                    loadAllCompliments(true);
                                else
                                    loadAllCompliments(false);


                                Log.e("total", total + "");
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
    }

    private void loadMore() {
        // A null row acts as a placeholder at the end while the page loads. removeLastItem takes
        // it away.
        adapter.add(null);
        loading = true;

        // Ordered by timestamp, endAt(endDate) takes entries at or before the oldest one shown,
        // and limitToLast keeps the newest pageSize of those. Example: with timestamps 21 to 40
        // shown and endDate 21, the query returns 2 to 21.
        database.readWrite()
                .child("users")
                .child(user_id)
                .child("compliments")
                .orderByChild("timestamp")
                .limitToLast(pageSize)
                .endAt(endDate)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            Log.e("loadmore", "more data");

                            final List<ComplimentModel> tempList = new ArrayList<>();

                            // current restarts so the first child of this page sets the new
                            // endDate, e.g. 2 in the example above.
                            current = 0;
                            for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                                if (current == 0) {
                                    endDate = currentSnapshot.child("timestamp").getValue(Long.class);
                                }
                                current++;
                                final ComplimentModel model = new ComplimentModel();

                                model.setSenderId(currentSnapshot.child("senderId").getValue(String.class));
                                model.setReaction(currentSnapshot.child("reaction").getValue(String.class));
                                model.setComplimentId(currentSnapshot.child("complimentId").getValue(String.class));
                                model.setTimestamp(currentSnapshot.child("timestamp").getValue(Long.class));
                                model.setUid(currentSnapshot.child("uid").getValue(String.class));

                                // Front insertion puts this page newest first, so the repeated
                                // boundary entry is tempList's first element.
                                tempList.add(0, model);

                            }

                            int[] index = {0};
                            for (final ComplimentModel model : tempList) {
                                database.readWrite()
                                        .child("users")
                                        .child(model.getSenderId())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                model.setName(dataSnapshot.child("name").getValue(String.class));
                                                model.setPhoto(dataSnapshot.child("picture").getValue(String.class));
                                                model.setCity(dataSnapshot.child("city").getValue(String.class) + ", Pakistan");
                                                model.setSuperstar(dataSnapshot.child("superstar").getValue(Boolean.class));

                                                // This uses the same completion count as the first
                                                // page. Only then is the placeholder removed and the
                                                // new rows appended after the existing ones, so in
                                                // the example 19 rows (20 down to 2) are added.
                                                if (index[0] == tempList.size() - 1) {
                                                    adapter.removeLastItem();
                                                    loading = false;
                                                    // endAt is inclusive, so the newest entry is already shown
                                                    tempList.remove(0);
                                                    list.addAll(tempList);

                                                    adapter.notifyDataSetChanged();

                                                    loader.setVisibility(View.GONE);
                                                    recycleview.setVisibility(View.VISIBLE);

                                                    if (swipeRefresh.isRefreshing()) {
                                                        swipeRefresh.setRefreshing(false);
                                                    }
                                                }

                                                index[0]++;
                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {

                                            }
                                        });
                            }

                        } else {
                            // An empty page hides the loader and shows the empty-list message.
                            loader.setVisibility(View.GONE);
                            noComplimentTxt.setVisibility(View.VISIBLE);

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failed query takes the placeholder out and clears loading, so the next
                        // scroll to the end tries again.
                        adapter.removeLastItem();
                        loading = false;
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like Back.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadSuperstarToolbar() {
        toolbar.setBackgroundColor(getResources().getColor(R.color.superstar_red));

        // setStatusBarColor exists only from Lollipop. It takes effect when the window draws
        // system bar backgrounds and the status bar is not translucent, which is why the two flags
        // are changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.superstar_red_dark));
        }
    }

}
