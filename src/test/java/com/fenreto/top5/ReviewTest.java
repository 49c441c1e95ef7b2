/*
 * Exercises writing, updating and deleting reviews in WriteReviewActivity and ReviewActivity, and
 * the agree, disagree and useful reactions on a review. After each action it checks ratings, feed
 * rows, notifications, push entries and discount cards in the tree. Before each test the servers
 * start, the account whose uid is in me is signed in, and a second user, bilal, is stored. Tests
 * seed paths with put, which writes and then idles. They start the screens with the extras their
 * callers send and read results back as maps through map.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.activities.ReviewActivity;
import com.fenreto.top5.activities.WalletActivity;
import com.fenreto.top5.activities.WriteReviewActivity;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.models.ReviewObj;
import com.fenreto.top5.models.UserDetails;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.LocalTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /**
     * Result code that the screens are expected to return after a review is written, updated or
     * deleted.
     */
    private static final int REVIEW_WRITTEN = 786;
    private Application app;
    private String me;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
        me = Host.signIn(app, "Asma", false);
        // A second stored user, so reviews and reactions have another writer and receiver.
        put("users/bilal", new UserDetails("bilal@mail.test", "default", "Bilal", "Lahore", "default", false, 0, "default"));
    }

    // ---- Write review ----

    @Test
    public void newReviewWritesReviewFeedRatingsAndDiscountCard() {
        // One earlier 3.0 review with totalRating 3.0, and a discount card that already has
        // check_in; the card dialog below depends on it.
        put("reviews/old", review("bilal", "3.0", "Fine"));
        put("businesses/harbour_pizza/totalRating", "3.0");
        put("users/" + me + "/discountCards/harbour_pizza/check_in", true);

        WriteReviewActivity write = writeReview(4, "Crisp crust, slow service.");

        // Two reviews now exist: the seeded one plus the new one.
        assertEquals(2, map("reviews").size());
        Map<String, Object> feed = Host.only("feed");
        assertEquals("review", feed.get("type"));
        assertEquals("Harbour Pizza Co.", feed.get("business_name"));
        Map<String, Object> review = map("reviews/" + feed.get("review_id"));
        assertEquals("4.0", review.get("rating"));
        assertEquals(me, review.get("user_id"));
        assertEquals("Crisp crust, slow service.", review.get("review"));
        assertTrue((Long) review.get("timestamp") > 0);
        // totalRating gains the new stars, 3.0 + 4 = 7.0, and finalRating divides by the review
        // count, 7.0 / 2 = 3.5; both are stored as strings.
        assertEquals("7.0", LocalTree.get("businesses/harbour_pizza/totalRating"));
        assertEquals("3.5", LocalTree.get("businesses/harbour_pizza/finalRating"));
        Map<String, Object> card = map("users/" + me + "/discountCards/harbour_pizza");
        // The expected token is the business id's first eight characters, "harbour_".
        assertEquals("harbour_", card.get("token"));
        assertEquals("harbour_pizza", card.get("id"));

        // The dialog announces the card, and its positive button leads to WalletActivity.
        assertTrue(message().startsWith("You just received a discount card for Harbour Pizza Co."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(WalletActivity.class.getName(), shadowOf(write).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reviewWithoutCheckInMarksTheCardHalfAndReturns() {
        // No card exists beforehand; the only rating is 5, so finalRating is 5.0, and the card is
        // marked with review true and check_in false.
        WriteReviewActivity write = writeReview(5, "Best pizza in town.");

        assertEquals("5.0", LocalTree.get("businesses/harbour_pizza/finalRating"));
        assertEquals("{check_in=false, review=true}", String.valueOf(map("users/" + me + "/discountCards/harbour_pizza")));
        // Without a full card the screen simply finishes, returning REVIEW_WRITTEN.
        assertTrue(write.isFinishing());
        assertEquals(REVIEW_WRITTEN, shadowOf(write).getResultCode());
    }

    @Test
    public void updatingOwnReviewReplacesItAndItsFeedAndRecomputesRating() {
        // Seeds a 2.0 review of mine, a 4.0 review by bilal with totalRating 6.0, a feed row for
        // mine and a notification about mine.
        put("reviews/mine", review(me, "2.0", "Cold pizza"));
        put("reviews/other", review("bilal", "4.0", "Good"));
        put("businesses/harbour_pizza/totalRating", "6.0");
        put("feed/f1", feed(me, "mine", "review"));
        put("notifications/" + me + "/n1", agreedWithMine());

        WriteReviewActivity write = writeReview(5, "Much better now.");

        // The old key is gone, yet the count stays at two because the update stores the review
        // under a new key.
        assertNull(LocalTree.get("reviews/mine"));
        assertEquals(2, map("reviews").size());
        // The old stars come out and the new go in, 6.0 - 2.0 + 5 = 9.0, then 9.0 / 2 = 4.5.
        assertEquals("9.0", LocalTree.get("businesses/harbour_pizza/totalRating"));
        assertEquals("4.5", LocalTree.get("businesses/harbour_pizza/finalRating"));
        // The feed keeps a single row, now carrying the new text and pointing at the new review.
        Map<String, Object> feed = Host.only("feed");
        assertEquals("Much better now.", feed.get("text"));
        assertEquals("5.0", LocalTree.get("reviews/" + feed.get("review_id") + "/rating"));
        // Notifications about the replaced review are removed with it.
        assertNull(LocalTree.get("notifications/" + me));
        assertEquals(REVIEW_WRITTEN, shadowOf(write).getResultCode());
    }

    @Test
    public void reviewNeedsBothStarsAndText() {
        // Text made only of whitespace counts as empty; the message is checked before the next
        // writeReview replaces the latest dialog.
        writeReview(3, " ");
        assertTrue(message().startsWith("You can't just post an empty review."));
        // Zero stars is refused even when text is given, and neither attempt writes a review or
        // finishes the screen.
        WriteReviewActivity write = writeReview(0, "No stars from me.");
        assertTrue(message().startsWith("You can't just post a review without rating."));
        assertNull(LocalTree.get("reviews"));
        assertFalse(write.isFinishing());
    }

    // ---- Review page ----

    @Test
    public void agreeAndUsefulCountAndNotifyTheWriter() {
        put("reviews/r1", review("bilal", "4.0", "Great crust"));
        ReviewActivity page = openReview("bilal", "r1", "4.0");
        // The writer's name is loaded from users/bilal, and delete is offered only on one's own
        // review.
        assertEquals("Bilal", text(page, R.id.name));
        assertNull(menu(page).findItem(R.id.delete));

        // Agree raises the count, records me in agreeUsers, and adds a notification with the
        // review id in actionId3 plus a push entry of type 1 for the writer.
        Host.click(page, R.id.agreeBtn);
        assertEquals("1", text(page, R.id.agreeCount_txt));
        assertEquals(me, LocalTree.get("reviews/r1/agreeUsers/" + me));
        Map<String, Object> noti = Host.only("notifications/bilal");
        assertEquals("agreed", noti.get("type"));
        assertEquals("r1", noti.get("actionId3"));
        assertEquals("Asma agreed with your review on Harbour Pizza Co.", noti.get("text"));
        Map<String, Object> push = Host.only("push_notifications");
        assertEquals(1L, push.get("type"));
        assertEquals("bilal", push.get("receiverUid"));

        // Useful adds its own notification and push entry, so each list now holds two.
        Host.click(page, R.id.usefulBtn);
        assertEquals(1L, LocalTree.get("reviews/r1/usefulCount"));
        assertEquals("1", text(page, R.id.usefulCount_txt));
        assertEquals(2, map("notifications/bilal").size());
        assertEquals(2, map("push_notifications").size());
    }

    @Test
    public void reactionsSwitchAndUndo() {
        put("reviews/r1", review("bilal", "4.0", "Great crust"));
        ReviewActivity page = openReview("bilal", "r1", "4.0");

        // Agree then disagree moves the reaction: agreeCount returns to 0, agreeUsers is gone, and
        // the writer's single notification is now of type disagreed.
        Host.click(page, R.id.agreeBtn);
        Host.click(page, R.id.disagreeBtn);
        assertEquals(0L, LocalTree.get("reviews/r1/agreeCount"));
        assertEquals(1L, LocalTree.get("reviews/r1/disagreeCount"));
        assertNull(LocalTree.get("reviews/r1/agreeUsers"));
        assertEquals("disagreed", Host.only("notifications/bilal").get("type"));

        // A second disagree tap undoes it and leaves the writer with no notifications.
        Host.click(page, R.id.disagreeBtn);
        assertEquals(0L, LocalTree.get("reviews/r1/disagreeCount"));
        assertEquals("0", text(page, R.id.disagreeCount_txt));
        assertNull(LocalTree.get("notifications/bilal"));

        // Useful twice likewise returns the count to 0 and leaves no users or notification.
        Host.click(page, R.id.usefulBtn);
        Host.click(page, R.id.usefulBtn);
        assertEquals(0L, LocalTree.get("reviews/r1/usefulCount"));
        assertNull(LocalTree.get("reviews/r1/usefulUsers"));
        assertNull(LocalTree.get("notifications/bilal"));
    }

    @Test
    public void switchingAndUndoingTakeBackOnlyThisUsersOwnNotification() {
        put("reviews/r1", review("bilal", "4.0", "Great crust"));
        // Seeds a disagree by me that has no notification, and an agreed notification from another
        // user, cara, on the same review.
        put("reviews/r1/disagreeCount", 1);
        put("reviews/r1/disagreeUsers/" + me, me);
        put("notifications/bilal/n1", new NotificationsObj(1L, "default", "agreed", "Cara agreed", "harbour_pizza", "bilal", "r1",
                "1", "text", "4.0", "Harbour Pizza Co.", "cara"));
        ReviewActivity page = openReview("bilal", "r1", "4.0");

        // An earlier disagree whose notification is gone still turns into an agree.
        Host.click(page, R.id.agreeBtn);
        assertEquals(1L, LocalTree.get("reviews/r1/agreeCount"));
        assertEquals(0L, LocalTree.get("reviews/r1/disagreeCount"));
        Host.click(page, R.id.usefulBtn);
        Host.click(page, R.id.disagreeBtn);
        assertEquals(1L, LocalTree.get("reviews/r1/disagreeCount"));
        // Types are compared sorted: cara's agreed, plus my disagreed and useful.
        assertEquals("[agreed, disagreed, useful]", types("notifications/bilal"));
        // Undoing useful removes only that notification; cara's n1 stays untouched.
        Host.click(page, R.id.usefulBtn);
        assertEquals("[agreed, disagreed]", types("notifications/bilal"));
        assertEquals("cara", LocalTree.get("notifications/bilal/n1/actionId4"));
    }

    @Test
    public void offlineDeleteAndPostOnlySayNoInternet() {
        put("reviews/mine", review(me, "4.0", "Lovely"));
        // With no active network info, the screens treat the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ReviewActivity page = openReview(me, "mine", "4.0");
        // A confirmed delete while offline only shows the no-internet snackbar, and the review
        // stays.
        page.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("[" + app.getString(R.string.no_internet_msg) + "]", Host.snackbars(page).toString());
        assertNotNull(LocalTree.get("reviews/mine"));

        // Posting offline also only shows the snackbar; the single seeded review is still the only
        // one.
        WriteReviewActivity write = writeReview(4, "Crisp crust.");
        assertEquals("[" + app.getString(R.string.no_internet_msg) + "]", Host.snackbars(write).toString());
        assertEquals(1, map("reviews").size());
    }

    @Test
    public void aWriterWithoutTheSuperstarFlagOpensAsNormal() {
        // The writer has only a name and no superstar flag, and the page still loads it with
        // superstar_text hidden.
        put("users/cara/name", "Cara");
        ReviewActivity page = openReview("cara", "r1", "3.0");
        assertEquals("Cara", text(page, R.id.name));
        assertEquals(View.GONE, page.findViewById(R.id.superstar_text).getVisibility());
    }

    @Test
    public void authorDeletesReviewAndItsTraces() {
        put("reviews/mine", review(me, "4.0", "Lovely"));
        put("reviews/other", review("bilal", "2.0", "Meh"));
        put("businesses/harbour_pizza/totalRating", "6.0");
        // f1 and f2 refer to mine and f3 to other; f2 is another user's agreed row on mine.
        put("feed/f1", feed(me, "mine", "review"));
        put("feed/f2", feed("bilal", "mine", "agreed"));
        put("feed/f3", feed("bilal", "other", "review"));
        put("notifications/" + me + "/n1", agreedWithMine());

        ReviewActivity page = openReview(me, "mine", "4.0");
        // On one's own review the reactions are hidden and delete is in the menu.
        assertEquals(View.GONE, page.findViewById(R.id.reactions).getVisibility());
        assertNotNull(menu(page).findItem(R.id.delete));
        page.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();

        assertNull(LocalTree.get("reviews/mine"));
        // The deleted stars come out, 6.0 - 4.0 = 2.0, and with one review left finalRating is
        // also 2.0.
        assertEquals("2.0", LocalTree.get("businesses/harbour_pizza/totalRating"));
        assertEquals("2.0", LocalTree.get("businesses/harbour_pizza/finalRating"));
        // Every feed row about the deleted review goes, whatever its type or user, so only f3
        // remains.
        assertEquals("[f3]", map("feed").keySet().toString());
        assertNull(LocalTree.get("notifications/" + me));
        assertEquals(REVIEW_WRITTEN, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void writerAndBusinessOpenAndAGoneReviewSaysSo() {
        // Nothing is stored under "deleted", so notFoundTxt shows and mainLayout hides, while the
        // writer's name and the business item still open their screens.
        ReviewActivity page = openReview("bilal", "deleted", "3.0");
        assertEquals(View.VISIBLE, page.findViewById(R.id.notFoundTxt).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.mainLayout).getVisibility());

        Host.click(page, R.id.name);
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("bilal", profile.getStringExtra("uid"));
        page.onOptionsItemSelected(new RoboMenuItem(R.id.business));
        Intent business = shadowOf(page).getNextStartedActivity();
        assertEquals(BusinessActivity.class.getName(), business.getComponent().getClassName());
        assertEquals("harbour_pizza", business.getStringExtra("id"));
    }

    // ---- helpers ----

    /** WriteReviewActivity as BusinessActivity's write_review starts it for harbour_pizza, then Post. */
    private WriteReviewActivity writeReview(int stars, String text) {
        // Same extras for every write, so all reviews land on harbour_pizza.
        Intent intent = new Intent(app, WriteReviewActivity.class)
                .putExtra("name", "Harbour Pizza Co.").putExtra("category", "Restaurant").putExtra("logo", "default")
                .putExtra("business_id", "harbour_pizza").putExtra("verified", false).putExtra("address", "Clifton");
        WriteReviewActivity write = Robolectric.buildActivity(WriteReviewActivity.class, intent).setup().get();
        ((MaterialRatingBar) write.findViewById(R.id.rating)).setRating(stars);
        ((TextView) write.findViewById(R.id.reviewContent)).setText(text);
        write.onOptionsItemSelected(new RoboMenuItem(R.id.post));
        Host.idle();
        return write;
    }

    /** ReviewActivity as FeedFragment opens a review row of harbour_pizza. */
    private ReviewActivity openReview(String writer, String reviewId, String rating) {
        Intent intent = new Intent(app, ReviewActivity.class)
                .putExtra("title", "Harbour Pizza Co.").putExtra("rating", rating).putExtra("review", "Great crust")
                .putExtra("name", "Harbour Pizza Co.").putExtra("location", "Clifton").putExtra("time", 1L)
                .putExtra("user_id", writer).putExtra("businessId", "harbour_pizza").putExtra("reviewId", reviewId);
        ReviewActivity page = Robolectric.buildActivity(ReviewActivity.class, intent).setup().get();
        Host.idle();
        return page;
    }

    private static ReviewObj review(String writer, String rating, String text) {
        // Zero counts and timestamp 1, so reaction tests start from empty counts.
        return new ReviewObj("harbour_pizza", writer, rating, text, 0, 0, 1L, "Writer", "default", false);
    }

    private static FeedObj feed(String user, String reviewId, String type) {
        // Only the user, the review id and the type vary; the feed assertions look at these
        // fields.
        return new FeedObj(user, "harbour_pizza", 1L, "text", reviewId, "default", type, "4.0", "Harbour Pizza Co.",
                "default", "Name", "Harbour Pizza Co.", "Clifton", "default", false, "default", "default");
    }

    /** Bilal's "agreed" notification on my review "mine", under my notifications. */
    private NotificationsObj agreedWithMine() {
        return new NotificationsObj(1L, "default", "agreed", "Bilal agreed", "harbour_pizza", me, "mine", "1", "text",
                "4.0", "Harbour Pizza Co.", "bilal");
    }

    /** The types of the notifications under the path, sorted. */
    private static String types(String path) {
        List<String> types = new ArrayList<>();
        for (Object noti : map(path).values()) {
            types.add((String) ((Map<?, ?>) noti).get("type"));
        }
        // Sorting makes the result independent of the order of the push keys.
        Collections.sort(types);
        return types.toString();
    }

    private static android.view.Menu menu(ReviewActivity page) {
        return ((Toolbar) page.findViewById(R.id.toolbar)).getMenu();
    }

    private static String text(ReviewActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String message() {
        // Reads the message view of the latest dialog, which holds the validation and
        // discount-card messages.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void put(String path, Object value) {
        // Idling after the write makes the value readable before the test goes on.
        FirebaseDatabase.getInstance().getReference().child(path).setValue(value);
        Host.idle();
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(String path) {
        // Unchecked cast; returns null when nothing is stored at the path.
        return (Map<String, Object>) LocalTree.get(path);
    }
}
