/*
 * Tests WalletActivity against the in-memory database and auth stubs. Each test signs in through
 * Host and seeds the user's node with Host.ref(...).setValue or the card helper. It then opens the
 * wallet and checks both the views and what LocalTree holds afterwards. The uid field links the
 * two: card writes under the uid that the current test's sign-in returned, so sign-in has to come
 * first. The stubs answer writes and listeners by posting to the main looper, which is why the
 * tests call Host.idle and Host.frame before asserting.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.WalletActivity;
import com.google.firebase.database.LocalTree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The wallet: discount cards and their two hours, availing a card, the prime voucher. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * One minute in milliseconds, the unit of the card timestamps. The long literal keeps products
     * such as 121 * MINUTE in long arithmetic.
     */
    private static final long MINUTE = 60 * 1000L;

    private Application app;
    /**
     * Assigned by each test's sign-in and read by card to build the write path. Before sign-in it
     * is null, and the path would read users/null.
     */
    private String uid;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void showsTheCardsWithinTheirTwoHoursAndDeletesTheOlderOnes() {
        uid = Host.signIn(app, "Asha", false);
        long now = System.currentTimeMillis();
        // This card is 89.5 minutes old, so 120 − 89.5 = 30.5 minutes of its two hours remain,
        // which the expiry line expects as 30 minutes. The 121-minute card is past two hours and
        // must be gone from the tree. The unreviewed card must be kept in the tree but not listed.
        card("harbour_pizza", now - 89 * MINUTE - 30000, true);
        card("lotus_wok", now - 121 * MINUTE, true);
        card("saffron_grill", now, false);
        WalletActivity wallet = wallet();
        assertEquals("Asha", ((TextView) wallet.findViewById(R.id.name)).getText().toString());
        // No voucherPoints are written for this user, so the points line must read 0.
        assertEquals("0", ((TextView) wallet.findViewById(R.id.pointsNmbrTxt)).getText().toString());

        RecyclerView list = wallet.findViewById(R.id.discountList);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list);
        assertEquals("Harbour Pizza Co.", text(row, R.id.name));
        assertEquals("Shop 4, Sea View Lane, Clifton, Karachi", text(row, R.id.location));
        // card stores the first 8 characters of the business id as the token, so harbour_pizza
        // gives harbour_. The name and location are not written in this class.
        assertEquals("Token: harbour_", text(row, R.id.token));
        assertEquals("Expires in: 30 minutes", text(row, R.id.expiry));
        assertNull(LocalTree.get("users/" + uid + "/discountCards/lotus_wok"));
        assertNotNull(LocalTree.get("users/" + uid + "/discountCards/harbour_pizza"));
        assertNotNull(LocalTree.get("users/" + uid + "/discountCards/saffron_grill"));
    }

    @Test
    public void withNoLiveCardSaysSo() {
        uid = Host.signIn(app, "Asha", false);
        // The wallet gets only an expired card plus a node holding nothing but check_in. Neither
        // may be listed, and the empty-state view must show.
        card("lotus_wok", System.currentTimeMillis() - 121 * MINUTE, true);
        // A check-in whose review flag is not written yet.
        Host.ref("users/" + uid + "/discountCards/saffron_grill/check_in").setValue(true);
        WalletActivity wallet = wallet();
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.noCards).getVisibility());
        assertEquals(0, ((RecyclerView) wallet.findViewById(R.id.discountList)).getAdapter().getItemCount());
    }

    @Test
    public void availingACardRecordsTheAvailerAndRemovesTheCard() {
        uid = Host.signIn(app, "Asha", false);
        card("harbour_pizza", System.currentTimeMillis(), true);
        WalletActivity wallet = wallet();
        RecyclerView list = wallet.findViewById(R.id.discountList);
        // Tapping the row, pressing redeem in the card dialog and confirming the alert is the
        // whole path for availing a card.
        Host.tap(list, row(list));
        ShadowDialog.getLatestDialog().findViewById(R.id.redeem_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.frame();

        assertNull(LocalTree.get("users/" + uid + "/discountCards/harbour_pizza"));
        assertEquals(0, list.getAdapter().getItemCount());
        // The availer is stored under a key this test does not know. So exactly one child is
        // required, and its single value is read.
        Map<?, ?> availers = (Map<?, ?>) LocalTree.get("discount_availers");
        assertEquals(1, availers.size());
        Map<?, ?> availer = (Map<?, ?>) availers.values().iterator().next();
        assertEquals("Asha", availer.get("name"));
        assertEquals("asha@mail.test", availer.get("email"));
        assertEquals("Harbour Pizza Co.", availer.get("business"));
        assertEquals("Sana", availer.get("supervisor"));
        assertEquals("Shop 4, Sea View Lane, Clifton, Karachi", availer.get("location"));
    }

    @Test
    public void aRowTakenOverByAnotherCardShowsNothingOfTheFormerCard() {
        uid = Host.signIn(app, "Asha", false);
        card("harbour_pizza", System.currentTimeMillis(), true);
        card("lotus_wok", System.currentTimeMillis(), true);
        RecyclerView list = wallet().findViewById(R.id.discountList);
        // Each row as the list lays it out, before its business is read.
        List<String> laidOut = new ArrayList<>();
        // The listener is added after the first layout, so only rows laid out after the card is
        // availed are recorded. Each entry holds the token and name as they read at attach time.
        list.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View row) {
                laidOut.add(text(row, R.id.token) + "|" + text(row, R.id.name));
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        // Row 0 must be harbour_pizza here, since afterwards the test expects Lotus Wok at row 0.
        Host.tap(list, row(list));
        ShadowDialog.getLatestDialog().findViewById(R.id.redeem_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.frame();

        // Exactly one row is laid out, holding lotus_wok's token (its first 8 characters,
        // lotus_wo) and an empty name. The reused row must not keep the availed card's name while
        // lotus_wok's business is still being read; the real name arrives later, as the next check
        // shows.
        assertEquals("[Token: lotus_wo|]", laidOut.toString());
        assertEquals("Lotus Wok", text(row(list), R.id.name));
    }

    @Test
    public void aFullPrimeVoucherIsRedeemedToZeroPoints() {
        uid = Host.signIn(app, "Asha", false);
        // 1000 points make a full voucher, so its dialog offers the redeem button.
        Host.ref("users/" + uid + "/voucherPoints").setValue(1000);
        WalletActivity wallet = wallet();
        TextView points = wallet.findViewById(R.id.pointsNmbrTxt);
        assertEquals("1000", points.getText().toString());

        Host.click(wallet.findViewById(R.id.primeVoucher));
        Dialog voucher = ShadowDialog.getLatestDialog();
        assertEquals("Please show this to the cashier to redeem the voucher.", text(voucher.findViewById(R.id.pleaseTxt)));
        Host.click(voucher.findViewById(R.id.redeem_btn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.frame();
        // LocalTree.toTree stores every whole number as Long, so the comparison is against 0L and
        // not the int 0.
        assertEquals(0L, LocalTree.get("users/" + uid + "/voucherPoints"));
        assertEquals("0", points.getText().toString());
    }

    @Test
    public void aVoucherShortOfAThousandPointsOnlyExplains() {
        uid = Host.signIn(app, "Asha", false);
        // 300 is short of 1000. The dialog only explains, hides the redeem button and leaves the
        // stored points unchanged.
        Host.ref("users/" + uid + "/voucherPoints").setValue(300);
        WalletActivity wallet = wallet();
        Host.click(wallet.findViewById(R.id.primeVoucher));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(text(info.findViewById(R.id.pleaseTxt)).startsWith("You currently have 300 points in your Prime Voucher."));
        assertEquals(View.GONE, info.findViewById(R.id.redeem_btn).getVisibility());
        assertEquals(300L, LocalTree.get("users/" + uid + "/voucherPoints"));
    }

    @Test
    public void aLeftWalletNoLongerFollowsTheProfile() {
        uid = Host.signIn(app, "Asha", false);
        // The wallet is built here without the wallet helper so that the controller is kept for
        // pause, stop and destroy. After the activity is destroyed, a name change must not reach
        // the old view, which still reads Asha once the looper has run.
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        Host.frame();
        TextView name = controller.get().findViewById(R.id.name);
        controller.pause().stop().destroy();
        Host.ref("users/" + uid + "/name").setValue("Asha K");
        Host.idle();
        assertEquals("Asha", name.getText().toString());
    }

    @Test
    public void signedOutAsksToLogIn() {
        // No sign-in in this test. The wallet must show its log-in state, and clicking the button
        // must start LoginActivity, as read back from the shadow's next started intent.
        WalletActivity wallet = wallet();
        assertEquals("Log In", wallet.getSupportActionBar().getTitle().toString());
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.logInLayout).getVisibility());
        Host.click(wallet.findViewById(R.id.logIn_btn));
        assertEquals(LoginActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** A card as check-in and review leave it (review false: checked in, not yet reviewed). */
    private void card(String businessId, long time, boolean reviewed) {
        Map<String, Object> card = new HashMap<>();
        card.put("id", businessId);
        // Needs a business id of at least 8 characters; a shorter id makes substring throw.
        card.put("token", businessId.substring(0, 8));
        // Milliseconds since the epoch. The two-hour window counts from this value, as the
        // 89.5-minute card in the first test shows.
        card.put("timestamp", time);
        card.put("check_in", true);
        card.put("review", reviewed);
        // Writes the whole map in one call, replacing any earlier node for that business.
        Host.ref("users/" + uid + "/discountCards/" + businessId).setValue(card);
    }

    /**
     * The activity is built between Host.idle and Host.frame because the database and auth stubs
     * deliver their results by posting to the main looper.
     */
    private static WalletActivity wallet() {
        Host.idle();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        Host.frame();
        return wallet;
    }

    private static View row(RecyclerView list) {
        // Returns null until the list has laid out a row at position 0, so callers use it only
        // where a card is listed.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View view, int id) {
        return text(view.findViewById(id));
    }

    private static String text(View view) {
        // Throws ClassCastException when the id names a view that is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
