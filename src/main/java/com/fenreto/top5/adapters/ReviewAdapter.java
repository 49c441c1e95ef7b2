/*
 * Shows reviews in a RecyclerView. Each row is filled partly from the ReviewObj at its position
 * and partly from the reviewer's user node in the Firebase database. onBindViewHolder sets the
 * fonts and the review's own text, counts, rating and relative time right away. It then attaches a
 * value listener that fills in the name, photo and superstar label once the user data arrives.
 * Each ViewHolder keeps its current reference and listener so the next bind can detach them, and
 * refresh() replaces the adapter's private copy of the list and rebinds every row.
 */
package com.fenreto.top5.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenreto.top5.R;
import com.fenreto.top5.models.ReviewObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.Timestamp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter
        .ViewHolder> {

    Activity activity;
    /**
     * Private copy made in the constructor; only refresh() changes it, and each position indexes
     * straight into it.
     */
    ArrayList<ReviewObj> obj;
    Typeface font, fontBold;

    public ReviewAdapter(Activity activity, ArrayList<ReviewObj> reviews) {
        this.activity = activity;
        this.obj = new ArrayList<>(reviews);
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_reviews, parent, false);


        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");

        // The location field is hidden on every review row.
        viewHolder.location.setVisibility(View.GONE);
        viewHolder.name.setTypeface(fontBold);
        viewHolder.superstarTxt.setTypeface(fontBold);

        viewHolder.review.setTypeface(font);
        viewHolder.time.setTypeface(font);
        viewHolder.agree.setTypeface(font);
        viewHolder.disagree.setTypeface(font);
        viewHolder.ratingNumber.setTypeface(fontBold);

        // A new Database is created and initialized on each bind, and its readWrite() result is
        // the root the users path is built from.
        Database database = new Database();
        database.initializeDatabase();

        // The listener stays attached until the holder is bound again. These fields fill in after
        // this method returns, and again whenever that user's node changes.
        if (viewHolder.userListener != null) {
            // Detaching first matters when a holder is bound again: otherwise an earlier user's
            // callback could keep overwriting this row's name, photo and label.
            viewHolder.userRef.removeEventListener(viewHolder.userListener);
        }
        // Path is users/<this review's user_id>, so each bound row listens to exactly one user
        // node.
        viewHolder.userRef = database.readWrite().child("users").child(obj.get(position).getUser_id());
        viewHolder.userListener = viewHolder.userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                viewHolder.name.setText(dataSnapshot.child("name").getValue(String.class));
                Picasso.with(activity).load(dataSnapshot.child("picture").getValue(String.class))
                        .resize(150, 150).centerCrop().placeholder(R.drawable.ic_user_default).into(viewHolder.photo);

                // A missing superstar value reads as null, which Boolean.TRUE.equals treats as
                // false, so the label is hidden; the else branch also resets a label left visible
                // by an earlier bind.
                if (Boolean.TRUE.equals(dataSnapshot.child("superstar").getValue(Boolean.class))) {
                    viewHolder.superstarTxt.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.superstarTxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        viewHolder.review.setText(obj.get(position).getReview());
        viewHolder.agree.setText(String.valueOf(obj.get(position).getAgreeCount()));
        viewHolder.disagree.setText(String.valueOf(obj.get(position).getDisagreeCount()));
        viewHolder.usefulCount.setText(String.valueOf(obj.get(position).getUsefulCount()));

        // The same rating string drives the bar and the text: 4.5 gives four and a half stars and
        // the text 4.5, while a non-numeric string makes parseFloat throw NumberFormatException.
        viewHolder.rating.setRating(Float.parseFloat(obj.get(position).getRating()));
        viewHolder.ratingNumber.setText(obj.get(position).getRating());

        Timestamp timestamp = new Timestamp();
        // Relative time comes from Timestamp, given the date it parses from the review's stored
        // timestamp and the current moment.
        viewHolder.time.setText(timestamp.getTimelapse(timestamp.getDateFromServer(obj.get(position).getTimestamp()), new Date()));

    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView only hands a
     * holder back to the same position; onCreateViewHolder ignores the type and inflates the same
     * layout for all.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Because obj is a copy, even the list first given to the constructor can be passed here.
     */
    public void refresh(ArrayList<ReviewObj> data) {
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views plus the user reference and listener attached by the last bind, both
     * null before the first bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView time, ratingNumber, name, review, agree, disagree, location, superstarTxt;
        TextView usefulCount;
        public MaterialRatingBar rating;
        public RoundedImageView photo;
        DatabaseReference userRef;
        ValueEventListener userListener;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            time = (TextView) itemLayoutView.findViewById(R.id.time);
            ratingNumber = (TextView) itemLayoutView.findViewById(R.id.ratingNumber);
            name = (TextView) itemLayoutView.findViewById(R.id.name);
            review = (TextView) itemLayoutView.findViewById(R.id.review);
            agree = (TextView) itemLayoutView.findViewById(R.id.agree_txt);
            superstarTxt = (TextView) itemLayoutView.findViewById(R.id.superstar_text);
            disagree = (TextView) itemLayoutView.findViewById(R.id.disagree_txt);
            location = (TextView) itemLayoutView.findViewById(R.id.location);
            rating = (MaterialRatingBar) itemLayoutView.findViewById(R.id.rating);
            photo = (RoundedImageView) itemLayoutView.findViewById(R.id.photo);
            usefulCount = (TextView) itemLayoutView.findViewById(R.id.useful_txt);

        }


    }
}
