/*
 * Feeds a dropdown of plain strings, with one inflated text row per item, reusing rows through a
 * tag-held ViewHolder and setting the regular font on every call. The list is shared with the
 * caller and with ArrayAdapter, and refresh() rewrites it in place.
 */
package com.fenreto.top5.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenreto.top5.R;

import java.util.ArrayList;

public class SearchDropdownAdapter extends ArrayAdapter<String> {
    ArrayList<String> obj;
    private Activity activity;
    Context context;

    public SearchDropdownAdapter(Activity activity, ArrayList<String> data) {
        super(activity, R.layout.row_search_dropdown, data);
        this.activity = activity;
        this.obj = data;
    }

    static class ViewHolder {
        public TextView text;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // A null convertView means there is no row to reuse, so one is inflated and tagged with
        // its holder; otherwise the tag returns the holder made earlier.
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.row_search_dropdown, parent, false);
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.text);

            context = parent.getContext();
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        holder.text.setText(obj.get(position));
        holder.text.setTypeface(font);

        return vi;
    }

    public void refresh(ArrayList<String> data) {
        // obj is the caller's own list, so clearing it empties theirs too; passing obj itself here
        // leaves the list empty.
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }
}
