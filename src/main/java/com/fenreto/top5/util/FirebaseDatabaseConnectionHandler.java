package com.fenreto.top5.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.firebase.database.FirebaseDatabase;

/**
 * Keeps the database connection open only while one of the app's activities is started: the
 * first start goes online, the last stop goes offline.
 */
public class FirebaseDatabaseConnectionHandler implements Application.ActivityLifecycleCallbacks {
    private int startedActivities = 0;

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities == 0) {
            FirebaseDatabase.getInstance().goOnline();
        }
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
        if (startedActivities == 0) {
            FirebaseDatabase.getInstance().goOffline();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
