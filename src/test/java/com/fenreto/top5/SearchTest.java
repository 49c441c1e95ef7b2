/*
 * Robolectric tests drive the search screen end to end. Each test writes data to the database or
 * uses data it does not write, opens SearchActivity through open() with extras that say where the
 * search started, and then types, taps or feeds a location. Afterwards it checks the visible views
 * and the intents the screen started. The @Before method grants fine location to every test, so a
 * test that needs the refused case must deny it itself. Place records come from business(), which
 * stores every field as a string.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenreto.top5.activities.AddBusinessActivity;
import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.SearchActivity;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // room for a few result rows
public class SearchTest {

    /**
     * Set in servers() before each test; used to reach the location service and to change
     * permissions.
     */
    private Application app;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
        // The grant lets the screen register for location updates;
        // leavingTheScreenStopsItsLocationUpdates expects that registration right after setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void typingSuggestsThenTheTopPlacesByRatingViewAllAndATapOpensThePlace() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // Sorted highest first these give k1 4.9, k6 4.5, k3 4.2, k4 3.7, k0 3.1, then k2 2.0 and
        // k5 1.5, which is the order the checks below expect.
        String[] ratings = {"3.1", "4.9", "2.0", "4.2", "3.7", "1.5", "4.5"};
        for (int i = 0; i < ratings.length; i++) {
            db.child("businesses").child("k" + i).setValue(business("Karahi Spot " + i, ratings[i], "800"));
            // The single key karahi under search is what later appears as the one dish suggestion
            // for kara.
            db.child("search").child("karahi").child("k" + i).setValue("k" + i);
        }
        Host.idle();
        SearchActivity search = open(new Intent().putExtra("fromSearch", true));

        ((EditText) search.findViewById(R.id.search)).setText("kara");
        Host.idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.suggestionsContainer).getVisibility());
        RecyclerView dishes = search.findViewById(R.id.dishSuggestions);
        assertEquals(1, dishes.getAdapter().getItemCount());
        // All seven places match as eateries because each name, lowercased, starts with kara. The
        // count is read from the adapter, which needs no laid-out rows.
        assertEquals(7, ((RecyclerView) search.findViewById(R.id.eaterySuggestions)).getAdapter().getItemCount());
        // Row views exist only after a layout pass, so a frame is run before getChildAt is read;
        // the same order recurs before each getChildAt below.
        Host.frame();
        assertEquals("karahi", text(dishes.getChildAt(0)));

        // Choosing the dish hides the suggestions and runs the search for that term.
        Host.click(dishes.getChildAt(0));
        Host.frame();
        assertEquals(View.GONE, search.findViewById(R.id.suggestionsContainer).getVisibility());
        assertEquals("Top 5 karahi in Karachi", text(search.findViewById(R.id.top5text)));
        RecyclerView top5 = search.findViewById(R.id.top5list);
        // Seven places match, but the list is capped at five, which leaves two for VIEW ALL.
        assertEquals(5, top5.getAdapter().getItemCount());
        // Rank numbers are prefixed to the names: k1 (4.9) comes first and k6 (4.5) second.
        assertEquals("1. Karahi Spot 1", text(top5.getChildAt(0).findViewById(R.id.name)));
        assertEquals("2. Karahi Spot 6", text(top5.getChildAt(1).findViewById(R.id.name)));

        // An array lets the anonymous observer write into it; it keeps the start and count of the
        // last insertion the adapter reports.
        final int[] inserted = new int[2];
        top5.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        // VIEW ALL appends rather than rebuilds. With five shown and seven found, the insertion
        // starts at position 5 and covers two rows, k2 and k5, and the heading switches from Top 5
        // to Best.
        Host.click(search.findViewById(R.id.view_all_results_btn));
        assertEquals("Best karahi in Karachi", text(search.findViewById(R.id.top5text)));
        assertEquals(7, top5.getAdapter().getItemCount());
        assertEquals("[5, 2]", Arrays.toString(inserted)); // the two places past the fifth
        // The button hides once nothing is left to add.
        assertEquals(View.GONE, search.findViewById(R.id.view_all_results_btn).getVisibility());

        // Row 1 holds k6, so the started intent must carry the id k6.
        Host.tap(top5, top5.getChildAt(1));
        Intent place = shadowOf(search).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("k6", place.getStringExtra("id"));

        // Searching the term again offers VIEW ALL again for the places past the fifth.
        ((EditText) search.findViewById(R.id.search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle();
        // The repeated search resets the list to five rows, even though VIEW ALL had shown seven.
        assertEquals(5, top5.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, search.findViewById(R.id.view_all_results_btn).getVisibility());
    }

    @Test
    public void anEaterySuggestionListsThatPlace() {
        // This test writes no data, so Lotus Wok must already be present in what the servers
        // provide.
        SearchActivity search = open(new Intent().putExtra("fromSearch", true));
        ((EditText) search.findViewById(R.id.search)).setText("lotus");
        Host.idle();
        Host.frame();
        RecyclerView eateries = search.findViewById(R.id.eaterySuggestions);
        assertEquals("Lotus Wok", text(eateries.getChildAt(0)));

        Host.click(eateries.getChildAt(0));
        Host.frame();
        // Picking an eatery searches its name in lowercase. With one match the heading says Top 1,
        // and nothing lies past the fifth, so VIEW ALL stays hidden.
        assertEquals("Top 1 lotus wok in Karachi", text(search.findViewById(R.id.top5text)));
        assertEquals(View.GONE, search.findViewById(R.id.view_all_results_btn).getVisibility());
    }

    @Test
    public void theFiltersKeepPlacesWithinTheDistanceAndBudgetChosen() {
        // Starting from home with all restaurants shows four places before any filter is applied.
        SearchActivity search = open(fromHome("all restaurants"));
        assertEquals(4, ((RecyclerView) search.findViewById(R.id.top5list)).getAdapter().getItemCount());
        standAt(24.8138, 67.0300); // at Harbour Pizza, Clifton

        Host.click(search.findViewById(R.id.filtersBtn));
        // The filters dialog is the latest one shown after the tap; its positive button applies
        // the choices.
        Dialog filters = ShadowDialog.getLatestDialog();
        // The two switches answer a change of their state, not a click listener.
        filters.findViewById(R.id.nearby_toggle).performClick();
        Host.click(((ViewGroup) filters.findViewById(R.id.distance_toggle)).getChildAt(1)); // 6 km
        filters.findViewById(R.id.cost_toggle).performClick();
        Host.click(((ViewGroup) filters.findViewById(R.id.budget_toggle)).getChildAt(2)); // 1001-2000
        Host.click(((android.support.v7.app.AlertDialog) filters).getButton(Dialog.BUTTON_POSITIVE));
        Host.frame();

        // Two of the four places fall within both 6 km and the 1001-2000 budget, and nearby is
        // added to the heading.
        assertEquals("Top 2 nearby all restaurants in Karachi", text(search.findViewById(R.id.top5text)));
        RecyclerView top5 = search.findViewById(R.id.top5list);
        // The places left after filtering are numbered again from 1.
        assertEquals("1. Saffron Grill House", text(top5.getChildAt(0).findViewById(R.id.name)));
        assertEquals("2. Lotus Wok", text(top5.getChildAt(1).findViewById(R.id.name)));
    }

    @Test
    public void aNearbyFilterPassesOverAPlaceWithoutCoordinates() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        // k0 has the higher rating (4.0) but no latitude or longitude; k1 (3.0) sits exactly where
        // the test stands.
        db.child("businesses").child("k0").setValue(business("Karahi Spot", "4.0", "800"));
        Map<String, Object> located = business("Karahi Spot", "3.0", "800");
        // Coordinates are stored as strings, like every field that business() writes.
        located.put("latitude", "24.8138");
        located.put("longitude", "67.0300");
        db.child("businesses").child("k1").setValue(located);
        SearchActivity search = open(fromHome("karahi spot"));
        standAt(24.8138, 67.0300);

        Host.click(search.findViewById(R.id.filtersBtn));
        Dialog filters = ShadowDialog.getLatestDialog();
        filters.findViewById(R.id.nearby_toggle).performClick();
        Host.click(((android.support.v7.app.AlertDialog) filters).getButton(Dialog.BUTTON_POSITIVE));
        Host.frame();
        // With nearby on, only k1 counts, so the place without coordinates is passed over instead
        // of failing the search or being treated as near.
        assertEquals("Top 1 nearby karahi spot in Karachi", text(search.findViewById(R.id.top5text)));
    }

    @Test
    public void withoutALocationPermissionSearchStillWorks() {
        // Overrides the grant from servers() for this test only.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SearchActivity search = open(new Intent().putExtra("fromSearch", true));
        EditText box = search.findViewById(R.id.search);
        box.setText("lotus wok");
        // The keyboard's search action runs the typed term without picking a suggestion.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle();
        // The search succeeds even though no location can be read.
        assertEquals("Top 1 lotus wok in Karachi", text(search.findViewById(R.id.top5text)));
    }

    @Test
    public void leavingTheScreenStopsItsLocationUpdates() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(app, SearchActivity.class).putExtra("fromSearch", true)).setup();
        // setup() runs create through resume; after that the activity itself must be among the
        // registered listeners.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().contains(screen.get()));
        // After pause, stop and destroy it must be gone; this check does not show which of the
        // three steps removes it.
        screen.pause().stop().destroy();
        assertFalse(shadowOf(locations).getLocationUpdateListeners().contains(screen.get()));
    }

    @Test
    public void aTermWithACharacterNoKeyHoldsFindsNothing() {
        SearchActivity search = open(new Intent().putExtra("fromSearch", true));
        EditText box = search.findViewById(R.id.search);
        // The term contains '.', a character that Firebase Realtime Database keys may not hold, so
        // no index child can match it.
        box.setText("st. john's");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.oops).getVisibility());
        // The no-results panel must show with the loader hidden, so the spinner is not left
        // running.
        assertEquals(View.GONE, search.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void noResultsOffersAddingAPlace() {
        SearchActivity search = open(new Intent().putExtra("fromSearch", true));
        EditText box = search.findViewById(R.id.search);
        // sushi is expected to match nothing in the data the tests see.
        box.setText("sushi");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.oops).getVisibility());
        assertEquals("No results found", text(search.findViewById(R.id.noResultTxt)));

        Host.click(search.findViewById(R.id.addBusiness));
        Intent add = shadowOf(search).getNextStartedActivity();
        assertEquals(AddBusinessActivity.class.getName(), add.getComponent().getClassName());
        // The add screen is opened with customer set to true.
        assertTrue(add.getBooleanExtra("customer", false));
    }

    @Test
    public void nearbyWithoutALocationFixSaysSoAndOffersNoPlaceToAdd() {
        // Both fromHome and nearby are set, but no location is simulated, so there is no fix to
        // search around.
        SearchActivity search = open(fromHome("all restaurants").putExtra("nearby", true));
        // The box shows the word nearby in place of the searchTerm extra.
        assertEquals("nearby", ((EditText) search.findViewById(R.id.search)).getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.oops).getVisibility());
        assertEquals("Couldn't find your location", text(search.findViewById(R.id.noResultTxt)));

        Host.click(search.findViewById(R.id.addBusiness));
        // Unlike the no-results case, the add button starts nothing here.
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    /**
     * Builds SearchActivity through the whole setup lifecycle and idles once before returning.
     * setClass fills in the component, so callers pass an intent that holds only extras.
     */
    private SearchActivity open(Intent intent) {
        intent.setClass(app, SearchActivity.class);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Host.idle();
        return search;
    }

    /**
     * Extras for a search that starts from the home screen with its term already chosen.
     */
    private static Intent fromHome(String term) {
        return new Intent().putExtra("fromHome", true).putExtra("searchTerm", term);
    }

    /**
     * Sends one GPS fix through the shadow location manager to every registered listener, the
     * screen among them, stamped with the current time.
     */
    private void standAt(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        Host.idle();
    }

    /**
     * Each record has the same area, category and cuisine; searchTerm is the name lowercased, and
     * rating and cost are strings, not numbers.
     */
    private static Map<String, Object> business(String name, String rating, String avgCost) {
        Map<String, Object> b = new HashMap<>();
        b.put("name", name);
        b.put("searchTerm", name.toLowerCase());
        b.put("finalRating", rating);
        b.put("avg_cost", avgCost);
        b.put("area", "Saddar");
        b.put("category", "Restaurant");
        b.put("cuisines", "Pakistani");
        return b;
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
