/*
 * Lists city names in an ArrayAdapter. getView reuses the recycled row when one is given and keeps
 * the TextView in a ViewHolder stored as the row's tag, so findViewById runs only when a row is
 * first inflated.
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

public class CityAdapter extends ArrayAdapter<String> {
    Context context;
    private Activity activity;
    ArrayList<String> obj;

    public CityAdapter(Activity activity, ArrayList<String> obj){
        super(activity, R.layout.row_city, obj);
        this.activity = activity;
        // obj is the same list handed to the superclass, not a copy, so it matches what
        // ArrayAdapter counts.
        this.obj = obj;
    }

    static class ViewHolder {
        public TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A row is inflated only when there is no recycled view. The holder is attached with
        // setTag, which the getTag cast below depends on.
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.row_city, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text = (TextView) vi.findViewById(R.id.cityText);
            context = parent.getContext();
            vi.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) vi.getTag();

        // The regular font is loaded from assets on every call and applied to the city text.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");

        holder.text.setText(obj.get(position));
        holder.text.setTypeface(font);

        return vi;
    }
}
