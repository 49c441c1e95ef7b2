/*
 * Shows a list of reviews. For each row it listens to a live Firebase node: the reviewer's user
 * node when fromBusiness is true, otherwise the reviewed business node. The callbacks fill in the
 * name, photo and either the superstar badge or the area. Each ViewHolder keeps its own
 * DatabaseReference and listener, so onBindViewHolder can remove the old listener before adding a
 * new one, and onViewRecycled can stop it. The review text, time, counts and rating come straight
 * from the ReviewObj list, which refresh replaces.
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

public class AllReviewsAdapter extends RecyclerView.Adapter<AllReviewsAdapter.ViewHolder> {
    Activity activity;
    ArrayList<ReviewObj> obj;
    /**
     * True means the reviews belong to one business, so each row shows the reviewer (name,
     * picture, superstar flag) and hides location. False means each row shows the reviewed
     * business and its area, and hides the superstar text.
     */
    boolean fromBusiness;
    Typeface font,fontBold;

    public AllReviewsAdapter(Activity activity,ArrayList<ReviewObj> reviews,boolean business) {
        this.activity=activity;
        // The caller's list is copied, so later changes to it show only after refresh.
        obj=new ArrayList<>(reviews);
        fromBusiness=business;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_reviews, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // font and fontBold are reloaded from assets on every bind, and each bind uses only the
        // values it just loaded.
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");

        // In business mode the superstar text is left for the user listener to show or hide. In
        // the other mode it is always hidden, because no callback there touches it.
        if(fromBusiness) {
            viewHolder.location.setVisibility(View.GONE);
        }
        else {
            viewHolder.location.setVisibility(View.VISIBLE);
            viewHolder.superstarTxt.setVisibility(View.GONE);
        }

        viewHolder.name.setTypeface(fontBold);
        viewHolder.superstarTxt.setTypeface(fontBold);
        viewHolder.review.setTypeface(font);
        viewHolder.location.setTypeface(font);
        viewHolder.time.setTypeface(font);
        viewHolder.agree.setTypeface(font);
        viewHolder.disagree.setTypeface(font);
        viewHolder.ratingNumber.setTypeface(fontBold);

        // initializeDatabase() runs before readWrite(), which supplies the root reference that
        // both branches below build their paths on.
        Database db=new Database();
        db.initializeDatabase();

        // The listener added at this holder's last bind stops before the holder shows another row.
        if(viewHolder.listener!=null)
            viewHolder.ref.removeEventListener(viewHolder.listener);

        if(fromBusiness) {
            // addValueEventListener calls back once with the current user node and again on every
            // later change to it, rewriting this holder each time until it is bound again.
            viewHolder.ref=db.readWrite().child("users").child(obj.get(position).getUser_id());
            viewHolder.listener=viewHolder.ref.addValueEventListener(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    viewHolder.name.setText(dataSnapshot.child("name").getValue(String.class));

                    Picasso.with(activity)
                            .load(dataSnapshot.child("picture").getValue(String.class))
                            .resize(150, 150)
                            .centerCrop()
                            .placeholder(R.drawable.ic_user_default)
                            .into(viewHolder.photo);

                    // Boolean.TRUE.equals treats a missing or null superstar value as false, so
                    // the badge is hidden rather than throwing on unboxing.
                    if(Boolean.TRUE.equals(dataSnapshot.child("superstar").getValue(Boolean.class)))
                        viewHolder.superstarTxt.setVisibility(View.VISIBLE);
                    else
                        viewHolder.superstarTxt.setVisibility(View.GONE);
                }

                // On a cancelled read the row keeps whatever the holder showed before, including
                // text from a previously bound review.
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        else {
            // The business path is built from getBusiness_id(), and location is filled from that
            // node's "area" child.
            viewHolder.ref=db.readWrite().child("businesses").child(obj.get(position).getBusiness_id());
            viewHolder.listener=viewHolder.ref.addValueEventListener(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    viewHolder.name.setText(dataSnapshot.child("name").getValue(String.class));

                    Picasso.with(activity)
                            .load(dataSnapshot.child("logo").getValue(String.class))
                            .resize(150, 150)
                            .centerCrop()
                            .placeholder(R.drawable.restraunt_default)
                            .into(viewHolder.photo);

                    viewHolder.location.setText(dataSnapshot.child("area").getValue(String.class));
                }

                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        viewHolder.review.setText(obj.get(position).getReview());

        Timestamp tstamp=new Timestamp();

        // The server timestamp is turned into a Date and compared with the current time. The
        // elapsed text is computed only at bind, so it does not advance until the row is bound
        // again.
        viewHolder.time.setText(tstamp.getTimelapse(tstamp.getDateFromServer(obj.get(position).getTimestamp()),new Date()));

        viewHolder.agree.setText(String.valueOf(obj.get(position).getAgreeCount()));
        viewHolder.disagree.setText(String.valueOf(obj.get(position).getDisagreeCount()));
        viewHolder.useful.setText(String.valueOf(obj.get(position).getUsefulCount()));

        // The rating string feeds two views: it is parsed to a float for the stars and shown
        // unchanged as text. A value that is not a number makes Float.parseFloat throw.
        viewHolder.rating.setRating(Float.parseFloat(obj.get(position).getRating()));
        viewHolder.ratingNumber.setText(obj.get(position).getRating());
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * A holder the list recycles (all of them when its adapter is taken away) stops its listener.
     */
    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        if(viewHolder.listener!=null)
            viewHolder.ref.removeEventListener(viewHolder.listener);
        // Clearing the listener keeps the next bind from removing the same listener a second time.
        // ref is left in place and is overwritten at that bind.
        viewHolder.listener=null;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type. RecyclerView pools holders by type, so a holder
        // is reused only for the same position index, while onCreateViewHolder ignores the type
        // and always inflates row_reviews.
        return position;
    }

    /**
     * Every visible row is rebound, so each one swaps its Firebase listener for one on the node of
     * its new review.
     */
    public void refresh(ArrayList<ReviewObj> data) {
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * ref and listener are set together in onBindViewHolder and must stay paired, because removal
     * always goes through ref.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView photo;
        public TextView time,review,name,superstarTxt,location,agree,disagree,ratingNumber,useful;
        public MaterialRatingBar rating;
        DatabaseReference ref;
        ValueEventListener listener;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            ratingNumber=(TextView)itemLayoutView.findViewById(R.id.ratingNumber);
            time=(TextView)itemLayoutView.findViewById(R.id.time);
            name=(TextView)itemLayoutView.findViewById(R.id.name);
            superstarTxt=(TextView)itemLayoutView.findViewById(R.id.superstar_text);
            review=(TextView)itemLayoutView.findViewById(R.id.review);
            location=(TextView)itemLayoutView.findViewById(R.id.location);
            agree=(TextView)itemLayoutView.findViewById(R.id.agree_txt);
            disagree=(TextView)itemLayoutView.findViewById(R.id.disagree_txt);
            rating=(MaterialRatingBar)itemLayoutView.findViewById(R.id.rating);
            photo=(RoundedImageView)itemLayoutView.findViewById(R.id.photo);
            useful=(TextView)itemLayoutView.findViewById(R.id.useful_txt);
        }
    }
}
