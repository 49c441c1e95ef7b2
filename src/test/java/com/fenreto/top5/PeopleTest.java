/*
 * Tests the followers, following and compliments list screens for the signed-in Sara, each paged
 * 20 rows at a time. Setup signs Sara in and writes 21 users, fan01 to fan21, of whom only fan21
 * has the flag that shows as superstar. Each test then writes Sara's follower, following or
 * compliment nodes and opens the screen through open(). pages() waits for the first page of 20,
 * scrolls to its end, and waits for the 21st row. pull() and refresh() stand in for a finger's
 * swipe, and a refresh is checked with no data and with no reachable server.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.AllComplimentsActivity;
import com.fenreto.top5.activities.AllFollowersActivty;
import com.fenreto.top5.activities.AllFollowingActivity;
import com.fenreto.top5.activities.ComplimentDetailActivity;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.models.ComplimentModel;
import com.fenreto.top5.models.UserDetails;
import com.fenreto.top5.util.GlobalClass;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The followers, following and compliments lists a profile opens, 20 to a page. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * One more than a page of 20, so the next page holds exactly one row, Fan 1.
     */
    private static final int PEOPLE = 21;

    private Application app;
    private String sara;
    /**
     * The database root; the tests write below it.
     */
    private DatabaseReference db;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
        sara = Host.signIn(app, "Sara", false);
        db = FirebaseDatabase.getInstance().getReference();
        for (int i = 1; i <= PEOPLE; i++) {
            // The sixth argument is true only for fan21, and row 0 later shows superstarTxt
            // visible for Fan 21.
            db.child("users").child(fan(i)).setValue(new UserDetails(fan(i) + "@mail.test", "default", "Fan " + i, "Lahore", "default", i == PEOPLE, 0, "default"));
        }
        Host.idle();
    }

    @Test
    public void followersListLoadsTheNextPageAndOpensAProfile() {
        for (int i = 1; i <= PEOPLE; i++) {
            // As ProfileActivity.addInTheirfollow writes it.
            db.child("users").child(sara).child("followers").child(fan(i)).setValue(fan(i));
        }
        Host.idle();
        AllFollowersActivty screen = open(AllFollowersActivty.class);
        RecyclerView list = pages(screen);
        // The highest key comes first: Fan 21 at row 0 and Fan 1 at row 20.
        assertEquals("Fan 21", row(list, 0, R.id.name));
        // Stored as "Lahore" and shown with ", Pakistan" added.
        assertEquals("Lahore, Pakistan", row(list, 0, R.id.city));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.superstarTxt).getVisibility());
        assertEquals("Fan 1", row(list, PEOPLE - 1, R.id.name));

        // Clicking the last row opens ProfileActivity with that fan's id as "uid".
        list.findViewHolderForAdapterPosition(PEOPLE - 1).itemView.performClick();
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan(1), profile.getStringExtra("uid"));
    }

    @Test
    public void followersNextPageKeepsTheOneBelowAFollowerWhoLeft() {
        for (int i = 1; i <= PEOPLE; i++) {
            db.child("users").child(sara).child("followers").child(fan(i)).setValue(fan(i));
        }
        Host.idle();
        RecyclerView list = open(AllFollowersActivty.class).findViewById(R.id.recycleview);
        Host.waitFor("the first page", () -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        // Fan 2, the last row of the first page, unfollows before the end is reached.
        db.child("users").child(sara).child("followers").child(fan(2)).removeValue();
        Host.idle();
        list.scrollBy(0, 100000);
        Host.waitFor("the next page", () -> list.getAdapter().getItemCount() == PEOPLE
                && list.getAdapter().getItemViewType(PEOPLE - 1) == 0);
        assertEquals("Fan 1", row(list, PEOPLE - 1, R.id.name));
    }

    @Test
    public void followersRefreshWithNoNetworkStopsTheSpinnerAndSaysSo() throws Exception {
        db.child("users").child(sara).child("followers").child(fan(1)).setValue(fan(1));
        Host.idle();
        AllFollowersActivty screen = open(AllFollowersActivty.class);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        Host.waitForRows(list, 1);
        // Binds a free port and closes it, so nothing listens there and the refresh's request to
        // base_url fails.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        GlobalClass.base_url = "http://127.0.0.1:" + closed.getLocalPort();
        refresh(screen);
        // The row already loaded stays after the failed refresh.
        assertEquals(1, list.getAdapter().getItemCount());
        Host.idle();
        assertEquals("[There was an error. Try again later.]", Host.snackbars(screen).toString());
    }

    @Test
    public void followingPulledWhileTheNextPageLoadsListsEachOnce() throws Exception {
        for (int i = 1; i <= PEOPLE; i++) {
            db.child("users").child(sara).child("following").child(fan(i)).setValue(fan(i));
        }
        Host.idle();
        AllFollowingActivity screen = open(AllFollowingActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycleview);
        Host.waitFor("the first page", () -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        list.scrollBy(0, 100000);
        pull(screen);
        // Lets the refresh's count arrive before the next page is read.
        Thread.sleep(1000);
        Host.waitFor("the next page", () -> list.getAdapter().getItemCount() >= PEOPLE
                && list.getAdapter().getItemViewType(PEOPLE - 1) == 0);
        Host.frame();
        // Exactly 21 once the frame is drawn, so no fan is listed twice.
        assertEquals(PEOPLE, list.getAdapter().getItemCount());
    }

    @Test
    public void followingListLoadsTheNextPage() {
        for (int i = 1; i <= PEOPLE; i++) {
            // As ProfileActivity.addInMyFollowing writes it.
            db.child("users").child(sara).child("following").child(fan(i)).setValue(fan(i));
        }
        Host.idle();
        RecyclerView list = pages(open(AllFollowingActivity.class));
        assertEquals("Fan 21", row(list, 0, R.id.name));
        assertEquals("Fan 1", row(list, PEOPLE - 1, R.id.name));
    }

    @Test
    public void complimentsListLoadsTheNextPageAndOpensACompliment() {
        for (int i = 1; i <= PEOPLE; i++) {
            // As ProfileActivity.addCompliment writes it.
            DatabaseReference ref = db.child("users").child(sara).child("compliments").push();
            ComplimentModel model = new ComplimentModel();
            model.setComplimentId(ref.getKey());
            model.setUid(sara);
            model.setOptionComment("");
            model.setReaction("You're cool");
            model.setSenderId(fan(i));
            // Timestamps run 1001 to 1021, so Fan 1's compliment carries 1001, the "time" extra
            // checked below.
            model.setTimestamp(1000L + i);
            ref.setValue(model);
        }
        Host.idle();
        AllComplimentsActivity screen = open(AllComplimentsActivity.class);
        RecyclerView list = pages(screen);
        assertEquals("Fan 21", row(list, 0, R.id.name));
        assertEquals("Fan 1", row(list, PEOPLE - 1, R.id.name));

        list.findViewHolderForAdapterPosition(PEOPLE - 1).itemView.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ComplimentDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The sender becomes user_id and Sara, the profile owner, becomes receiver_id.
        assertEquals(fan(1), detail.getStringExtra("user_id"));
        assertEquals(sara, detail.getStringExtra("receiver_id"));
        assertEquals(1001L, detail.getLongExtra("time", 0));
        assertTrue(detail.getBooleanExtra("fromAllCompliments", false));
    }

    @Test
    public void noFollowersShowsTheEmptyText() {
        // No follower is written, so the screen must show its empty text and still stop the
        // spinner on a refresh.
        AllFollowersActivty screen = open(AllFollowersActivty.class);
        Host.waitFor("the empty text", () -> screen.findViewById(R.id.noFollowersText).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        refresh(screen);
    }

    @Test
    public void noComplimentsShowsTheEmptyText() {
        AllComplimentsActivity screen = open(AllComplimentsActivity.class);
        Host.waitFor("the empty text", () -> screen.findViewById(R.id.noComplimentTxt).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recycleview)).getAdapter().getItemCount());
        refresh(screen);
    }

    /** Opens a list for Sara as ProfileActivity does. */
    private <T extends Activity> T open(Class<T> type) {
        // Passes Sara's id as user_id, the extra the list screens read.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra("user_id", sara)).setup().get();
    }

    /** Pulls the list down as a finger does. */
    private static SwipeRefreshLayout pull(Activity screen) {
        // Sets the spinner on first, as a real pull does, then calls the layout's private listener
        // directly, since Robolectric does not perform the gesture.
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        return swipe;
    }

    /** Pulls the list down and waits for the spinner to stop. */
    private static void refresh(Activity screen) {
        SwipeRefreshLayout swipe = pull(screen);
        // Returns once the screen's refresh handling has turned the spinner off.
        Host.waitFor("the spinner to stop", () -> !swipe.isRefreshing());
    }

    /** Waits for the first page of 20, scrolls to its end and waits for the rest. */
    private static RecyclerView pages(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycleview);
        // Needs both 20 items and bound child views before scrolling can reach the end.
        Host.waitFor("the first page", () -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0);
        // A scroll far past the end, so the last row comes into view and the next page is
        // requested.
        list.scrollBy(0, 100000);
        Host.waitFor("the next page", () -> list.getAdapter().getItemCount() == PEOPLE
                && list.getAdapter().getItemViewType(PEOPLE - 1) == 0);
        // Brings the last row on screen so its view holder exists for the checks that follow.
        list.scrollToPosition(PEOPLE - 1);
        Host.idle();
        return list;
    }

    private static String row(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition only finds a laid-out row, so the list scrolls there
        // and idles first.
        list.scrollToPosition(position);
        Host.idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String fan(int i) {
        // Zero-padded ids sort like numbers: "fan02" comes before "fan10", whereas "fan2" would
        // come after it.
        return String.format("fan%02d", i);
    }
}
