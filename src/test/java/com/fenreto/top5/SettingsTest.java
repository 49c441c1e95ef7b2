/*
 * Robolectric tests of the settings screen; each one starts the servers, sets up a signed-in or
 * signed-out state, and then builds SettingsActivity. They check which sections show for an
 * unverified email account, a signed-out user and a Facebook account. They also follow the resend,
 * invite, about and log-out actions to the dialogs and intents these produce.
 */
package com.fenreto.top5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.fenreto.top5.activities.AboutActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.SettingsActivity;
import com.fenreto.top5.util.LocalDatabase;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;

    @Before
    public void servers() {
        app = RuntimeEnvironment.getApplication();
        Host.startServers(app);
    }

    @Test
    public void unverifiedUserResendsTheEmailInvitesReadsAboutAndLogsOut() {
        // A new address on each run keeps the sign-up from meeting an account already made with
        // it.
        String email = "hina" + System.nanoTime() + "@mail.test";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        Host.idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Stores a local profile named Hina before the screen is built.
        new LocalDatabase().setUser(app, "Hina", "default", false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Host.idle();

        assertEquals(View.VISIBLE, settings.findViewById(R.id.accountNotVerifiedSection).getVisibility());
        Host.click(settings, R.id.resendEmail);
        // The confirmation must name the address the account was created with.
        assertTrue(Host.dialogs().contains("Email sent for account verification at " + email));

        Host.click(settings, R.id.invite);
        Intent invite = shadowOf(settings).getNextStartedActivity();
        // The invite's deep link ends with the signed-in user's uid.
        assertEquals("com.google.android.gms.appinvite.ACTION_APP_INVITE", invite.getAction());
        assertEquals(Uri.parse("https://links.example/invite/" + uid),
                invite.getParcelableExtra("com.google.android.gms.appinvite.DEEP_LINK_URL"));

        Host.click(settings, R.id.about);
        AboutActivity about = Host.follow(settings);
        assertTrue(((TextView) about.findViewById(R.id.version_txt)).getText().toString().startsWith("Version "));

        Host.click(settings, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        // Logging out clears both the auth session and the locally stored name, which then reads
        // back as a single space.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(" ", new LocalDatabase().getName(app));
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries CLEAR_TASK and the screen finishes, so Back cannot return to
        // settings.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void signedOutHasNoLogOutAndInviteAsksToLogIn() {
        // Nobody signs in first, so there is no current user.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.logOutContainer).getVisibility());
        Host.click(settings, R.id.invite);
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void facebookUserIsNotAskedToVerifyAnEmail() {
        // After a Facebook sign-in, the log-out section must show and the verification section
        // must stay hidden.
        FirebaseAuth.getInstance().signInWithCredential(FacebookAuthProvider.getCredential("fb-" + System.nanoTime()));
        Host.idle();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.logOutContainer).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.accountNotVerifiedSection).getVisibility());
    }
}
