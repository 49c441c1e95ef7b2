/*
 * Robolectric tests walk the two-step registration form. Step one takes the email and passwords;
 * step two takes the name, city and an optional contact number, then starts SignUpLoadingActivity,
 * which creates the account and opens HomeActivity. stepOne fills and submits the first step, and
 * tapNext submits and moves the clock forward 500 ms. pickCity chooses the first city, and stepTwo
 * completes the flow and returns users/<uid> from LocalTree. The Google and Facebook paths enter
 * at step two with the name taken from the intent.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.fenreto.top5.activities.HomeActivity;
import com.fenreto.top5.activities.RegisterActivity;
import com.fenreto.top5.activities.SignUpLoadingActivity;
import com.fenreto.top5.models.UserDetails;
import com.fenreto.top5.util.LocalDatabase;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.LocalTree;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private Application app;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void emailSignUpChecksFieldsRefusesATakenEmailAndEndsOnHomeWithProfileAndWelcome() {
        FirebaseDatabase.getInstance().getReference().child("users").child("taken-uid")
                .setValue(new UserDetails("taken@mail.test", "default", "Taken", "Karachi", "default", false, 0, "default"));
        Host.idle();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();

        stepOne(register, "new" + System.nanoTime() + "@mail.test", "secret1", "secret2");
        // A mismatched confirmation is reported in a snackbar, not a dialog.
        assertTrue(Host.snackbars(register).contains("Passwords do not match"));
        stepOne(register, "taken@mail.test", "secret1", "secret1");
        assertTrue(Host.dialogs().contains("The email address is already in use by another account."));

        String email = "sara" + System.nanoTime() + "@mail.test";
        // A new address passes step one, so the next taps test step two's checks in order: the
        // name first, then the city.
        stepOne(register, email, "secret1", "secret1");
        tapNext(register);
        assertTrue(Host.snackbars(register).contains("Please enter your name"));
        ((TextView) register.findViewById(R.id.name)).setText("Sara");
        tapNext(register);
        assertTrue(Host.snackbars(register).contains("Please select your city"));
        ((TextView) register.findViewById(R.id.contactNumber)).setText("03001234567");

        // The typed contact number is stored as number; for an email sign-up, picture stays
        // default and superstar false.
        Map<?, ?> user = stepTwo(register);
        assertEquals(email, user.get("email"));
        assertEquals("Sara", user.get("name"));
        assertEquals("Karachi", user.get("city"));
        assertEquals("03001234567", user.get("number"));
        assertEquals("default", user.get("picture"));
        assertEquals(false, user.get("superstar"));
        // The welcome notification is read from the local copy under the new uid, and exactly one
        // must exist.
        Map<?, ?> notifications = (Map<?, ?>) LocalTree.get("notifications/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(1, notifications.size());
        Map<?, ?> welcome = (Map<?, ?>) notifications.values().iterator().next();
        assertEquals("top5_join", welcome.get("type"));
        assertTrue(((String) welcome.get("text")).startsWith("Welcome to Top5, Sara!"));
        assertTrue(((Number) welcome.get("timestamp")).longValue() > 0);
        // Once sign-up ends, the name is also saved locally.
        assertEquals("Sara", new LocalDatabase().getName(app));
    }

    @Test
    public void googleSignUpStartsAtStepTwoWithTheNameAndKeepsTheGoogleEmailAndALargerPhoto() throws Exception {
        // The Google path skips step one, so only the city is picked before the account is
        // completed.
        GoogleSignInAccount account = LoginTest.google("Gul");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)
                .putExtra("fromGoogle", true).putExtra("account", account)).setup().get();
        assertEquals("Gul", ((TextView) register.findViewById(R.id.name)).getText().toString());

        Map<?, ?> user = stepTwo(register);
        assertEquals(account.getEmail(), user.get("email"));
        assertEquals("Gul", user.get("name"));
        // No contact number was typed, so the stored value is default.
        assertEquals("default", user.get("number"));
        assertEquals("https://photos.test/Gul/s200-c/photo.jpg", user.get("picture"));
    }

    @Test
    public void facebookSignUpStartsAtStepTwoWithTheNameAndTheGraphPhoto() {
        // The token's user id, fb-user-42, is what the stored graph photo address is built from,
        // with a width of 200.
        AccessToken token = new AccessToken("fb-token-" + System.nanoTime(), "top5-app", "fb-user-42", null, null, null, null, null, null);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)
                .putExtra("fromFacebook", true).putExtra("token", token).putExtra("name", "Faraz")).setup().get();
        assertEquals("Faraz", ((TextView) register.findViewById(R.id.name)).getText().toString());

        Map<?, ?> user = stepTwo(register);
        assertEquals("Faraz", user.get("name"));
        assertEquals("https://graph.facebook.com/fb-user-42/picture?width=200", user.get("picture"));
        // The new account lists Facebook as its first provider.
        assertEquals("facebook.com", FirebaseAuth.getInstance().getCurrentUser().getProviders().get(0));
    }

    @Test
    public void aSignUpRefusedByTheAccountServiceComesBackToTheFormWithItsMessage() {
        String email = "again" + System.nanoTime() + "@mail.test";
        // Creating an account and then signing out leaves the address taken in auth but without a
        // users record. Step one lets it through, and the refusal comes from the loading screen.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        Host.idle();
        FirebaseAuth.getInstance().signOut();

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        stepOne(register, email, "secret1", "secret1");
        ((TextView) register.findViewById(R.id.name)).setText("Sara");
        pickCity(register);
        tapNext(register);
        // Rather than following automatically, the test runs the loading screen itself from the
        // request the form started, then hands its result back with receiveResult.
        Intent request = shadowOf(register).getNextStartedActivity();
        SignUpLoadingActivity loading = Robolectric.buildActivity(SignUpLoadingActivity.class, request).setup().get();
        Host.idle();
        assertTrue(loading.isFinishing());
        shadowOf(register).receiveResult(request, shadowOf(loading).getResultCode(), shadowOf(loading).getResultIntent());

        assertTrue(Host.dialogs().contains("The email address is already in use by another account."));
        // Back on the form, the action button shows again, the bottom sheet is hidden, and no user
        // is signed in.
        assertEquals(View.VISIBLE, register.findViewById(R.id.actionBtn).getVisibility());
        assertEquals(View.INVISIBLE, register.findViewById(R.id.bottom_sheet).getVisibility());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void leavingWhileTheEmailIsCheckedIsNoCrash() {
        // A valid first step is submitted and the screen is destroyed before idling, so the email
        // check finishes against a destroyed activity; the test passes if nothing throws.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        ((TextView) controller.get().findViewById(R.id.email)).setText("sara@mail.test");
        ((TextView) controller.get().findViewById(R.id.password)).setText("secret1");
        ((TextView) controller.get().findViewById(R.id.confirm_password)).setText("secret1");
        controller.get().findViewById(R.id.actionBtn).performClick();
        controller.pause().stop().destroy();
        Host.idle();
    }

    @Test
    public void turningTheScreenKeepsOneForm() {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        // After recreate the container must hold one form, not a restored one plus a newly added
        // one.
        controller.recreate();
        Host.idle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.fragment_container)).getChildCount());
        stepOne(controller.get(), "turn" + System.nanoTime() + "@mail.test", "secret1", "secret1");
        // The name field exists, which shows that step two came up on the recreated screen.
        assertNotNull(controller.get().findViewById(R.id.name));
    }

    /**
     * Fills the first step and submits it; each caller checks the outcome it expects.
     */
    private static void stepOne(RegisterActivity register, String email, String password, String confirm) {
        ((TextView) register.findViewById(R.id.email)).setText(email);
        ((TextView) register.findViewById(R.id.password)).setText(password);
        ((TextView) register.findViewById(R.id.confirm_password)).setText(confirm);
        tapNext(register);
    }

    private static void tapNext(RegisterActivity register) {
        register.findViewById(R.id.actionBtn).performClick();
        // Moving the main looper ahead by 500 ms runs work the form posts with a delay up to that
        // long, so callers can check the screen right after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Item 0 of the city list is Karachi, as the label check confirms, and every sign-up here uses
     * that city.
     */
    private static void pickCity(RegisterActivity register) {
        Host.click(register, R.id.selectCity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Host.idle();
        assertEquals("City: Karachi", ((TextView) register.findViewById(R.id.selectCity_txt)).getText().toString());
    }

    /** Picks the city, taps done and follows the sheet to the account's creation; returns users/<uid>. */
    private static Map<?, ?> stepTwo(RegisterActivity register) {
        pickCity(register);
        tapNext(register);
        SignUpLoadingActivity loading = Host.follow(register);
        // The loading screen opens home and finishes, so the record is read only after sign-up is
        // complete.
        Intent home = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        return (Map<?, ?>) LocalTree.get("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
    }
}
