package com.fenreto.top5.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenreto.top5.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Uses the same row layout as HorizontalPhotosAdapter. Each item is a string handed directly to
 * Picasso as the image source.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    Activity activity;

    ArrayList<String> obj;

    // Provide a suitable constructor (depends on the kind of dataset)
    public MenuAdapter(Activity activity, ArrayList<String> obj) {
        this.activity = activity;
        // The caller's list is copied, so later edits to it are not shown. Use refresh to change
        // the contents.
        this.obj = new ArrayList<>(obj);
    }



    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public RoundedImageView photo;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            photo = (RoundedImageView) itemLayoutView.findViewById(R.id.photo);
        }
    }


    // Create new views (invoked by the layout manager)
    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {

            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_photos_horizontal, parent, false);
            ViewHolder viewHolder = new ViewHolder(itemLayoutView);

            return viewHolder;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MenuAdapter.ViewHolder viewHolder,final int position) {

            // Scaled to cover 180 by 180 and center-cropped. A 360x240 image becomes 270x180, then
            // 180x180.
            Picasso.with(activity).load(obj.get(position)).resize(180,180).centerCrop().into(viewHolder.photo);
       }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Replaces every item and redraws all rows. An empty list leaves nothing to show.
     */
    public void refresh(ArrayList<String> data) {
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }

}
