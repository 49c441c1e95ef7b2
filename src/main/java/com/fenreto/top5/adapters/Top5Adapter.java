/*
 * Lists businesses in a RecyclerView, showing at most num of them, with name, rating, area,
 * category, cuisines, average cost, verified badge, logo and banner on each row. The caller's list
 * is kept by reference, not copied, and the featured flag chooses whether names carry a rank
 * number.
 */
package com.fenreto.top5.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreto.top5.R;
import com.fenreto.top5.models.BusinessDetails;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class Top5Adapter extends RecyclerView.Adapter<Top5Adapter
        .ViewHolder> {

    Activity activity;
    Typeface font, fontBold;
    /**
     * Upper bound on the row count, public so callers can change it; getItemCount applies it.
     */
    public int num = 5;
    boolean featured;
    List<BusinessDetails> obj;

    public Top5Adapter(Activity activity, List<BusinessDetails> businesses, boolean featured) {
        this.activity = activity;
        this.obj = businesses;
        this.featured = featured;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_business, parent, false);


        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // Featured rows show the bare name; other rows get a 1-based rank, so position 0 named
        // Cafe reads 1. Cafe.
        if (featured) {
            viewHolder.name.setText(obj.get(position).getName());
        } else {
            viewHolder.name.setText((position + 1) + ". " + obj.get(position).getName());
        }
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");
        // Both branches set visibility because a recycled holder may still show the badge from
        // another business.
        if (obj.get(position).isVerified()) {
            viewHolder.verified.setVisibility(View.VISIBLE);
        } else {
            viewHolder.verified.setVisibility(View.GONE);
        }
        viewHolder.name.setTypeface(fontBold);
        viewHolder.rating.setTypeface(fontBold);

        viewHolder.location.setTypeface(font);
        viewHolder.category.setTypeface(font);
        viewHolder.avgCost.setTypeface(font);
        viewHolder.avgCostTxt.setTypeface(font);
        viewHolder.cuisinestxt.setTypeface(font);
        viewHolder.cuisines.setTypeface(font);
        viewHolder.ratingTxt.setTypeface(font);

        // Shows at most the first three characters, which truncates rather than rounds: 4.567
        // gives 4.5, 4.25 gives 4.2, and 4 stays 4. The stars below use the full parsed value.
        viewHolder.rating.setText(obj.get(position).getFinalRating().substring(0, Math.min(obj.get(position).getFinalRating().length(), 3)));

        viewHolder.location.setText(obj.get(position).getArea());
        viewHolder.category.setText(obj.get(position).getCategory());
        viewHolder.cuisines.setText(obj.get(position).getCuisines());
        // The cost value gets a fixed suffix, so 500 becomes 500 Rs. for two (approx.).
        viewHolder.avgCost.setText(obj.get(position).getAvg_cost() + " Rs. for two (approx.)");
        viewHolder.ratingStars.setRating(Float.parseFloat(obj.get(position).getFinalRating()));

        // The logo is scaled and cropped to 100 by 100 pixels, with a default image shown while it
        // loads.
        Picasso.with(activity).load(obj.get(position).getLogo())
                .resize(100, 100).centerCrop().placeholder(R.drawable.restraunt_default).into(viewHolder.logo);

        // fit() sizes the banner to the ImageView's own measured size, so the load waits until the
        // view has been laid out.
        Picasso.with(activity).load(obj.get(position).getBanner()).fit()
                .centerCrop().placeholder(R.drawable.banner_ph).into(viewHolder.banner);

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Returns the smaller of num and the list size: with num at 5, eight businesses give 5
        // rows and three give 3.
        return num > obj.size() ? obj.size() : num;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name, ratingTxt, cuisines, category, avgCost, location, rating, avgCostTxt, cuisinestxt;
        public RoundedImageView logo;
        public MaterialRatingBar ratingStars;
        public ImageView banner;
        ImageView verified;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            name = (TextView) itemLayoutView.findViewById(R.id.name);
            ratingStars = (MaterialRatingBar) itemLayoutView.findViewById(R.id.stars);
            avgCostTxt = (TextView) itemLayoutView.findViewById(R.id.avgCostTxt);
            cuisines = (TextView) itemLayoutView.findViewById(R.id.cuisines);
            avgCost = (TextView) itemLayoutView.findViewById(R.id.avgCost);
            cuisinestxt = (TextView) itemLayoutView.findViewById(R.id.cuisinesTxt);
            ratingTxt = (TextView) itemLayoutView.findViewById(R.id.ratingTxt);
            location = (TextView) itemLayoutView.findViewById(R.id.location);
            category = (TextView) itemLayoutView.findViewById(R.id.category);
            rating = (TextView) itemLayoutView.findViewById(R.id.rating);
            logo = (RoundedImageView) itemLayoutView.findViewById(R.id.logo);
            banner = (ImageView) itemLayoutView.findViewById(R.id.banner);
            verified = (ImageView) itemLayoutView.findViewById(R.id.verified);

        }


    }
}
