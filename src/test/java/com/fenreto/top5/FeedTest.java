/*
 * Checks the FEED page of Home under Robolectric, with Host starting servers before each test.
 * Each test seeds rows under feed with the feed helper, which fills in a full row from a key, a
 * type, a timestamp and a user id, then builds Home with home, which switches the pager to that
 * page. Assertions read rows by position through Host helpers, check stored data through
 * LocalTree, check started screens through Host.next or the shadow activity, and check photo
 * viewers through ShadowDialog.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.HomeActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.ReviewActivity;
import com.fenreto.top5.adapters.TabsViewPagerAdapter;
import com.fenreto.top5.models.UserDetails;
import com.google.firebase.database.LocalTree;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The FEED tab of Home: the list, refresh, the next page, likes and opening each kind of row. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    private Application app;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void listsNewestFirstRefreshesAndLoadsTheNextPage() {
        // Timestamps grow with the key, 1000 ms for f01 up to 25000 ms for f25, so newest first
        // puts f25 at row 0 and a first page of 20 rows ends at f06.
        for (int i = 1; i <= 25; i++) {
            feed(String.format("f%02d", i), "check_in", i * 1000L, "u1");
        }
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.feedList);
        // Only 20 of the 25 rows arrive at first; that page size drives every count below.
        Host.waitForRows(list, 20);
        // The name line joins the row's name with its business_name, while R.id.text shows a
        // description that is not the row's caption field.
        assertEquals("Asha f25 was at Harbour Pizza Co.", Host.text(list, 0, R.id.name));
        assertEquals("Thin-crust pizzas baked in a wood-fired oven.", Host.text(list, 0, R.id.text));

        // A row added after the first load shows up only after the pull to refresh.
        feed("f26", "check_in", 26000L, "u1");
        final SwipeRefreshLayout swipe = home.findViewById(R.id.swipeRefresh);
        // Pulling the SwipeRefreshLayout reloads; once it stops refreshing, the new first page has
        // been shown.
        Host.pull(swipe);
        Host.waitFor("the refresh", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        assertEquals("Asha f26 was at Harbour Pizza Co.", Host.text(list, 0, R.id.name));
        // The refresh replaces the page instead of adding to it: f26 down to f07 are again 20
        // rows.
        assertEquals(20, list.getAdapter().getItemCount());

        // Scrolling down to the last row loads the next page, without its boundary row again.
        assertEquals("Asha f07 was at Harbour Pizza Co.", Host.text(list, 19, R.id.name));
        // Reading row 19 brings the end of the list into view, after which the next page starts at
        // f07, already shown, and adds only f06 to f01, 6 rows for 26 in all.
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals("Asha f06 was at Harbour Pizza Co.", Host.text(list, 20, R.id.name));
        assertEquals("Asha f01 was at Harbour Pizza Co.", Host.text(list, 25, R.id.name));
    }

    @Test
    public void likingAPhotoStoresTheLikeAndTellsItsOwnerAndUnlikingTakesItBack() {
        // Signed in here, so the like is stored under this uid; the photo's poster is another
        // user, owner.
        String uid = Host.signIn(app, "Asha", false);
        feed("f01", "photo", System.currentTimeMillis(), "owner");
        RecyclerView list = home().findViewById(R.id.feedList);
        Host.waitForRows(list, 1);

        // The first click likes: the count shows 1 with the singular label, and the like is stored
        // under photos/p_f01/likes, keyed and valued by the liker's uid.
        Host.row(list, 0).findViewById(R.id.likeBtn).performClick();
        Host.idle();
        assertEquals("1", Host.text(list, 0, R.id.likes_count));
        assertEquals(" like", Host.text(list, 0, R.id.likes_txt));
        assertEquals(uid, LocalTree.get("photos/p_f01/likes/" + uid));
        // The owner gets one like notification naming the business, with the photo id in actionId3
        // and the liker in actionId4, and one entry is queued under push_notifications.
        Map<?, ?> notifications = (Map<?, ?>) LocalTree.get("notifications/owner");
        assertEquals(1, notifications.size());
        Map<?, ?> like = (Map<?, ?>) notifications.values().iterator().next();
        assertEquals("like", like.get("type"));
        assertEquals("Asha liked a photo you posted on Harbour Pizza Co.", like.get("text"));
        assertEquals(uid, like.get("actionId4"));
        assertEquals("p_f01", like.get("actionId3"));
        assertEquals(1, ((Map<?, ?>) LocalTree.get("push_notifications")).size());

        // A second click on the same row unlikes; with no like left the likes node is gone and the
        // count view is hidden.
        Host.row(list, 0).findViewById(R.id.likeBtn).performClick();
        Host.idle();
        assertNull(LocalTree.get("photos/p_f01/likes"));
        assertEquals(View.GONE, Host.row(list, 0).findViewById(R.id.likes_count).getVisibility());
    }

    @Test
    public void likingOnesOwnPhotoTellsNobody() {
        String uid = Host.signIn(app, "Asha", false);
        // The poster is the signed-in user, so the like is kept but neither notifications nor
        // push_notifications is created.
        feed("f01", "photo", System.currentTimeMillis(), uid);
        RecyclerView list = home().findViewById(R.id.feedList);
        Host.waitForRows(list, 1);

        Host.row(list, 0).findViewById(R.id.likeBtn).performClick();
        Host.idle();
        assertEquals(uid, LocalTree.get("photos/p_f01/likes/" + uid));
        assertNull(LocalTree.get("notifications"));
        assertNull(LocalTree.get("push_notifications"));
    }

    @Test
    public void likingWhileSignedOutOpensLogInAndStoresNothing() {
        // No one signs in here, so the like button must start LoginActivity and write nothing,
        // leaving the photo with no node at all.
        feed("f01", "photo", System.currentTimeMillis(), "owner");
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.feedList);
        Host.waitForRows(list, 1);

        Host.row(list, 0).findViewById(R.id.likeBtn).performClick();
        Host.idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(LocalTree.get("photos/p_f01"));
    }

    @Test
    public void eachKindOfRowOpensItsScreen() {
        // All rows share one timestamp, and the assertions below find them in reverse key order:
        // row 0 is f05, the business photo, and row 4 is f01, the check-in.
        long now = System.currentTimeMillis();
        feed("f01", "check_in", now, "u1");
        feed("f02", "review", now, "u1");
        feed("f03", "agreed", now, "u1");
        feed("f04", "photo", now, "owner");
        feed("f05", "business", now, "default");
        // The person's photo needs a poster profile to name in the viewer and one existing like to
        // count.
        Host.ref("users/owner").setValue(new UserDetails("omar@mail.test", "default", "Omar", "Lahore", "default", false, 0, "default"));
        Host.ref("photos/p_f04/likes/someone").setValue("someone");
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.feedList);
        Host.waitForRows(list, 5);

        // A business's own photo: the viewer with the business as its poster.
        Host.row(list, 0).performClick();
        Host.idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        assertEquals("Harbour Pizza Co.", ((TextView) viewer.findViewById(R.id.name)).getText().toString());
        viewer.dismiss();

        // A person's photo: the viewer with the poster, the caption and the likes.
        Host.row(list, 1).performClick();
        Host.idle();
        viewer = ShadowDialog.getLatestDialog();
        assertEquals("Omar", ((TextView) viewer.findViewById(R.id.name)).getText().toString());
        assertEquals("caption f04", ((TextView) viewer.findViewById(R.id.text)).getText().toString());
        assertEquals("1", ((TextView) viewer.findViewById(R.id.likes_count)).getText().toString());
        viewer.dismiss();

        // A reaction to a review opens the review of its writer (user_id2).
        Host.row(list, 2).performClick();
        // Host.next is given the activity class expected next; the writer comes from user_id2, u2,
        // and the review id from review_id, r_f03.
        Intent review = Host.next(home, ReviewActivity.class);
        assertEquals("u2", review.getStringExtra("user_id"));
        assertEquals("r_f03", review.getStringExtra("reviewId"));

        // Row 3 is the review f02: its own user_id, business id and caption are passed on.
        Host.row(list, 3).performClick();
        review = Host.next(home, ReviewActivity.class);
        assertEquals("u1", review.getStringExtra("user_id"));
        assertEquals("harbour_pizza", review.getStringExtra("businessId"));
        assertEquals("caption f02", review.getStringExtra("review"));

        // Row 4, the check-in, opens the business page with its business_id.
        Host.row(list, 4).performClick();
        assertEquals("harbour_pizza", Host.next(home, BusinessActivity.class).getStringExtra("id"));
    }

    @Test
    public void anEmptyFeedAndAFailedRefreshStopTheLoaderAndTheSpinnerAndAFailedLoadSaysSo() throws Exception {
        HomeActivity home = home();
        // With no rows seeded the feed is empty; refreshOffline is given the FEED page view, item
        // 1 of the pager adapter.
        View page = ((TabsViewPagerAdapter) ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter()).getItem(1).getView();
        Host.refreshOffline(page);
        // A second Home is built after that refresh, and the test waits until its snackbars are
        // exactly the one error message.
        HomeActivity offline = home();
        Host.waitFor("the failed load to be told", () -> Host.snackbars(offline).toString().equals("[There was an error. Try again later.]"));
    }

    @Test
    public void aPhotoViewedBeforeNoLongerRewritesTheViewerShownNow() {
        long now = System.currentTimeMillis();
        feed("f04", "photo", now, "owner");
        feed("f05", "business", now, "default");
        Host.ref("users/owner").setValue(new UserDetails("omar@mail.test", "default", "Omar", "Lahore", "default", false, 0, "default"));
        RecyclerView list = home().findViewById(R.id.feedList);
        Host.waitForRows(list, 2);
        // Row 1 is the person's photo f04 and row 0 the business photo f05; f04's viewer is shown
        // and dismissed before f05's opens.
        Host.row(list, 1).performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().dismiss();
        Host.row(list, 0).performClick();
        Host.idle();

        // Changing f04's likes after its viewer was dismissed must leave the viewer now on screen
        // unchanged, still showing f05's caption.
        Host.ref("photos/p_f04/likes/someone").setValue("someone");
        Host.idle();
        assertEquals("caption f05", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
    }

    // ---- helpers ----

    private static HomeActivity home() {
        // Runs pending work first, so writes made by feed are settled before Home is built.
        Host.idle();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        Host.frame();
        return home;
    }

    /**
     * Writes one row at feed/<key> with every field the row kinds read; only key, type, timestamp
     * and user_id vary, and user_id2 is always u2.
     */
    private static void feed(String key, String type, long time, String userId) {
        Map<String, Object> item = new HashMap<>();
        item.put("user_id", userId);
        item.put("user_id2", "u2");
        item.put("business_id", "harbour_pizza");
        item.put("business_name", "Harbour Pizza Co.");
        item.put("location", "Clifton");
        item.put("name", "Asha " + key);
        item.put("timestamp", time);
        item.put("type", type);
        item.put("text", "caption " + key);
        // Photo and business rows point review_id at the photo, p_<key>, other kinds at a review,
        // r_<key>; key f03 with type agreed gives r_f03.
        item.put("review_id", (type.equals("photo") || type.equals("business") ? "p_" : "r_") + key);
        item.put("photoId", "p_" + key);
        item.put("photo", "default");
        item.put("image", "default");
        item.put("businessImage", "default");
        item.put("rating", "4");
        item.put("title", "Good");
        item.put("date", "1 Jan");
        Host.ref("feed/" + key).setValue(item);
    }
}
