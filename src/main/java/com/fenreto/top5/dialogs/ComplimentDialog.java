/*
 * Lets the signed-in user send a compliment to the user whose id is passed in: a reaction from one
 * of four radio buttons plus an optional typed message. onCreate inflates the layout, binds the
 * views, prepares the Database helper and wires the radio listeners, which keep reaction current.
 * addCompliment writes the compliment under users/<id>/compliments. Once that write completes, its
 * callback queues a notification and a push request for the recipient, flags the originating
 * notification as replied when the dialog came from one, and dismisses the dialog.
 */
package com.fenreto.top5.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenreto.top5.R;
import com.fenreto.top5.models.ComplimentModel;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.models.PushObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;

public class ComplimentDialog extends Dialog {
    Activity activity;
    Database database;
    /**
     * user_id is the compliment's recipient; notificationId is set only by the three-argument
     * constructor and names the entry in the current user's notifications that this dialog
     * answers.
     */
    String user_id, reaction, notificationId;
    /**
     * reactionSelected turns true only when a radio listener reports a check; fromNotification
     * defaults to false and is set only by the three-argument constructor.
     */
    boolean reactionSelected = false, fromNotification;
    Dialog dialog;

    @BindView(R.id.rad1)
    RadioButton rad1;
    @BindView(R.id.rad2)
    RadioButton rad2;
    @BindView(R.id.rad3)
    RadioButton rad3;
    @BindView(R.id.rad4)
    RadioButton rad4;
    @BindView(R.id.et_message)
    EditText etMessage;


    public ComplimentDialog(Activity activity, String user_id) {
        super(activity);
        this.activity = activity;
        this.user_id = user_id;
        dialog = this;
    }

    /**
     * Used when replying from a notification, so setComplimentRepliedTrue can flag that entry
     * after the compliment is saved.
     */
    public ComplimentDialog(Activity activity, String user_id, String notificationId) {
        super(activity);
        this.activity = activity;
        this.user_id = user_id;
        this.notificationId = notificationId;
        dialog = this;
        fromNotification = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compliment_dialog);
        ButterKnife.bind(this);

        database = new Database();
        database.initializeDatabase();
        database.initializeAuthentication();


        getRadioButtonSelection();
    }

    /**
     * Writes to notifications/<current uid>/<notificationId>/complimentReplied; skipped for the
     * two-argument constructor, where notificationId stays null.
     */
    private void setComplimentRepliedTrue() {
        if (fromNotification) {
            database.readWrite().child("notifications").child(database.user().getUid())
                    .child(notificationId).child("complimentReplied").setValue(true);
        }
    }

    private void getRadioButtonSelection() {
        // reaction starts as rad1's trimmed text, so a saved compliment carries a reaction even if
        // no button is touched; setSelected does not check the button, so reactionSelected stays
        // false here.
        rad1.setSelected(true);
        reaction = rad1.getText().toString();
        reaction = reaction.trim();
        rad1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A listener also fires with false when its button is unchecked; handling only the
                // checked side stops the cleared button from overwriting reaction.
                if (isChecked) {
                    reaction = rad1.getText().toString().trim();
                    reactionSelected = true;
                }

            }
        });
        rad2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reaction = rad2.getText().toString().trim();
                    reactionSelected = true;
                }

            }
        });
        rad3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reaction = rad3.getText().toString().trim();
                    reactionSelected = true;
                }

            }
        });
        rad4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    reaction = rad4.getText().toString().trim();
                    reactionSelected = true;
                }

            }
        });
    }

    private void addCompliment(final String user_id) {


        final ComplimentModel model = new ComplimentModel();
        // push().getKey() makes a unique key on the client without writing anything; the same key
        // is both complimentId and child path, so the record names its own location.
        String randomKey = database.readWrite()
                .child("users")
                .child(user_id)
                .child("compliments").push().getKey();

        model.setComplimentId(randomKey);
        model.setUid(user_id);
        model.setOptionComment(etMessage.getText().toString());
        model.setReaction(reaction);
        model.setSenderId(database.user().getUid());
        model.setTimestamp(System.currentTimeMillis());

        database.readWrite()
                .child("users")
                .child(user_id)
                .child("compliments")
                .child(randomKey)
                .setValue(model, new DatabaseReference.CompletionListener() {
                    // The follow-up steps run in this order after the write completes, whatever
                    // databaseError holds; dismiss goes through the saved dialog field because
                    // this inside the anonymous class is the listener.
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        sendComplimentNotification(user_id, model);
                        setComplimentRepliedTrue();
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Records an in-app notification under notifications/<id>/<notifId> with the sender's locally
     * stored name and picture, copying the compliment's id, reaction and comment, then queues a
     * push request under push_notifications.
     */
    private void sendComplimentNotification(String id, ComplimentModel model) {
        // The key is made first because the notification object stores its own id, matching the
        // node it is written to.
        String notifId = database.readWrite().child("notifications").child(id).push().getKey();

        NotificationsObj notificationsObj = new NotificationsObj(id, database.user().getUid(),
                new LocalDatabase().getName(activity) + " sent you a compliment",
                "compliment", new LocalDatabase().getPicture(activity), model.getComplimentId(), model.getReaction(),
                System.currentTimeMillis(), model.getOptionComment(), notifId
        );

        // Starts false; setComplimentRepliedTrue writes true to this same field name under the
        // replying user's notification node.
        notificationsObj.setComplimentReplied(false);

        database.readWrite().child("notifications").child(id).child(notifId).setValue(notificationsObj);

        PushObj pushObj = new PushObj(1, 1, new LocalDatabase().getName(activity), id);
        database.readWrite().child("push_notifications").push().setValue(pushObj);
    }
}
