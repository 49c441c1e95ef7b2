/*
 * Shows a list of businesses that can end in a loading row. A null entry in obj stands for that
 * row: getItemViewType maps it to the progress layout and onBindViewHolder binds it as an
 * indeterminate spinner. add and removeLastItem append or drop single entries with item-level
 * notifications, so a loading row can be added and later removed. When featured is false, names
 * are prefixed with their rank.
 */
package com.fenreto.top5.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenreto.top5.R;
import com.fenreto.top5.models.BusinessDetails;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class FavouritesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder.
     */
    public final static int item_type_business=0, item_type_loading=1;
    Activity activity;
    Typeface font, fontBold;
    ArrayList<BusinessDetails> obj;
    /**
     * When false, each name gets a one-based rank prefix.
     */
    boolean featured;

    public FavouritesAdapter(Activity activity, ArrayList<BusinessDetails> favourites, boolean isFeatured) {
        this.activity = activity;
        // The caller's list is copied, so add and removeLastItem change only this adapter's list.
        obj = new ArrayList<>(favourites);
        this.featured=isFeatured;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than item_type_business gets the progress layout.
        if(viewType == item_type_business){
            final View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_business, parent, false);
                return new ViewHolder(itemLayoutView);
        }else{
            final View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progressbar, parent, false);
                return new ProgressViewHolder(itemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed by the view type it was created for, decides which branch
        // binds it.
        if(holder instanceof ViewHolder) {
            // In the non-featured list, position 0 with name "Cafe" shows "1. Cafe".
            if(featured)
                ((ViewHolder) holder).name.setText(obj.get(position).getName());
            else
                ((ViewHolder) holder).name.setText((position + 1) + ". " + obj.get(position).getName());

            font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
            fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");

            // The verified icon follows isVerified(). Further down, the rating text is cut to at
            // most three characters, so "4.25" shows "4.2" and "4" stays "4". The stars get the
            // full value parsed with Float.parseFloat, which throws if the rating is not a number.
            if (obj.get(position).isVerified())
                ((ViewHolder) holder).verified.setVisibility(View.VISIBLE);
            else
                ((ViewHolder) holder).verified.setVisibility(View.GONE);

            ((ViewHolder) holder).name.setTypeface(fontBold);
            ((ViewHolder) holder).rating.setTypeface(fontBold);
            ((ViewHolder) holder).location.setTypeface(font);
            ((ViewHolder) holder).category.setTypeface(font);
            ((ViewHolder) holder).avgCost.setTypeface(font);
            ((ViewHolder) holder).avgCostTxt.setTypeface(font);
            ((ViewHolder) holder).cuisinestxt.setTypeface(font);
            ((ViewHolder) holder).cuisines.setTypeface(font);
            ((ViewHolder) holder).ratingTxt.setTypeface(font);

            ((ViewHolder) holder).rating.setText(obj.get(position).getFinalRating().substring(0, Math.min(obj.get(position).getFinalRating().length(), 3)));

            ((ViewHolder) holder).location.setText(obj.get(position).getArea());
            ((ViewHolder) holder).category.setText(obj.get(position).getCategory());
            ((ViewHolder) holder).cuisines.setText(obj.get(position).getCuisines());

            ((ViewHolder) holder).avgCost.setText(obj.get(position).getAvg_cost() + " Rs. for two (approx.)");
            ((ViewHolder) holder).ratingStars.setRating(Float.parseFloat(obj.get(position).getFinalRating()));

            // The logo is resized to 100 by 100 and cropped. The banner is fit to its view. Both
            // show placeholders until loaded.
            Picasso.with(activity).load(obj.get(position).getLogo()).resize(100, 100).centerCrop().placeholder(R.drawable.restraunt_default).into(((ViewHolder) holder).logo);
            Picasso.with(activity).load(obj.get(position).getBanner()).fit().centerCrop().placeholder(R.drawable.banner_ph).into(((ViewHolder) holder).banner);

        }else if((holder instanceof ProgressViewHolder)){
            // A loading row only logs and sets its bar to indeterminate, because it has no data to
            // bind.
            Log.e("loader","loader");
            ((ProgressViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * The item is appended and announced at its new index, so a size going from 5 to 6 inserts
     * position 5. Passing null appends a loading row.
     */
    public void add(BusinessDetails model) {
        obj.add(model);
        notifyItemInserted(obj.size() - 1);
    }

    /**
     * After removal the list size equals the removed index, so 6 to 5 notifies position 5. On an
     * empty list, remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeLastItem() {
        obj.remove(obj.size() - 1);
        notifyItemRemoved(obj.size());
    }

    // A null entry stands for the loading indicator row
    @Override
    public int getItemViewType(int position) {
        return obj.get(position) == null ? item_type_loading: item_type_business;

    }

    /**
     * Holds only the spinner for a loading row.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name,ratingTxt,location,category,cuisines,rating,avgCost,cuisinestxt,avgCostTxt;
        public RoundedImageView logo;
        public ImageView banner;
        ImageView verified;
        public MaterialRatingBar ratingStars;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            name=(TextView)itemLayoutView.findViewById(R.id.name);
            ratingStars=(MaterialRatingBar)itemLayoutView.findViewById(R.id.stars);
            avgCostTxt=(TextView)itemLayoutView.findViewById(R.id.avgCostTxt);
            cuisines=(TextView)itemLayoutView.findViewById(R.id.cuisines);
            avgCost=(TextView)itemLayoutView.findViewById(R.id.avgCost);
            cuisinestxt=(TextView)itemLayoutView.findViewById(R.id.cuisinesTxt);
            ratingTxt=(TextView)itemLayoutView.findViewById(R.id.ratingTxt);
            location=(TextView)itemLayoutView.findViewById(R.id.location);
            category=(TextView)itemLayoutView.findViewById(R.id.category);
            rating=(TextView)itemLayoutView.findViewById(R.id.rating);
            logo=(RoundedImageView)itemLayoutView.findViewById(R.id.logo);
            banner=(ImageView)itemLayoutView.findViewById(R.id.banner);
            verified=(ImageView)itemLayoutView.findViewById(R.id.verified);
        }
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Replaces all entries and redraws. Any null in data shows as a loading row.
     */
    public void refresh(ArrayList<BusinessDetails> data){
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }
}
