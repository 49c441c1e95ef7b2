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
 * Shows one line of opening hours per row, with the row at index today in bold.
 */
public class OpenHoursAdapter extends RecyclerView.Adapter<OpenHoursAdapter
        .ViewHolder> {

    Activity activity;
    ArrayList<String> obj;
    Typeface font, fontBold;
    int today;

    /**
     * The list is copied, so later changes to openHours do not reach the adapter; only refresh()
     * replaces its rows.
     */
    public OpenHoursAdapter(Activity activity, ArrayList<String> openHours, int today) {
        this.activity = activity;
        this.obj = new ArrayList<>(openHours);
        this.today = today;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_openhours, parent, false);


        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {


        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        if (obj.get(position).endsWith("Closed")) {
            viewHolder.item.setTextColor(activity.getResources().getColor(R.color.closed_color));
        }
        viewHolder.item.setText(obj.get(position));

        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");
        // Both branches set a typeface, so a recycled view that last showed today's row goes back
        // to regular. If today is outside 0..size-1, every row stays regular.
        if (position == today) {
            viewHolder.item.setTypeface(fontBold);
        } else {
            viewHolder.item.setTypeface(font);
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Replaces the adapter's own copy with the contents of data and redraws every row.
     */
    public void refresh(ArrayList<String> data) {
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item;


        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            item = (TextView) itemLayoutView.findViewById(R.id.item);

        }


    }
}
