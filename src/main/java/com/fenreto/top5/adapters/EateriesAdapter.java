/*
 * Lists eatery names in title case. The click handler is attached once per holder and reports the
 * holder's current position, which indexes the stored strings. Those strings are kept as given and
 * capitalized only for display. refresh replaces the copied list.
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

import org.apache.commons.lang3.text.WordUtils;

public class EateriesAdapter extends RecyclerView.Adapter<EateriesAdapter.ViewHolder> {
    Typeface font,fontBold;
    Activity activity;
    ArrayList<String> obj;
    CustomItemClickListener listener;

    public EateriesAdapter(Activity context, ArrayList<String> objects, CustomItemClickListener clickListener) {
        this.activity = context;
        // The caller's list is copied, so positions refer to this copy until refresh.
        this.obj = new ArrayList<>(objects);
        listener=clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_suggestion_eateries, parent, false);

        final ViewHolder mViewHolder=new ViewHolder(itemLayoutView);
        // The handler is added when the holder is created, and the position is looked up at click
        // time, so reuse across rows reports the right index.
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
        // WordUtils.capitalize uppercases the first letter of each whitespace-separated word and
        // leaves the other letters unchanged, so "burger king" shows as "Burger King". The list
        // entry itself is not changed.
        String proper_case_string = WordUtils.capitalize(obj.get(position));

        viewHolder.item.setText(proper_case_string);

        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");

        // Eatery names use the bold font, unlike the dish rows.
        viewHolder.item.setTypeface(fontBold);
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Clears the copy, adds the new names and redraws every row.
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
