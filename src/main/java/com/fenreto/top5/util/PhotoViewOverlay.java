/*
 * Shows the header and like row drawn over a full-screen photo in an image viewer: the poster's
 * name, picture and place, the caption, a relative time and a like count with a toggle button. One
 * of the three setDetails overloads is called after construction; each stores the photo's ids,
 * picks feed, photos or notifications mode, starts Firebase reads that fill the header, and reads
 * the photo's like list through setLikes. Like and unlike update the server, the count on screen
 * and, in feed mode only, the FeedAdapter's list entry. The option menu lets the poster delete the
 * photo, which destroys the image on the Cloudinary server on a worker thread and then removes the
 * photo node, its feed entries and the user's notifications about it.
 */
package com.fenreto.top5.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cloudinary.utils.ObjectUtils;
import com.fenreto.top5.R;
import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.adapters.FeedAdapter;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.models.PushObj;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoViewOverlay extends RelativeLayout {

    /**
     * View references filled once by init() from the inflated layout; the click listeners,
     * setLikes and the Firebase callbacks write to them.
     */
    TextView city,
            likesTxt,
            likes_count,
            superstar,
            time,
            name,
            text;
    RoundedImageView image;
    ImageView option,
            btn_like;
    Typeface font,
            fontBold;
    View view;
    /**
     * Held as an Activity rather than a Context because showOptionDialog uses getLayoutInflater
     * and deletePhoto uses runOnUiThread.
     */
    Activity context;
    Database database;
    /**
     * businessId and userId pick the header source and the screen a picture tap opens; a userId
     * equal to "default" switches both to the business.
     */
    String businessId, userId,
            photoId,
            date;
    /**
     * photoIdFirebase is the key under "photos" that likes, deletion and cleanup address; the
     * photos and notifications overloads set it to photoId.
     */
    String photoIdFirebase, businessName;
    /**
     * Each non-feed setDetails overload sets its own flag; while fromPhotos and fromNotifications
     * are both false, like changes are mirrored into list at position.
     */
    boolean superstarBool,
            loggedIn,
            fromFeed = false,
            fromPhotos = false,
            fromNotifications = false;
    long timestampTxt;
    ImageViewer imageViewer;
    ProgressDialog deletingPhoto;
    /**
     * Chooses whether a like tap calls likeImage or unlikeImage; setLikes sets it from the server
     * list, and the two methods flip it before writing to the server.
     */
    boolean isAlreadyLiked;
    FeedAdapter adapter;
    List<FeedObj> list;
    int position;
    String photoUrl;

    /**
     * Every constructor stores the Activity. init() and the click handlers use it for the progress
     * dialog, fonts, layout inflation and starting activities. Inflated from XML, the context is
     * the Activity the layout is inflated in.
     */
    public PhotoViewOverlay(Activity context) {
        super(context);
        // Set before init() so the option and picture click guards, which test userId.length(),
        // ignore taps until a setDetails call supplies an id.
        userId = "";
        this.context = context;
        init();
    }

    public PhotoViewOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        userId = "";
        // Because of this cast, the XML constructors work only when the inflating context is an
        // Activity; any other Context throws ClassCastException here.
        this.context = (Activity) context;
        init();
    }

    public PhotoViewOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        userId = "";
        this.context = (Activity) context;
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PhotoViewOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        userId = "";
        this.context = (Activity) context;
        init();
    }

    /**
     * Feed mode: the adapter, list and position given here are updated by like and unlike.
     * businessName feeds the like notification text.
     */
    public void setDetails(String caption, String businessId, String userId, long timestamp, String photoId, long timestampTxt, ImageViewer iv, String date, String photoIdFirebase, String businessName, String photoUrl, FeedAdapter adapter, List<FeedObj> feedList, int position) {

        // An empty caption hides the caption view. The empty text is still assigned.
        if (caption.equals("")) {
            text.setVisibility(View.GONE);
        }

        text.setText(caption);
        // The relative time is computed once, against the current Date, and is not refreshed while
        // the overlay stays on screen.
        Timestamp dateTime = new Timestamp();
        time.setText(dateTime.getTimelapse(dateTime.getDateFromServer(timestamp), new Date()));
        this.businessId = businessId;
        this.userId = userId;
        this.photoId = photoId;
        this.timestampTxt = timestampTxt;
        this.imageViewer = iv;
        this.date = date;
        this.photoIdFirebase = photoIdFirebase;
        this.businessName = businessName;
        this.photoUrl = photoUrl;
        this.adapter = adapter;
        this.list = feedList;
        this.position = position;

        // A userId of "default" reads businesses/<businessId> for name, address and logo; any
        // other value reads users/<userId> for name, city, picture and the superstar flag.
        if (!userId.equals("default")) {
            // addValueEventListener keeps listening, so the header is rewritten each time the user
            // node changes while the listener is attached.
            database.readWrite().child("users").child(userId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    name.setText(dataSnapshot.child("name").getValue(String.class));
                    // The stored city is shown with a fixed ", Pakistan" suffix.
                    city.setText(dataSnapshot.child("city").getValue(String.class) + ", Pakistan");
                    // Picasso shows the placeholder until the picture loads, and fit() with
                    // centerCrop() scales it to the RoundedImageView's bounds.
                    Picasso.with(context)
                            .load(dataSnapshot.child("picture").getValue(String.class))
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.ic_user_default)
                            .into(image);
                    // Boolean.TRUE.equals treats a missing or null superstar value as false, so
                    // the badge hides and superstarBool is false.
                    if (Boolean.TRUE.equals(dataSnapshot.child("superstar").getValue(Boolean.class))) {
                        superstar.setVisibility(VISIBLE);
                        superstarBool = true;
                    } else {
                        superstar.setVisibility(View.GONE);
                        superstarBool = false;
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            // The business branch never touches the superstar badge or superstarBool, which keep
            // their layout and default values.
            database.readWrite().child("businesses").child(businessId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    name.setText(dataSnapshot.child("name").getValue(String.class));
                    city.setText(dataSnapshot.child("address").getValue(String.class));
                    Picasso.with(context)
                            .load(dataSnapshot.child("logo").getValue(String.class))
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.restraunt_default)
                            .into(image);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        // Any exception thrown while starting the likes read is dropped, and the like row keeps
        // what it showed.
        try{
            setLikes();
        }
        catch (Exception e){}


    }

    public void setDetails(String caption, String businessId, String userId, long timestamp, String photoId, long timestampTxt, ImageViewer iv, String date, String photoUrl) {
        // Photos mode: no adapter or list is given, and fromPhotos keeps like and unlike from
        // touching them; businessName is not set by this overload.
        fromPhotos = true;

        text.setText(caption);
        if (caption.equals("")) {
            text.setVisibility(View.GONE);
        }
        Timestamp dateTime = new Timestamp();
        time.setText(dateTime.getTimelapse(dateTime.getDateFromServer(timestamp), new Date()));
        this.businessId = businessId;
        this.userId = userId;
        this.photoId = photoId;
        this.timestampTxt = timestampTxt;
        this.imageViewer = iv;
        this.date = date;
        this.photoUrl = photoUrl;
        // In this mode the like list and deletion use the same id as photoId.
        this.photoIdFirebase = photoId;
        this.photoId = photoId;

        // Same header rule as the feed overload: the users node for a person, the businesses node
        // when userId is "default".
        if (!userId.equals("default")) {
            database.readWrite().child("users").child(userId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    name.setText(dataSnapshot.child("name").getValue(String.class));
                    city.setText(dataSnapshot.child("city").getValue(String.class) + ", Pakistan");
                    Picasso.with(context)
                            .load(dataSnapshot.child("picture").getValue(String.class))
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.ic_user_default)
                            .into(image);
                    if (Boolean.TRUE.equals(dataSnapshot.child("superstar").getValue(Boolean.class))) {
                        superstar.setVisibility(VISIBLE);
                        superstarBool = true;
                    } else {
                        superstar.setVisibility(View.GONE);
                        superstarBool = false;
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } else {
            database.readWrite().child("businesses").child(businessId).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    name.setText(dataSnapshot.child("name").getValue(String.class));
                    city.setText(dataSnapshot.child("address").getValue(String.class));
                    Picasso.with(context)
                            .load(dataSnapshot.child("logo").getValue(String.class))
                            .fit()
                            .centerCrop()
                            .placeholder(R.drawable.restraunt_default)
                            .into(image);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        // As in the feed overload, a failure to start the likes read is swallowed.
        try{
           setLikes();
        }
        catch (Exception e){}
    }

    /**
     * Notifications mode: only ids are passed, so the caption and time come from the photo node
     * itself, and the header is always read from users/<userId> with no business case.
     */
    public void setDetails(String photoId, String userId, ImageViewer iv, String businessId, String date){
        this.photoIdFirebase = photoId;
        this.photoId = photoId;
        this.userId = userId;
        this.imageViewer = iv;
        this.businessId = businessId;
        this.fromNotifications = true;
        this.date = date;

        // A single read here, unlike the persistent listeners of the other overloads, so later
        // changes to the user are not shown.
        database.readWrite().child("users").child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                name.setText(dataSnapshot.child("name").getValue(String.class));
                city.setText(dataSnapshot.child("city").getValue(String.class) + ", Pakistan");
                Picasso.with(context)
                        .load(dataSnapshot.child("picture").getValue(String.class))
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.ic_user_default)
                        .into(image);
                if (Boolean.TRUE.equals(dataSnapshot.child("superstar").getValue(Boolean.class))) {
                    superstar.setVisibility(VISIBLE);
                    superstarBool = true;
                } else {
                    superstar.setVisibility(View.GONE);
                    superstarBool = false;
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        try{
            // If photos/<photoId> no longer exists, caption and time keep their layout text; this
            // path never hides the caption view for an empty text.
            database.readWrite().child("photos").child(photoId)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {

                            if(dataSnapshot.exists()) {
                                text.setText(dataSnapshot.child("text").getValue(String.class));
                                Timestamp dateTime = new Timestamp();
                                // The stored timestamp is read as a Long and converted the same
                                // way as the timestamps passed to the other overloads.
                                time.setText(dateTime.getTimelapse(dateTime.getDateFromServer(dataSnapshot.child("timestamp").getValue(Long.class)), new Date()));
                            }

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
        }
        catch(Exception e){
        }


        // Unlike the other overloads, an exception from setLikes here is not caught.
        setLikes();

    }

    /**
     * Runs from every constructor: inflates the layout into this view, prepares the Database
     * helper, reads the login state and wires the three click listeners.
     */
    private void init() {
        // inflate with this as root attaches photo_view_overlay under the RelativeLayout, so the
        // findViewById calls below search that tree.
        view = inflate(getContext(), R.layout.photo_view_overlay, this);

        database = new Database();
        database.initializeDatabase();
        database.initializeImageServer(context);
        database.initializeAuthentication();

        // loggedIn is fixed at construction; signing in later does not change it for this overlay,
        // so the like button keeps opening LoginActivity.
        if (database.authentication().getCurrentUser() != null) {
            loggedIn = true;
        }

        // Created once here and shown by deletePhoto; not cancelable, so the user cannot dismiss
        // it while the worker thread and the database removal are running.
        deletingPhoto = new ProgressDialog(context);
        deletingPhoto.setMessage("Deleting photo...");
        deletingPhoto.setCancelable(false);

        name = (TextView) view.findViewById(R.id.name);
        text = (TextView) view.findViewById(R.id.text);
        city = (TextView) view.findViewById(R.id.city);
        option = (ImageView) view.findViewById(R.id.option);
        image = (RoundedImageView) view.findViewById(R.id.image);
        superstar = (TextView) view.findViewById(R.id.superstar);
        time = (TextView) view.findViewById(R.id.time);
        btn_like = (ImageView) view.findViewById(R.id.btn_like);
        likes_count = (TextView) view.findViewById(R.id.likes_count);
        likesTxt = (TextView) view.findViewById(R.id.likes_txt);

        // Must follow the findViewById calls, since setupFont sets typefaces on those views.
        setupFont();

        option.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty userId means no setDetails call has run yet, so the menu is not
                // offered.
                if (userId.length() != 0) {
                    showOptionDialog();
                }
            }
        });

        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userId.length() != 0) {

                    // Same "default" rule as the header: a person's profile opens with the extra
                    // "uid", a business page with the extra "id".
                    if (!userId.equals("default")) {
                        Intent gotoProfile = new Intent(context, ProfileActivity.class);
                        gotoProfile.putExtra("uid", userId);
                        context.startActivity(gotoProfile);
                    } else {
                        Intent goBusiness = new Intent(context, BusinessActivity.class);
                        goBusiness.putExtra("id", businessId);
                        context.startActivity(goBusiness);
                    }
                }
            }
        });

        btn_like.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users are sent to login instead of toggling; signed-in users toggle
                // on isAlreadyLiked.
                if (loggedIn) {
                    if (!isAlreadyLiked) {
                        likeImage();
                    } else {
                        unlikeImage();
                    }
                } else {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    context.startActivity(loginIntent);
                }
            }
        });
    }

    /**
     * Reverses likeImage: removes photos/<id>/likes/<uid>, then lowers the shown count by one
     * without re-reading the server.
     */
    private void unlikeImage() {
        isAlreadyLiked = false;

        // A fresh Database helper with only the database and authentication initialised serves the
        // writes and user() lookups below.
        Database database = new Database();
        database.initializeDatabase();
        database.initializeAuthentication();

        // With no Firebase photo id the server write is skipped, but the button and count still
        // change.
        if (photoIdFirebase != null && !photoIdFirebase.equals("")) {
            database.readWrite().child("photos").child(photoIdFirebase).child("likes").child(database.user().getUid()).removeValue();
        }

        btn_like.setImageResource(R.drawable.like_unselected);

        // The count is parsed from the TextView, which setLikes and likeImage leave as a digit
        // string; for example "2" becomes 1 and shows as "1 like".
        int oldCount = Integer.valueOf(likes_count.getText().toString());
        --oldCount;

        // Zero hides the number and clears the label; one uses the singular " like", more use "
        // likes".
        if (oldCount == 0) {
            likesTxt.setText("");
            likes_count.setText("0");
            likes_count.setVisibility(View.GONE);
        } else if (oldCount == 1) {
            likesTxt.setText(" like");
            likes_count.setText("" + oldCount);
            likes_count.setVisibility(View.VISIBLE);
        } else {
            likesTxt.setText(" likes");
            likes_count.setText("" + oldCount);
            likes_count.setVisibility(View.VISIBLE);
        }

        // Feed mode only: mirrors the change into the FeedObj at position so the feed row matches
        // when the adapter redraws.
        if(!fromNotifications && !fromPhotos) {
            list.get(position).isAlreadyLiked = false;
            list.get(position).getLikes().remove(database.user().getUid());
            adapter.notifyDataSetChanged();
        }


    }

    /**
     * Writes the current uid under the photo's likes, raises the shown count, notifies the poster
     * and, in feed mode, updates the adapter's list.
     */
    private void likeImage() {
        isAlreadyLiked = true;

        Database database = new Database();
        database.initializeDatabase();
        database.initializeAuthentication();

        if (photoIdFirebase != null && !photoIdFirebase.equals("")) {
            // The like entry is keyed and valued by the uid, so liking twice overwrites one child
            // rather than adding a second; setLikes counts these children.
            database.readWrite().child("photos").child(photoIdFirebase).child("likes").child(database.user().getUid()).setValue(database.user().getUid());
        }
        btn_like.setImageResource(R.drawable.like_selected);

        // An empty count becomes "0" first so the parse below succeeds; for example "" becomes
        // "0", then 1, shown as "1 like".
        if (likes_count.getText().toString().equals("")) {
            likes_count.setText("0");
            likes_count.setVisibility(View.VISIBLE);
        }

        int oldCount = Integer.valueOf(likes_count.getText().toString());
        ++oldCount;

        likes_count.setText("" + oldCount);
        likes_count.setVisibility(View.VISIBLE);
        if (oldCount == 1) {
            likesTxt.setText(" like");
        } else {
            likesTxt.setText(" likes");
        }

        // Liking one's own photo creates no notification; otherwise a NotificationsObj is written
        // under notifications/<poster uid>/<push key> and a PushObj is queued under
        // push_notifications.
        if (!database.user().getUid().equals(userId)) {
            // push().getKey() only generates a unique key on the device; the setValue below stores
            // the notification at that key.
            String nodeKey = database.readWrite().child("notifications").child(userId).push().getKey();
            // The message combines the liker's name from LocalDatabase with businessName, and the
            // object also carries the caption, photo id, URL, business id and date.
            NotificationsObj notificationsObj = new NotificationsObj(userId, database.user().getUid(), System.currentTimeMillis(), new LocalDatabase().getName(getContext()) + " liked a photo you posted on " + businessName, "like", new LocalDatabase().getPicture(getContext()), text.getText().toString(), photoIdFirebase, photoUrl, businessId, date);
            database.readWrite().child("notifications").child(userId).child(nodeKey).setValue(notificationsObj);

            PushObj pushObj = new PushObj(0, 2, new LocalDatabase().getName(getContext()), userId, businessName);
            database.readWrite().child("push_notifications").push().setValue(pushObj);
        }

        if(!fromNotifications && !fromPhotos) {
            list.get(position).isAlreadyLiked = true;
            // A FeedObj with no likes yet has a null list, so one is created before adding the
            // uid.
            if(list.get(position).getLikes() == null){
                list.get(position).setLikes(new ArrayList<String>());
            }
            list.get(position).getLikes().add(database.user().getUid());
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Reads photos/<photoIdFirebase>/likes once and sets the count, label, button image and
     * isAlreadyLiked from it; the values are collected into a local list so the current uid can be
     * looked up.
     */
    private void setLikes() {
        final List<String> likes = new ArrayList<>();

        database.readWrite().child("photos").child(photoIdFirebase).child("likes").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshotLike) {
                // A missing likes node is handled in the else branch the same way as zero likes.
                if (dataSnapshotLike.exists()) {
                    for (DataSnapshot currentLikeSnapshot : dataSnapshotLike.getChildren()) {
                        likes.add(currentLikeSnapshot.getValue(String.class));
                    }

                    if (likes.size() == 0) {
                        likesTxt.setText("");
                        likes_count.setText("0");
                        likes_count.setVisibility(View.GONE);
                        btn_like.setImageResource(R.drawable.like_unselected);
                    } else if (likes.size() == 1) {
                        likesTxt.setText(" like");
                        likes_count.setText("1");
                        likes_count.setVisibility(View.VISIBLE);
                    } else {
                        likesTxt.setText(" likes");
                        likes_count.setText("" + likes.size());
                        likes_count.setVisibility(View.VISIBLE);
                    }

                    // With nobody signed in the button shows unselected; otherwise it is selected
                    // only if the current uid is among the values.
                    if (database.user() != null) {
                        if (likes.contains(database.user().getUid())) {
                            btn_like.setImageResource(R.drawable.like_selected);
                            isAlreadyLiked = true;
                        } else {
                            btn_like.setImageResource(R.drawable.like_unselected);
                            isAlreadyLiked = false;
                        }
                    } else {
                        btn_like.setImageResource(R.drawable.like_unselected);
                        isAlreadyLiked = false;
                    }

                } else {
                    btn_like.setImageResource(R.drawable.like_unselected);
                    isAlreadyLiked = false;
                    likesTxt.setText("");
                    likes_count.setText("0");
                    likes_count.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Loads both Roboto faces from the app's assets on each construction; font is reused by
     * showOptionDialog for the menu entries.
     */
    private void setupFont() {
        font = Typeface.createFromAsset(context.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(context.getAssets(), "fonts/roboto_bold.ttf");

        name.setTypeface(fontBold);
        city.setTypeface(font);
        text.setTypeface(font);
        time.setTypeface(font);
        superstar.setTypeface(fontBold);
        likes_count.setTypeface(font);
    }

    /**
     * Builds the per-photo menu each time it is opened, with entries for view business, share,
     * report and delete.
     */
    public void showOptionDialog() {
        final AlertDialog dialogBuilder = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_photo_options, null);

        TextView viewBusiness = (TextView) dialogView.findViewById(R.id.viewBusiness);
        TextView share = (TextView) dialogView.findViewById(R.id.share);
        TextView report = (TextView) dialogView.findViewById(R.id.report);
        TextView delete = (TextView) dialogView.findViewById(R.id.delete);

        // Delete is shown only to a signed-in user whose uid equals the photo's userId.
        if (loggedIn) {
            delete.setVisibility(View.VISIBLE);

            if (userId.equals(database.user().getUid())) {
                delete.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
            }
        } else {
            delete.setVisibility(View.GONE);
        }

        viewBusiness.setTypeface(font);
        delete.setTypeface(font);
        report.setTypeface(font);
        share.setTypeface(font);

        // Opens BusinessActivity with the stored businessId, the same screen a picture tap opens
        // for a business photo.
        viewBusiness.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();

                Intent goBusiness = new Intent(context, BusinessActivity.class);
                goBusiness.putExtra("id", businessId);
                context.startActivity(goBusiness);
            }
        });

        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        report.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();
            }
        });

        // Delete asks for confirmation first; only YES starts deletePhoto.
        delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Delete Photo");
                builder.setMessage("Are you sure you want to delete this photo?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        deletePhoto();
                    }

                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });

        // The custom view is set on the already created dialog before show().
        dialogBuilder.setView(dialogView);
        dialogBuilder.show();
    }

    /**
     * Order of deletion: show the progress dialog, destroy the image on the image server, remove
     * the photo node, then clean up feed entries and notifications and close the viewer.
     */
    private void deletePhoto() {
        deletingPhoto.show();
        // The work runs on a new Thread because the Cloudinary uploader's destroy is a blocking
        // network call; UI steps are posted back with runOnUiThread.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {

                    // The id passed to destroy is the current uid, businessId and date joined with
                    // no separator; for example "u1", "b2" and "d3" give "u1b2d3".
                    database.imageServer().uploader().destroy(database.user().getUid()
                                    + businessId
                                    + date,
                            ObjectUtils.emptyMap());
                    // The photo node is removed only after destroy returns without an IOException;
                    // if it throws, the catch below runs and the database is left unchanged.
                    database.readWrite().child("photos")
                            .child(photoIdFirebase).removeValue()
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                // onComplete runs whether or not the removal succeeded, so the
                                // cleanup and viewer dismissal follow either way.
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // removePhotoFeed and deleteLikeNotifications start
                                            // their own reads and return at once, so the dialog
                                            // and viewer close before that cleanup finishes.
                                            removePhotoFeed();
                                            deleteLikeNotifications();
                                            deletingPhoto.dismiss();
                                            imageViewer.onDismiss();
                                        }
                                    });
                                }
                            });
                } catch (final IOException e) {
                    e.printStackTrace();
                    // The photo stays; the progress dialog closes so the viewer can be used again,
                    // and the user is told.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            deletingPhoto.dismiss();
                            Toast.makeText(context, "There was an error. Try again later.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Reads the whole feed node once and removes each entry whose type is "photo" and whose
     * review_id equals photoIdFirebase.
     */
    public void removePhotoFeed(){
        database.readWrite().child("feed").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot currentSnapshot: dataSnapshot.getChildren()){
                    // Both fields must match; for example, an entry with the same review_id but
                    // another type stays.
                    if(currentSnapshot.child("review_id").getValue(String.class).equals(photoIdFirebase) && currentSnapshot.child("type").getValue(String.class).equals("photo")){
                        database.readWrite().child("feed").child(currentSnapshot.getKey()).removeValue();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    private void deleteLikeNotifications() {
        // Queries the current user's notifications ordered by actionId3 with equalTo the deleted
        // photo's id, so only matching entries are read.
        database.readWrite().child("notifications").child(database.user().getUid()).orderByChild("actionId3").equalTo(photoIdFirebase).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot currentSnapshot: dataSnapshot.getChildren()){
                    // Each match is removed through its own reference, one write per notification.
                    currentSnapshot.getRef().removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
}
