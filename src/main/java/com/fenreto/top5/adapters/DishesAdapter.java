/*
 * Lists dish names as plain text rows. Each holder gets one click handler when it is created, and
 * that handler reports the holder's current position to the CustomItemClickListener. refresh
 * replaces the copied list and redraws.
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
import com.fenreto.top5.util.CustomItemClickListener;

import java.util.ArrayList;

public class DishesAdapter extends RecyclerView.Adapter<DishesAdapter.ViewHolder> {
    Typeface font, fontBold;
    Activity activity;
    ArrayList<String> obj;
    CustomItemClickListener listener;

    public DishesAdapter(Activity activity, ArrayList<String> obj, CustomItemClickListener listener) {
        this.activity = activity;
        // The caller's list is copied, so positions reported on click refer to this copy until
        // refresh.
        this.obj = new ArrayList<>(obj);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_suggestions, parent, false);

        final ViewHolder mViewHolder=new ViewHolder(itemLayoutView);
        // The handler is attached once per holder, not per bind. The position is read when the
        // click happens, so a reused holder reports the row it currently shows.
        itemLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v,mViewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
       viewHolder.item.setText(obj.get(position));

        // Both fonts are reloaded on each bind, and the item text is set in the regular one.
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");

        viewHolder.item.setTypeface(font);
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Clears the copy, adds the new items and redraws all rows. The click positions then index the
     * new list.
     */
    public void refresh(ArrayList<String> data) {
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item;
        public  ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            item=(TextView)itemLayoutView.findViewById(R.id.item);
        }
    }
}
