/*
 * Shows a paged activity feed in a RecyclerView: the first page comes from an HTTP GET on the
 * feed's REST endpoint, parsed with org.json and Gson, and each further page comes from a Firebase
 * query started by scrolling near the end of the list. Both paths fill the shared feedArray that
 * the adapter displays, and endDate carries a timestamp cursor from each page to the next. A tap
 * on a row is handled by the item's type: it opens a business screen, a review screen or a
 * full-screen photo viewer whose overlay is filled by a Firebase listener. The host activity must
 * implement CommunicationChannel, because onAttach rejects any other activity and setupData hands
 * the list to the host during onCreateView. Pull-to-refresh reloads the first page and replaces
 * the list.
 */
package com.fenreto.top5.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenreto.top5.R;
import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.ReviewActivity;
import com.fenreto.top5.adapters.FeedAdapter;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.util.CustomItemClickListener;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.GlobalClass;
import com.fenreto.top5.util.MySingleton;
import com.fenreto.top5.util.PhotoViewOverlay;
import com.fenreto.top5.util.SpeedyLinearLayoutManager;
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class FeedFragment extends Fragment {

    View rootView;
    private Unbinder unbinder;
    /**
     * Backing list handed to FeedAdapter; getFeed replaces its contents and loadMore appends to
     * its end, so adapter positions are indexes into it.
     */
    List<FeedObj> feedArray = new ArrayList<>();
    Database database;
    /**
     * Count of items handled so far in the page being parsed; compared with childCountTotal to
     * find the last item of that page.
     */
    int childCountCurrent = 0;
    /**
     * endDate is the timestamp cursor: it is set from the first item read in each page and used by
     * loadMore as the query's upper bound.
     */
    long childCountTotal, endDate;
    /**
     * Items per request, for the first page and for each further page; also handed to
     * InfiniteScrollListener.
     */
    private static final int PAGE_SIZE = 20;
    ImageViewer imageViewer;
    FeedAdapter feedAdapter;
    SpeedyLinearLayoutManager feedLayout;
    /**
     * URLs given to the photo viewer; each photo tap clears the list and puts one URL in it.
     */
    ArrayList<String> photosUrlArray = new ArrayList<>();
    /**
     * Overlay of the viewer opened last; showPicker replaces it on each photo tap, and the photo
     * listener writes to it.
     */
    PhotoViewOverlay photoViewOverlay;
    // The photo listener of the overlay shown last, removed when another is shown and at destroy.
    DatabaseReference photoRef;
    ValueEventListener photoListener;
    CommunicationChannel communicationChannel = null;
    /**
     * fragVisible is set in onCreateView and onResume and cleared in onStop and onDestroyView;
     * loading blocks a second loadMore while a page is in flight; feedsLoaded, once the first page
     * is shown, makes onCreateView return the existing view without binding or fetching again.
     */
    boolean fragVisible, loading = false, feedsLoaded = false;

    /**
     * Type values the click handler checks FeedObj.getType against; an item of any other type does
     * nothing when tapped.
     */
    public static final String REVIEW = "review", CHECK_IN = "check_in", PHOTO = "photo", USEFUL = "useful",
            AGREED = "agreed", DISAGREED = "disagreed", BUSINESS = "business";

    /**
     * Implemented by the host activity so it can receive the feed RecyclerView.
     */
    public interface CommunicationChannel {
        void getList(RecyclerView list);
    }

    @BindView(R.id.feedList)
    RecyclerView feedList;
    @BindView(R.id.loader)
    RelativeLayout loader;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.pleaseTxt)
    TextView pleaseTxt;
    @BindView(R.id.logIn_txt)
    TextView logInTxt;
    @BindView(R.id.logIn_btn)
    CardView logInBtn;
    @BindView(R.id.logInLayout)
    RelativeLayout logInLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedDataState) {

        // The first creation inflates, binds and starts loading; after the first page has loaded,
        // a rebuilt view reuses rootView, so the list and its adapter are kept.
        if (!feedsLoaded) {
            rootView = inflater.inflate(R.layout.fragment_feed, parentViewGroup, false);
            unbinder = ButterKnife.bind(this, rootView);

            fragVisible = true;
            setupData();
            setupOnRefreshListener();
        }

        return rootView;
    }

    /**
     * Must run after binding, because it uses feedList, and after onAttach, because setListToSend
     * calls the host. The list goes to the host, then the layout manager, adapter and scroll
     * listener are attached, then the first page is requested.
     */
    public void setupData() {
        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();
        setListToSend(feedList);

        feedLayout = new SpeedyLinearLayoutManager(getActivity(), SpeedyLinearLayoutManager.VERTICAL, false);
        feedList.setLayoutManager(feedLayout);
        feedAdapter = new FeedAdapter(getActivity(), feedArray, new CustomItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                // A null row is ignored; loadMore adds a null item as its loading row.
                if (feedArray.get(position) != null) {
                    if (feedArray.get(position).getType().equals(BUSINESS)) {
                        photosUrlArray.clear();
                        photosUrlArray.add(feedArray.get(position).getPhoto());
                        // The viewer holds just this photo, at index 0.
                        showPicker(0);

                        // The snapshot is not read. The callback only fills the overlay from this
                        // feed item. It writes to whichever overlay showPicker created last, so the
                        // listener of the overlay before is removed first.
                        removePhotoListener();
                        // addValueEventListener returns the listener it was given, and that
                        // listener is kept so removePhotoListener can detach it later.
                        photoRef = database.readWrite().child("photos").child(feedArray.get(position).getReview_id());
                        photoListener = photoRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                photoViewOverlay.setDetails(feedArray.get(position).getText(),
                                        feedArray.get(position).getBusiness_id(), feedArray.get(position).getUser_id(),
                                        feedArray.get(position).getTimestamp(), feedArray.get(position).getReview_id(),
                                        feedArray.get(position).getTimestamp(), imageViewer, feedArray.get(position).getDate(),
                                        feedArray.get(position).getPhoto());
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    } else if (feedArray.get(position).getType().equals(CHECK_IN)) {
                        // A check-in opens the business screen, keyed by the business id.
                        Intent goBusiness = new Intent(getActivity(), BusinessActivity.class);
                        goBusiness.putExtra("id", feedArray.get(position).getBusiness_id());
                        startActivity(goBusiness);
                    } else if (feedArray.get(position).getType().equals(REVIEW)) {
                        // A review opens ReviewActivity with the review's fields, and the author
                        // id comes from getUser_id.
                        Intent goReview = new Intent(getActivity(), ReviewActivity.class);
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
                    } else if (feedArray.get(position).getType().equals(AGREED) ||
                            feedArray.get(position).getType().equals(DISAGREED) ||
                            feedArray.get(position).getType().equals(USEFUL)) {
                        // Reactions open the same review screen with the same extras, except that
                        // user_id comes from getUser_id2.
                        Intent goReview = new Intent(getActivity(), ReviewActivity.class);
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
                        showPicker(0);
                        // Captured before the listener is added; this overlay also gets the
                        // business name, adapter, list and position, which the business branch
                        // does not pass.
                        final String photoId = feedArray.get(position).getPhotoId();

                        // The same swap as in the business branch: the old listener is dropped
                        // before the new overlay's listener is added.
                        removePhotoListener();
                        photoRef = database.readWrite().child("photos").child(feedArray.get(position).getReview_id());
                        photoListener = photoRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                photoViewOverlay.setDetails(feedArray.get(position).getText(),
                                        feedArray.get(position).getBusiness_id(), feedArray.get(position).getUser_id(),
                                        feedArray.get(position).getTimestamp(), feedArray.get(position).getPhotoId(),
                                        feedArray.get(position).getTimestamp(), imageViewer,
                                        feedArray.get(position).getDate(), photoId, feedArray.get(position).getBusiness_name(),
                                        feedArray.get(position).getPhoto(), feedAdapter, feedArray, position);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                }
            }
        }, false);
        // The adapter is set before the first request, so the response's notifyDataSetChanged has
        // an adapter to refresh.
        feedList.setAdapter(feedAdapter);
        feedList.addOnScrollListener(createInfiniteScrollListener());
        getFeed(false);
    }

    /**
     * Calls onScrolledToEnd when the layout manager nears the end of the list; the loading flag
     * stops a page in flight from being requested twice.
     */
    private InfiniteScrollListener createInfiniteScrollListener() {
        return new InfiniteScrollListener(PAGE_SIZE, feedLayout) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                if (!loading) { loadMore(); }
            }
        };
    }

    public void setupOnClick() {

    }

    /**
     * Each call builds a new overlay and viewer over photosUrlArray, so both fields refer to the
     * viewer opened last.
     */
    private void showPicker(int position) {
        photoViewOverlay = new PhotoViewOverlay(getActivity());

        imageViewer = new ImageViewer.Builder<>(getActivity(), photosUrlArray)
                .setStartPosition(position)
                .setOverlayView(photoViewOverlay)
                .show();
    }

    /**
     * A swipe reloads the first page with fromRefresh true, so only the swipe spinner shows and
     * the full-screen loader stays hidden.
     */
    public void setupOnRefreshListener() {
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFeed(true);
            }
        });
    }

    /**
     * Requests the newest PAGE_SIZE feed entries, ordered by key, through the shared Volley queue;
     * the response replaces the list, and on an error both spinners stop and a snackbar appears.
     */
    public void getFeed(boolean fromRefresh) {
        if (!fromRefresh){
            loader.setVisibility(View.VISIBLE);
        }
        // orderBy "$key" with limitToLast asks the REST endpoint for the last PAGE_SIZE entries by
        // key; the quotes around $key are part of the query syntax.
        String url = GlobalClass.base_url + "/feed.json?orderBy=\"$key\"&limitToLast="+PAGE_SIZE;
        Log.e("url", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The list and the counter are reset before parsing, so a refresh replaces the
                    // rows instead of adding to them.
                    feedArray.clear();
                    childCountCurrent = 0;
                    JSONObject jsonObject = new JSONObject(response);
                    Iterator<String> iterator = jsonObject.keys();
                    List<String> keys = new ArrayList<>();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        keys.add(key);
                    }
                    childCountTotal = keys.size();

                    for (final String key : keys) {
                        // The first entry read sets endDate, the cursor where loadMore starts.
                        if (childCountCurrent == 0) {
                            endDate = jsonObject.getJSONObject(key).getLong("timestamp");
                        }
                        childCountCurrent++;

                        Gson gson = new Gson();
                        final FeedObj feedObj = gson.fromJson(jsonObject.getJSONObject(key).toString(), FeedObj.class);
                        // Each entry goes to index 0, so the rows end in the reverse of reading
                        // order: entries read as A, B, C appear as C, B, A.
                        feedArray.add(0, feedObj);

                        // The UI is updated once, after the last entry: the spinners stop, the
                        // adapter is refreshed and feedsLoaded is set so a later onCreateView
                        // keeps this view.
                        if (childCountCurrent >= childCountTotal) {
                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }
                            loader.setVisibility(View.GONE);
                            feedAdapter.notifyDataSetChanged();
                            feedsLoaded = true;
                            if (fragVisible){
                            }
                        }
                    }
                } catch (Exception e) {
                    // An empty feed answers null. What was read is shown and the loader and the
                    // spinner stop.
                    swipeRefresh.setRefreshing(false);
                    loader.setVisibility(View.GONE);
                    feedAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeRefresh.setRefreshing(false);
                loader.setVisibility(View.GONE);
                Snackbar.make(swipeRefresh, "There was an error. Try again later.", Snackbar.LENGTH_SHORT).show();
            }
        });

        // MySingleton supplies the shared Volley queue; the callbacks run after this method has
        // returned.
        MySingleton.getInstance(getActivity()).getRequestQueue().add(stringRequest);
    }

    /**
     * fragVisible is cleared whenever the view is destroyed or the fragment stops, and set again
     * in onResume.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        fragVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        fragVisible = false;
    }

    /**
     * Detaches the photo listener so it no longer writes to an overlay after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        removePhotoListener();
    }

    /**
     * photoRef is set together with photoListener, so photoRef is non-null whenever photoListener
     * is.
     */
    private void removePhotoListener() {
        if (photoListener != null) {
            photoRef.removeEventListener(photoListener);
        }
    }

    /**
     * Shows a loading row, then fetches from Firebase the page that ends at endDate and appends it
     * below the current rows.
     */
    private void loadMore() {
        // The null item added through the adapter is the loading row; removeLastItem takes it away
        // when the page arrives.
        feedAdapter.add(null);
        loading = true;
        // Ordered by timestamp and capped at endDate, the query returns the PAGE_SIZE entries with
        // the largest timestamps not above endDate, oldest first; endAt is inclusive, so the entry
        // at endDate is among them.
        database.readWrite().child("feed").orderByChild("timestamp").limitToLast(PAGE_SIZE).endAt(endDate)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // remove last item
                        feedAdapter.removeLastItem();
                        // save start index
                        int startPos = feedArray.size();

                        loading = false;
                        childCountCurrent = 0;
                        // The number of children, used to recognise the last child.
                        childCountTotal = dataSnapshot.getChildrenCount();
                        ArrayList<FeedObj> tempList = new ArrayList<>();
                        for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                            if (childCountCurrent == 0) {
                                // The children come oldest first, so the first child's timestamp
                                // becomes the next cursor. For example, with endDate 1000 and
                                // children timestamped 400 to 1000, endDate becomes 400.
                                endDate = currentSnapshot.child("timestamp").getValue(Long.class);
                            }
                            childCountCurrent++;

                            // the last child is the boundary item that is already in the list
                            if (childCountCurrent != dataSnapshot.getChildrenCount()) {
                                // Kept children go to index 0, newest first, which continues the
                                // descending order of the list; in the example 19 of the 20
                                // children are appended, from just below 1000 down to 400. If only
                                // the boundary child comes back, nothing is appended and endDate
                                // does not change.
                                tempList.add(0, currentSnapshot.getValue(FeedObj.class));
                            }

                            if (childCountCurrent >= childCountTotal) {
                                loading = false;
                            }
                        }

                        // The new rows go after the existing ones and are reported to the adapter
                        // as one range inserted from startPos.
                        feedArray.addAll(tempList);
                        feedAdapter.notifyItemRangeInserted(startPos, tempList.size());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
    }

    /**
     * Any activity that does not implement CommunicationChannel makes attaching fail with
     * ClassCastException, so setListToSend can call the host without a check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CommunicationChannel) {
            communicationChannel = (CommunicationChannel) activity;
        } else {
            throw new ClassCastException();
        }
    }

    /**
     * Called from setupData once feedList is bound.
     */
    public void setListToSend(RecyclerView list) {
        communicationChannel.getList(list);
    }
}
