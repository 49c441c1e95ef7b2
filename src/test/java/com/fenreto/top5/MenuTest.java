/*
 * Robolectric tests of the home screen's fourth page (index 3), the menu, and of the favourites
 * list it opens. The tests drive both signed in and signed out, seed the database through
 * Host.ref, and check which activity each button starts. The Host helpers sit between each action
 * and its checks: frame after paging or building a screen, idle after writes and dialog clicks,
 * and next to read what was started.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.AddBusinessActivity;
import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.FavoritesActivity;
import com.fenreto.top5.activities.HomeActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.activities.SettingsActivity;
import com.fenreto.top5.activities.WalletActivity;
import com.fenreto.top5.adapters.TabsViewPagerAdapter;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The MENU tab of Home and the favourites screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Set before every test and passed to Host.signIn, so each test signs in against the same
     * application that started the servers.
     */
    private Application app;

    /**
     * JUnit runs this before each test, so each test starts from a fresh application with its
     * servers started.
     */
    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void signedInMenuOpensProfileFavouritesAddAPlaceSettingsAndWallet() {
        // The returned uid is checked below against the "uid" extra that the profile screen is
        // started with.
        String uid = Host.signIn(app, "Asha", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // Page index 3 is the menu; Host.frame() runs after paging so that getItem(3).getView()
        // below reads a view that has already been built.
        pager.setCurrentItem(3);
        Host.frame();
        View menu = ((TabsViewPagerAdapter) pager.getAdapter()).getItem(3).getView();
        assertEquals("Asha", ((TextView) menu.findViewById(R.id.nameOrLoginTxt)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.profileTxt).getVisibility());

        // Each click is paired with the Host.next call that follows it, so the five buttons are
        // checked one by one, in the order they are clicked.
        Host.click(menu.findViewById(R.id.profileOrLoginBtn));
        assertEquals(uid, Host.next(home, ProfileActivity.class).getStringExtra("uid"));
        Host.click(menu.findViewById(R.id.favoritesBtn));
        Host.next(home, FavoritesActivity.class);
        Host.click(menu.findViewById(R.id.settingsBtn));
        Host.next(home, SettingsActivity.class);
        Host.click(menu.findViewById(R.id.walletBtn));
        Host.next(home, WalletActivity.class);

        // Adding a place first asks whether one is a customer or the owner.
        Host.click(menu.findViewById(R.id.addBusinessBtn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Lets the work posted by the dialog click run before the started activity is read.
        Host.idle();
        // The neutral button means customer; the default is false, so this passes only if the
        // extra was really set to true.
        assertTrue(Host.next(home, AddBusinessActivity.class).getBooleanExtra("customer", false));
        Host.click(menu.findViewById(R.id.addBusinessBtn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();
        // The negative button means owner; the default is true here, so the extra must be present
        // and false.
        assertFalse(Host.next(home, AddBusinessActivity.class).getBooleanExtra("customer", true));
    }

    @Test
    public void signedOutMenuOpensLogIn() {
        // No sign-in happens in this test, so the menu must show the log-in label and hide the
        // profile line.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        pager.setCurrentItem(3);
        Host.frame();
        View menu = ((TabsViewPagerAdapter) pager.getAdapter()).getItem(3).getView();
        assertEquals("Log in or sign up", ((TextView) menu.findViewById(R.id.nameOrLoginTxt)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.profileTxt).getVisibility());
        Host.click(menu.findViewById(R.id.profileOrLoginBtn));
        Host.next(home, LoginActivity.class);
    }

    @Test
    public void signingOutElsewhereTurnsTheMenuBackToLogIn() {
        Host.signIn(app, "Asha", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager pager = home.findViewById(R.id.viewPager);
        pager.setCurrentItem(3);
        Host.frame();
        // Signs out while the menu view already shows "Asha", so the checks below need a freshly
        // built view to see the change.
        FirebaseAuth.getInstance().signOut();
        // Paging away and back makes the menu's view anew.
        pager.setCurrentItem(0);
        Host.frame();
        pager.setCurrentItem(3);
        Host.frame();
        View menu = ((TabsViewPagerAdapter) pager.getAdapter()).getItem(3).getView();
        assertEquals("Log in or sign up", ((TextView) menu.findViewById(R.id.nameOrLoginTxt)).getText().toString());
        Host.click(menu.findViewById(R.id.profileOrLoginBtn));
        Host.next(home, LoginActivity.class);
    }

    @Test
    public void favouritesShowAPageThenTheNextAndOpenAPlace() {
        String uid = Host.signIn(app, "Asha", false);
        // Seeds b01 to b10, each with a business and a favourite entry, which is more than one
        // page.
        for (int i = 1; i <= 10; i++) {
            String id = String.format("b%02d", i);
            Host.ref("businesses/" + id).setValue(business(String.format("Place %02d", i)));
            Host.ref("users/" + uid + "/favorites/" + id).setValue(id);
        }
        Host.idle();
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        Host.frame();
        RecyclerView list = favourites.findViewById(R.id.favoritesList);
        // The first page holds 8 rows, newest key first: "Place 10" at row 0 down to "Place 03" at
        // row 7.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals("Place 10", name(list, 0));
        // Scrolling down to the last row loads the next page, without its boundary row again.
        assertEquals("Place 03", name(list, 7));
        // 8 rows plus the 2 older favourites b02 and b01 make 10; a repeated b03 would make 11.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Place 02", name(list, 8));
        assertEquals("Place 01", name(list, 9));

        // Row 9 is "Place 01", so the business screen must be started with id "b01".
        Host.tap(list, Host.row(list, 9));
        assertEquals("b01", Host.next(favourites, BusinessActivity.class).getStringExtra("id"));
    }

    @Test
    public void favouriteOfADeletedPlaceIsLeftOut() {
        String uid = Host.signIn(app, "Asha", false);
        for (int i = 1; i <= 10; i++) {
            String id = String.format("b%02d", i);
            // Only b02's business is written as null, so its favourite points at nothing.
            Host.ref("businesses/" + id).setValue(i == 2 ? null : business(String.format("Place %02d", i)));
            Host.ref("users/" + uid + "/favorites/" + id).setValue(id);
        }
        Host.idle();
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        Host.frame();
        RecyclerView list = favourites.findViewById(R.id.favoritesList);
        assertEquals("Place 03", name(list, 7));
        // 10 favourites minus the missing b02 leaves 9, so "Place 01" moves up to row 8.
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals("Place 01", name(list, 8));
    }

    @Test
    public void favouritesFollowChangesOnceAfterARefreshAndNotOnceClosed() {
        String uid = Host.signIn(app, "Asha", false);
        for (int i = 1; i <= 3; i++) {
            String id = "b0" + i;
            Host.ref("businesses/" + id).setValue(business("Place " + i));
            // Only b01 and b02 are favourited at first; b03 has a business but its favourite is
            // written as null.
            Host.ref("users/" + uid + "/favorites/" + id).setValue(i < 3 ? id : null);
        }
        Host.idle();
        ActivityController<FavoritesActivity> screen = Robolectric.buildActivity(FavoritesActivity.class).setup();
        Host.frame();
        RecyclerView list = screen.get().findViewById(R.id.favoritesList);
        SwipeRefreshLayout swipe = screen.get().findViewById(R.id.swipeRefresh);
        Host.pull(swipe);
        // The pull must end with the spinner stopped and still show the 2 favourites.
        assertFalse(swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
        Host.ref("users/" + uid + "/favorites/b03").setValue("b03");
        Host.idle();
        // The favourite added after the refresh shows up without another pull: 2 + 1 = 3.
        assertEquals(3, list.getAdapter().getItemCount());

        // Once the screen is destroyed, removing b01 must leave the count at 3, so nothing updates
        // the list after close.
        screen.pause().stop().destroy();
        Host.ref("users/" + uid + "/favorites/b01").removeValue();
        Host.idle();
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void noFavouritesSaysSo() {
        Host.signIn(app, "Asha", false);
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        Host.frame();
        // With no favourites, the empty-state text shows and the loader is hidden.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.noFavoriteText).getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.loader).getVisibility());
    }

    @Test
    public void signedOutFavouritesAsksToLogIn() {
        // No sign-in happens in this test, so the screen shows the log-in layout and title.
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals("Log In", favourites.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.logInLayout).getVisibility());
        // Pulls while signed out first; the log-in button must still open the log-in screen
        // afterwards.
        Host.pull(favourites.findViewById(R.id.swipeRefresh));
        Host.click(favourites.findViewById(R.id.logIn_btn));
        Host.next(favourites, LoginActivity.class);
        // The favourites screen must close itself once it opens the log-in screen.
        assertTrue(favourites.isFinishing());
    }

    // ---- helpers ----

    private static Map<String, Object> business(String name) {
        // One business record as the tests seed it; avg_cost and finalRating are stored as
        // strings, and only name differs between calls.
        Map<String, Object> business = new HashMap<>();
        business.put("name", name);
        business.put("area", "Clifton");
        business.put("category", "Restaurant");
        business.put("cuisines", "Pizza");
        business.put("avg_cost", "900");
        business.put("finalRating", "4.25");
        business.put("logo", "default");
        business.put("banner", "default");
        business.put("verified", false);
        return business;
    }

    /**
     * Reads the name text of the row at position; per the comment above the row 7 check, reaching
     * row 7 scrolls to the end and loads the next page.
     */
    private static String name(RecyclerView list, int position) {
        return Host.text(list, position, R.id.name);
    }
}
