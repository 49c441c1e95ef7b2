/*
 * Feeds a RecyclerView from a list of FeedObj items. Each item is drawn as a business, photo,
 * review, check-in, agreed or disagreed row, or as a progress spinner when the item is null.
 * getItemViewType maps each item's type string to a view-type constant, and onCreateViewHolder
 * inflates either the progress layout or the shared row_feed layout. onBindViewHolder fills that
 * one layout differently per type and starts one-time Firebase reads for fields the item lacks.
 * The list is shared with the caller, so add and removeLastItem change it in place. Photo rows
 * keep their like state on the FeedObj itself and write likes, unlikes and the owner's
 * notifications back to the database.
 */
package com.fenreto.top5.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenreto.top5.R;
import com.fenreto.top5.activities.BusinessActivity;
import com.fenreto.top5.activities.LoginActivity;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.models.FeedObj;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.models.PushObj;
import com.fenreto.top5.util.CustomItemClickListener;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.LocalDatabase;
import com.fenreto.top5.util.Timestamp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Every non-loading row uses the same row_feed layout. Row types differ only in which of its views
 * onBindViewHolder shows, hides and fills.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType. The first six match the type strings
     * "business", "photo", "review", "check_in", "agreed" and "disagreed", and ITEM_TYPE_LOADING
     * marks a null entry.
     */
    public static final int ITEM_TYPE_BUSINESS = 0;
    public static final int ITEM_TYPE_PHOTO = 1;
    public static final int ITEM_TYPE_REVIEW = 2;
    public static final int CHECK_IN = 3;
    public static final int AGREED = 4;
    public static final int DISAGREED = 5;
    public static final int ITEM_TYPE_LOADING = 6;

    /**
     * Shared by all rows and reassigned from the app's assets on every bind of a feed row.
     */
    Typeface font;
    Typeface fontBold;
    /**
     * When true, tapping the user's image in a row does nothing instead of opening
     * ProfileActivity.
     */
    boolean fromProfile;

    /**
     * Used as the context for intents, asset fonts, Picasso loads and LocalDatabase lookups.
     */
    Activity activity;
    /**
     * The caller's list, held by reference. A null entry is drawn as a progress spinner rather
     * than a feed row.
     */
    List<FeedObj> data;
    /**
     * Receives taps on whole feed rows, together with the row's adapter position at the moment of
     * the tap.
     */
    CustomItemClickListener listener;

    /**
     * Stores the references as given, and the list is not copied. Changes made by the caller, or
     * by add and removeLastItem, therefore change what the adapter shows.
     */
    public FeedAdapter(Activity activity, List<FeedObj> list, CustomItemClickListener customItemClickListener,boolean fromProfile) {
        this.activity = activity;
        this.data = list;
        this.listener = customItemClickListener;
        this.fromProfile = fromProfile;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == ITEM_TYPE_LOADING) {
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progressbar, parent, false);
            viewHolder = new ProgressViewHolder(itemLayoutView);
        } else {
            final View itemLayoutView = LayoutInflater
                    .from(parent.getContext()).inflate(R.layout.row_feed, parent, false);
            viewHolder = new FeedViewHolder(itemLayoutView);
            // The final copy lets the click listener reach the holder it was created with.
            final RecyclerView.ViewHolder holder = viewHolder;
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getPosition is read when the tap happens, so the reported index follows the
                    // row after insertions or removals above it. The listeners in onBindViewHolder
                    // instead use the position captured at bind time.
                    listener.onItemClick(view, holder.getPosition());
                }
            });
        }
        return viewHolder;
    }

    /**
     * Appends at the end and notifies that single index. For example, with 10 items the new one
     * lands at index 9. Passing null appends a spinner row.
     */
    public void add(FeedObj feedObj) {
        data.add(feedObj);
        notifyItemInserted(data.size() - 1);
    }
    /**
     * After index size-1 is removed, the new size equals the removed index. For example, with 10
     * items, index 9 is removed, size becomes 9, and notifyItemRemoved(9) names the right slot. On
     * an empty list, remove throws IndexOutOfBoundsException.
     */
    public void removeLastItem() {
        data.remove(data.size() - 1);
        notifyItemRemoved(data.size());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof FeedViewHolder){
            final int itemType = getItemViewType(position);
        // A new Database is made on each bind. initializeDatabase runs before readWrite is used in
        // the branches below.
        final Database database = new Database();
        database.initializeDatabase();
        // Both fonts are loaded from assets again on every bind.
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");

        ((FeedViewHolder) holder).name.setTypeface(fontBold);
        ((FeedViewHolder) holder).superstarTxt.setTypeface(fontBold);
        ((FeedViewHolder) holder).category.setTypeface(font);
        ((FeedViewHolder) holder).location.setTypeface(font);
        ((FeedViewHolder) holder).ratingNumber.setTypeface(fontBold);
        ((FeedViewHolder) holder).businessName.setTypeface(fontBold);
        ((FeedViewHolder) holder).agreeTxt.setTypeface(font);
        ((FeedViewHolder) holder).disagreeTxt.setTypeface(font);
        ((FeedViewHolder) holder).text.setTypeface(font);
        ((FeedViewHolder) holder).time.setTypeface(font);


        ((FeedViewHolder) holder).category.setVisibility(View.GONE);

        ((FeedViewHolder) holder).agreeTxt.setText("0");
        ((FeedViewHolder) holder).disagreeTxt.setText("0");
        // The item's timestamp becomes a Date through getDateFromServer, then elapsed-time text
        // measured against the current moment.
        Timestamp timestamp = new Timestamp();
        ((FeedViewHolder) holder).time.setText(timestamp.getTimelapse(timestamp.getDateFromServer
                (data.get(position).getTimestamp()), new Date()));

        // The same elapsed text is computed a second time only to log it.
        Log.e("holder.time",timestamp.getTimelapse(timestamp.getDateFromServer
                (data.get(position).getTimestamp()), new Date()));

        ((FeedViewHolder) holder).image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the poster's profile by user id, unless the feed is already shown inside a
                // profile.
                if (!fromProfile) {
                    Intent gotoProfile = new Intent(activity, ProfileActivity.class);
                    // position is the bind-time index captured by this listener. The tap therefore
                    // reads whatever item sits at that index in data when it happens.
                    gotoProfile.putExtra("uid", data.get(position).getUser_id());
                    activity.startActivity(gotoProfile);
                }
            }
        });

        ((FeedViewHolder) holder).businessImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the business page, passing the item's business id under the key "id".
                Intent goBiz = new Intent(activity, BusinessActivity.class);
                goBiz.putExtra("id", data.get(position).getBusiness_id());
                activity.startActivity(goBiz);
            }
        });

        // Business row: the photo is fitted and center-cropped, the text is clipped to three lines
        // with an ellipsis, and the category shows a placeholder until the business record
        // answers.
        if (itemType == ITEM_TYPE_BUSINESS) {
            ((FeedViewHolder) holder).photo.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(data.get(position).getPhoto()).fit().centerCrop().placeholder(R.drawable.ic_image_default)
                    .into(((FeedViewHolder) holder).photo);
            ((FeedViewHolder) holder).text.setMaxLines(3);
            ((FeedViewHolder) holder).text.setEllipsize(TextUtils.TruncateAt.END);
            ((FeedViewHolder) holder).text.setVisibility(View.VISIBLE);
            ((FeedViewHolder) holder).divider.setVisibility(View.VISIBLE);
            ((FeedViewHolder) holder).text.setText(data.get(position).getText());

            ((FeedViewHolder) holder).category.setVisibility(View.VISIBLE);
            ((FeedViewHolder) holder).category.setText("Loading category...");
            // One-time read of businesses/<business_id>. Its category string replaces the "Loading
            // category..." placeholder.
            database.readWrite().child("businesses").child(data.get(position).getBusiness_id())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            ((FeedViewHolder) holder).category.setText
                                    (dataSnapshot.child("category").getValue(String.class));
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });

            ((FeedViewHolder) holder).location.setVisibility(View.VISIBLE);
            ((FeedViewHolder) holder).name.setText(data.get(position).getName());
            ((FeedViewHolder) holder).location.setText(data.get(position).getLocation());

            // Loads the user's picture into the round image, with a default user icon until it
            // arrives.
            Picasso.with(activity).load(data.get(position).getImage()).fit().centerCrop()
                    .placeholder(R.drawable.ic_user_default)
                    .into(((FeedViewHolder) holder).image);
        } else if (itemType == ITEM_TYPE_PHOTO) {
            // Photo row. Authentication is set up here too, because database.user() is consulted
            // later in this branch for the like state and the like button.
            database.initializeDatabase();
            database.initializeAuthentication();
            ((FeedViewHolder) holder).photo.setVisibility(View.VISIBLE);
            ((FeedViewHolder) holder).photo_layout.setVisibility(View.VISIBLE);

            // The photo is resized to 300 by 300 and center-cropped, rather than fitted to the
            // view as in business rows.
            Picasso.with(activity).load(data.get(position).getPhoto()).resize(300,300).centerCrop().placeholder(R.drawable.ic_image_default)
                    .into(((FeedViewHolder) holder).photo);

            // Filled only by the one-time likes read below, then stored on the item through
            // setLikes.
            final List<String> likes = new ArrayList<>();

            // Like state takes one of three paths. If likechecked is false and isAlreadyLiked is
            // false, the likes are read from the database. If likechecked is false and
            // isAlreadyLiked is true, the cached likes are drawn as liked. If likechecked is true,
            // cached state is drawn with no read.
            if (!data.get(position).isLikechecked()) {
                if (!data.get(position).isAlreadyLiked) {
                    // Load the photo's likes once and remember whether the current user is among them
                    if(data.get(position).getPhotoId()!=null) {
                        try {
                            String photoId = data.get(position).getPhotoId();

                            // Reads photos/<photoId>/likes once. Each child holds a liking user's
                            // uid as its value, which is how likeImage writes it.
                            database.readWrite().child("photos").child(photoId).child("likes")
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshotLike) {

                                            // Example: likes children with values a and b, and a
                                            // current uid of b, give count "2", label " likes",
                                            // the selected icon, and isAlreadyLiked set to true.
                                            if (dataSnapshotLike.exists()) {
                                                for (DataSnapshot currentLikeSnapshot : dataSnapshotLike.getChildren()) {
                                                    likes.add(currentLikeSnapshot.getValue(String.class));
                                                }
                                                // The collected list becomes the item's cached
                                                // likes. Later binds and the like button read it
                                                // from there.
                                                data.get(position).setLikes(likes);
                                                // Exactly one like gives the label " like"; any
                                                // other count gives " likes".
                                                if (data.get(position).getLikes().size() == 1) {
                                                    ((FeedViewHolder) holder).likes_txt.setText(" like");
                                                } else {

                                                    ((FeedViewHolder) holder).likes_txt.setText(" likes");

                                                }

                                                ((FeedViewHolder) holder).likes_count.setText(likes.size() + "");
                                                // Without a signed-in user there is no uid to match,
                                                // so the photo is drawn as not liked.
                                                if (database.user() != null && likes.contains(database.user().getUid())) {
                                                    ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_selected);
                                                    data.get(position).isAlreadyLiked = true;
                                                    // likechecked is set to true in both outcomes, so
                                                    // the next bind takes the cached path and reads
                                                    // nothing.
                                                    data.get(position).setLikechecked(true);

                                                } else {
                                                    ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_unselected);
                                                    data.get(position).isAlreadyLiked = false;
                                                    data.get(position).setLikechecked(true);

                                                }
                                                // Rebinding every row makes this row redraw from the
                                                // cached likes through the likechecked branch.
                                                notifyDataSetChanged();

                                            } else {

                                                ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_unselected);
                                                // No likes node exists: an empty list is cached, the
                                                // count and label are blanked, the item is marked
                                                // checked, and all rows rebind.
                                                data.get(position).setLikes(likes);
                                                ((FeedViewHolder) holder).likes_count.setText("");
                                                ((FeedViewHolder) holder).likes_txt.setText("");
                                                data.get(position).isAlreadyLiked = false;
                                                data.get(position).setLikechecked(true);


                                                notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                        } catch (Exception e2) {
                            // Any exception while starting the read is logged. The photo is then
                            // treated as having no likes and marked checked, so the read is not
                            // retried.
                            Log.e("exception", e2.getMessage());
                            ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_unselected);
                            ((FeedViewHolder) holder).likes_count.setText("");
                            ((FeedViewHolder) holder).likes_txt.setText("");
                            data.get(position).isAlreadyLiked = false;
                            data.get(position).setLikechecked(true);


                            notifyDataSetChanged();
                        }
                    }else{
                        ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_unselected);
                        ((FeedViewHolder) holder).likes_count.setText("");
                        ((FeedViewHolder) holder).likes_txt.setText("");
                        // Without a photo id there is nothing to read, so the row shows no likes
                        // and is marked checked. No rebind follows on this path.
                        data.get(position).isAlreadyLiked = false;
                        data.get(position).setLikechecked(true);

                    }
                } else {
                    ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_selected);
                    // getLikes must be non-null here, because its size sets the label and the
                    // count directly.
                    if (data.get(position).getLikes().size() == 1) {
                        ((FeedViewHolder) holder).likes_txt.setText(" like");
                    } else {

                        ((FeedViewHolder) holder).likes_txt.setText(" likes");
                    }

                    ((FeedViewHolder) holder).likes_count.setText(data.get(position).getLikes().size() + "");
                    data.get(position).setLikechecked(true);

                }
            } else {

                // Already-checked path: the row is drawn from the cached likes and isAlreadyLiked
                // without touching the database.
                if (data.get(position).isAlreadyLiked) {
                    ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_selected);
                    ((FeedViewHolder) holder).likes_count.setVisibility(View.VISIBLE);
                    ((FeedViewHolder) holder).likes_count.setText(data.get(position).getLikes().size() + "");
                    if (data.get(position).getLikes().size() == 1) {
                        ((FeedViewHolder) holder).likes_txt.setText(" like");
                    } else {

                        ((FeedViewHolder) holder).likes_txt.setText(" likes");
                    }


                } else {
                    ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_unselected);
                    // A missing list is replaced by an empty one so that size() can be read below.
                    if (data.get(position).getLikes() == null)
                        data.get(position).setLikes(new ArrayList<String>());
                    ((FeedViewHolder) holder).likes_count.setText(data.get(position).getLikes().size() + "");
                    // Zero likes blanks both the count and the label. One like shows the count
                    // with " like", and more shows it with " likes".
                    if (data.get(position).getLikes().size() == 0) {
                        ((FeedViewHolder) holder).likes_txt.setText("");
                        ((FeedViewHolder) holder).likes_count.setText("");
                    } else if (data.get(position).getLikes().size() == 1) {
                        ((FeedViewHolder) holder).likes_count.setVisibility(View.VISIBLE);
                        ((FeedViewHolder) holder).likes_txt.setText(" like");
                    } else {
                        ((FeedViewHolder) holder).likes_count.setVisibility(View.VISIBLE);
                        ((FeedViewHolder) holder).likes_txt.setText(" likes");
                    }
                }

            }
            ((FeedViewHolder) holder).likeBtn.setOnClickListener(new View.OnClickListener() {

                // Toggles the like before the database answers. The icon and the count text change
                // first, then likeImage or unlikeImage writes the change. A signed-out user is
                // sent to LoginActivity instead.
                @Override
                public void onClick(View v) {
                    try {
                        if(database.user() != null) {
                            if (!data.get(position).isAlreadyLiked) {
                                data.get(position).isAlreadyLiked = true;
                                ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_selected);
                                // Blank count text means no likes yet. It is set to "0" so that it
                                // can be parsed below.
                                if (((FeedViewHolder) holder).likes_count.getText().equals("")) {
                                    ((FeedViewHolder) holder).likes_count.setText("0");
                                }
                                // The new count comes from the displayed text, not from the cached
                                // likes list. For example, "4" becomes 5 with " likes", and ""
                                // becomes "0", then 1 with " like".
                                int oldCount = Integer.valueOf(((FeedViewHolder) holder).likes_count.getText().toString());
                                oldCount++;
                                if (oldCount == 1) {

                                    ((FeedViewHolder) holder).likes_count.setText("1");
                                    ((FeedViewHolder) holder).likes_txt.setText(" like");
                                    ((FeedViewHolder) holder).likes_count.setVisibility(View.VISIBLE);
                                    ((FeedViewHolder) holder).likes_txt.setVisibility(View.VISIBLE);

                                } else {
                                    ((FeedViewHolder) holder).likes_count.setText(oldCount + "");
                                    ((FeedViewHolder) holder).likes_txt.setText(" likes");
                                    ((FeedViewHolder) holder).likes_count.setVisibility(View.VISIBLE);
                                    ((FeedViewHolder) holder).likes_txt.setVisibility(View.VISIBLE);

                                }

                                // database.user() was checked to be non-null above, so its uid is
                                // passed to likeImage.
                                likeImage(position, database.user().getUid(), holder);
                            } else {
                                // Unliking lowers the shown count by one. For example, "2" becomes
                                // 1 with " like", and "1" becomes 0 with the count hidden and the
                                // label blank.
                                data.get(position).isAlreadyLiked = false;
                                ((FeedViewHolder) holder).likeBtn.setImageResource(R.drawable.like_unselected);
                                // Here blank text is not replaced before parsing. Integer.valueOf
                                // on blank text throws NumberFormatException, which the catch
                                // below logs.
                                int oldCount = Integer.valueOf(((FeedViewHolder) holder).likes_count.getText().toString());
                                oldCount--;
                                if (oldCount == 0) {
                                    ((FeedViewHolder) holder).likes_txt.setText("");
                                    ((FeedViewHolder) holder).likes_count.setText("0");
                                    ((FeedViewHolder) holder).likes_count.setVisibility(View.GONE);

                                } else if(oldCount == 1){
                                    ((FeedViewHolder) holder).likes_count.setText("1");
                                    ((FeedViewHolder) holder).likes_txt.setText(" like");
                                    ((FeedViewHolder) holder).likes_count.setVisibility(View.VISIBLE);
                                    ((FeedViewHolder) holder).likes_txt.setVisibility(View.VISIBLE);

                                }else {
                                    ((FeedViewHolder) holder).likes_count.setText(oldCount + "");
                                    ((FeedViewHolder) holder).likes_txt.setText(" likes");
                                    ((FeedViewHolder) holder).likes_count.setVisibility(View.VISIBLE);
                                    ((FeedViewHolder) holder).likes_txt.setVisibility(View.VISIBLE);

                                }

                                unlikeImage(position, database.user().getUid(), holder);
                            }
                        }else{
                            // Without a signed-in user the click opens the login screen and
                            // nothing is toggled.
                            Intent loginIntent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(loginIntent);
                        }
                    } catch (Exception e) {
                        // Any exception in the toggle is only logged. UI changes already made
                        // before it are left as they are.
                        Log.e("exception", e.getMessage());
                    }


                }
            });
            ((FeedViewHolder) holder).category.setMaxLines(3);
            ((FeedViewHolder) holder).category.setEllipsize(TextUtils.TruncateAt.END);
            ((FeedViewHolder) holder).divider.setVisibility(View.VISIBLE);
            ((FeedViewHolder) holder).category.setVisibility(View.VISIBLE);
            // Photo rows reuse the category view as a caption. It shows the item's text, or
            // "posted a photo" when that text is empty. getText must be non-null, and the separate
            // text view is hidden.
            if (data.get(position).getText().length() == 0) {
                ((FeedViewHolder) holder).category.setText("posted a photo");
            } else {
                ((FeedViewHolder) holder).category.setText(data.get(position).getText());
            }

            ((FeedViewHolder) holder).text.setVisibility(View.GONE);
            // Business thumbnail at 150 by 150, with a restaurant placeholder until it loads.
            Picasso.with(activity).load(data.get(position).getBusinessImage()).resize(150, 150).centerCrop().placeholder(R.drawable.restraunt_default)
                    .into(((FeedViewHolder) holder).businessImage);

            ((FeedViewHolder) holder).location.setVisibility(View.VISIBLE);
            ((FeedViewHolder) holder).name.setText(data.get(position).getName());
            ((FeedViewHolder) holder).businessName.setText(data.get(position).getBusiness_name());
            ((FeedViewHolder) holder).location.setText(data.get(position).getLocation());
            // The superstar label is set in both cases, so a recycled holder never carries over
            // the previous row's label.
            if (data.get(position).isSuperstar()) {
                ((FeedViewHolder) holder).superstarTxt.setVisibility(View.VISIBLE);
            } else {
                ((FeedViewHolder) holder).superstarTxt.setVisibility(View.GONE);

            }

            Picasso.with(activity).load(data.get(position).getImage()).resize(150, 150).centerCrop()
                    .placeholder(R.drawable.ic_user_default)
                    .into(((FeedViewHolder) holder).image);
        } else if(itemType == DISAGREED) {
                ((FeedViewHolder) holder).text.setMaxLines(3);
                ((FeedViewHolder) holder).text.setEllipsize(TextUtils.TruncateAt.END);
                ((FeedViewHolder) holder).text.setText(data.get(position).getText());
                ((FeedViewHolder) holder).rating.setVisibility(View.VISIBLE);
                ((FeedViewHolder) holder).rating.setRating(Float.parseFloat(data.get(position).getRating()));
                ((FeedViewHolder) holder).name.setText(data.get(position).getName() + " disagreed to a review on "
                        + data.get(position).getBusiness_name());
                // Disagreed row: the name line reads "<name> disagreed to a review on <business>".
                // The stars come from Float.parseFloat on the item's rating string, which must
                // hold a number. This call loads the user's picture.
                Picasso.with(activity)
                        .load(data.get(position).getImage())
                        .fit().centerCrop()
                        .placeholder(R.drawable.ic_user_default)
                        .into(((FeedViewHolder) holder).image);
                ((FeedViewHolder) holder).location.setText(data.get(position).getLocation());
                ((FeedViewHolder) holder).location.setVisibility(View.VISIBLE);

                if (data.get(position).isSuperstar()) {
                    ((FeedViewHolder) holder).superstarTxt.setVisibility(View.VISIBLE);
                } else {
                    ((FeedViewHolder) holder).superstarTxt.setVisibility(View.GONE);

                }

                ((FeedViewHolder) holder).reactions.setVisibility(View.VISIBLE);
                // One-time read of reviews/<review_id>. Its agreeCount and disagreeCount overwrite
                // the "0" set in the shared stage.
                database.readWrite().child("reviews").child(data.get(position).getReview_id())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                ((FeedViewHolder) holder).agreeTxt.setText
                                        (String.valueOf(dataSnapshot.child("agreeCount").getValue(Integer.class)));
                                ((FeedViewHolder) holder).disagreeTxt.setText
                                        (String.valueOf(dataSnapshot.child("disagreeCount").getValue(Integer.class)));
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }else if (itemType == AGREED) {
                ((FeedViewHolder) holder).text.setMaxLines(3);
                ((FeedViewHolder) holder).text.setEllipsize(TextUtils.TruncateAt.END);
                ((FeedViewHolder) holder).text.setText(data.get(position).getText());
                ((FeedViewHolder) holder).rating.setVisibility(View.VISIBLE);
                ((FeedViewHolder) holder).rating.setRating(Float.parseFloat(data.get(position).getRating()));
                ((FeedViewHolder) holder).name.setText(data.get(position).getName() + " agreed to a review on "
                        + data.get(position).getBusiness_name());
                // Agreed rows are drawn like disagreed rows, except that the name line says
                // "agreed to a review on".
                Picasso.with(activity)
                        .load(data.get(position).getImage())
                        .fit().centerCrop()
                        .placeholder(R.drawable.ic_user_default)
                        .into(((FeedViewHolder) holder).image);
                ((FeedViewHolder) holder).location.setText(data.get(position).getLocation());
                ((FeedViewHolder) holder).location.setVisibility(View.VISIBLE);
                ((FeedViewHolder) holder).reactions.setVisibility(View.VISIBLE);

                if (data.get(position).isSuperstar()) {
                    ((FeedViewHolder) holder).superstarTxt.setVisibility(View.VISIBLE);
                } else {
                    ((FeedViewHolder) holder).superstarTxt.setVisibility(View.GONE);

                }

                // The same review read as in the disagreed branch fills the agree and disagree
                // counts.
                database.readWrite().child("reviews").child(data.get(position).getReview_id())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                ((FeedViewHolder) holder).agreeTxt.setText
                                        (String.valueOf(dataSnapshot.child("agreeCount").getValue(Integer.class)));
                                ((FeedViewHolder) holder).disagreeTxt.setText
                                        (String.valueOf(dataSnapshot.child("disagreeCount").getValue(Integer.class)));
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }else if (itemType == ITEM_TYPE_REVIEW) {
                ((FeedViewHolder) holder).text.setMaxLines(3);
                ((FeedViewHolder) holder).text.setEllipsize(TextUtils.TruncateAt.END);
                ((FeedViewHolder) holder).text.setText(data.get(position).getText());
                ((FeedViewHolder) holder).ratingContainer.setVisibility(View.VISIBLE);
                ((FeedViewHolder) holder).rating.setRating(Float.parseFloat(data.get(position).getRating()));

                ((FeedViewHolder) holder).reactions.setVisibility(View.VISIBLE);
                ((FeedViewHolder) holder).location.setVisibility(View.VISIBLE);

                ((FeedViewHolder) holder).businessName.setText(data.get(position).getBusiness_name());

                ((FeedViewHolder) holder).ratingNumber.setText(data.get(position).getRating());
                ((FeedViewHolder) holder).name.setText(data.get(position).getName());
                ((FeedViewHolder) holder).location.setText(data.get(position).getLocation());

                // The superstar label is set in both cases for the recycled holder.
                if (data.get(position).isSuperstar()) {
                    ((FeedViewHolder) holder).superstarTxt.setVisibility(View.VISIBLE);
                } else {
                    ((FeedViewHolder) holder).superstarTxt.setVisibility(View.GONE);

                }

                // Review rows load both the user's picture and the business picture at 150 by 150.
                Picasso.with(activity).load(data.get(position).getImage()).resize(150, 150).centerCrop()
                        .placeholder(R.drawable.ic_user_default)
                        .into(((FeedViewHolder) holder).image);

                Picasso.with(activity).load(data.get(position).getBusinessImage()).resize(150, 150).centerCrop()
                        .placeholder(R.drawable.restraunt_default)
                        .into(((FeedViewHolder) holder).businessImage);

                // Reads reviews/<review_id> once, for the agree, disagree and useful counts.
                database.readWrite().child("reviews").child(data.get(position).getReview_id())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                ((FeedViewHolder) holder).agreeTxt.setText
                                        (String.valueOf(dataSnapshot.child("agreeCount").getValue(Integer.class)));
                                ((FeedViewHolder) holder).disagreeTxt.setText
                                        (String.valueOf(dataSnapshot.child("disagreeCount").getValue(Integer.class)));

                                // usefulCount may be absent from the review, and then "0" is
                                // shown. agreeCount and disagreeCount are read without this check.
                                if (dataSnapshot.hasChild("usefulCount")) {
                                    ((FeedViewHolder) holder).usefulTxt.setText
                                            (String.valueOf(dataSnapshot.child("usefulCount").getValue(Integer.class)));

                                } else {
                                    ((FeedViewHolder) holder).usefulTxt.setText("0");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            } else if (itemType == CHECK_IN) {
                ((FeedViewHolder) holder).text.setText("Loading business info...");
                ((FeedViewHolder) holder).location.setVisibility(View.VISIBLE);
                ((FeedViewHolder) holder).name.setText(data.get(position).getName() +
                        " was at " + data.get(position).getBusiness_name());
                ((FeedViewHolder) holder).location.setText(data.get(position).getLocation());
                ((FeedViewHolder) holder).text.setMaxLines(3);
                ((FeedViewHolder) holder).text.setEllipsize(TextUtils.TruncateAt.END);
                // One-time read of businesses/<business_id>. Its info string replaces the "Loading
                // business info..." placeholder in the text view.
                database.readWrite().child("businesses").child(data.get(position).getBusiness_id())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                ((FeedViewHolder) holder).text.setText
                                        (dataSnapshot.child("info").getValue(String.class));
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                // The superstar label is set in both cases for the recycled holder.
                if (data.get(position).isSuperstar()) {
                    ((FeedViewHolder) holder).superstarTxt.setVisibility(View.VISIBLE);
                } else {
                    ((FeedViewHolder) holder).superstarTxt.setVisibility(View.GONE);

                }

                // Check-in rows load only the user's picture. The business image view is left as
                // the recycled holder had it.
                Picasso.with(activity).load(data.get(position).getImage()).fit().centerCrop()
                        .placeholder(R.drawable.ic_user_default)
                        .into(((FeedViewHolder) holder).image);
            }

        }else if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // A chain of string comparisons. The null test comes first so getType is called only on
        // real items, and it must be non-null there. For example, "check_in" gives CHECK_IN (3),
        // while a string outside the six listed gives -1.
        return data.get(position) == null ? ITEM_TYPE_LOADING
                : data.get(position).getType().equals("business") ? ITEM_TYPE_BUSINESS
                : data.get(position).getType().equals("photo") ? ITEM_TYPE_PHOTO :
                data.get(position).getType().equals("review") ? ITEM_TYPE_REVIEW :
                        data.get(position).getType().equals("check_in") ? CHECK_IN :
                                data.get(position).getType().equals("agreed") ? AGREED :
                                        data.get(position).getType().equals("disagreed") ? DISAGREED :
                                        -1;
    }

    /**
     * Records a like for the current user on the photo at imagePosition and updates the cached
     * list. Notifying the owner waits for the database write to complete.
     */
    private void likeImage(final int imagePosition, String user_id, final RecyclerView.ViewHolder holder) {
        Database database = new Database();
        database.initializeDatabase();

        // Writes the uid under photos/<photoId>/likes/<uid>, the same shape the bind-time likes
        // read expects. sendLikeNotification runs from the write's completion callback, so it
        // always follows the write.
        database.readWrite().child("photos").child(data.get(imagePosition).getPhotoId())
                .child("likes").child(user_id).setValue(user_id, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                Log.e("notification", "completed");
                sendLikeNotification(imagePosition);
            }


        });


        // The cached list is updated right after the write starts, without waiting, so later binds
        // match the icon the button already shows.
        if (data.get(imagePosition).getLikes() == null) {
            data.get(imagePosition).setLikes(new ArrayList<String>());
        }
        data.get(imagePosition).getLikes().add(user_id);
        data.get(imagePosition).setLikechecked(true);
    }

    /**
     * Removes the like node for this uid and the first matching uid from the cached list. getLikes
     * must be non-null here.
     */
    private void unlikeImage(int imagePosition, String user_id, RecyclerView.ViewHolder holder) {

        Database database = new Database();
        database.initializeDatabase();

        database.readWrite().child("photos").child(data.get(imagePosition).getPhotoId())
                .child("likes").child(user_id).removeValue();
        data.get(imagePosition).getLikes().remove(user_id);
        // Marking the item checked keeps later binds on the cached path.
        data.get(imagePosition).setLikechecked(true);
    }

    /**
     * Tells the photo's owner that the current user liked it. A notification entry goes under the
     * owner's node, and a push record is queued.
     */
    private void sendLikeNotification(final int position) {

        // A new Database with authentication is made here, because database.user() is read for the
        // liker's uid.
        final Database database = new Database();
        database.initializeDatabase();
        database.initializeAuthentication();

        // Users liking their own photo get no notification. database.user() must be non-null when
        // this runs.
        if (!database.user().getUid().equals(data.get(position).getUser_id())) {
            // push() generates a unique child key under notifications/<owner uid>. The
            // notification is then written at exactly that key.
            String key = database.readWrite().child("notifications")
                    .child(data.get(position).getUser_id()).push().getKey();
            // The notification holds the owner and liker uids and the current time in
            // milliseconds. It also holds a message built from the liker's locally stored name and
            // the business name, plus the kind "like", the liker's stored picture, and the photo's
            // text, id, URL, business id and date.
            NotificationsObj notifObj = new NotificationsObj(data.get(position).getUser_id(),
                    database.user().getUid(), System.currentTimeMillis(), new LocalDatabase().getName(activity) + " liked a photo you posted on "
                    + data.get(position).getBusiness_name(), "like", new LocalDatabase().getPicture(activity),
                    data.get(position).getText(), data.get(position).getPhotoId(), data.get(position).getPhoto(),
                    data.get(position).getBusiness_id(), data.get(position).getDate());
            database.readWrite().child("notifications").child(data.get(position).getUser_id())
                    .child(key).setValue(notifObj);

            // A push record is queued under push_notifications with a generated key. It carries
            // the liker's name, the owner's uid and the business name.
            PushObj pushObj = new PushObj(0, 2, new LocalDatabase().getName(activity), data.get(position).getUser_id(),
                    data.get(position).getBusiness_name());
            database.readWrite().child("push_notifications").push().setValue(pushObj);
        }


    }

    @Override
    public int getItemCount() {
        // Spinner rows are null entries in data, so they are counted too.
        return data.size();
    }

    /**
     * Holds the spinner of the loading row. onBindViewHolder makes it indeterminate on every bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Looks up every view of row_feed once, so binds do not search the view tree again. Each row
     * type uses only some of these views.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        public View divider;
        public ImageView photo;
        public TextView name, businessName, ratingNumber, superstarTxt;
        public RoundedImageView image, businessImage;
        public TextView text;
        public TextView category;
        public MaterialRatingBar rating;
        public TextView location;
        public TextView time;
        public TextView agreeTxt, disagreeTxt;
        public LinearLayout reactions, ratingContainer;
        public RelativeLayout photo_layout;
        public ImageView likeBtn;
        public TextView likes_count;
        /**
         * Package-private, unlike the other fields, and read only by this adapter's bind code.
         */
        TextView usefulTxt,likes_txt;

        public FeedViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            divider = itemLayoutView.findViewById(R.id.divider);
            photo = (ImageView) itemLayoutView.findViewById(R.id.photo);
            name = (TextView) itemLayoutView.findViewById(R.id.name);
            businessName = (TextView) itemLayoutView.findViewById(R.id.business_name);
            ratingNumber = (TextView) itemLayoutView.findViewById(R.id.ratingNumber);
            superstarTxt = (TextView) itemLayoutView.findViewById(R.id.superstar_text);
            image = (RoundedImageView) itemLayoutView.findViewById(R.id.image);
            businessImage = (RoundedImageView) itemLayoutView.findViewById(R.id.business_image);
            text = (TextView) itemLayoutView.findViewById(R.id.text);
            category = (TextView) itemLayoutView.findViewById(R.id.category);
            rating = (MaterialRatingBar) itemLayoutView.findViewById(R.id.rating);
            location = (TextView) itemLayoutView.findViewById(R.id.location);
            time = (TextView) itemLayoutView.findViewById(R.id.time);
            agreeTxt = (TextView) itemLayoutView.findViewById(R.id.agree_txt);
            disagreeTxt = (TextView) itemLayoutView.findViewById(R.id.disagree_txt);
            reactions = (LinearLayout) itemLayoutView.findViewById(R.id.reactions);
            ratingContainer = (LinearLayout) itemLayoutView.findViewById(R.id.ratingContainer);
            photo_layout = (RelativeLayout) itemLayoutView.findViewById(R.id.photo_layout);
            likeBtn = (ImageView) itemLayoutView.findViewById(R.id.likeBtn);
            likes_count = (TextView) itemLayoutView.findViewById(R.id.likes_count);
            usefulTxt = (TextView) itemLayoutView.findViewById(R.id.useful_txt);
            likes_txt = (TextView) itemLayoutView.findViewById(R.id.likes_txt);

        }
    }
}
