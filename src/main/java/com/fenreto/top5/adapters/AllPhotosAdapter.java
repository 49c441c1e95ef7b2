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
 * One grid cell per photo, in the row_photos_horizontal layout. Taps are handled by the activity.
 */
public class AllPhotosAdapter extends RecyclerView.Adapter<AllPhotosAdapter.ViewHolder> {

    Activity activity;

    ArrayList<PhotoObj> obj;

    public AllPhotosAdapter(Activity activity, ArrayList<PhotoObj> obj) {
        this.activity = activity;
        // A copy: the caller passes its own list to refresh, which clears this one first.
        this.obj = new ArrayList<>(obj);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView photo;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            photo = (RoundedImageView) itemLayoutView.findViewById(R.id.photo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_photos_horizontal, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Picasso.with(activity).load(obj.get(position).getPhoto()).resize(200, 200).centerCrop().into(viewHolder.photo);
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Replaces every photo and redraws the grid.
     */
    public void refresh(ArrayList<PhotoObj> data) {
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }
}
