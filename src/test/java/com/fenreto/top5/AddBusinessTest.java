/*
 * Robolectric tests for AddBusinessActivity in its customer, owner and claim modes. Each test
 * fills fields with setText, picks from the category dialog and presses the action button, then
 * reads what was stored under businessRequests through LocalTree. Every test starts the Host
 * servers first, opens the screen with intent extras, and calls Host.idle after each action before
 * asserting. The helpers keep one order: type the fields, then send, then read the snackbar or
 * answer the latest dialog.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;


import com.fenreto.top5.activities.AddBusinessActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.google.firebase.database.LocalTree;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddBusinessTest {

    private Application app;

    /**
     * Runs before every test, so the servers are started on the Robolectric application before any
     * screen opens.
     */
    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void customerRequestIsStoredAndThanked() {
        // The uid returned by signIn is what the stored request must carry in its uid field.
        String uid = Host.signIn(app, "Ana", false);
        AddBusinessActivity screen = open(new Intent().putExtra("customer", true));
        type(screen, R.id.businessName, "Chai Corner");
        // Row 1 of the category list is Cafe, as the label check below confirms.
        pickCategory(screen, 1);
        assertEquals("Category: Cafe", text(screen, R.id.selectCategory_txt));
        type(screen, R.id.address, "Block 2, Clifton");
        send(screen);

        // Host.only reads the request stored under businessRequests/customer, and each field is
        // checked against what was typed.
        Map<?, ?> request = Host.only("businessRequests/customer");
        assertEquals(uid, request.get("uid"));
        assertEquals("Chai Corner", request.get("name"));
        assertEquals("Cafe", request.get("category"));
        assertEquals("Block 2, Clifton", request.get("address"));
        thanksFinishes(screen);
    }

    /**
     * Owner mode takes two sends: the first accepts the name and category, and the second, after
     * the contact fields are filled, stores the request.
     */
    @Test
    public void ownerGivesNameAndCategoryThenContactDetails() {
        AddBusinessActivity screen = open(new Intent().putExtra("customer", false));
        type(screen, R.id.businessName, "Karak Point");
        pickCategory(screen, 0);
        // The first send only moves to the contact step, so the test fills name, contact and email
        // next.
        send(screen);
        type(screen, R.id.name, "Bilal Khan");
        type(screen, R.id.contact, "0300-1234567");
        type(screen, R.id.email, "bilal@mail.test");
        send(screen);

        Map<?, ?> request = Host.only("businessRequests/owner");
        assertEquals("Bilal Khan", request.get("fullName"));
        assertEquals("Karak Point", request.get("businessName"));
        assertEquals("Restaurant", request.get("category"));
        assertEquals("0300-1234567", request.get("contact"));
        assertEquals("bilal@mail.test", request.get("email"));
        thanksFinishes(screen);
    }

    @Test
    public void claimSendsTheOwnersDetailsForThePlace() {
        // Claim mode gets the place name and category from the extras, so only the owner's details
        // are typed. The screen title reads "Claim Place".
        AddBusinessActivity screen = open(new Intent().putExtra("fromClaim", true)
                .putExtra("name", "Harbour Pizza Co.").putExtra("category", "Restaurant"));
        assertEquals("Claim Place", text(screen, R.id.addABusiness_txt));
        type(screen, R.id.name, "Sana Ali");
        type(screen, R.id.contact, "021-35550102");
        type(screen, R.id.email, "sana@mail.test");
        send(screen);

        Map<?, ?> request = Host.only("businessRequests/owner");
        assertEquals("Harbour Pizza Co.", request.get("businessName"));
        assertEquals("Restaurant", request.get("category"));
        assertEquals("Sana Ali", request.get("fullName"));
        thanksFinishes(screen);
    }

    /**
     * Each send stops at the first missing field: place name, then category, then address.
     */
    @Test
    public void customerFieldsAreCheckedInOrder() {
        Host.signIn(app, "Ana", false);
        AddBusinessActivity screen = open(new Intent().putExtra("customer", true));
        send(screen);
        assertEquals("Please enter the place name", snackbar(screen));
        type(screen, R.id.businessName, "Chai Corner");
        send(screen);
        assertEquals("Please select a category", snackbar(screen));
        pickCategory(screen, 1);
        send(screen);
        assertEquals("Please enter the address", snackbar(screen));
        // A null at businessRequests shows that none of the refused sends wrote anything.
        assertNull(LocalTree.get("businessRequests"));
    }

    @Test
    public void ownerStepsRefuseAMissingCategoryAndABadEmailAndBackAsksFirst() {
        AddBusinessActivity screen = open(new Intent().putExtra("customer", false));
        type(screen, R.id.businessName, "Karak Point");
        send(screen);
        assertEquals("Please select a category", snackbar(screen));
        pickCategory(screen, 0);
        send(screen);
        type(screen, R.id.name, "Bilal Khan");
        type(screen, R.id.contact, "0300-1234567");
        // This has no @, so the email check rejects it with the snackbar below.
        type(screen, R.id.email, "bilal-at-mail");
        send(screen);
        assertEquals("Invalid email address", snackbar(screen));
        assertNull(LocalTree.get("businessRequests"));

        // Back does not close the screen at once; it shows a confirmation dialog, and only the
        // positive button finishes the activity.
        screen.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel restaurant creation? This will discard any information you have entered so far.",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Signed out in customer mode, the screen shows the log-in layout in place of the action
     * button. Its button starts LoginActivity and finishes this screen.
     */
    @Test
    public void signedOutCustomerIsAskedToLogIn() {
        AddBusinessActivity screen = open(new Intent().putExtra("customer", true));
        assertEquals("Log In", screen.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.logInLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.actionBtn).getVisibility());
        screen.findViewById(R.id.logIn_btn).performClick();
        Host.idle();
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * setup() takes the activity through create, start and resume. Host.idle then runs before the
     * screen is returned, as it does after every action here.
     */
    private AddBusinessActivity open(Intent extras) {
        AddBusinessActivity screen = Robolectric.buildActivity(AddBusinessActivity.class,
                extras.setClass(app, AddBusinessActivity.class)).setup().get();
        Host.idle();
        return screen;
    }

    /**
     * Reads any TextView by id as a plain String.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events, which is enough for the screen to read the field
     * on send.
     */
    private static void type(Activity screen, int id, String value) {
        ((TextView) screen.findViewById(id)).setText(value);
    }

    /** Opens the category list and picks a row (0 Restaurant, 1 Cafe, ...). */
    private static void pickCategory(Activity screen, int row) {
        // Clicking the category field opens a list dialog, which is taken as the latest dialog
        // shown.
        screen.findViewById(R.id.selectCategory).performClick();
        Host.idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // The row is passed as both position and id, with no item view.
        list.getListView().performItemClick(null, row, row);
        Host.idle();
    }

    private static void send(Activity screen) {
        screen.findViewById(R.id.actionBtn).performClick();
        Host.idle();
    }

    private static String snackbar(Activity screen) {
        // Advances the main looper by one second so the snackbar is on screen before its text is
        // read from the design library's snackbar_text id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return text(screen, android.support.design.R.id.snackbar_text);
    }

    /**
     * The "Got It!" dialog must be showing while the activity is still alive, and only its
     * positive button finishes the screen.
     */
    private static void thanksFinishes(Activity screen) {
        AlertDialog thanks = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Got It!", ((TextView) thanks.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(screen.isFinishing());
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(screen.isFinishing());
    }
}
