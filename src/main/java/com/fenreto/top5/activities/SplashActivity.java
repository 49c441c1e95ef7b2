/*
 * Warms the Firebase cache at launch, then routes to Home once the location permission is settled.
 * onCreate creates the Database and marks the feed, the featured list, the signed-in user's
 * notifications, businesses and search nodes to stay synced, and then does the same for each
 * featured business. If a user is signed in and the device is online, it copies the superstar flag
 * into LocalDatabase, and it also logs the connection state once. After a fixed delay,
 * locationPermissionCheck either opens HomeActivity or requests the permission. The answer returns
 * through onRequestPermissionsResult, which may ask again.
 */
package com.fenreto.top5.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.fenreto.top5.R;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.NetworkManager;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds, 3000, before the permission check and navigation run.
     */
    private static int SPLASH_TIME_OUT = 3000;
    Database database;
    /**
     * Request code matched in onRequestPermissionsResult to recognise the location request.
     */
    private static final int PERMISSION_REQUEST = 1;

    List<String> restaurants = new ArrayList<>();
    List<String> search = new ArrayList<>();
    /**
     * Counters the two list loaders use to spot the last child of each snapshot; they start at 0
     * and are only ever increased.
     */
    int restaurantsTotal = 0, restaurantsCurrent = 0, searchTotal = 0, searchCurrent = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        database = new Database();
        database.initializeAuthentication();
        database.initializeDatabase();


        // keepSynced keeps a local copy of a node up to date even with no listener attached. For
        // the feed, only the last 30 entries in key order are kept.
        database.readWrite().child("feed").limitToLast(30).keepSynced(true);
        database.readWrite().child("featured_eateries").keepSynced(true);
        if (database.user() != null) {
            // Notifications are stored per user, so this node is synced only when someone is
            // signed in.
            database.readWrite().child("notifications").child(database.user().getUid()).keepSynced(true);
        }
        database.readWrite().child("businesses").keepSynced(true);
        database.readWrite().child("search").keepSynced(true);

        database.readWrite().child("featured_eateries").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot currentSnapshot : dataSnapshot.getChildren()) {
                    // Each featured entry's value is used as a business key, so the matching node
                    // under businesses is kept synced as well.
                    database.readWrite().child("businesses").child(currentSnapshot.getValue().toString()).keepSynced(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The superstar lookup runs only with a signed-in user and a network connection, so an
        // offline launch leaves the stored flag untouched.
        if (database.user() != null && NetworkManager.isConnectedToInternet(this)) {
            database.readWrite().child("users").child(database.user().getUid()).child("superstar").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Comparing with Boolean.TRUE treats a missing or null value as false; for
                    // example, a user node without superstar stores false.
                    boolean isSuperstar = Boolean.TRUE.equals(dataSnapshot.getValue(Boolean.class));
                    Log.e("onResume", isSuperstar + "");
                    new LocalDatabase().setSuperStar(SplashActivity.this, isSuperstar);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        checkInternetConnection();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                locationPermissionCheck();
            }
        }, SPLASH_TIME_OUT);
    }

    private void checkInternetConnection() {
        // .info/connected is a special Firebase location whose boolean tells whether this client
        // is currently connected to the database server. Here it is read once, only for logging.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                if (connected) {
                    Log.e("connected", "yes");
                } else {
                    Log.e("connected", "no");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled");
            }
        });
    }

    /**
     * Collects every business key, counting children as it goes, and starts loadSearchList when
     * the count reaches the snapshot's child total. With no businesses the loop never runs, so the
     * search list is never loaded.
     */
    private void loadRestaurantList() {
        database.readWrite().child("businesses").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                restaurantsTotal = (int) dataSnapshot.getChildrenCount();
                for (DataSnapshot sc : dataSnapshot.getChildren()) {
                    restaurantsCurrent += 1;
                    restaurants.add(sc.getKey());

                    if (restaurantsCurrent >= restaurantsTotal) {
                        Log.e("load", "load search started");
                        loadSearchList();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Logs search keys that have no matching business. It relies on restaurants being fully loaded
     * first, which is why it is started from loadRestaurantList.
     */
    private void loadSearchList() {
        database.readWrite().child("search").child("all restaurants").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                searchTotal = (int) dataSnapshot.getChildrenCount();
                for (DataSnapshot sc : dataSnapshot.getChildren()) {
                    searchCurrent += 1;
                    search.add(sc.getKey());

                    // The comparison runs only once the last search key has been added. contains
                    // scans restaurants linearly, so the check costs the product of both list
                    // sizes.
                    if (searchCurrent >= searchTotal) {

                        for (String key : search) {
                            if (!restaurants.contains(key)) {
                                Log.e("key", key);
                            }
                        }
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        // Only the location request code is handled; any other code falls through with no action.
        switch (requestCode) {
            case PERMISSION_REQUEST: {
                // If request is cancelled, the result arrays are empty. After "never ask again"
                // every request is denied at once, so Home then opens without the permission.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                        || !ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION))) {

                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Any other denial asks again.
                    Toast.makeText(this, "Location is necessary", Toast.LENGTH_SHORT).show();
                    locationPermissionCheck();
                }
            }
        }
    }

    /**
     * Before Android 6.0 permissions are granted at install, so Home opens at once. From 6.0 on,
     * the runtime grant is checked and, if missing, requested, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void locationPermissionCheck() {
        {
            // The Home intent is built up front and used by both the granted branch and the
            // pre-6.0 branch.
            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
            // Check Permissions Now


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SplashActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSION_REQUEST);
                } else {
                    startActivity(intent);
                    finish();
                }
            } else {
                startActivity(intent);
                finish();
            }
        }
    }
}
