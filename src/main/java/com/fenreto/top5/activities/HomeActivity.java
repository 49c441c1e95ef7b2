/*
 * Main screen: a four-tab pager of home, feed, notifications and menu fragments under a toolbar
 * with a search action. On creation it checks the device's location settings through Google Play
 * services and, for a signed-in user, subscribes to the messaging topic user_<uid>. The feed and
 * notifications fragments pass their RecyclerViews in through the two callback interfaces, so
 * reselecting their tab scrolls that list back to the top. Back from any tab but the first returns
 * to the first. Each resume re-reads the user's superstar flag and stores it locally.
 */
package com.fenreto.top5.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.fenreto.top5.adapters.TabsViewPagerAdapter;
import com.fenreto.top5.fragments.FeedFragment;
import com.fenreto.top5.fragments.HomeFragment;
import com.fenreto.top5.fragments.MenuFragment;
import com.fenreto.top5.fragments.NotificationsFragment;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.NetworkManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

public class HomeActivity extends AppCompatActivity implements FeedFragment.CommunicationChannel,NotificationsFragment.CommunicationChannelNotifications {
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.appbar)
    AppBarLayout appbar;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Indexed by tab position, in the same order in which the fragments are added to the pager.
     */
    private int[] tabIcons = {
            R.drawable.home_selector,
            R.drawable.feed_selector,
            R.drawable.notifications_selector,
            R.drawable.menu_selector
    };
    /**
     * Kept current by the tab listener; onBackPressed uses it to choose between going to the first
     * tab and leaving.
     */
    int selectedTabposition=0;
    /**
     * Supplied by FeedFragment through getList and scrolled to the top when the feed tab is
     * reselected.
     */
    RecyclerView list;
    /**
     * Supplied by NotificationsFragment through getListNotification and used the same way for tab
     * 2.
     */
    RecyclerView notificationsRecycleview;
    Database database;
    GoogleApiClient googleApiClient;
    /**
     * Request code sent with the resolution dialog so its result can be told apart from other
     * results.
     */
    private final static int REQUEST_CHECK_SETTINGS = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        displayLocationSettingsRequest(this);


        setupView();
    }
    /**
     * Asks Play services whether the current settings allow high-accuracy updates every 10 s, 1 s
     * at the fastest. When the user can fix the settings, the system dialog is shown; otherwise
     * the outcome is only logged.
     */
    private void displayLocationSettingsRequest(Context context) {
        googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        // The client stays connected for the life of the activity and is disconnected in
        // onDestroy.
        googleApiClient.connect();

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        // The check result arrives asynchronously in this callback.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                // Status codes not listed in this switch are ignored.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.e("LOG", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.e("LOG", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(HomeActivity.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            Log.e("LOG", "PendingIntent unable to execute request");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e("LOG", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }
    public void setupView()
    {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        setupViewPager(viewPager);
        // setupWithViewPager must follow setAdapter so the four tabs are built from the adapter's
        // pages, and setupTabIcons must come after it because getTabAt needs those tabs.
        tabs.setupWithViewPager(viewPager);
        setupTabIcons();
        database=new Database();
        database.initializeAuthentication();
        database.initializeDatabase();

        // Only a signed-in user is subscribed; the topic name carries the uid, so messages sent to
        // it reach that one user.
        if(database.authentication().getCurrentUser()!=null)
        FirebaseMessaging.getInstance().subscribeToTopic("user_"+database.user().getUid());
    }

    private void setupViewPager(ViewPager viewPager) {
        TabsViewPagerAdapter adapter = new TabsViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment(), "HOME");
        adapter.addFragment(new FeedFragment(), "FEED");
        adapter.addFragment(new NotificationsFragment(), "NOTIFICATIONS");
        adapter.addFragment(new MenuFragment(), "MENU");
        viewPager.setAdapter(adapter);

        // Selecting a tab only records its position. Reselecting the feed tab (1) or the
        // notifications tab (2) also scrolls that list to its first item.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                selectedTabposition = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                selectedTabposition=tab.getPosition();
                if(selectedTabposition==1) {
                    list.smoothScrollToPosition(0);
                }
                else if(selectedTabposition==2)
                {
                    notificationsRecycleview.smoothScrollToPosition(0);
                }
            }
        });
    }
    private void setupTabIcons() {
        tabs.getTabAt(0).setIcon(tabIcons[0]);
        tabs.getTabAt(1).setIcon(tabIcons[1]);
        tabs.getTabAt(2).setIcon(tabIcons[2]);
        tabs.getTabAt(3).setIcon(tabIcons[3]);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.search:
                Intent goSearch=new Intent(this,SearchActivity.class);
                goSearch.putExtra("fromSearch",true);
                startActivity(goSearch);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void getList(RecyclerView list) {
        this.list=list;
    }

    @Override
    public void onBackPressed() {
        // Moving the pager to page 0 selects the first tab, whose listener sets
        // selectedTabposition back to 0, so the next back press leaves the activity.
        if(selectedTabposition!=0)
        {
            viewPager.setCurrentItem(0);
        }
        else
            super.onBackPressed();

    }

    @Override
    public void getListNotification(RecyclerView list) {
        this.notificationsRecycleview=list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The superstar flag is refreshed on every resume, but only for a signed-in user with an
        // internet connection.
        if(database.user()!=null && NetworkManager.isConnectedToInternet(this))
        {
            database.readWrite().child("users").child(database.user().getUid()).child("superstar").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Boolean.TRUE.equals turns a missing or null value into false instead of
                    // failing on unboxing.
                    boolean isSuperstar=Boolean.TRUE.equals(dataSnapshot.getValue(Boolean.class));
                    Log.e("onResume",""+isSuperstar);
                    new LocalDatabase().setSuperStar(HomeActivity.this,isSuperstar);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Disconnects the client that displayLocationSettingsRequest built and connected during
        // onCreate.
        googleApiClient.disconnect();
        super.onDestroy();
    }
}
