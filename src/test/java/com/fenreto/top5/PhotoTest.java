/*
 * Tests posting a photo from a business page, the all-reviews and all-photos lists of a place or a
 * person, and the photo viewer's like and delete. It runs against the servers Host starts.
 * ReviewTest.put and map, together with Host.only, write and read database nodes, and
 * LocalTree.get reads the stored values. Setup signs Asma in as me and writes the user bilal,
 * whose reviews and photos several tests use. start() opens a screen with the given extras and
 * idles. status() asks the image server for a URL's HTTP status, so a test can tell whether an
 * upload exists and whether a delete removed it.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.fenreto.top5.Host.only;
import static com.fenreto.top5.ReviewTest.map;
import static com.fenreto.top5.ReviewTest.put;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cloudinary.Cloudinary;
import com.cloudinary.android.Utils;
import com.cloudinary.utils.ObjectUtils;
import com.fenreto.top5.activities.AllPhotosActivity;
import com.fenreto.top5.activities.AllReviewsActivity;
import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.PostPhotoActivity;
import com.fenreto.top5.activities.ReviewActivity;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.models.PhotoObj;
import com.fenreto.top5.models.ReviewObj;
import com.fenreto.top5.models.UserDetails;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.LocalTree;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of photo posting, the all-reviews and all-photos lists, and the photo viewer,
 * run as the signed-in Asma.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    private Application app;
    /**
     * Asma's uid from signIn, used as poster, liker and reviewer in the tests below.
     */
    private String me;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
        me = Host.signIn(app, "Asma", false);
        // Bilal is the other person whose reviews and photos the lists show.
        put("users/bilal", new UserDetails("bilal@mail.test", "default", "Bilal", "Lahore", "default", false, 0, "default"));
    }

    // ---- Post photo ----

    @Test
    public void galleryPhotoIsUploadedAndPostedWithItsFeedEntry() throws Exception {
        BusinessActivity business = Robolectric.buildActivity(BusinessActivity.class,
                new Intent(app, BusinessActivity.class).putExtra("id", "harbour_pizza")).setup().get();
        // Waits for the business name because the feed entry copies it as business_name.
        Host.waitFor("business details", () -> "Harbour Pizza Co.".equals(((TextView) business.findViewById(R.id.name)).getText().toString()));
        business.onOptionsItemSelected(new RoboMenuItem(R.id.post));
        // The post menu opens a chooser dialog, and its gallery button starts an ACTION_PICK for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.galleryBtn).performClick();
        Intent pick = shadowOf(business).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the picked content Uri back as a gallery's answer would.
        shadowOf(business).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pickedImage()));

        PostPhotoActivity post = Host.follow(business);
        ((TextView) post.findViewById(R.id.caption)).setText("Margherita fresh from the oven");
        post.onOptionsItemSelected(new RoboMenuItem(R.id.post));
        Host.waitFor("photo posted", post::isFinishing);
        assertEquals(687, shadowOf(post).getResultCode());

        // The single key under photos is the push key; it must also be stored as photoId and in
        // the feed entry.
        String key = map("photos").keySet().iterator().next();
        Map<String, Object> photo = only("photos");
        String url = (String) photo.get("photo");
        assertEquals(me, photo.get("user_id"));
        assertEquals("harbour_pizza", photo.get("business_id"));
        assertEquals("Margherita fresh from the oven", photo.get("text"));
        assertEquals(key, photo.get("photoId"));
        assertTrue((Long) photo.get("timestamp") > 0);
        // A 200 from the stored URL shows that the image really reached the image server.
        assertEquals(200, status(url));
        Map<String, Object> feed = only("feed");
        assertEquals("photo", feed.get("type"));
        // The feed entry carries the photo's key both as review_id and as photoId.
        assertEquals(key, feed.get("review_id"));
        assertEquals(key, feed.get("photoId"));
        assertEquals(url, feed.get("photo"));
        assertEquals("Harbour Pizza Co.", feed.get("business_name"));
        assertEquals("Asma", feed.get("name"));
    }

    @Test
    public void pickedFileThatIsNoImageIsNotPostedAndTheScreenStays() throws Exception {
        // Text bytes in a .png file, so the decoder finds no image in it.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "notes.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes());
        }
        // This host's decoder, like a device's, answers null for what is no image only when told to.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The image extra is the file Uri as a string, as the post screen receives it.
        PostPhotoActivity post = start(PostPhotoActivity.class, new Intent().putExtra("id", "harbour_pizza")
                .putExtra("image", Uri.fromFile(file).toString()));
        post.onOptionsItemSelected(new RoboMenuItem(R.id.post));
        Dialog posting = ShadowDialog.getLatestDialog();
        // Waits for the posting dialog to close once the upload has answered.
        Host.waitFor("the upload's answer", () -> !posting.isShowing());
        assertFalse(post.isFinishing());
        assertNull(LocalTree.get("photos"));
        // With the network up, a file that is no image still ends with the no-internet message, as
        // a toast.
        assertEquals(app.getString(R.string.no_internet_msg), ShadowToast.getTextOfLatestToast());

        // With no active network, a second post shows the same message as a snackbar instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        post.onOptionsItemSelected(new RoboMenuItem(R.id.post));
        Host.idle();
        assertEquals("[" + app.getString(R.string.no_internet_msg) + "]", Host.snackbars(post).toString());
    }

    @Test
    public void signedOutPostPhotoAsksToLogIn() {
        // Signs out before the screen is built, so it opens on its log-in layout.
        FirebaseAuth.getInstance().signOut();
        PostPhotoActivity post = Robolectric.buildActivity(PostPhotoActivity.class,
                new Intent(app, PostPhotoActivity.class)).setup().get();
        assertEquals(View.VISIBLE, post.findViewById(R.id.logInLayout).getVisibility());
        post.findViewById(R.id.logIn_btn).performClick();
        Host.idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
        // After the log-in button starts LoginActivity, the post screen finishes.
        assertTrue(post.isFinishing());
    }

    // ---- All reviews, all photos ----

    @Test
    public void allReviewsOfAPlaceAndOfAPerson() {
        // r1 and r2 are at harbour_pizza, while r2 and r3 are Asma's; the place lists r1 and r2,
        // and the person lists r2 and r3.
        put("reviews/r1", new ReviewObj("harbour_pizza", "bilal", "4.0", "Great crust", 2, 0, 1L, "Bilal", "default", false));
        put("reviews/r2", new ReviewObj("harbour_pizza", me, "3.0", "Fine", 0, 0, 1L, "Asma", "default", false));
        put("reviews/r3", new ReviewObj("lotus_wok", me, "5.0", "Spicy noodles", 0, 0, 1L, "Asma", "default", false));

        AllReviewsActivity place = start(AllReviewsActivity.class, new Intent().putExtra("title", "Harbour Pizza Co.")
                .putExtra("location", "Clifton").putExtra("id", "harbour_pizza").putExtra("fromBusiness", true));
        RecyclerView list = place.findViewById(R.id.allReviewList);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Bilal", Host.text(list, 0, R.id.name));
        Host.tap(list, Host.row(list, 0));
        Intent review = shadowOf(place).getNextStartedActivity();
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("Harbour Pizza Co.", review.getStringExtra("title"));
        assertEquals("r1", review.getStringExtra("reviewId"));
        assertEquals("bilal", review.getStringExtra("user_id"));

        // fromBusiness false makes the list show reviews whose user is the id given.
        AllReviewsActivity person = start(AllReviewsActivity.class, new Intent().putExtra("title", "Asma")
                .putExtra("id", me).putExtra("fromBusiness", false));
        list = person.findViewById(R.id.allReviewList);
        assertEquals(2, list.getAdapter().getItemCount());
        // "DHA" and "Lotus Wok" are read from the lotus_wok business, since the review itself
        // stores neither.
        assertEquals("DHA", Host.text(list, 1, R.id.location));
        Host.tap(list, Host.row(list, 1));
        review = shadowOf(person).getNextStartedActivity();
        assertEquals("Lotus Wok", review.getStringExtra("title"));
        assertEquals("r3", review.getStringExtra("reviewId"));
        assertEquals("lotus_wok", review.getStringExtra("businessId"));
    }

    @Test
    public void allReviewsRowsShowOnlyTheirOwnReviewer() {
        put("users/sara", new UserDetails("sara@mail.test", "default", "Sara", "Lahore", "default", true, 0, "default"));
        // Omar's node has only a name and a picture, so no superstar flag.
        put("users/omar", Map.of("name", "Omar", "picture", "default"));
        put("reviews/r1", new ReviewObj("harbour_pizza", "sara", "4.0", "Great crust", 0, 0, 1L, "Sara", "default", false));
        AllReviewsActivity place = start(AllReviewsActivity.class, new Intent().putExtra("title", "Harbour Pizza Co.")
                .putExtra("id", "harbour_pizza").putExtra("fromBusiness", true));
        RecyclerView list = place.findViewById(R.id.allReviewList);
        // Sara's stored flag is true, so her row shows the superstar text.
        assertEquals(View.VISIBLE, Host.row(list, 0).findViewById(R.id.superstar_text).getVisibility());

        // Omar's review (no superstar flag stored) takes the first row; Sara then renames.
        put("reviews/r0", new ReviewObj("harbour_pizza", "omar", "3.0", "Fine", 0, 0, 1L, "Omar", "default", false));
        Host.frame();
        put("users/sara/name", "Sara K");
        assertEquals("Omar", Host.text(list, 0, R.id.name));
        // Omar's row, now at position 0, must hide the superstar text rather than keep Sara's.
        assertEquals(View.GONE, Host.row(list, 0).findViewById(R.id.superstar_text).getVisibility());
        // The rename reaches only Sara's row, which has moved to position 1.
        assertEquals("Sara K", Host.text(list, 1, R.id.name));
    }

    @Test
    public void photosOfAPersonOpenInTheViewerAndLikeNotifiesThePoster() {
        // One photo by Bilal at harbour_pizza, so lotus_wok below has none and shows its empty
        // text.
        put("photos/p1", photo("bilal", "harbour_pizza", "Wood oven", "p1"));
        AllPhotosActivity empty = start(AllPhotosActivity.class, new Intent().putExtra("title", "Lotus Wok")
                .putExtra("id", "lotus_wok").putExtra("fromBusiness", true));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noPhotosText).getVisibility());

        AllPhotosActivity photos = start(AllPhotosActivity.class, new Intent().putExtra("title", "Bilal")
                .putExtra("id", "bilal").putExtra("fromBusiness", false));
        RecyclerView grid = photos.findViewById(R.id.allPhotosList);
        assertEquals(1, grid.getAdapter().getItemCount());
        Host.tap(grid, Host.row(grid, 0));
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertEquals("Bilal", ((TextView) viewer.findViewById(R.id.name)).getText().toString());
        assertEquals("Wood oven", ((TextView) viewer.findViewById(R.id.text)).getText().toString());

        viewer.findViewById(R.id.btn_like).performClick();
        Host.idle();
        // A like stores the liker's id under the liker's own key.
        assertEquals(me, LocalTree.get("photos/p1/likes/" + me));
        assertEquals("1", ((TextView) viewer.findViewById(R.id.likes_count)).getText().toString());
        // The like also writes one notification to the poster: actionId3 is the photo id and
        // actionId4 the liker.
        Map<String, Object> noti = only("notifications/bilal");
        assertEquals("like", noti.get("type"));
        assertEquals("p1", noti.get("actionId3"));
        assertEquals(me, noti.get("actionId4"));
        assertEquals(2L, only("push_notifications").get("type"));

        // A second click unlikes; removing the only like leaves no likes node, and the count is
        // hidden.
        viewer.findViewById(R.id.btn_like).performClick();
        Host.idle();
        assertNull(LocalTree.get("photos/p1/likes"));
        assertEquals(View.GONE, viewer.findViewById(R.id.likes_count).getVisibility());

        viewer.findViewById(R.id.option).performClick();
        // The photo is Bilal's, not Asma's, so the options dialog hides delete.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void posterDeletesOwnPhotoFromServerFeedAndNotifications() throws Exception {
        String date = "2024-05-01 / 10:00:00";
        // Uploads three bytes under a public id built from the poster, the business and the date
        // string that the photo, feed and notification also carry; after the delete the URL must
        // answer 404.
        String url = (String) new Cloudinary(Utils.cloudinaryUrlFromContext(app)).uploader()
                .upload(new byte[]{1, 2, 3}, ObjectUtils.asMap("public_id", me + "harbour_pizza" + date)).get("secure_url");
        PhotoObj mine = photo(me, "harbour_pizza", "Our table", "p2");
        mine.setPhoto(url);
        put("photos/p2", mine);
        put("feed/f1", new FeedObj(me, "harbour_pizza", 1L, "Our table", "p2", url, "photo", "default",
                "default", "default", "Asma", "Harbour Pizza Co.", "Clifton", "default", false, date, "default"));
        // n1 is the like of this photo (p2), and n2 is an unrelated follow; only n2 should remain.
        put("notifications/" + me + "/n1", new NotificationsObj(me, "bilal", 1L, "Bilal liked a photo", "like", "default",
                "Our table", "p2", url, "harbour_pizza", date));
        put("notifications/" + me + "/n2", new NotificationsObj(me, "bilal", 1L, "Bilal followed you", "follow", "default"));

        AllPhotosActivity photos = start(AllPhotosActivity.class, new Intent().putExtra("title", "Harbour Pizza Co.")
                .putExtra("id", "harbour_pizza").putExtra("fromBusiness", true));
        RecyclerView list = photos.findViewById(R.id.allPhotosList);
        Host.tap(list, Host.row(list, 0));
        Dialog viewer = ShadowDialog.getLatestDialog();
        viewer.findViewById(R.id.option).performClick();
        View delete = ShadowDialog.getLatestDialog().findViewById(R.id.delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor("photo deleted", () -> !viewer.isShowing());

        assertNull(LocalTree.get("photos"));
        assertNull(LocalTree.get("feed"));
        // Only the notification about the deleted photo is removed.
        assertEquals("[n2]", map("notifications/" + me).keySet().toString());
        // The image server no longer has the upload.
        assertEquals(404, status(url));
    }

    @Test
    public void aDeleteTheImageServerCannotTakeKeepsThePhotoClosesTheProgressAndSaysSo() throws Exception {
        // The image server's port answers no one, and the poster's node has no superstar flag.
        Host.closedImageServer(app);
        // Writing null removes the stored superstar field.
        put("users/" + me + "/superstar", null);
        put("photos/p2", photo(me, "harbour_pizza", "Our table", "p2"));

        AllPhotosActivity photos = start(AllPhotosActivity.class, new Intent().putExtra("title", "Harbour Pizza Co.")
                .putExtra("id", "harbour_pizza").putExtra("fromBusiness", true));
        RecyclerView list = photos.findViewById(R.id.allPhotosList);
        Host.tap(list, Host.row(list, 0));
        Dialog viewer = ShadowDialog.getLatestDialog();
        // The poster's name still shows without the superstar flag.
        assertEquals("Asma", ((TextView) viewer.findViewById(R.id.name)).getText().toString());
        viewer.findViewById(R.id.option).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // After idling, the latest dialog is the delete's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        Host.waitFor("the progress dialog to close", () -> !progress.isShowing());

        // The failed delete keeps the viewer open and the photo's node unchanged.
        assertTrue(viewer.isShowing());
        assertEquals("There was an error. Try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals("Our table", LocalTree.get("photos/p2/text"));
    }

    @Test
    public void closedAllReviewsAndAllPhotosNoLongerFollowChangesAfterARefresh() {
        put("reviews/r1", new ReviewObj("harbour_pizza", "bilal", "4.0", "Great crust", 2, 0, 1L, "Bilal", "default", false));
        put("photos/p1", photo("bilal", "harbour_pizza", "Wood oven", "p1"));
        Intent place = new Intent().putExtra("title", "Harbour Pizza Co.").putExtra("id", "harbour_pizza").putExtra("fromBusiness", true);
        ActivityController<AllReviewsActivity> reviews = Robolectric.buildActivity(AllReviewsActivity.class,
                new Intent(place).setClass(app, AllReviewsActivity.class)).setup();
        ActivityController<AllPhotosActivity> photos = Robolectric.buildActivity(AllPhotosActivity.class,
                new Intent(place).setClass(app, AllPhotosActivity.class)).setup();
        Host.idle();
        // Each list is refreshed once before the screens close.
        Host.pull(reviews.get().findViewById(R.id.swipeRefresh));
        Host.pull(photos.get().findViewById(R.id.swipeRefresh));
        RecyclerView reviewList = reviews.get().findViewById(R.id.allReviewList);
        RecyclerView photoList = photos.get().findViewById(R.id.allPhotosList);
        // The adapter and a bound row view are kept, so they can be checked after their screens
        // are destroyed.
        RecyclerView.Adapter<?> reviewRows = reviewList.getAdapter();
        TextView reviewer = Host.row(reviewList, 0).findViewById(R.id.name);
        assertEquals(1, reviewRows.getItemCount());
        assertEquals(1, photoList.getAdapter().getItemCount());

        // After destroy, a new review, a new photo and a rename must change neither list nor the
        // bound name.
        reviews.pause().stop().destroy();
        photos.pause().stop().destroy();
        put("reviews/r2", new ReviewObj("harbour_pizza", me, "3.0", "Fine", 0, 0, 1L, "Asma", "default", false));
        put("photos/p2", photo(me, "harbour_pizza", "Our table", "p2"));
        put("users/bilal/name", "Bilal Khan");
        assertEquals(1, reviewRows.getItemCount());
        assertEquals(1, photoList.getAdapter().getItemCount());
        assertEquals("Bilal", reviewer.getText().toString());
    }

    // ---- helpers ----

    /** A PNG in the app's Pictures folder, as a content Uri of the app's FileProvider (as a gallery hands one back). */
    private Uri pickedImage() throws Exception {
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "picked.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 bitmap saved as PNG, so the file decodes as a real image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // getUriForFile needs an authority the app declares; "com.fenreto.top5.fileprovider" is
        // that authority here.
        return FileProvider.getUriForFile(app, "com.fenreto.top5.fileprovider", file);
    }

    private static PhotoObj photo(String user, String business, String text, String id) {
        // The same date string the delete test uses in the upload's public id, feed and
        // notification.
        PhotoObj photo = new PhotoObj("default", user, business, 1L, text, "2024-05-01 / 10:00:00");
        photo.setPhotoId(id);
        return photo;
    }

    private <T extends Activity> T start(Class<T> type, Intent extras) {
        // setClass gives the extras Intent its component, which Robolectric needs to build the
        // activity.
        T activity = Robolectric.buildActivity(type, extras.setClass(app, type)).setup().get();
        // Idles so the screen's first database reads have arrived before the test checks it.
        Host.idle();
        return activity;
    }

    private static int status(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode sends the request and waits, giving 200 for a stored image and 404
            // once it is deleted.
            return connection.getResponseCode();
        } finally {
            // Disconnects whether the request answered or threw.
            connection.disconnect();
        }
    }
}
