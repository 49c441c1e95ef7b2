/*
 * Adapter feeding a RecyclerView with a list of notifications drawn in several row layouts.
 * getItemViewType turns each NotificationsObj's type string into a code, and a null list entry
 * into a loading row. onCreateViewHolder inflates the layout for that code and forwards row taps
 * to the listener. onBindViewHolder fills in text, the Picasso-loaded pictures and relative times,
 * and makes the photo open ProfileActivity with the item's "uid". The adapter keeps its own list,
 * which add, removeLastItem and refresh change, each sending the matching RecyclerView
 * notification.
 */
package com.fenreto.top5.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenreto.top5.R;
import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.models.NotificationsObj;
import com.fenreto.top5.util.CustomItemClickListener;
import com.fenreto.top5.util.Timestamp;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holders are typed as the base RecyclerView.ViewHolder because one list mixes five holder
 * classes; onBindViewHolder casts each holder according to the code that getItemViewType gives for
 * its position.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType. Codes 0 through 7 and USEFUL (12) share
     * row_notifications, as does -1, the code of an unrecognised type string. The rest have their
     * own layouts. A new code has to be added to the range checks in both onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int TOP_5_JOIN_ANNOUNCEMENT = 0;
    public static final int AGREED = 1;
    public static final int DISAGREED = 2;
    public static final int BUSINESS_ANNOUNCEMENT = 3;
    public static final int SUPERSTAR_ANNOUNCEMENT = 4;
    public static final int TOP_5_ANNOUNCEMENT = 5;
    public static final int DISCOUNT = 6;
    public static final int VOUCHER = 7;
    public static final int FOLLOW = 8;
    public static final int LIKE = 9;
    public static final int COMPLIMENT = 10;
    public static final int THANKYOU = 11;
    public static final int USEFUL = 12;

    /**
     * Code for a null list entry. It sits well apart from the notification codes 0 to 12 and -1,
     * so the range checks never catch it.
     */
    public static final int ITEM_TYPE_LOADING = 20;

    /**
     * Holder for the paging spinner row. It is the only holder that onBindViewHolder checks with
     * instanceof rather than by view type.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Holder for THANKYOU rows: a photo, the notification text and the relative time, with no
     * description line.
     */
    public static class ThankYouViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView text,time;

        public ThankYouViewHolder(View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.photo);
            text = (TextView) itemView.findViewById(R.id.text);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Holder for COMPLIMENT rows. The description view shows the item's compliment text, not its
     * description.
     */
    public static class ComplimentViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView text,time,description;

        public ComplimentViewHolder(View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.photo);
            text = (TextView) itemView.findViewById(R.id.text);
            description = (TextView) itemView.findViewById(R.id.description);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Holder for LIKE rows. The description view is hidden when the item's description is empty.
     */
    public static class LikeViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView text,time,description;

        public LikeViewHolder(View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.photo);
            text = (TextView) itemView.findViewById(R.id.text);
            description = (TextView) itemView.findViewById(R.id.description);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    /**
     * Holder for FOLLOW rows, with the same three views as ThankYouViewHolder but built from a
     * different layout.
     */
    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView text,time;

        public FollowViewHolder(View itemView) {
            super(itemView);

            photo = (ImageView) itemView.findViewById(R.id.photo);
            text = (TextView) itemView.findViewById(R.id.text);
            time = (TextView) itemView.findViewById(R.id.time);
        }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class NotificationsViewHolder extends RecyclerView.ViewHolder {
        /**
         * review shows the quoted review text under the main text, and time shows the relative age
         * of the notification.
         */
        public TextView time,review,text;
        public ImageView notiImage;
        /**
         * photo shows either a fixed drawable or the item's picture, depending on the type branch
         * in onBindViewHolder.
         */
        public RoundedImageView photo;

        public NotificationsViewHolder(View itemLayoutView) {
            super(itemLayoutView);

            time = (TextView) itemLayoutView.findViewById(R.id.time);
            review = (TextView) itemLayoutView.findViewById(R.id.review);
            text = (TextView) itemLayoutView.findViewById(R.id.text);
            notiImage = (ImageView) itemLayoutView.findViewById(R.id.notiImage);
            photo = (RoundedImageView) itemLayoutView.findViewById(R.id.photo);


        }
    }

    // Provide a suitable constructor (depends on the kind of dataset)

    Activity activity;

    /**
     * Entries may be null. A null entry makes getItemViewType return ITEM_TYPE_LOADING, which is
     * how a spinner row is added at the end while paging.
     */
    ArrayList<NotificationsObj> obj;

    /**
     * Gets the row view and the holder's current position whenever any non-loading row is tapped.
     */
    CustomItemClickListener listener;
    /**
     * Set again on every bind of a non-loading row and then read by whichever type branch runs. It
     * is not read outside onBindViewHolder.
     */
    Typeface font;


    public NotificationsAdapter(Activity activity, ArrayList<NotificationsObj> obj, CustomItemClickListener listener) {
        this.activity = activity;
        // The caller's list is copied. Paging goes through add and removeLastItem, and full
        // replacement through refresh.
        this.obj = new ArrayList<>(obj);
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Stays null for any view type not handled below.
        RecyclerView.ViewHolder mViewHolder = null;

        // create a new view
        if ((viewType >= -1 && viewType <= 7) || viewType == USEFUL) {
            // Codes -1 to 7 and USEFUL share this layout. onBindViewHolder branches on the same
            // range.
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notifications, parent, false);
            // create ViewHolder
            mViewHolder = new NotificationsViewHolder(itemLayoutView);

            // The holder is captured in a final local so the click listener can ask it for its
            // position when the tap happens. Because RecyclerView reuses holders, the position at
            // creation time could be stale by then.
            final NotificationsViewHolder finalMViewHolder = (NotificationsViewHolder) mViewHolder;
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, finalMViewHolder.getPosition());
                }
            });
        }else if (viewType == FOLLOW) {
            // FOLLOW, LIKE, COMPLIMENT and THANKYOU each inflate their own layout and holder
            // class, but they wire row taps to the listener in the same way as the shared layout.
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_follow_notification, parent, false);
            // create ViewHolder
            mViewHolder = new FollowViewHolder(itemLayoutView);

            final FollowViewHolder finalMViewHolder = (FollowViewHolder) mViewHolder;
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, finalMViewHolder.getPosition());
                }
            });
        }else if (viewType == LIKE) {
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_like_notification, parent, false);
            // create ViewHolder
            mViewHolder = new LikeViewHolder(itemLayoutView);

            final LikeViewHolder finalMViewHolder = (LikeViewHolder) mViewHolder;
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, finalMViewHolder.getPosition());
                }
            });
        }else if (viewType == COMPLIMENT) {
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_compliment_notification, parent, false);
            // create ViewHolder
            mViewHolder = new ComplimentViewHolder(itemLayoutView);

            final ComplimentViewHolder finalMViewHolder = (ComplimentViewHolder) mViewHolder;
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, finalMViewHolder.getPosition());
                }
            });
        }else if (viewType == THANKYOU) {
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_thanks_notofication, parent, false);
            // create ViewHolder
            mViewHolder = new ThankYouViewHolder(itemLayoutView);

            final ThankYouViewHolder finalMViewHolder = (ThankYouViewHolder) mViewHolder;
            itemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, finalMViewHolder.getPosition());
                }
            });
        }
        else if (viewType == ITEM_TYPE_LOADING) {
            // The loading row gets no click listener, so taps on the spinner never reach the
            // listener.
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progressbar, parent, false);
            // create ViewHolder
            mViewHolder = new ProgressViewHolder(itemLayoutView);
        }

        // For every code that getItemViewType can return (-1 to 12 and ITEM_TYPE_LOADING), one of
        // the branches above has set this.
        return mViewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only null entries get a ProgressViewHolder, so past this check obj.get(position) is a
        // real notification whenever the holder class matches the current type.
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }else {
            // The casts in each branch below depend on this code matching the one
            // onCreateViewHolder got for the same position, because the holder's class was chosen
            // from it.
            int itemType = getItemViewType(position);

            // The typeface is read from the fonts/roboto.ttf asset on each bind, and every branch
            // below applies it to its text views.
            font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");

            if ((itemType >= -1 && itemType <= 7) || itemType == USEFUL) {
                // Both Top 5 announcement codes use the announce icon and the noti_logo drawable
                // instead of a downloaded picture, hide the review line and pad the photo by 5 on
                // each side. For -1, none of these inner branches runs, so only the text, review
                // and time below are set.
                if (itemType == TOP_5_ANNOUNCEMENT || itemType == TOP_5_JOIN_ANNOUNCEMENT) {
                    ((NotificationsViewHolder) holder).notiImage.setImageResource(R.drawable.ic_announce);
                    ((NotificationsViewHolder) holder).photo.setImageResource(R.drawable.noti_logo);
                    ((NotificationsViewHolder) holder).review.setVisibility(View.GONE);
                    ((NotificationsViewHolder) holder).photo.setPadding(5,5,5,5);
                }else if (itemType == AGREED) {
                    ((NotificationsViewHolder) holder).notiImage.setImageResource(R.drawable.ic_agree_selected);
                    // Picasso scales the actor's picture to 60 by 60 and centre-crops it.
                    // ic_user_default is shown until the load completes. DISAGREED and USEFUL load
                    // it the same way and differ only in the icon.
                    Picasso.with(activity).load(obj.get(position).getPicture()).resize(60, 60).centerCrop().placeholder(R.drawable.ic_user_default).into(((NotificationsViewHolder) holder).photo);
                }else if (itemType == DISAGREED) {
                    ((NotificationsViewHolder) holder).notiImage.setImageResource(R.drawable.ic_disagree_selected);
                    Picasso.with(activity).load(obj.get(position).getPicture()).resize(60, 60).centerCrop().placeholder(R.drawable.ic_user_default).into(((NotificationsViewHolder) holder).photo);
                }else if (itemType == USEFUL) {
                    ((NotificationsViewHolder) holder).notiImage.setImageResource(R.drawable.useful_selected);
                    Picasso.with(activity).load(obj.get(position).getPicture()).resize(60, 60).centerCrop().placeholder(R.drawable.ic_user_default).into(((NotificationsViewHolder) holder).photo);
                }else if (itemType == BUSINESS_ANNOUNCEMENT) {
                    ((NotificationsViewHolder) holder).notiImage.setImageResource(R.drawable.ic_announce);
                    // fit() sizes the image to the photo view's measured bounds instead of a fixed
                    // 60 by 60, so the photo view must have a size before Picasso can load into
                    // it.
                    Picasso.with(activity).load(obj.get(position).getPicture()).fit().centerCrop().placeholder(R.drawable.ic_user_default).into(((NotificationsViewHolder) holder).photo);
                }else if (itemType == SUPERSTAR_ANNOUNCEMENT) {
                    ((NotificationsViewHolder) holder).notiImage.setImageResource(R.drawable.ic_announce);
                    ((NotificationsViewHolder) holder).photo.setImageResource(R.drawable.logo_superstar);
                    ((NotificationsViewHolder) holder).photo.setPadding(5,5,5,5);
                }else if (itemType == DISCOUNT) {
                    ((NotificationsViewHolder) holder).notiImage.setImageResource(R.drawable.ic_announce);
                    // Discount notifications use restraunt_default as the placeholder, where the
                    // user types use ic_user_default.
                    Picasso.with(activity).load(obj.get(position).getPicture()).fit().centerCrop().placeholder(R.drawable.restraunt_default).into(((NotificationsViewHolder) holder).photo);
                }else if (itemType == VOUCHER) {
                    ((NotificationsViewHolder) holder).notiImage.setImageResource(R.drawable.ic_announce);
                    ((NotificationsViewHolder) holder).photo.setImageResource(R.drawable.logo_superstar);
                    ((NotificationsViewHolder) holder).photo.setPadding(5,5,5,5);
                }

                ((NotificationsViewHolder) holder).text.setTypeface(font);
                ((NotificationsViewHolder) holder).review.setTypeface(font);
                ((NotificationsViewHolder) holder).time.setTypeface(font);
                ((NotificationsViewHolder) holder).text.setText(obj.get(position).getText());

                ((NotificationsViewHolder) holder).review.setText("\"" + obj.get(position).getReview() + "\"");
                ((NotificationsViewHolder) holder).review.setMaxLines(2);
                ((NotificationsViewHolder) holder).review.setEllipsize(TextUtils.TruncateAt.END);

                // The time shown is what getTimelapse returns for the server timestamp, once
                // getDateFromServer has parsed it, compared with the current Date. It is worked
                // out again on every bind, so it changes as rows are rebound.
                Timestamp timestamp = new Timestamp();
                ((NotificationsViewHolder) holder).time.setText(timestamp.getTimelapse(timestamp.getDateFromServer(obj.get(position).getTimestamp()), new Date()));
                // Only this shared-layout branch writes the displayed time string back into the
                // model through setReviewTime. The other branches show the time without storing
                // it.
                obj.get(position).setReviewTime(((NotificationsViewHolder) holder).time.getText().toString());

                ((NotificationsViewHolder) holder).photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener is replaced on each bind, so a tap uses the position from
                        // the most recent bind of this holder and sends that item's getActionId4
                        // value to ProfileActivity as the "uid" extra.
                        Intent gotoProfile = new Intent(activity, ProfileActivity.class);
                        gotoProfile.putExtra("uid", obj.get(position).getActionId4());
                        activity.startActivity(gotoProfile);
                    }
                });
            }else if (itemType == FOLLOW) {
                ((FollowViewHolder) holder).text.setTypeface(font);
                ((FollowViewHolder) holder).time.setTypeface(font);
                ((FollowViewHolder) holder).text.setText(obj.get(position).getText());

                // FOLLOW shows the same relative time as the other types but has no review line
                // and does not store the time in the model.
                Timestamp timestamp = new Timestamp();
                ((FollowViewHolder) holder).time.setText(timestamp.getTimelapse(timestamp.getDateFromServer(obj.get(position).getTimestamp()), new Date()));

                // The row types with their own layouts load the picture at 150 by 150, where the
                // shared layout uses 60 by 60.
                Picasso.with(activity).load(obj.get(position).getPicture()).resize(150,150).centerCrop().placeholder(R.drawable.ic_user_default).into(((FollowViewHolder) holder).photo);


                ((FollowViewHolder) holder).photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent gotoProfile = new Intent(activity, ProfileActivity.class);
                        gotoProfile.putExtra("uid", obj.get(position).getActionId4());
                        activity.startActivity(gotoProfile);
                    }
                });
            }else if (itemType == LIKE) {
                ((LikeViewHolder) holder).text.setTypeface(font);
                ((LikeViewHolder) holder).time.setTypeface(font);
                ((LikeViewHolder) holder).description.setTypeface(font);
                ((LikeViewHolder) holder).description.setMaxLines(2);
                ((LikeViewHolder) holder).description.setEllipsize(TextUtils.TruncateAt.END);

                // An empty description clears the text and hides the view (GONE, so it takes no
                // space). Otherwise the text is set and the view is made visible again. Both cases
                // are handled because a reused holder may still hold the previous row's state.
                if (obj.get(position).getDescription().equals("")) {
                    ((LikeViewHolder) holder).description.setText("");
                    ((LikeViewHolder) holder).description.setVisibility(View.GONE);
                } else{
                    ((LikeViewHolder) holder).description.setText(obj.get(position).getDescription());
                    ((LikeViewHolder) holder).description.setVisibility(View.VISIBLE);
                }
                ((LikeViewHolder) holder).text.setText(obj.get(position).getText());


                Timestamp timestamp = new Timestamp();
                ((LikeViewHolder) holder).time.setText(timestamp.getTimelapse(timestamp.getDateFromServer(obj.get(position).getTimestamp()), new Date()));

                Picasso.with(activity).load(obj.get(position).getPicture()).resize(150,150).centerCrop().placeholder(R.drawable.ic_user_default).into(((LikeViewHolder) holder).photo);


                ((LikeViewHolder) holder).photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent gotoProfile = new Intent(activity, ProfileActivity.class);
                        gotoProfile.putExtra("uid", obj.get(position).getActionId4());
                        activity.startActivity(gotoProfile);
                    }
                });
            }else if (itemType == COMPLIMENT) {
                ((ComplimentViewHolder) holder).text.setTypeface(font);
                ((ComplimentViewHolder) holder).time.setTypeface(font);
                ((ComplimentViewHolder) holder).description.setTypeface(font);

                ((ComplimentViewHolder) holder).description.setText(obj.get(position).getCompliment());
                ((ComplimentViewHolder) holder).text.setText(obj.get(position).getText());


                Timestamp timestamp = new Timestamp();
                ((ComplimentViewHolder) holder).time.setText(timestamp.getTimelapse(timestamp.getDateFromServer(obj.get(position).getTimestamp()), new Date()));

                // The photo is loaded after the texts and the time, and its click handler is set
                // last, the same order as in the other type branches.
                Picasso.with(activity).load(obj.get(position).getPicture()).resize(150,150).centerCrop().placeholder(R.drawable.ic_user_default).into(((ComplimentViewHolder) holder).photo);


                ((ComplimentViewHolder) holder).photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent gotoProfile = new Intent(activity, ProfileActivity.class);
                        gotoProfile.putExtra("uid", obj.get(position).getActionId4());
                        activity.startActivity(gotoProfile);
                    }
                });
            }else if (itemType == THANKYOU) {
                ((ThankYouViewHolder) holder).text.setTypeface(font);
                ((ThankYouViewHolder) holder).time.setTypeface(font);

                ((ThankYouViewHolder) holder).text.setText(obj.get(position).getText());


                Timestamp timestamp = new Timestamp();
                ((ThankYouViewHolder) holder).time.setText(timestamp.getTimelapse(timestamp.getDateFromServer(obj.get(position).getTimestamp()), new Date()));

                Picasso.with(activity).load(obj.get(position).getPicture()).resize(150,150).centerCrop().placeholder(R.drawable.ic_user_default).into(((ThankYouViewHolder) holder).photo);


                ((ThankYouViewHolder) holder).photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent gotoProfile = new Intent(activity, ProfileActivity.class);
                        gotoProfile.putExtra("uid", obj.get(position).getActionId4());
                        activity.startActivity(gotoProfile);
                    }
                });
            }

        }
    }

    /**
     * RecyclerView calls this before onCreateViewHolder and before onBindViewHolder, so
     * onBindViewHolder also calls it to recompute the code it branches on.
     */
    @Override
    public int getItemViewType(int position) {

        // The type string is compared in order with exact, case-sensitive equals. For example,
        // "thanks" gives THANKYOU (11) and "useful" gives USEFUL (12), while an unmatched string
        // such as "Like" gives -1 and is drawn with row_notifications. A null entry is checked
        // first, so getType is never called on it.
        return obj.get(position) == null ? ITEM_TYPE_LOADING
                : obj.get(position).getType().equals("top5_join") ? TOP_5_JOIN_ANNOUNCEMENT
                : obj.get(position).getType().equals("agreed") ? AGREED
                : obj.get(position).getType().equals("disagreed") ? DISAGREED
                : obj.get(position).getType().equals("business") ? BUSINESS_ANNOUNCEMENT
                : obj.get(position).getType().equals("superstar") ? SUPERSTAR_ANNOUNCEMENT
                : obj.get(position).getType().equals("top5") ? TOP_5_ANNOUNCEMENT
                : obj.get(position).getType().equals("discount") ? DISCOUNT
                : obj.get(position).getType().equals("voucher") ? VOUCHER
                : obj.get(position).getType().equals("follow") ? FOLLOW
                : obj.get(position).getType().equals("like") ? LIKE
                : obj.get(position).getType().equals("compliment") ? COMPLIMENT
                : obj.get(position).getType().equals("thanks") ? THANKYOU
                : obj.get(position).getType().equals("useful") ? USEFUL
                : -1;
    }

    /**
     * Appends at the end. With 10 items, the new entry goes to index 10 and notifyItemInserted(10)
     * is sent. Passing null adds the loading row.
     */
    public void add(NotificationsObj notification) {
        obj.add(notification);
        // Notifying just the inserted index lets RecyclerView animate the one new row instead of
        // rebinding the whole list.
        notifyItemInserted(obj.size() - 1);
    }

    /**
     * The list must not be empty: with no items, obj.size()-1 is -1 and remove throws
     * IndexOutOfBoundsException.
     */
    public void removeLastItem(){
        obj.remove(obj.size()-1);
        // After the removal the size equals the removed index. With 11 items, index 10 is removed,
        // the size becomes 10, and notifyItemRemoved(10) matches the row that was removed.
        notifyItemRemoved(obj.size());
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Replaces the whole content. The list is cleared before the new data is added so that none of
     * the old entries remain, and notifyDataSetChanged then makes RecyclerView rebind every row.
     */
    public void refresh(ArrayList<NotificationsObj> data) {
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }

}
