/*
 * Shows subcategory names in the order of the caller's list, one row_city row per name. Binding
 * only sets the font and the text, and no click listener is attached here.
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

import java.util.ArrayList;

/**
 * One row_city row per subcategory name. Taps are handled by the activity.
 */
public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.ViewHolder> {

    Activity activity;

    /**
     * This is the caller's list itself, not a copy. After changing it, the caller must notify the
     * adapter, because getItemCount reads its size directly.
     */
    ArrayList<String> obj;

    /**
     * Loaded once from assets in the constructor and shared by every row, so a bind does no asset
     * loading.
     */
    Typeface font;

    public SubcategoryAdapter(Activity activity, ArrayList<String> obj) {
        this.activity = activity;
        this.obj = obj;
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // The name goes into the cityText view of the row_city layout.
            text = (TextView) itemLayoutView.findViewById(R.id.cityText);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_city, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.text.setTypeface(font);
        viewHolder.text.setText(obj.get(position));
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }
}
