/*
 * Shows the signed-in user's notifications in a paged list with pull-to-refresh, or a log-in
 * prompt when nobody is signed in. onCreateView builds the view, and setupData picks one of the
 * two states. When a user is signed in, it wires an adapter whose click handler opens a screen
 * chosen by the notification's type, then fetches the newest page over HTTP with Volley. A
 * Firebase child count read at the same time gates the scroll listener. That listener calls
 * loadMore, which pages older entries by key, with firstKey as the boundary carried from one page
 * to the next. The host activity must implement CommunicationChannelNotifications, because
 * setupData hands it the list.
 */
package com.fenreto.top5.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenreto.top5.R;
import com.fenreto.top5.activities.ComplimentDetailActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.activities.ReviewActivity;
import com.fenreto.top5.activities.SearchActivity;
import com.fenreto.top5.activities.WalletActivity;
import com.fenreto.top5.adapters.NotificationsAdapter;
import com.fenreto.top5.models.NotificationsObj;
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

public class NotificationsFragment extends Fragment {

    @BindView(R.id.notificationsList)
    RecyclerView notificationsList;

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

    private Unbinder unbinder;

    /**
     * Created only for a signed-in user. It must exist before createInfiniteScrollListener runs,
     * since that listener is built around it.
     */
    LinearLayoutManager notificationsLayout;

    NotificationsAdapter notificationsAdapter;

    Database database;

    Typeface font;

    /**
     * Shared with the adapter, newest first. The click handler indexes it by adapter position, so
     * it must stay in the same order as the adapter's items.
     */
    ArrayList<NotificationsObj> notificationsArray = new ArrayList<>();

    boolean loggedIn;

    boolean fragVisible;

    /**
     * Counts the children handled in the page being parsed. getNotifications and loadMore both
     * reset it, so the last child is found by comparing it with childCountTotal.
     */
    int childCountCurrent = 0;

    /**
     * Backs the ImageViewer. A LIKE click resets it to exactly one URL.
     */
    ArrayList<String> photosUrlArray = new ArrayList<>();

    ImageViewer imageViewer;

    PhotoViewOverlay photoViewOverlay;

    // The photo listener of the overlay shown last, removed when another is shown and at destroy.
    DatabaseReference photoRef;

    ValueEventListener photoListener;

    /**
     * These values are matched with equals against NotificationsObj.getType(), so a type must
     * match exactly to pick a branch in the click handler.
     */
    public static final String LIKE = "like";

    public static final String FOLLOW = "follow";

    public static final String AGREED = "agreed";

    public static final String DISAGREED = "disagreed";

    public static final String USEFUL = "useful";

    public static final String DISCOUNT = "discount";

    public static final String VOUCHER = "voucher";

    public static final String COMPLIMENT = "compliment";

    public static final String THANKS = "thanks";

    public static final String TOP_5_JOIN_ANNOUNCEMENT = "top5_join";

    public static final String BUSINESS_ANNOUNCEMENT = "business";

    /**
     * Set after the first full page is shown. From then on onCreateView skips setup and returns
     * the same rootView.
     */
    boolean notificationsLoaded = false;

    /**
     * Used as limitToLast in both page requests and as the threshold passed to
     * InfiniteScrollListener.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * True while a loadMore query is pending, so reaching the end again does not start a second
     * query.
     */
    boolean loading = false;

    boolean allLoaded = false;

    /**
     * Number of all notifications under the user's node. It stays 0 until the count read returns,
     * or when the user has none.
     */
    int totalChildren = 0;

    View rootView;

    long endDate;

    /**
     * The key the first-page parse loop met first, then the lowest key of each older page.
     * loadMore uses it as the inclusive upper bound.
     */
    String firstKey;

    long childCountTotal;

    CommunicationChannelNotifications communicationChannel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parentViewGroup, Bundle savedInstanceState) {

        // Once a page has loaded, the earlier view comes back unchanged, so the list keeps its
        // items and no request is repeated. Until then, for example when logged out, the view is
        // rebuilt each time.
        if (!notificationsLoaded) {

            rootView = inflater.inflate(R.layout.fragment_notifications, parentViewGroup, false);

            // Binding must happen before setupData, setupFont and setupOnRefreshListener, because
            // all three touch bound views.
            unbinder = ButterKnife.bind(this, rootView);

            fragVisible = true;

            setupData();

            setupFont();

            setupOnRefreshListener();
        }

        return rootView;
    }

    public void setupFont() {

        // getActivity() supplies the assets, so the fragment must be attached.
        font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/roboto.ttf");

        pleaseTxt.setTypeface(font);

        logInTxt.setTypeface(font);
    }

    public void setupData() {

        database = new Database();

        database.initializeAuthentication();

        database.initializeDatabase();

        // Relies on communicationChannel, which onAttach sets before onCreateView runs.
        setListToSendNotifications(notificationsList);

        // loggedIn follows the current user each time the view is made.
        loggedIn = database.authentication().getCurrentUser() != null;

        if (!loggedIn) {

            pleaseTxt.setText("To view notifications, please log in with your Top5 account or sign up now.");

            logInLayout.setVisibility(View.VISIBLE);
        } else {

            // Set before the adapter and before the scroll listener, which needs this manager.
            notificationsLayout = new SpeedyLinearLayoutManager(getActivity(), SpeedyLinearLayoutManager.VERTICAL, false);

            notificationsList.setLayoutManager(notificationsLayout);

            notificationsAdapter = new NotificationsAdapter(getActivity(), notificationsArray, new CustomItemClickListener() {
                @Override
                public void onItemClick(View v, final int position) {

                    // Each branch tests one type; a type that matches no branch makes the click do
                    // nothing. For example, "follow" opens ProfileActivity with ActionId4 as uid.
                    if (notificationsArray.get(position).getType().equals(TOP_5_JOIN_ANNOUNCEMENT)) {

                        Intent goSearchBusiness = new Intent(getActivity(), SearchActivity.class);

                        goSearchBusiness.putExtra("fromWhere", 0);

                        startActivity(goSearchBusiness);
                    } else if (notificationsArray.get(position).getType().equals(BUSINESS_ANNOUNCEMENT)) {

                        Intent goBusiness = new Intent(getActivity(), SearchActivity.class);

                        startActivity(goBusiness);
                    } else if (notificationsArray.get(position).getType().equals(AGREED) || notificationsArray.get(position).getType().equals(DISAGREED) || notificationsArray.get(position).getType().equals(USEFUL)) {

                        // Here ActionId is passed as the business, ActionId2 as the user and
                        // ActionId3 as the review id.
                        Intent goReview = new Intent(getActivity(), ReviewActivity.class);

                        goReview.putExtra("title", notificationsArray.get(position).getTitle());

                        goReview.putExtra("rating", notificationsArray.get(position).getRating());

                        goReview.putExtra("review", notificationsArray.get(position).getReview());

                        goReview.putExtra("time", notificationsArray.get(position).getTimestamp());

                        goReview.putExtra("user_id", notificationsArray.get(position).getActionId2());

                        goReview.putExtra("businessId", notificationsArray.get(position).getActionId());

                        goReview.putExtra("reviewId", notificationsArray.get(position).getActionId3());

                        startActivity(goReview);
                    } else if (notificationsArray.get(position).getType().equals(DISCOUNT) || notificationsArray.get(position).getType().equals(VOUCHER)) {

                        Intent goWallet = new Intent(getActivity(), WalletActivity.class);

                        startActivity(goWallet);
                    } else if (notificationsArray.get(position).getType().equals(COMPLIMENT)) {

                        // Differs from the THANKS branch by sending receiver_id and
                        // fromCompliment, where THANKS sends fromThanks and no receiver.
                        Intent goComplimentDetail = new Intent(getActivity(), ComplimentDetailActivity.class);

                        goComplimentDetail.putExtra("user_id", notificationsArray.get(position).getActionId4());

                        goComplimentDetail.putExtra("compliment_id", notificationsArray.get(position).getComplimentId());

                        goComplimentDetail.putExtra("time", notificationsArray.get(position).getTimestamp());

                        goComplimentDetail.putExtra("fromNotifications", true);

                        goComplimentDetail.putExtra("fromCompliment", true);

                        goComplimentDetail.putExtra("notificationId", notificationsArray.get(position).getNotificationId());

                        goComplimentDetail.putExtra("receiver_id", notificationsArray.get(position).getActionId2());

                        startActivity(goComplimentDetail);
                    } else if (notificationsArray.get(position).getType().equals(THANKS)) {

                        Intent goComplimentDetail = new Intent(getActivity(), ComplimentDetailActivity.class);

                        goComplimentDetail.putExtra("user_id", notificationsArray.get(position).getActionId4());

                        goComplimentDetail.putExtra("compliment_id", notificationsArray.get(position).getComplimentId());

                        goComplimentDetail.putExtra("time", notificationsArray.get(position).getTimestamp());

                        goComplimentDetail.putExtra("fromNotifications", true);

                        goComplimentDetail.putExtra("fromThanks", true);

                        goComplimentDetail.putExtra("notificationId", notificationsArray.get(position).getNotificationId());

                        startActivity(goComplimentDetail);
                    } else if (notificationsArray.get(position).getType().equals(LIKE)) {

                        photosUrlArray.clear();

                        photosUrlArray.add(notificationsArray.get(position).getPhotoUrl());

                        // The viewer holds just this photo, at index 0.
                        showPicker(0);

                        final String photoId = notificationsArray.get(position).getActionId3();

                        // The photo node is keyed by ActionId3. The overlay details are filled in
                        // only when that node's data arrives, after the viewer is already showing.
                        // The listener of the overlay before is removed first.
                        removePhotoListener();

                        photoRef = database.readWrite().child("photos").child(notificationsArray.get(position).getActionId3());

                        // addValueEventListener fires once with the current data and again on
                        // every change, so the overlay details are set again each time. This is
                        // why it is removed before a new one is added and at destroy.
                        photoListener = photoRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // Besides photoId, the details read from the clicked notification
                                // are ActionId2, ActionId and the date, looked up by position when
                                // the data arrives.
                                photoViewOverlay.setDetails(photoId, notificationsArray.get(position).getActionId2(), imageViewer, notificationsArray.get(position).getActionId(), notificationsArray.get(position).getDate());
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    } else if (notificationsArray.get(position).getType().equals(FOLLOW)) {

                        Intent gotoProfile = new Intent(getActivity(), ProfileActivity.class);

                        gotoProfile.putExtra("uid", notificationsArray.get(position).getActionId4());

                        getActivity().startActivity(gotoProfile);
                    }
                }
            });

            notificationsList.setAdapter(notificationsAdapter);

            // Added after the adapter, so end-of-list checks see the live list.
            notificationsList.addOnScrollListener(createInfiniteScrollListener());

            // fromSwipe false, so the full-screen loader shows during the first load.
            getNotifications(false);
        }

    }

    private InfiniteScrollListener createInfiniteScrollListener() {
        // onScrolledToEnd is called when the user scrolls near the end of what the layout manager
        // shows, measured against PAGE_SIZE.
        return new InfiniteScrollListener(PAGE_SIZE, notificationsLayout) {
            @Override
            public void onScrolledToEnd(final int firstVisibleItemPosition) {
                // load older notifications while not all are shown
                if (!loading) {

                    // totalChildren comes from the child count read in getNotifications. Until
                    // that read returns it is 0, so no page is requested.
                    if (notificationsArray.size() < totalChildren) {
                        loadMore();
                    }
                }
            }
        };
    }

    public void setupOnRefreshListener() {

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimaryDark));

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // fromSwipe true, so the swipe spinner shows progress and the full-screen
                        // loader stays hidden.
                        getNotifications(true);
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        fragVisible = false;
    }

    @OnClick(R.id.logIn_btn)
    public void onClick() {

        Intent goLogin = new Intent(getActivity(), LoginActivity.class);

        startActivity(goLogin);
    }

    /**
     * Starts two independent reads: a Firebase single read for the total count and a Volley
     * request for the newest page. Either may finish first.
     */
    public void getNotifications(boolean fromSwipe) {

        if (!fromSwipe) {
            loader.setVisibility(View.VISIBLE);
        }

        // Reads the user's whole notifications node once, and only its child count is kept.
        database.readWrite().child("notifications").child(database.user().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                totalChildren = (int) dataSnapshot.getChildrenCount();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Ordering by key with limitToLast=PAGE_SIZE returns the PAGE_SIZE highest keys, so that
        // the first page and later pages are the same size.
        String url = GlobalClass.base_url + "/notifications/" + database.user().getUid() + ".json?orderBy=\"$key\"&limitToLast=" + PAGE_SIZE;

        Log.e("url", url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {

                    // Clearing first makes a refresh replace the list, not extend it. Older pages
                    // loaded earlier are dropped, and firstKey is reset to this page's boundary.
                    notificationsArray.clear();

                    childCountCurrent = 0;

                    JSONObject jsonObject = new JSONObject(response);

                    List<String> keys = new ArrayList<String>();

                    Iterator<String> iterator = jsonObject.keys();

                    while (iterator.hasNext()) {

                        String key = iterator.next();
                        keys.add(key);
                    }

                    // Lets the loop know which key is the last, so the adapter is refreshed once
                    // rather than per item.
                    childCountTotal = keys.size();

                    for (String key : keys) {

                        if (childCountCurrent == 0) {

                            endDate = jsonObject.getJSONObject(key).getLong("timestamp");

                            firstKey = key;
                        }

                        childCountCurrent++;

                        Gson gson = new Gson();

                        NotificationsObj obj = gson.fromJson(jsonObject.getJSONObject(key).toString(), NotificationsObj.class);

                        obj.setNotificationId(key);

                        // Inserting at index 0 reverses iteration order. Keys met as a, b, c end
                        // up in the list as c, b, a.
                        notificationsArray.add(0, obj);

                        if (childCountCurrent >= childCountTotal) {

                            notificationsAdapter.refresh(notificationsArray);

                            notificationsLoaded = true;

                            loader.setVisibility(View.GONE);

                            if (swipeRefresh.isRefreshing()) {
                                swipeRefresh.setRefreshing(false);
                            }

                            if (fragVisible) {

                            }

                        }

                    }

                } catch (Exception e) {

                    // No notifications answer null. What was read is shown and the loader and the
                    // spinner stop.
                    notificationsAdapter.refresh(notificationsArray);

                    loader.setVisibility(View.GONE);

                    swipeRefresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error, only the progress signs are stopped; the list keeps whatever
                // it held.
                loader.setVisibility(View.GONE);

                swipeRefresh.setRefreshing(false);
            }
        });

        // Queued on the shared request queue; Volley delivers the response on the main thread, so
        // the callbacks may touch views.
        MySingleton.getInstance(getActivity()).getRequestQueue().add(stringRequest);
    }

    public void loadMore() {

        // A null item is appended at the end, and removeLastItem takes it off when the page
        // arrives.
        notificationsAdapter.add(null);

        loading = true;

        // Returns up to PAGE_SIZE keys ending at firstKey, inclusive. For example, with PAGE_SIZE
        // 20 and firstKey k40, the keys are k21 to k40. k40 is skipped as already shown, 19 are
        // added, and firstKey becomes k21.
        database.readWrite().child("notifications").child(database.user().getUid()).orderByKey().endAt(firstKey).limitToLast(PAGE_SIZE).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                notificationsAdapter.removeLastItem();

                loading = false;

                childCountTotal = dataSnapshot.getChildrenCount();

                childCountCurrent = 0;

                ArrayList<NotificationsObj> tempList = new ArrayList<>();

                for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {

                    // Firebase iterates the children in query order, ascending by key, so the
                    // first child is the lowest key and becomes the next boundary.
                    if (childCountCurrent == 0) {

                        firstKey = currentSnapshot.getKey();
                    }

                    childCountCurrent++;

                    // the last child is the boundary key, which is already shown
                    if (!(childCountCurrent == childCountTotal)) {

                        NotificationsObj obj = currentSnapshot.getValue(NotificationsObj.class);

                        obj.setNotificationId(currentSnapshot.getKey());

                        // Prepending puts this page newest first, and the whole page is then
                        // appended after the newer items already shown.
                        tempList.add(0, obj);
                    }

                    if (childCountCurrent >= childCountTotal) {

                        loading = false;
                    }
                }

                notificationsArray.addAll(tempList);

                notificationsAdapter.refresh(notificationsArray);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void showPicker(int position) {

        photoViewOverlay = new PhotoViewOverlay(getActivity());

        // A new overlay is made for each viewer, and it opens at the given index of
        // photosUrlArray.
        imageViewer = new ImageViewer.Builder<>(getActivity(), photosUrlArray).setStartPosition(position).setOverlayView(photoViewOverlay).show();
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

    @Override
    public void onDestroy() {

        super.onDestroy();

        removePhotoListener();
    }

    private void removePhotoListener() {

        // The null check covers a destroy that happens before any photo was opened.
        if (photoListener != null) {

            photoRef.removeEventListener(photoListener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof CommunicationChannelNotifications) {

            communicationChannel = (CommunicationChannelNotifications) activity;
        } else {

            // A host without the interface makes attach fail, since setupData needs the channel.
            throw new ClassCastException();
        }
    }

    public void setListToSendNotifications(RecyclerView list) {

        communicationChannel.getListNotification(list);
    }


    /**
     * The host implements this to receive the notifications RecyclerView once the view is set up.
     */
    public interface CommunicationChannelNotifications {

        void getListNotification(RecyclerView list);
    }
}
