/*
 * Robolectric tests of BusinessActivity for the business id harbour_pizza. Each test seeds the
 * database through db (users, reviews, photos, open_hours, favorites, discount cards), opens the
 * page, and checks its fields, lists, dialogs and the intents its buttons start. The name, area,
 * rating, cost, menu and contact come from what Host.startServers serves for that id at
 * GlobalClass.base_url, not from db, so open waits for the address text before asserting. Writes
 * through db are followed by Host.idle or Host.frame, and dialog answers go through yes().
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;


import com.fenreto.top5.activities.AddBusinessActivity;
import com.fenreto.top5.activities.AllPhotosActivity;
import com.fenreto.top5.activities.AllReviewsActivity;
import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.BusinessInfoActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.MapActivity;
import com.fenreto.top5.activities.ReviewActivity;
import com.fenreto.top5.activities.WalletActivity;
import com.fenreto.top5.activities.WriteReviewActivity;
import com.fenreto.top5.dialogs.OpenHoursDialog;
import com.fenreto.top5.models.PhotoObj;
import com.fenreto.top5.models.ReviewObj;
import com.fenreto.top5.models.UserDetails;
import com.fenreto.top5.util.GlobalClass;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.LocalTree;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    /**
     * The servers show this id as "Harbour Pizza Co." in Clifton with the category Restaurant.
     */
    private static final String PIZZA = "harbour_pizza";
    /**
     * The child keys under open_hours; setHours writes the same from and to values under each of
     * the seven.
     */
    private static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    private Application app;
    /**
     * The root reference, used to seed data before or after a page opens.
     */
    private DatabaseReference db;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
        db = FirebaseDatabase.getInstance().getReference();
    }

    @Test
    public void pageShowsDetailsOpenNowHoursTopReviewsPhotosAndMenu() {
        // A 12-hour clock with AM/PM. The range runs from an hour ago to an hour ahead, so now
        // falls inside it and the page must say OPEN NOW; at 03:30 PM that is 02:30 PM to 04:30
        // PM.
        SimpleDateFormat clock = new SimpleDateFormat("hh:mm a");
        String from = clock.format(new Date(System.currentTimeMillis() - 3600000));
        String to = clock.format(new Date(System.currentTimeMillis() + 3600000));
        setHours(PIZZA, from, to);
        db.child("users").child("u1").setValue(new UserDetails("zara@mail.test", "default", "Zara", "Karachi", "default", false, 0, "default"));
        // One review gives the singular "1 review" below. Its node key r1 is what ReviewActivity
        // later receives as reviewId.
        db.child("reviews").child("r1").setValue(new ReviewObj(PIZZA, "u1", "4", "Crisp crust, quick service", 2, 0, 1000L, "Zara", "default", false));
        db.child("photos").child("p1").setValue(new PhotoObj("http://127.0.0.1/p1.jpg", "u1", PIZZA, 1000L, "Oven", "default"));
        Host.idle();

        BusinessActivity page = open(PIZZA);
        assertEquals("Harbour Pizza Co.", text(page, R.id.name));
        assertEquals("Clifton", text(page, R.id.area));
        assertEquals("4.1", text(page, R.id.rating));
        assertEquals("900 Rs. for two (approx.)", text(page, R.id.avgCost));
        assertEquals("OPEN NOW", text(page, R.id.openOrClosedTxt));
        // endsWith is used because the timings text has a prefix before the range.
        assertTrue(text(page, R.id.openTimingsTxt).endsWith(from + " to " + to));
        assertEquals("1 review", text(page, R.id.reviewsNo));
        RecyclerView reviews = page.findViewById(R.id.reviewsList);
        assertEquals("Crisp crust, quick service", text(reviews.getChildAt(0), R.id.review));
        assertEquals("Zara", text(reviews.getChildAt(0), R.id.name));
        // The menu list has one item although the test writes no menu, so that item comes from the
        // served business data.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.photoList)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.menuList)).getAdapter().getItemCount());

        // The hours dialog lists all seven days written by setHours.
        Host.click(page, R.id.openHoursLayout);
        RecyclerView week = ShadowDialog.getLatestDialog().findViewById(R.id.openHoursList);
        assertEquals(7, week.getAdapter().getItemCount());

        // Tapping the first row starts ReviewActivity with the review's key and the business id.
        Host.tap(reviews, reviews.getChildAt(0));
        Intent review = Host.next(page, ReviewActivity.class);
        assertEquals("r1", review.getStringExtra("reviewId"));
        assertEquals(PIZZA, review.getStringExtra("businessId"));
        // With one review present, this button opens AllReviewsActivity. With no reviews, the same
        // button opens WriteReviewActivity, as tested further down.
        Host.click(page, R.id.view_all_reviews_btn);
        Intent all = Host.next(page, AllReviewsActivity.class);
        assertEquals(PIZZA, all.getStringExtra("id"));
        assertTrue(all.getBooleanExtra("fromBusiness", false));
    }

    /**
     * Under a French locale the page must still find today's hours and read the English AM/PM
     * strings. 12:00 AM to 11:59 PM covers the whole day, so the result must be OPEN NOW.
     */
    @Test
    @Config(qualifiers = "fr")
    public void pageShowsTodaysHoursOnADeviceInFrench() {
        setHours(PIZZA, "12:00 AM", "11:59 PM");
        BusinessActivity page = open(PIZZA);
        assertEquals("Harbour Pizza Co.", text(page, R.id.name));
        assertEquals("OPEN NOW", text(page, R.id.openOrClosedTxt));
    }

    @Test
    public void detailsThatCannotBeFetchedHideTheLoaderAndSaySo() throws Exception {
        // Port 0 asks for a free port, and try-with-resources closes the socket, so base_url
        // points at a port with no listener and the details request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            GlobalClass.base_url = "http://127.0.0.1:" + closed.getLocalPort();
        }
        // This builds the page directly instead of using open(), because open() waits for an
        // address that never arrives.
        BusinessActivity page = Robolectric.buildActivity(BusinessActivity.class,
                new Intent(app, BusinessActivity.class).putExtra("id", PIZZA)).setup().get();
        View loader = page.findViewById(R.id.loader);
        // Waits until the failed request hides the loader, then expects the error snackbar.
        Host.waitFor("the failed request", () -> loader.getVisibility() == View.GONE);
        assertEquals("There was an error. Try again later.", snackbar(page));
    }

    /**
     * Writes reviews, a photo and a menu entry after the page is destroyed. The lists stay at 0, 0
     * and the 1 menu item already loaded, so nothing written later reaches them.
     */
    @Test
    public void closedPageNoLongerFollowsReviewsPhotosOrMenu() {
        ActivityController<BusinessActivity> page = Robolectric.buildActivity(BusinessActivity.class,
                new Intent(app, BusinessActivity.class).putExtra("id", PIZZA)).setup();
        TextView address = page.get().findViewById(R.id.address);
        // Waits for the details first so the page has finished loading before it is paused,
        // stopped and destroyed.
        Host.waitFor("the details", () -> address.getText().length() > 0);
        page.pause().stop().destroy();
        db.child("reviews").child("r1").setValue(new ReviewObj(PIZZA, "u1", "4", "Late review", 0, 0, 1000L, "Zara", "default", false));
        db.child("photos").child("p1").setValue(new PhotoObj("http://127.0.0.1/p1.jpg", "u1", PIZZA, 1000L, "Oven", "default"));
        db.child("businesses").child(PIZZA).child("menu").child("m9").setValue("http://127.0.0.1/m9.jpg");
        Host.idle();
        assertEquals(0, ((RecyclerView) page.get().findViewById(R.id.reviewsList)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) page.get().findViewById(R.id.photoList)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) page.get().findViewById(R.id.menuList)).getAdapter().getItemCount());
    }

    @Test
    public void topReviewsAreTheFiveMostUseful() {
        db.child("users").child("u1").setValue(new UserDetails("zara@mail.test", "default", "Zara", "Karachi", "default", false, 0, "default"));
        // Review i+1 gets useful[i]. Sorted most useful first, that is 9 (Review 2), 7 (Review 4),
        // 5 (Review 5), 3 (Review 1), 1 (Review 3), 0 (Review 6), and only the first five are
        // shown.
        int[] useful = {3, 9, 1, 7, 5, 0};
        for (int i = 0; i < useful.length; i++) {
            ReviewObj review = new ReviewObj(PIZZA, "u1", "4", "Review " + (i + 1), 0, 0, 1000L + i, "Zara", "default", false);
            review.setUsefulCount(useful[i]);
            db.child("reviews").child("r" + (i + 1)).setValue(review);
        }
        Host.idle();

        RecyclerView reviews = open(PIZZA).findViewById(R.id.reviewsList);
        String[] expected = {"Review 2", "Review 4", "Review 5", "Review 1", "Review 3"};
        assertEquals(expected.length, reviews.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], text(reviews.getChildAt(i), R.id.review));
        }
    }

    @Test
    public void reviewRowsShowOnlyTheirOwnReviewer() {
        // u1 is a bare map with a name and picture but no superstar flag, so its row hides
        // superstar_text.
        db.child("users").child("u1").setValue(Map.of("name", "Zara", "picture", "default"));
        db.child("users").child("u2").setValue(new UserDetails("omar@mail.test", "default", "Omar", "Karachi", "default", true, 0, "default"));
        db.child("reviews").child("r1").setValue(new ReviewObj(PIZZA, "u1", "4", "Crisp crust", 0, 0, 1000L, "Zara", "default", false));
        Host.idle();
        RecyclerView reviews = open(PIZZA).findViewById(R.id.reviewsList);
        assertEquals("Zara", Host.text(reviews, 0, R.id.name));
        assertEquals(View.GONE, Host.row(reviews, 0).findViewById(R.id.superstar_text).getVisibility());

        // A more useful review takes the first row; the reviewer who had it then renames.
        ReviewObj useful = new ReviewObj(PIZZA, "u2", "5", "Best in town", 0, 0, 2000L, "Omar", "default", false);
        useful.setUsefulCount(3);
        db.child("reviews").child("r2").setValue(useful);
        // Host.frame between the writes lets r2 move to the first row before u1 is renamed. The
        // rename must then land on row 1, the row that now holds u1's review, and not on row 0.
        Host.frame();
        db.child("users").child("u1").child("name").setValue("Zara K");
        Host.frame();
        assertEquals("Omar", Host.text(reviews, 0, R.id.name));
        assertEquals("Zara K", Host.text(reviews, 1, R.id.name));
    }

    @Test
    public void openHoursDialogListsTheGivenDays() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Two strings give two rows, and each row shows its string as given.
        OpenHoursDialog dialog = new OpenHoursDialog(screen, new ArrayList<>(List.of("Monday 12 PM to 11 PM", "Tuesday Closed")), 1);
        dialog.show();
        Host.frame();
        RecyclerView week = dialog.findViewById(R.id.openHoursList);
        assertEquals(2, week.getAdapter().getItemCount());
        assertEquals("Tuesday Closed", Host.text(week, 1, R.id.item));
    }

    @Test
    public void closedEveryDayShowsClosedAndNoReviewsOrPhotos() {
        // Both spellings of closed are written. For every day the page shows CLOSED with empty
        // timings. With no reviews or photos, the two buttons read Write Review and Post Photo.
        setHours(PIZZA, "closed", "Closed");
        BusinessActivity page = open(PIZZA);
        assertEquals("CLOSED", text(page, R.id.openOrClosedTxt));
        assertEquals("", text(page, R.id.openTimingsTxt));
        assertEquals("0 reviews", text(page, R.id.reviewsNo));
        assertEquals("Write Review", text(page, R.id.view_all_reviews_txt));
        assertEquals("Post Photo", text(page, R.id.view_all_photos_txt));
    }

    @Test
    public void favouriteIsShownThenRemovedAndAddedAgain() {
        // An existing favorites/<id> entry makes the first dialog offer removal; yes deletes it.
        // The next click offers adding, and yes stores the id as its own value.
        String uid = Host.signIn(app, "Ana", false);
        db.child("users").child(uid).child("favorites").child(PIZZA).setValue(PIZZA);
        Host.idle();
        BusinessActivity page = open(PIZZA);

        assertEquals("Remove Harbour Pizza Co. from bookmarks?", clickForDialog(page, R.id.favorite));
        yes();
        assertNull(LocalTree.get("users/" + uid + "/favorites/" + PIZZA));

        assertEquals("Add Harbour Pizza Co. to bookmarks?", clickForDialog(page, R.id.favorite));
        yes();
        assertEquals(PIZZA, LocalTree.get("users/" + uid + "/favorites/" + PIZZA));
    }

    @Test
    public void checkInWritesAFeedEntryAndAfterAReviewGivesTheDiscountCard() {
        String uid = Host.signIn(app, "Ana", false);
        String card = "users/" + uid + "/discountCards/" + PIZZA;
        BusinessActivity page = open(PIZZA);

        // The first check-in writes a feed entry and a discount card with check_in true, review
        // false and no token.
        assertEquals("Check-In at Harbour Pizza Co.?", clickForDialog(page, R.id.checkIn));
        yes();
        // The feed entry's key is not known to the test, so it takes the first value under feed.
        Map<?, ?> entry = (Map<?, ?>) ((Map<?, ?>) LocalTree.get("feed")).values().iterator().next();
        assertEquals("check_in", entry.get("type"));
        assertEquals(uid, entry.get("user_id"));
        assertEquals("Harbour Pizza Co.", entry.get("business_name"));
        assertTrue((Long) entry.get("timestamp") > 0);
        assertEquals(true, LocalTree.get(card + "/check_in"));
        assertEquals(false, LocalTree.get(card + "/review"));
        assertNull(LocalTree.get(card + "/token"));
        assertEquals("You checked in at Harbour Pizza Co.", snackbar(page));

        // Once review is set true, a second check-in completes the card. The expected token
        // "harbour_" is the first eight characters of the id, and yes on the card dialog opens
        // WalletActivity.
        db.child("users").child(uid).child("discountCards").child(PIZZA).child("review").setValue(true);
        Host.idle();
        clickForDialog(page, R.id.checkIn);
        yes();
        assertEquals("harbour_", LocalTree.get(card + "/token"));
        assertEquals(PIZZA, LocalTree.get(card + "/id"));
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("You just received a discount card for Harbour Pizza Co."));
        yes();
        Host.next(page, WalletActivity.class);
    }

    @Test
    public void signedOutPersonIsSentToLogInToCheckInOrKeepAFavourite() {
        // Signed out, both check-in and favourite start LoginActivity instead of showing a dialog.
        BusinessActivity page = open(PIZZA);
        Host.click(page, R.id.checkIn);
        Host.next(page, LoginActivity.class);
        Host.click(page, R.id.favorite);
        Host.next(page, LoginActivity.class);
    }

    @Test
    public void buttonsAndMenuOpenTheirScreensWithTheBusinessExtras() {
        BusinessActivity page = open(PIZZA);
        Host.click(page, R.id.infoBtn);
        // Host.follow gives the screen the click started, so its own views can be checked.
        BusinessInfoActivity info = Host.follow(page);
        assertEquals("Thin-crust pizzas baked in a wood-fired oven.", text(info, R.id.info));

        Host.click(page, R.id.location);
        MapActivity map = Host.follow(page);
        assertEquals("Harbour Pizza Co.", text(map, R.id.name));

        // The served data has no website, so the button shows this message instead of opening a
        // page.
        assertEquals("This business has not provided a website yet.", clickForDialog(page, R.id.websiteBtn));

        // Menu actions are called directly with RoboMenuItem, since no options menu is inflated
        // here.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.claim));
        Intent claim = Host.next(page, AddBusinessActivity.class);
        assertTrue(claim.getBooleanExtra("fromClaim", false));
        assertEquals("Restaurant", claim.getStringExtra("category"));

        page.onOptionsItemSelected(new RoboMenuItem(R.id.write));
        assertEquals(PIZZA, Host.next(page, WriteReviewActivity.class).getStringExtra("business_id"));

        // The call button first requests CALL_PHONE. Only after a granted result is fed back does
        // the page start ACTION_CALL with the served number.
        Host.click(page, R.id.contactBtn);
        ShadowDialog.getLatestDialog().findViewById(R.id.callBtn).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(page).getLastRequestedPermission();
        assertEquals(android.Manifest.permission.CALL_PHONE, ask.requestedPermissions[0]);
        page.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-35550102", call.getDataString());
    }

    @Test
    public void verifiedPersonIsOfferedTheFirstReviewAndAllPhotos() {
        // With a photo but no reviews, the reviews button offers writing the first review, and the
        // photos button opens the full photo list.
        Host.signIn(app, "Ana", false);
        db.child("photos").child("p1").setValue(new PhotoObj("http://127.0.0.1/p1.jpg", "u1", PIZZA, 1000L, "Oven", "default"));
        BusinessActivity page = open(PIZZA);

        Host.click(page, R.id.view_all_reviews_btn);
        assertEquals(PIZZA, Host.next(page, WriteReviewActivity.class).getStringExtra("business_id"));
        Host.click(page, R.id.view_all_photos_btn);
        Intent all = Host.next(page, AllPhotosActivity.class);
        assertEquals(PIZZA, all.getStringExtra("id"));
        assertTrue(all.getBooleanExtra("fromBusiness", false));
    }

    @Test
    public void unverifiedEmailCannotWriteAReview() {
        // nanoTime makes the email unique for each run. The new account's email is unconfirmed, so
        // write_review shows the confirmation dialog and starts nothing.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("new" + System.nanoTime() + "@mail.test", "secret1");
        Host.idle();
        BusinessActivity page = open(PIZZA);
        assertTrue(clickForDialog(page, R.id.write_review).startsWith("To write reviews and post photos, you need to confirm"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Writes the same from and to for all seven days, then idles so the page sees them when
     * opened.
     */
    private void setHours(String id, String from, String to) {
        for (String day : DAYS) {
            db.child("businesses").child(id).child("open_hours").child(day).setValue(Map.of("from", from, "to", to));
        }
        Host.idle();
    }

    /**
     * The details arrive after setup returns, so this waits until the address is filled. It then
     * advances the main looper 100 ms so the lists bind their rows.
     */
    private BusinessActivity open(String id) {
        BusinessActivity page = Robolectric.buildActivity(BusinessActivity.class,
                new Intent(app, BusinessActivity.class).putExtra("id", id)).setup().get();
        TextView address = page.findViewById(R.id.address);
        Host.waitFor("the details of " + id, () -> address.getText().length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return page;
    }

    private static String text(Object in, int id) {
        // An Activity is searched from its decor view, so views outside the content area, such as
        // the snackbar, are found too.
        View root = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a bound view and returns the message of the dialog it shows. */
    private static String clickForDialog(Activity page, int id) {
        Host.click(page, id);
        return message(ShadowDialog.getLatestDialog());
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    private static String snackbar(Activity page) {
        // Half a second on the main looper is enough for the snackbar to appear before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return text(page, android.support.design.R.id.snackbar_text);
    }
}
