/*
 * Tests the NOTIFICATIONS tab of HomeActivity under Robolectric against the servers Host starts
 * before each test. Each test signs in, writes notification nodes under notifications/<uid>
 * through notification(), then builds Home on page 2 with home() and reads the rows. The checks
 * cover order, the next page, and the screen or dialog each row's click opens. notification()
 * reads the uid field that Host.signIn sets, so every test signs in before it writes any
 * notification.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.ComplimentDetailActivity;
import com.fenreto.top5.activities.HomeActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.activities.ReviewActivity;
import com.fenreto.top5.activities.WalletActivity;
import com.fenreto.top5.adapters.TabsViewPagerAdapter;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The NOTIFICATIONS tab of Home: the signed-in person's list, its next page and each type's screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Application app;
    /**
     * Set by the test's signIn call; notification() uses it both as the path under notifications
     * and as actionId2.
     */
    private String uid;

    /**
     * Runs before every test, so each test starts its servers afresh.
     */
    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void listsNewestFirstAndLoadsTheNextPage() {
        uid = Host.signIn(app, "Asha", false);
        // Writes n01 to n25; %02d pads the keys so their string order matches their number order,
        // and the timestamps rise in write order.
        for (int i = 1; i <= 25; i++) {
            notification(String.format("n%02d", i), "follow", "u" + i);
        }
        RecyclerView list = home().findViewById(R.id.notificationsList);
        // The first page holds 20 rows, newest first: n25 at row 0 down to n06 at row 19.
        Host.waitForRows(list, 20);
        assertEquals("text n25", Host.text(list, 0, R.id.text));
        // Scrolling down to the last row loads the next page, without its boundary row again.
        assertEquals("text n06", Host.text(list, 19, R.id.text));
        // 25 rows is 20 plus the five older ones, n05 to n01, so n06 appears only once.
        assertEquals(25, list.getAdapter().getItemCount());
        assertEquals("text n05", Host.text(list, 20, R.id.text));
        assertEquals("text n01", Host.text(list, 24, R.id.text));
    }

    @Test
    public void eachTypeOpensItsScreen() {
        uid = Host.signIn(app, "Asha", false);
        // Written oldest to newest, so the list shows them reversed: row 0 is n6 (agreed) and row
        // 5 is n1 (discount).
        notification("n1", "discount", "harbour_pizza");
        notification("n2", "like", "liker");
        notification("n3", "follow", "follower");
        notification("n4", "thanks", "thanker");
        notification("n5", "compliment", "complimenter");
        notification("n6", "agreed", "agreer");
        Map<String, Object> photo = new HashMap<>();
        photo.put("text", "Sunset");
        photo.put("timestamp", System.currentTimeMillis());
        // One liker in the likes map makes the viewer's count read "1".
        photo.put("likes", java.util.Collections.singletonMap("liker", "liker"));
        // The key photo_n2 matches the actionId3 that notification() gives the like n2 ("photo_" +
        // key).
        FirebaseDatabase.getInstance().getReference().child("photos").child("photo_n2").setValue(photo);
        HomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.notificationsList);
        Host.waitForRows(list, 6);

        Host.row(list, 0).performClick();
        Intent review = Host.next(home, ReviewActivity.class);
        // These extras come from the notification's fields: actionId3 "review_n6", actionId
        // "harbour_pizza", and actionId2, the signed-in uid.
        assertEquals("review_n6", review.getStringExtra("reviewId"));
        assertEquals("harbour_pizza", review.getStringExtra("businessId"));
        assertEquals(uid, review.getStringExtra("user_id"));

        Host.row(list, 1).performClick();
        Intent compliment = Host.next(home, ComplimentDetailActivity.class);
        // The sender, actionId4, becomes user_id, and the complimentId field becomes
        // compliment_id.
        assertEquals("complimenter", compliment.getStringExtra("user_id"));
        assertEquals("compliment_n5", compliment.getStringExtra("compliment_id"));
        assertEquals(uid, compliment.getStringExtra("receiver_id"));
        assertEquals("n5", compliment.getStringExtra("notificationId"));
        assertTrue(compliment.getBooleanExtra("fromCompliment", false));

        Host.row(list, 2).performClick();
        Intent thanks = Host.next(home, ComplimentDetailActivity.class);
        assertEquals("thanker", thanks.getStringExtra("user_id"));
        assertTrue(thanks.getBooleanExtra("fromThanks", false));

        Host.row(list, 3).performClick();
        // A follow opens the sender's profile, passing actionId4 as "uid".
        assertEquals("follower", Host.next(home, ProfileActivity.class).getStringExtra("uid"));

        // A like opens the liked photo in the viewer, with its poster, caption and likes.
        Host.row(list, 4).performClick();
        Host.idle();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        // The name is the signed-in person's, although the photo node stores no user id.
        assertEquals("Asha", ((TextView) viewer.findViewById(R.id.name)).getText().toString());
        assertEquals("Sunset", ((TextView) viewer.findViewById(R.id.text)).getText().toString());
        assertEquals("1", ((TextView) viewer.findViewById(R.id.likes_count)).getText().toString());
        // Closes the viewer before the last row is clicked.
        viewer.dismiss();

        Host.row(list, 5).performClick();
        // Row 5 is the discount n1; only the class of the started screen is checked.
        Host.next(home, WalletActivity.class);
    }

    @Test
    public void aTypeOfNoKnownKindIsListedWithItsText() {
        uid = Host.signIn(app, "Asha", false);
        notification("n1", "follow", "follower");
        // "birthday" is none of the types the other test opens, yet its row still shows its text
        // in timestamp order.
        notification("n2", "birthday", "friend");
        RecyclerView list = home().findViewById(R.id.notificationsList);
        Host.waitForRows(list, 2);
        assertEquals("text n2", Host.text(list, 0, R.id.text));
        assertEquals("text n1", Host.text(list, 1, R.id.text));
    }

    @Test
    public void signedOutAsksToLogIn() {
        // This test does not sign in, so the tab shows its log-in layout instead of a list.
        HomeActivity home = home();
        // Reaches the tab's page through the pager adapter's item 2, the same index home()
        // selects.
        View page = ((TabsViewPagerAdapter) ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter()).getItem(2).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.logInLayout).getVisibility());
        assertEquals("To view notifications, please log in with your Top5 account or sign up now.",
                ((TextView) page.findViewById(R.id.pleaseTxt)).getText().toString());
        Host.click(page.findViewById(R.id.logIn_btn));
        Host.next(home, LoginActivity.class);
    }

    @Test
    public void noNotificationsAndAFailedRefreshStopTheLoaderAndTheSpinner() throws Exception {
        // No notification is written, so the list is empty when the refresh is tried.
        uid = Host.signIn(app, "Asha", false);
        HomeActivity home = home();
        View page = ((TabsViewPagerAdapter) ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter()).getItem(2).getView();
        Host.refreshOffline(page);
    }

    @Test
    public void aLikedPhotoViewedBeforeNoLongerRewritesTheViewerShownNow() {
        // Two likes: n1 is older and sits at row 1 with photo_n1, and n2 sits at row 0 with
        // photo_n2.
        uid = Host.signIn(app, "Asha", false);
        notification("n1", "like", "liker");
        notification("n2", "like", "liker");
        photo("photo_n1", "Sunset");
        photo("photo_n2", "Sunrise");
        RecyclerView list = home().findViewById(R.id.notificationsList);
        Host.waitForRows(list, 2);
        // Opens the first viewer, on Sunset, then closes it before the second viewer opens on
        // Sunrise.
        Host.row(list, 1).performClick();
        Host.idle();
        ShadowDialog.getLatestDialog().dismiss();
        Host.row(list, 0).performClick();
        Host.idle();

        // Changes the first photo after its viewer is closed; the viewer open now must still show
        // Sunrise.
        Host.ref("photos/photo_n1/text").setValue("Dusk");
        Host.idle();
        assertEquals("Sunrise", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text)).getText().toString());
    }

    // ---- helpers ----

    private static void photo(String key, String text) {
        Map<String, Object> photo = new HashMap<>();
        photo.put("text", text);
        photo.put("timestamp", System.currentTimeMillis());
        // Writes a photo without a likes map, so its viewer starts at no likes.
        Host.ref("photos").child(key).setValue(photo);
    }

    private void notification(String key, String type, String sender) {
        Map<String, Object> item = new HashMap<>();
        item.put("type", type);
        // "text " plus the key is what the tests compare against each row's text view.
        item.put("text", "text " + key);
        item.put("timestamp", System.currentTimeMillis());
        item.put("picture", "default");
        item.put("actionId", "harbour_pizza");
        item.put("actionId2", uid);
        // A like points at "photo_" + key, and every other type at "review_" + key; the photo
        // tests write nodes with matching keys.
        item.put("actionId3", (type.equals("like") ? "photo_" : "review_") + key);
        // The sender lands in actionId4, which the clicked rows pass on as the other person's id.
        item.put("actionId4", sender);
        item.put("review", "review " + key);
        item.put("rating", "4");
        item.put("title", "Good");
        item.put("description", "");
        item.put("complimentId", "compliment_" + key);
        item.put("compliment", "Great taste");
        item.put("photoUrl", "default");
        item.put("date", "1 Jan");
        FirebaseDatabase.getInstance().getReference().child("notifications").child(uid).child(key).setValue(item);
    }

    private static HomeActivity home() {
        // Lets the database writes made so far settle before the activity is created.
        Host.idle();
        // setup() runs the activity through create, start and resume.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        Host.frame();
        return home;
    }
}
