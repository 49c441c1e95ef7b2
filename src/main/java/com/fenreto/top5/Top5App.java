/*
 * Sets up process-wide libraries once, when the app process starts and before any activity runs.
 * Firebase Database has disk persistence turned off first. Then the Facebook SDK and Fresco are
 * initialized, a lifecycle handler is registered for all activities, and AppsFlyer gets a listener
 * that only logs attribution results before tracking starts. Extending MultiDexApplication lets
 * the app load code from more than one dex file.
 */
package com.fenreto.top5;

import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.fenreto.top5.util.FirebaseDatabaseConnectionHandler;
import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Map;

public class Top5App extends MultiDexApplication {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public void onCreate() {
        super.onCreate();


        // Persistence can only be set before the database instance is used anywhere else, which is
        // why this call comes first.
        FirebaseDatabase.getInstance().setPersistenceEnabled(false);

        FacebookSdk.sdkInitialize(getApplicationContext());

        Fresco.initialize(this);

        // Registered on the application, so it receives lifecycle events from every activity
        // created after this point.
        registerActivityLifecycleCallbacks(new FirebaseDatabaseConnectionHandler());

        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {


            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet())
                    Log.d("AppsFlyer_4.8.15", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }


            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.15", "error getting conversion data: " + errorMessage);
            }


            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
            }


            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.15", "error onAttributionFailure : " + errorMessage);
            }
        };
        // init hands over the key and listener, and startTracking must come after it.
        AppsFlyerLib.getInstance().init(AF_DEV_KEY, conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
