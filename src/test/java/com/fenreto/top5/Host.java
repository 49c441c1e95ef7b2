package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cloudinary.android.Utils;
import com.fenreto.top5.models.UserDetails;
import com.fenreto.top5.util.GlobalClass;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.MySingleton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.LocalTree;
import com.google.firebase.provider.FirebaseInitProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The host's part around the app: the stand-ins' servers, the looper, started screens, pictures. */
public final class Host {

    private Host() {
    }

    /**
     * Starts the loopback server of stubs/ on the port the manifest's CLOUDINARY_URL names, signs
     * out, loads the sample data afresh (forgetting what earlier tests wrote) and points the
     * app's REST reads at the server.
     */
    public static void startServers(Context context) {
        // A device runs the manifest's content providers when the process starts; this host
        // doesn't, so Firebase's init provider is run here.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, context.getPackageName() + ".firebaseinitprovider");
        Uri uploadPrefix = Uri.parse(Uri.parse(Utils.cloudinaryUrlFromContext(context)).getQueryParameter("upload_prefix"));
        LocalServer.start(uploadPrefix.getPort());
        FirebaseAuth.getInstance().signOut();
        LocalServer.loadSeed();
        GlobalClass.base_url = LocalServer.baseUrl();
        // The app's one request queue outlives a test: forget the answers it cached.
        MySingleton.getInstance(context).getRequestQueue().getCache().clear();
        // ButterKnife's click debounce is static and re-armed by a task on the main looper: a
        // test that ended right after a click would leave it shut for the next one.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        idle();
    }

    /**
     * Signs a person in as a returning Google user (whose email counts as verified), with a
     * profile under users/<uid> and the local profile set as sign-in leaves it. Returns the uid.
     */
    public static String signIn(Context context, String name, boolean superstar) {
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(name + "-google-token", null));
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid)
                .setValue(new UserDetails(name.toLowerCase() + "@mail.test", "default", name, "Karachi", "default", superstar, 0, "default"));
        new LocalDatabase().setUser(context, name, "default", superstar);
        idle();
        return uid;
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, letting background work (HTTP) answer, until the condition holds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long deadline = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new AssertionError("timed out waiting for " + what);
                }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        idle();
    }

    /** Creates, starts and resumes the activity the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
        }
        try {
            Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, next).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes a PNG of the window under target/screens/ and returns the visible texts. */
    public static List<String> shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("basedir", "."), "target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Runs a tenth of a second of the main looper: time for a frame and what it posts. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls the list as a finger does until the row at the position is laid out. */
    public static View row(RecyclerView list, int position) {
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        for (int i = 0; i < 50 && list.findViewHolderForAdapterPosition(position) == null; i++) {
            list.scrollBy(0, position < layout.findFirstVisibleItemPosition() ? -300 : 300);
            frame();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A reference to a path of the stand-in database. */
    public static DatabaseReference ref(String path) {
        return FirebaseDatabase.getInstance().getReference().child(path);
    }

    /** The screen the activity started last, which must be of the given class. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Clicks a view and runs what the click posted. */
    public static void click(View view) {
        assertTrue(view.performClick());
        idle();
    }

    /** Clicks the screen's view of the given id and runs what the click posted. */
    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** A finger's tap in the middle of a row, as RecyclerItemClickListener sees it. */
    public static void tap(RecyclerView list, View row) {
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** A finger's pull down the refresh layout from its top, then the spinner's animation. */
    public static void pull(View swipe) {
        float x = swipe.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 40; y <= 1000; y += 30) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 1000, 0));
        frame();
        // The spinner's animation ends on a drawn frame, which this host doesn't draw: end it, as
        // the layout then asks for the refresh.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(swipe, "mCircleView"), "onAnimationEnd");
        idle();
    }

    /** Waits until the list holds the given number of rows, then lets it lay them out. */
    public static void waitForRows(RecyclerView list, int count) {
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count);
        frame();
    }

    /** The text of a view in the list's row at the position. */
    public static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The single child under a path of the stand-in database. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> only(String path) {
        Map<String, Object> children = (Map<String, Object>) LocalTree.get(path);
        assertEquals(String.valueOf(children), 1, children.size());
        return (Map<String, Object>) children.values().iterator().next();
    }

    /**
     * The messages of the dialogs shown (on LoginActivity, Play services' own "won't run without
     * Google Play services" dialog is among them, as the GoogleApiClient finds no Play services here).
     */
    public static List<String> dialogs() {
        List<String> messages = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                messages.add(message.getText().toString());
            }
        }
        return messages;
    }

    /** The texts of the snackbars on the screen. */
    public static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectSnackbars(View view, List<String> texts) {
        if (view.getId() == R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbars(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Points the app's REST reads at a closed port: each request fails as with no network. */
    public static void closedServer() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            GlobalClass.base_url = "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Waits for a list's loader to stop, then pulls the list with no network until its spinner stops. */
    public static void refreshOffline(View page) throws IOException {
        waitFor("the loader to stop", () -> page.findViewById(R.id.loader).getVisibility() == View.GONE);
        closedServer();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefresh);
        pull(swipe);
        waitFor("the spinner to stop", () -> !swipe.isRefreshing());
    }

    /** Points the manifest's CLOUDINARY_URL at a closed port: the image server can't be reached. */
    public static void closedImageServer(Context context) throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData
                    .putString("CLOUDINARY_URL", "cloudinary://top5key:top5secret@top5?upload_prefix=http://127.0.0.1:" + socket.getLocalPort());
        }
    }
}
