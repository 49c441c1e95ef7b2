/*
 * Drives ProfileActivity and EditProfileActivity under Robolectric against the local servers, and
 * checks both what the screens show and what ends up in the database tree. Before each test two
 * accounts are signed in, sara and then ali, and the tests act as ali: following sara records ali
 * as her follower, and opening ali's own profile shows the owner's view. Each test seeds data
 * through FirebaseDatabase references and waits with Host.idle or Host.waitFor. It then reads
 * results back through LocalTree.get, which returns nested maps, or null once a path holds
 * nothing.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.EditProfileActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.activities.SearchActivity;
import com.fenreto.top5.models.ComplimentModel;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.models.ReviewObj;
import com.fenreto.top5.util.LocalDatabase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.LocalTree;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

/** Sara's profile as Ali sees it, and Ali's own. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private Application app;
    /**
     * Uid of the profile owner that most tests visit as the other user.
     */
    private String sara;
    /**
     * Uid of the account the tests act as, and whose own profile some tests open.
     */
    private String ali;

    @Before
    public void servers() {
        // Runs before every test, so each one starts with the servers up and both accounts
        // present.
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
        sara = Host.signIn(app, "Sara", false);
        ali = Host.signIn(app, "Ali", false);
    }

    @Test
    public void anothersProfileShowsHeaderCountsAndFeed() {
        // Seeds one review, a feed row carrying that review's push key, ali as sara's follower and
        // one compliment, then idles so the writes settle before the activity reads them.
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        DatabaseReference review = db.child("reviews").push();
        review.setValue(new ReviewObj("harbour_pizza", sara, "4.0", "Great crust", 0, 0, 1000L, "Sara", "default", false));
        db.child("feed").push().setValue(new FeedObj(sara, "harbour_pizza", 1000L, "Great crust", review.getKey(), "default",
                "review", "4.0", "Harbour Pizza", "default", "Sara", "Harbour Pizza", "Clifton", "default", false, "default", "default"));
        db.child("users").child(sara).child("followers").child(ali).setValue(ali);
        compliment(ali, sara, "Cute photo");
        Host.idle();

        ProfileActivity profile = open(sara);
        // No location is written in this test, so the expected value comes from the account set up
        // in servers.
        assertEquals("Karachi, Pakistan", text(profile, R.id.location));
        // Counts are shown as text: one review, one follower, nothing followed.
        assertEquals("1", text(profile, R.id.review_count));
        assertEquals("1", text(profile, R.id.follow_count));
        assertEquals("0", text(profile, R.id.following_count));
        // Only the cute count rises, because the seeded compliment's reaction is "Cute photo".
        assertEquals("1", text(profile, R.id.tv_count_cute));
        assertEquals("0", text(profile, R.id.tv_count_cool));
        // The viewer already follows sara, so the button reads FOLLOWING, and the follow row shows
        // on another's profile.
        assertEquals("FOLLOWING", text(profile, R.id.tvFollow));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.linearLayoutFollow).getVisibility());
        // One feed row is listed, so the noFeed placeholder stays hidden.
        assertEquals(1, ((RecyclerView) profile.findViewById(R.id.feedList)).getAdapter().getItemCount());
        assertEquals(View.GONE, profile.findViewById(R.id.noFeed).getVisibility());
    }

    @Test
    public void followWritesBothSidesAndNotifiesThenUnfollowRemovesThem() {
        ProfileActivity profile = open(sara);
        // Nothing is seeded, so this tap follows; the follow is written on both users and a
        // notification is added for sara.
        profile.findViewById(R.id.btn_follow).performClick();
        Host.idle();
        assertEquals("FOLLOWING", text(profile, R.id.tvFollow));
        assertEquals(ali, LocalTree.get("users/" + sara + "/followers/" + ali));
        assertEquals(sara, LocalTree.get("users/" + ali + "/following/" + sara));
        // Notifications sit under push keys, so the single entry is taken as the map's first value
        // without knowing its key.
        Map<?, ?> note = (Map<?, ?>) ((Map<?, ?>) LocalTree.get("notifications/" + sara)).values().iterator().next();
        assertEquals("follow", note.get("type"));
        assertEquals("Ali followed you", note.get("text"));

        // A fresh visit reads the follow back, and the next tap asks before unfollowing.
        profile = open(sara);
        assertEquals("FOLLOWING", text(profile, R.id.tvFollow));
        profile.findViewById(R.id.btn_follow).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals("FOLLOW", text(profile, R.id.tvFollow));
        // Once their only entry is removed, both follow lists read back as null.
        assertNull(LocalTree.get("users/" + sara + "/followers"));
        assertNull(LocalTree.get("users/" + ali + "/following"));
    }

    @Test
    public void complimentNeedsAReactionThenIsStoredWithItsNotification() {
        ProfileActivity profile = open(sara);
        // Submitting before any reaction is picked shows tvWarning, keeps the dialog open and
        // stores nothing.
        profile.findViewById(R.id.btn_compliment).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tvWarning).getVisibility());
        assertTrue(dialog.isShowing());
        assertNull(LocalTree.get("users/" + sara + "/compliments"));

        // The test expects layout3 to be stored as the reaction "Cute photo".
        dialog.findViewById(R.id.layout3).performClick();
        ((TextView) dialog.findViewById(R.id.et_message)).setText("Lovely pictures");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        Map<?, ?> compliments = (Map<?, ?>) LocalTree.get("users/" + sara + "/compliments");
        // The compliment's push key is also kept inside it as complimentId and copied into the
        // notification, which starts with complimentReplied false.
        String key = (String) compliments.keySet().iterator().next();
        Map<?, ?> stored = (Map<?, ?>) compliments.get(key);
        assertEquals("Cute photo", stored.get("reaction"));
        assertEquals("Lovely pictures", stored.get("optionComment"));
        assertEquals(ali, stored.get("senderId"));
        assertEquals(key, stored.get("complimentId"));
        Map<?, ?> note = (Map<?, ?>) ((Map<?, ?>) LocalTree.get("notifications/" + sara)).values().iterator().next();
        assertEquals("compliment", note.get("type"));
        assertEquals(key, note.get("complimentId"));
        assertEquals(false, note.get("complimentReplied"));
    }

    @Test
    public void ownPhotoIsUploadedFromTheGalleryThenRemoved() throws Exception {
        // The picked photo is uploaded: the stored picture changes from "default" to a URL that
        // answers 200, and LocalDatabase.getPicture then reports the same URL.
        ProfileActivity profile = open(ali);
        pickPhoto(profile);
        Host.waitFor("the uploaded picture", () -> !"default".equals(LocalTree.get("users/" + ali + "/picture")));
        String url = (String) LocalTree.get("users/" + ali + "/picture");
        assertEquals(200, status(url));
        Host.waitFor("the local picture", () -> url.equals(new LocalDatabase().getPicture(app)));

        profile = open(ali);
        // With a photo set, tapping it offers three entries; index 2, the third, leads to a
        // removal confirmation.
        profile.findViewById(R.id.image).performClick();
        android.app.AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("the removed picture", () -> "default".equals(LocalTree.get("users/" + ali + "/picture")));
        // After removal the old URL answers 404, and both the tree and LocalDatabase are back to
        // "default".
        assertEquals(404, status(url));
        assertEquals("default", new LocalDatabase().getPicture(app));
    }

    @Test
    public void anImageServerOutOfReachClosesTheUploadingAndRemovingDialogsAndSaysSo() throws Exception {
        // The image server is made unreachable before the profile opens, so both the upload and
        // the removal below fail.
        Host.closedImageServer(app);
        ProfileActivity profile = open(ali);
        pickPhoto(profile);
        // Right after the pick, the latest dialog is the uploading one; it is captured here for
        // the wait's lambda.
        Dialog uploading = ShadowDialog.getLatestDialog();
        Host.waitFor("the uploading dialog to close", () -> !uploading.isShowing());
        assertEquals("default", LocalTree.get("users/" + ali + "/picture"));
        // Idling lets the snackbar post before Host.snackbars lists it.
        Host.idle();
        assertEquals("[There was an error. Try again later.]", Host.snackbars(profile).toString());

        // Gives ali a picture under the local server's base URL, so removal has something to
        // delete; the failed removal must leave it in place.
        Host.ref("users/" + ali + "/picture").setValue(LocalServer.baseUrl() + "/ali.png");
        profile = open(ali);
        profile.findViewById(R.id.image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Dialog removing = ShadowDialog.getLatestDialog();
        // The removal shows a ProgressDialog, which must still close when the server cannot be
        // reached.
        assertTrue(removing instanceof ProgressDialog);
        Host.waitFor("the removing dialog to close", () -> !removing.isShowing());
        assertTrue(((String) LocalTree.get("users/" + ali + "/picture")).endsWith("/ali.png"));
        Host.idle();
        assertEquals("[There was an error. Try again later.]", Host.snackbars(profile).toString());
    }

    @Test
    public void aPickedFileThatIsNoImageUploadsNothing() throws Exception {
        // Robolectric otherwise builds a bitmap from any bytes, which would let the text file pass
        // as a picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no bitmap from a text file
        ProfileActivity profile = open(ali);
        profile.findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryBtn).performClick();
        // Same gallery flow as pickPhoto, but the picked file is plain text.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        File notes = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notes)) {
            out.write("not a picture".getBytes());
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        Host.idle();
        // The dialog opened for the pick closes, and the picture stays "default".
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("default", LocalTree.get("users/" + ali + "/picture"));
    }

    @Test
    public void editProfileFromOwnMenuSavesNameAndBioButNotAnEmptyName() {
        ProfileActivity profile = open(ali);
        Toolbar toolbar = profile.findViewById(R.id.toolbar);
        // The edit item is only expected in the toolbar menu of one's own profile.
        assertNotNull(toolbar.getMenu().findItem(R.id.edit));
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        // Host.follow hands back the EditProfileActivity that the menu item started.
        EditProfileActivity edit = Host.follow(profile);
        TextView name = edit.findViewById(R.id.name);
        assertEquals("Ali", name.getText().toString());
        assertEquals("", text(edit, R.id.bio));

        // A name of one space counts as empty: saving keeps the screen open and the stored name
        // unchanged.
        name.setText(" ");
        edit.findViewById(R.id.save_btn).performClick();
        Host.idle();
        assertFalse(edit.isFinishing());
        assertEquals("Ali", LocalTree.get("users/" + ali + "/name"));

        // A valid save stores the name and bio and finishes the screen; the number field stays
        // "default", the local name is updated and a fresh profile shows the new bio.
        name.setText("Ali Khan");
        ((TextView) edit.findViewById(R.id.bio)).setText("Food lover");
        edit.findViewById(R.id.save_btn).performClick();
        Host.idle();
        assertTrue(edit.isFinishing());
        assertEquals("Ali Khan", LocalTree.get("users/" + ali + "/name"));
        assertEquals("Food lover", LocalTree.get("users/" + ali + "/bio"));
        assertEquals("default", LocalTree.get("users/" + ali + "/number"));
        assertEquals("Ali Khan", new LocalDatabase().getName(app));
        assertEquals("Food lover", text(open(ali), R.id.bioTxt));
    }

    @Test
    public void ownEmptyProfileHidesFollowingAndOffersAPlaceToReview() {
        // One follower but no reviews or feed rows for the owner.
        Host.ref("users/" + ali + "/followers/" + sara).setValue(sara);
        ProfileActivity profile = open(ali);
        assertEquals("1", text(profile, R.id.follow_count));
        // On one's own profile the follow row is hidden, and the empty feed shows the noFeed
        // placeholder.
        assertEquals(View.GONE, profile.findViewById(R.id.linearLayoutFollow).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.noFeed).getVisibility());
        // The placeholder opens SearchActivity with fromWhere 0; the -1 default tells a missing
        // extra apart from 0.
        profile.findViewById(R.id.noFeed).performClick();
        Intent search = shadowOf(profile).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(0, search.getIntExtra("fromWhere", -1));
    }

    @Test
    public void signedOutVisitorIsSentToLogInToFollow() {
        // With nobody signed in, a follow tap sends the visitor to LoginActivity and writes no
        // follower.
        FirebaseAuth.getInstance().signOut();
        ProfileActivity profile = open(sara);
        profile.findViewById(R.id.btn_follow).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertNull(LocalTree.get("users/" + sara + "/followers"));
    }

    /** Opens a profile as the app's callers do and waits for its header. */
    private ProfileActivity open(String uid) {
        // setup() takes the activity through create, start and resume, but the header loads later,
        // so the wait polls until the name view exists and has text.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent(app, ProfileActivity.class).putExtra("uid", uid)).setup().get();
        Host.waitFor("the profile header", () -> profile.findViewById(R.id.name) != null
                && text(profile, R.id.name).length() > 0);
        return profile;
    }

    /** Picks a small PNG from the gallery for one's own default photo, as a person does. */
    private void pickPhoto(ProfileActivity profile) throws Exception {
        profile.findViewById(R.id.image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryBtn).performClick();
        // The gallery pick is an ACTION_PICK started for a result; the test answers it itself with
        // a file Uri.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A blank 64 by 64 ARGB bitmap, compressed to PNG, gives a file that really decodes as
            // an image.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }

    /** A compliment as ProfileActivity.addCompliment stores it. */
    private void compliment(String from, String to, String reaction) {
        // The push key is generated first so that it can also be stored inside the model as
        // complimentId, the same shape the compliment test reads back.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("users").child(to).child("compliments").push();
        ComplimentModel model = new ComplimentModel();
        model.setComplimentId(ref.getKey());
        model.setUid(to);
        model.setOptionComment("");
        model.setReaction(reaction);
        model.setSenderId(from);
        model.setTimestamp(System.currentTimeMillis());
        ref.setValue(model);
    }

    private static String text(Activity activity, int id) {
        // Casts the view to TextView, so the id must belong to a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int status(String url) throws Exception {
        // The connection is only made at getResponseCode, which sends the GET and returns the HTTP
        // status: 200 while a picture exists, 404 after it is removed.
        return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
    }
}
