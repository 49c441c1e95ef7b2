/*
 * Drives the compliment detail screen under Robolectric against servers that Host starts, with a
 * receiver viewing a compliment that the sender wrote. The @Before method seeds one compliment
 * under the receiver's compliments and a matching unreplied notification under the receiver's
 * notifications. Each test then opens the screen through open, either directly or through
 * fromNotification or fromList, which also wait until the reaction text has loaded. Tests click
 * views or menu items, let pending work run with Host.idle, and check the database through
 * LocalTree and the views by id.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.ComplimentDetailActivity;
import com.fenreto.top5.models.ComplimentModel;
import com.fenreto.top5.models.NotificationsObj;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.LocalTree;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** A compliment Sara sent Ali, opened by Ali from his notifications or his compliments list. */
@RunWith(RobolectricTestRunner.class)
public class ComplimentTest {

    private Application app;
    private String sara;
    private String ali;
    /**
     * Push key of the seeded compliment; open passes it as compliment_id, and every notification
     * written in this class carries it as complimentId, which ties them to the compliment.
     */
    private String complimentId;
    /**
     * Root of the database; tests write through child paths from here and read back through
     * LocalTree paths built the same way.
     */
    private DatabaseReference db;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        // Both users sign in after the servers start, the receiver last, and the tests below treat
        // the receiver as the one viewing, replying and deleting.
        Host.startServers(app);
        sara = Host.signIn(app, "Sara", false);
        ali = Host.signIn(app, "Ali", false);
        db = FirebaseDatabase.getInstance().getReference();
        // As ProfileActivity.addCompliment and sendComplimentNotification write it.
        DatabaseReference ref = db.child("users").child(ali).child("compliments").push();
        // push makes the key locally, so the id is known before setValue and can be stored inside
        // the model itself.
        complimentId = ref.getKey();
        ComplimentModel model = new ComplimentModel();
        model.setComplimentId(complimentId);
        model.setUid(ali);
        model.setOptionComment("Nice photos");
        model.setReaction("Cute photo");
        model.setSenderId(sara);
        model.setTimestamp(System.currentTimeMillis());
        ref.setValue(model);
        DatabaseReference note = db.child("notifications").child(ali).push();
        NotificationsObj notification = new NotificationsObj(ali, sara, "Sara sent you a compliment", "compliment", "default",
                complimentId, "Cute photo", System.currentTimeMillis(), "Nice photos", note.getKey());
        // Starts unreplied so the reply buttons under R.id.reactions are shown, which the reply
        // tests rely on.
        notification.setComplimentReplied(false);
        note.setValue(notification);
        // Lets the queued writes settle before any test opens the screen, so the first load finds
        // them.
        Host.idle();
    }

    @Test
    public void thankingMarksTheComplimentRepliedAndNotifiesTheSender() {
        ComplimentDetailActivity detail = fromNotification();
        // The name and description come from the sender's profile, not from the compliment; a
        // visible R.id.reactions means the viewer may still reply.
        assertEquals("Sara", text(detail, R.id.name));
        assertEquals("Karachi, Pakistan", text(detail, R.id.description));
        assertEquals("Nice photos", text(detail, R.id.optional_comment));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.reactions).getVisibility());

        // Thanking hides the reply buttons and sets complimentReplied on the stored compliment;
        // Host.idle runs before the reads so the write and the sender's notification are in place.
        detail.findViewById(R.id.thankyou_btn).performClick();
        Host.idle();
        assertEquals(View.GONE, detail.findViewById(R.id.reactions).getVisibility());
        assertEquals(true, LocalTree.get("users/" + ali + "/compliments/" + complimentId + "/complimentReplied"));
        // The sender's notifications must hold the thanks, with the same complimentId so it points
        // back at this compliment.
        Map<?, ?> thanks = Host.only("notifications/" + sara);
        assertEquals("thanks", thanks.get("type"));
        assertEquals("Ali thanked you for your compliment", thanks.get("text"));
        assertEquals(complimentId, thanks.get("complimentId"));

        // Once replied, the compliment offers no second reply.
        assertEquals(View.GONE, fromNotification().findViewById(R.id.reactions).getVisibility());
    }

    @Test
    public void complimentingBackNeedsAReactionThenSendsOneToTheSender() {
        ComplimentDetailActivity detail = fromNotification();
        detail.findViewById(R.id.compliment_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming before any reaction is chosen shows the warning and keeps the dialog up, and
        // nothing is written under the sender's compliments.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvWarning).getVisibility());
        assertNull(LocalTree.get("users/" + sara + "/compliments"));

        // Picking the reaction in layout2, stored as "You're cool", lets the second confirm go
        // through.
        dialog.findViewById(R.id.layout2).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(!dialog.isShowing());
        assertEquals(View.GONE, detail.findViewById(R.id.reactions).getVisibility());
        // The new compliment goes the other way: stored under the sender, with the receiver as
        // senderId and the sender as uid, while the original is also marked replied.
        Map<?, ?> back = Host.only("users/" + sara + "/compliments");
        assertEquals("You're cool", back.get("reaction"));
        assertEquals(ali, back.get("senderId"));
        assertEquals(sara, back.get("uid"));
        assertEquals(true, LocalTree.get("users/" + ali + "/compliments/" + complimentId + "/complimentReplied"));
        // The sender is told with a compliment notification whose complimentId is the new
        // compliment's key, not the original's.
        Map<?, ?> note = Host.only("notifications/" + sara);
        assertEquals("compliment", note.get("type"));
        assertEquals(back.get("complimentId"), note.get("complimentId"));
    }

    @Test
    public void receiverDeletesTheComplimentAndItsNotificationsFromTheList() {
        // Sara holds a thanks notification for this compliment, as sendThanksNotification writes it.
        DatabaseReference thanks = db.child("notifications").child(sara).push();
        thanks.setValue(new NotificationsObj(sara, ali, "Ali thanked you for your compliment", "thanks", "default",
                complimentId, "Cute photo", System.currentTimeMillis(), "Nice photos", thanks.getKey()));
        Host.idle();
        // Opened from the list, where the receiver's toolbar menu holds the delete item.
        ComplimentDetailActivity detail = fromList();
        assertNotNull(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.delete));
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertNull(LocalTree.get("users/" + ali + "/compliments"));
        assertNull(LocalTree.get("notifications/" + ali));
        assertNull(LocalTree.get("notifications/" + sara));
        // The screen closes itself once the delete is done.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anotherViewerMayNeitherReplyNorDelete() {
        // A third user signed in after setup views the screen as neither sender nor receiver: the
        // sender's name still shows, but no reply buttons and no delete item.
        Host.signIn(app, "Omar", false);
        ComplimentDetailActivity detail = fromList();
        assertEquals("Sara", text(detail, R.id.name));
        assertEquals(View.GONE, detail.findViewById(R.id.reactions).getVisibility());
        assertNull(((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.delete));
    }

    @Test
    public void aDeletedComplimentShowsNotFound() {
        // The compliment is removed before the screen opens, so its lookup finds nothing.
        db.child("users").child(ali).child("compliments").child(complimentId).removeValue();
        Host.idle();
        // Opened through open and not fromList, since the reaction text those helpers wait for
        // never arrives.
        ComplimentDetailActivity detail = open(new Intent().putExtra("fromCompliment", true).putExtra("receiver_id", ali));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.notFoundTxt).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.mainLayout).getVisibility());
    }

    @Test
    public void aSenderWithNoSuperstarFlagShowsAsNoSuperstar() {
        // Only the sender's superstar flag is removed; the screen must treat the missing value as
        // false and hide R.id.superstar_text.
        db.child("users").child(sara).child("superstar").removeValue();
        Host.idle();
        ComplimentDetailActivity detail = fromList();
        assertEquals("Sara", text(detail, R.id.name));
        assertEquals(View.GONE, detail.findViewById(R.id.superstar_text).getVisibility());
    }

    /** Opened as NotificationsFragment opens a compliment notification. */
    private ComplimentDetailActivity fromNotification() {
        ComplimentDetailActivity detail = open(new Intent().putExtra("fromNotifications", true).putExtra("fromCompliment", true)
                .putExtra("receiver_id", ali));
        // The compliment loads asynchronously, so the screen is returned only once R.id.compliment
        // shows the seeded reaction.
        Host.waitFor("the compliment", () -> text(detail, R.id.compliment).equals("Cute photo"));
        return detail;
    }

    /** Opened as AllComplimentsAdapter opens a row of Ali's compliments. */
    private ComplimentDetailActivity fromList() {
        ComplimentDetailActivity detail = open(new Intent().putExtra("fromAllCompliments", true).putExtra("receiver_id", ali));
        Host.waitFor("the compliment", () -> text(detail, R.id.compliment).equals("Cute photo"));
        return detail;
    }

    private ComplimentDetailActivity open(Intent extras) {
        // Every opening carries the sender as user_id, the seeded compliment id and the current
        // time; the caller's extras say where the screen was opened from and whose compliment it
        // is.
        Intent intent = extras.setClass(app, ComplimentDetailActivity.class).putExtra("user_id", sara)
                .putExtra("compliment_id", complimentId).putExtra("time", System.currentTimeMillis());
        // setup runs the activity through create, start and resume before Host.idle lets its
        // database reads complete.
        ComplimentDetailActivity detail = Robolectric.buildActivity(ComplimentDetailActivity.class, intent).setup().get();
        Host.idle();
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
