/*
 * Drives the app's first two screens in one Robolectric test. After Host.startServers, it builds
 * the splash screen and lets its delayed work run. It then answers the splash screen's permission
 * request with a grant and moves to the home screen through Host.follow. It waits there until the
 * featured list shows rows. Each screen passes through show, which prints what Host.shot returns
 * for it.
 */
package com.fenreto.top5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.fenreto.top5.activities.HomeActivity;
import com.fenreto.top5.activities.SplashActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: Robolectric creates Top5App and the launcher screen, the stand-ins of stubs/ run on
 * 127.0.0.1, and the host grants location as a person tapping "Allow" would. Each screen reached
 * is written to target/screens/ and its visible texts are printed.
 * Run: mvn -B -q test -Dtest=StartTop5
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class StartTop5 {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startServers(app);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "1-splash");
        // Robolectric's main looper stays paused until it is told to run. Advancing its clock by
        // five seconds runs whatever the splash screen posted with a delay up to then. The
        // permission request read next must have been made by that point; otherwise request is
        // null and the following step throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The grant goes to the shadow application before the result is delivered. Robolectric
        // does not call onRequestPermissionsResult by itself, and permission checks made inside
        // that callback read the shadow's grants.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        final HomeActivity home = Host.follow(splash);
        // The list counts as loaded once it exists in the layout and has at least one child view.
        // The null check keeps the condition false while the home layout has no such view yet.
        Host.waitFor("the featured places", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView featured = home.findViewById(R.id.featuredEateries);
                return featured != null && featured.getChildCount() > 0;
            }
        });
        show(home, "2-home");
    }

    /**
     * Prints a header with the activity's simple class name and the image path, then one indented
     * line for each text that Host.shot returns for the screen.
     */
    private static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName() + " (target/screens/" + name + ".png)");
        for (String text : Host.shot(activity, name)) {
            System.out.println("   " + text);
        }
    }
}
