/*
 * Robolectric tests of app start, where SplashActivity waits, asks for fine location, and then
 * opens HomeActivity. The tests answer the request as granted, as refused with a rationale, or as
 * refused for good, and one checks a user record that lacks superstar. A grant calls
 * onRequestPermissionsResult directly, while answer() returns a refusal through the activity
 * result that the platform's permission request uses.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.fenreto.top5.activities.HomeActivity;
import com.fenreto.top5.activities.SearchActivity;
import com.fenreto.top5.activities.SplashActivity;
import com.fenreto.top5.util.LocalDatabase;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Keys both the rationale setting and the answer's extras to the same permission.
     */
    private static final String FINE = android.Manifest.permission.ACCESS_FINE_LOCATION;

    private Application app;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void splashAsksForLocationThenHomeHasFourTabsAndSearchOpens() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash waits before asking, so the clock moves three seconds ahead before the
        // request is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // The grant is recorded on the shadow application first, so later permission checks agree
        // with the answer.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(splash.isFinishing());

        HomeActivity home = Host.follow(splash);
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // Tab index 2 is the notifications tab.
        assertEquals("NOTIFICATIONS", tabs.getTabAt(2).getText().toString());

        home.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("fromSearch", false));
    }

    @Test
    public void locationRefusedForGoodStillOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With a rationale to show, a refusal keeps the splash open with a toast and asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true);
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertEquals("Location is necessary", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());

        // "Never ask again": each request is refused at once.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false);
        // Without a rationale, a refusal gives up on location and moves on to home.
        answer(splash, PackageManager.PERMISSION_DENIED);
        assertTrue(splash.isFinishing());
        Host.next(splash, HomeActivity.class);
    }

    @Test
    public void aUserRecordWithoutASuperstarValueCountsAsNoSuperstar() {
        String uid = Host.signIn(app, "Sara", true);
        // The superstar field is removed from the stored record before the splash reads it.
        Host.ref("users/" + uid + "/superstar").removeValue();
        Host.idle();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.idle();
        // A missing value is stored locally as false.
        assertFalse(new LocalDatabase().getSuperstar(app));
    }

    /** Answers the screen's pending location request as the system's permission dialog does. */
    private static void answer(SplashActivity splash, int result) {
        // Each call consumes the next started activity, so the splash must have made a new request
        // since the previous answer.
        shadowOf(splash).receiveResult(shadowOf(splash).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{FINE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }
}
