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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.HomeActivity;
import com.fenreto.top5.activities.SearchActivity;
import com.fenreto.top5.util.LocalDatabase;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        FirebaseDatabase.getInstance().getReference().child("featured_eateries").setValue(featured);
        Host.idle();

        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = home.findViewById(R.id.featuredEateries);
        Host.waitFor("the featured places", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        View lotus = row(list, "Lotus Wok");
        assertTrue(row(list, "Morning Tin Cafe") != null && lotus != null);
        Host.tap(list, lotus);
        Intent business = shadowOf(home).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("lotus_wok", business.getStringExtra("id"));

        Host.click(home.findViewById(R.id.traditionalBtn));
        assertSearch(home, "pakistani");
    }

    @Test
    public void nearMeAndBudgetFoodOpenSearchNearbyWhenLocationIsAllowedAndOn() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        Host.click(home.findViewById(R.id.nearMeBtn));
        Intent near = assertSearch(home, "all restaurants");
        assertTrue(near.getBooleanExtra("nearby", false));

        Host.click(home.findViewById(R.id.budgetFoodNearbyBtn));
        Intent budget = assertSearch(home, "all restaurants");
        assertTrue(budget.getBooleanExtra("budgetFood", false));
    }

    @Test
    public void nearMeAsksForLocationThenSearchesOnceAllowed() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.click(home.findViewById(R.id.nearMeBtn));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(assertSearch(home, "all restaurants").getBooleanExtra("nearby", false));
    }

    @Test
    public void budgetFoodWithLocationOffOffersTheLocationSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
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
        Host.ref("users/" + sara + "/superstar").removeValue();
        Host.idle();
        Robolectric.buildActivity(HomeActivity.class).setup();
        Host.idle();
        assertFalse(new LocalDatabase().getSuperstar(app));
    }

    private static Intent assertSearch(HomeActivity home, String term) {
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("fromHome", false));
        assertEquals(term, search.getStringExtra("searchTerm"));
        return search;
    }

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
