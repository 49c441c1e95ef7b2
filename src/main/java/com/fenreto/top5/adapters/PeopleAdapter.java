package com.fenreto.top5.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenreto.top5.R;
import com.fenreto.top5.models.Person;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists people in row_person rows (photo, name, city, superstar mark); a tap hands the row's item
 * to open. The adapter holds the caller's own list, so the caller changes it and calls
 * notifyDataSetChanged. A null entry is the loading row.
 */
public abstract class PeopleAdapter<T extends Person> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static int item_type_person = 0, item_type_loading = 1;
    Activity activity;
    List<T> obj;
    Typeface font, fontBold;

    PeopleAdapter(List<T> obj, Activity activity) {
        this.obj = obj;
        this.activity = activity;
        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == item_type_loading) {
            return new ProgressViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_progressbar, parent, false));
        }
        final ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_person, parent, false));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, as holders move between rows.
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || obj.get(position) == null)
                    return;
                open(obj.get(position));
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        T model = obj.get(position);
        viewHolder.name.setTypeface(fontBold);
        viewHolder.city.setTypeface(font);
        viewHolder.superstarTxt.setTypeface(fontBold);
        viewHolder.name.setText(model.getName());
        viewHolder.city.setText(model.getCity());
        // Visibility is set both ways because holders are reused.
        viewHolder.superstarTxt.setVisibility(Boolean.TRUE.equals(model.getSuperstar()) ? View.VISIBLE : View.GONE);
        // "default" or no picture loads nothing, so the default user icon shows.
        String photo = model.getPhoto();
        if (TextUtils.isEmpty(photo) || photo.equals("default"))
            photo = null;
        Picasso.with(activity).load(photo).resize(150, 150).centerCrop().placeholder(R.drawable.ic_user_default).into(viewHolder.photo);
    }

    /**
     * Opens what a tap on the item's row shows.
     */
    abstract void open(T item);

    @Override
    public int getItemViewType(int position) {
        return obj.get(position) == null ? item_type_loading : item_type_person;
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Appends one item. Adding null appends the loading row.
     */
    public void add(T model) {
        obj.add(model);
        notifyItemInserted(obj.size() - 1);
    }

    /**
     * Removes the last item (the loading row); the list must not be empty.
     */
    public void removeLastItem() {
        obj.remove(obj.size() - 1);
        notifyItemRemoved(obj.size());
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView photo;
        TextView name, city, superstarTxt;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            photo = (RoundedImageView) itemLayoutView.findViewById(R.id.photo);
            name = (TextView) itemLayoutView.findViewById(R.id.name);
            city = (TextView) itemLayoutView.findViewById(R.id.city);
            superstarTxt = (TextView) itemLayoutView.findViewById(R.id.superstarTxt);
        }
    }
}
