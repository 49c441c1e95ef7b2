/*
 * Exercises Home's first page under Robolectric: the featured places list, the category and nearby
 * buttons that start SearchActivity, the location permission and settings flow, the stored
 * superstar flag, and featured places over a cached, failed or slow network. Featured ids are
 * written under featured_eateries, and each place is requested over REST from
 * GlobalClass.base_url, whose paths the cache helper uses to pre-load Volley answers. Started
 * activities are read back from the shadow activity, and assertSearch checks each search intent.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.HomeActivity;
import com.fenreto.top5.activities.SearchActivity;
import com.fenreto.top5.adapters.TabsViewPagerAdapter;
import com.fenreto.top5.util.GlobalClass;
import com.fenreto.top5.util.LocalDatabase;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private Application app;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void featuredPlacesComeOverRestAndATapOpensTheirPageAndACategoryItsSearch() {
        Map<String, Object> featured = new HashMap<>();
        featured.put("lotus_wok", "lotus_wok");
        featured.put("morning_tin_cafe", "morning_tin_cafe");
        // Two ids are written, and the test then waits until the list holds exactly two rows.
        Host.ref("featured_eateries").setValue(featured);
        Host.idle();

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = home.findViewById(R.id.featuredEateries);
        Host.waitFor("the featured places", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        // row finds each place by its shown name, so the order of the two rows does not matter.
        View lotus = row(list, "Lotus Wok");
        assertTrue(row(list, "Morning Tin Cafe") != null && lotus != null);
        // A tap starts BusinessActivity with the place's id as the id extra.
        Host.tap(list, lotus);
        Intent business = shadowOf(home).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("lotus_wok", business.getStringExtra("id"));

        // The traditional category button starts a search from Home for the term pakistani.
        Host.click(home.findViewById(R.id.traditionalBtn));
        assertSearch(home, "pakistani");
    }

    @Test
    public void nearMeAndBudgetFoodOpenSearchNearbyWhenLocationIsAllowedAndOn() {
        // With fine location already granted, both buttons skip the request and search all
        // restaurants, marked nearby or budgetFood.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Host.click(home.findViewById(R.id.nearMeBtn));
        Intent near = assertSearch(home, "all restaurants");
        assertTrue(near.getBooleanExtra("nearby", false));

        // assertSearch pops the next started activity, so each button's intent is checked in the
        // order it was started.
        Host.click(home.findViewById(R.id.budgetFoodNearbyBtn));
        Intent budget = assertSearch(home, "all restaurants");
        assertTrue(budget.getBooleanExtra("budgetFood", false));
    }

    @Test
    public void nearMeAsksForLocationThenSearchesOnceAllowed() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Without the permission the first click requests it, which the shadow records as an
        // ACTION_REQUEST_PERMISSIONS start instead of a search.
        Host.click(home.findViewById(R.id.nearMeBtn));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // Granting in the shadow and then delivering the result mirrors a user allowing the
        // request; the search follows from the callback, with no second click.
        shadowOf(app).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(assertSearch(home, "all restaurants").getBooleanExtra("nearby", false));
    }

    @Test
    public void budgetFoodWithLocationOffOffersTheLocationSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Location services are off while the permission is granted, so the button shows an
        // explaining dialog whose positive button opens the system location settings.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Host.click(home.findViewById(R.id.budgetFoodNearbyBtn));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .startsWith("To search budget food nearby"));
        Host.click(dialog.getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void aSignedInUserWithNoSuperstarFlagIsNoSuperstar() {
        String sara = Host.signIn(app, "Sara", true);
        // The superstar node is removed before Home loads the profile, and Home must store false
        // in LocalDatabase for the missing flag.
        Host.ref("users/" + sara + "/superstar").removeValue();
        Host.idle();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Host.idle();
        assertFalse(new LocalDatabase().getSuperstar(app));
    }

    @Test
    public void answersCachedPastTheirSoftTtlComeTwiceAndEachPlaceShowsOnce() {
        Map<String, Object> featured = new HashMap<>();
        featured.put("lotus_wok", "lotus_wok");
        featured.put("morning_tin_cafe", "morning_tin_cafe");
        Host.ref("featured_eateries").setValue(featured);
        Host.idle();
        // Cached answers whose softTtl lies 1 second in the past are still handed over, then
        // refreshed from the server, so each request answers twice.
        long past = System.currentTimeMillis() - 1000;
        cache("/featured_eateries.json", "{\"lotus_wok\":\"lotus_wok\",\"morning_tin_cafe\":\"morning_tin_cafe\"}", past);
        cache("/businesses/lotus_wok.json", "{\"name\":\"Lotus Wok\",\"finalRating\":\"4.5\"}", past);
        cache("/businesses/morning_tin_cafe.json", "{\"name\":\"Morning Tin Cafe\",\"finalRating\":\"4.6\"}", past);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.featuredEateries);
        // No view state marks the second answer, so the test waits a fixed 1.5 seconds; the list
        // must then hold 2 rows, not a row per answer.
        long settled = System.currentTimeMillis() + 1500;
        Host.waitFor("the refreshed answers", () -> System.currentTimeMillis() > settled);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(row(list, "Lotus Wok") != null && row(list, "Morning Tin Cafe") != null);
    }

    @Test
    public void aPlaceThatFailsToLoadOrIsGoneIsLeftOutAndTheOthersShow() throws Exception {
        // Offline, with the ids and one place answered earlier and kept in the cache.
        Host.closedServer();
        // A softTtl 60 seconds ahead keeps these entries fresh, so they are used without asking
        // the closed server.
        long fresh = System.currentTimeMillis() + 60000;
        // Three ids are listed: gone answers the JSON null, lotus_wok has a cached place, and
        // morning_tin_cafe has no entry, so its request fails offline.
        cache("/featured_eateries.json", "{\"gone\":\"gone\",\"lotus_wok\":\"lotus_wok\",\"morning_tin_cafe\":\"morning_tin_cafe\"}", fresh);
        cache("/businesses/gone.json", "null", fresh);
        cache("/businesses/lotus_wok.json", "{\"name\":\"Lotus Wok\",\"finalRating\":\"4.5\"}", fresh);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.featuredEateries);
        // Item 0 of the pager adapter is this page; the test takes its loader going away as the
        // end of loading.
        View page = ((TabsViewPagerAdapter) ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter()).getItem(0).getView();
        Host.waitFor("the loader to stop", () -> page.findViewById(R.id.loader).getVisibility() == View.GONE);
        // Only the one place that loaded is listed.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(row(list, "Lotus Wok") != null);
    }

    @Test
    public void leavingBeforeTheFeaturedPlacesArriveIsNoCrash() throws Exception {
        // A slow network: every answer waits until the screen is left.
        CountDownLatch left = new CountDownLatch(1);
        // Port 0 lets the system choose a free port, read back below for base_url.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets each request wait on the latch in its own thread instead of blocking
        // the others.
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // Once released, every path gets the same one-id body.
            byte[] body = "{\"lotus_wok\":\"lotus_wok\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        // Pointing base_url at this server routes Home's REST requests to it.
        GlobalClass.base_url = "http://127.0.0.1:" + slow.getAddress().getPort();

        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        // Home goes through pause, stop and destroy before the latch opens, so every answer
        // arrives after the screen is gone.
        controller.pause().stop().destroy();
        left.countDown();
        // The test passes if the late answers, given 1 second to arrive, raise nothing.
        long answered = System.currentTimeMillis() + 1000;
        Host.waitFor("the answers", () -> System.currentTimeMillis() > answered);
        // stop(0) closes the server at once without waiting on open exchanges.
        slow.stop(0);
    }

    /** Keeps an answer for a REST path in the Volley cache, needing a refresh after softTtl. */
    private static void cache(String path, String body, long softTtl) {
        // The entry goes into a DiskBasedCache in cacheDir/volley, Volley's default cache
        // directory, so a queue built on that directory finds it.
        Cache cache = new DiskBasedCache(new File(RuntimeEnvironment.getApplication().getCacheDir(), "volley"));
        // initialize creates the directory if needed and loads existing entries before put.
        cache.initialize();
        Cache.Entry entry = new Cache.Entry();
        entry.data = body.getBytes();
        entry.softTtl = softTtl;
        // ttl stays 60 seconds ahead so the entry is not expired and only softTtl decides whether
        // a refresh follows; the key is base_url plus the path as base_url stands when this runs.
        entry.ttl = System.currentTimeMillis() + 60000;
        cache.put(GlobalClass.base_url + path, entry);
    }

    private static Intent assertSearch(HomeActivity home, String term) {
        // getNextStartedActivity removes the intent it returns, so each call checks a different
        // start.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("fromHome", false));
        assertEquals(term, search.getStringExtra("searchTerm"));
        return search;
    }

    /**
     * Scans only the rows currently laid out and returns the first whose R.id.name matches, or
     * null.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child.findViewById(R.id.name)).getText().toString().equals(name)) {
                return child;
            }
        }
        return null;
    }
}
