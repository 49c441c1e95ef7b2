package com.fenreto.top5.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenreto.top5.R;
import com.fenreto.top5.models.PhotoObj;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows each PhotoObj's image in a row_photos_horizontal cell. Every image is center-cropped to a
 * 200 by 200 square.
 */
public class HorizontalPhotosAdapter extends RecyclerView.Adapter<HorizontalPhotosAdapter.ViewHolder> {

    Activity activity;

    ArrayList<PhotoObj> obj;

    // Provide a suitable constructor (depends on the kind of dataset)
    public HorizontalPhotosAdapter(Activity activity, ArrayList<PhotoObj> obj) {
        this.activity = activity;
        // The caller's list is copied, so later edits to it do not reach this adapter. Replace the
        // contents through refresh instead.
        this.obj = new ArrayList<>(obj);
    }



    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView photo;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            photo = (RoundedImageView) itemLayoutView.findViewById(R.id.photo);
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public HorizontalPhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {

            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_photos_horizontal, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemLayoutView);

            return viewHolder;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(HorizontalPhotosAdapter.ViewHolder viewHolder,final int position) {

            // resize then centerCrop covers the square and trims the overflow. A 400x300 image is
            // scaled to 267x200, then cropped to 200x200.
            Picasso.with(activity).load(obj.get(position).getPhoto()).resize(200,200).centerCrop().into(viewHolder.photo);
       }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Replaces the whole dataset in place and redraws every row. An empty list leaves an empty
     * strip.
     */
    public void refresh(ArrayList<PhotoObj> data) {
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }

}
