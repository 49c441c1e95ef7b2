/*
 * Shows discount cards. Each card's expiry and token come from the card itself, and its business
 * details come from a single Firebase read keyed by the card's id. Before the read starts, the
 * holder's fields are reset and its itemView is tagged with that id. The callback writes only if
 * the tag still matches, so a recycled holder never shows another card's business. refresh
 * replaces the copied list.
 */
package com.fenreto.top5.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreto.top5.R;
import com.fenreto.top5.models.DiscountCardObj;
import com.fenreto.top5.util.Database;
import com.fenreto.top5.util.Timestamp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;

public class DiscountCardAdapter extends RecyclerView.Adapter<DiscountCardAdapter.ViewHolder> {
    Activity activity;
    ArrayList<DiscountCardObj> obj;
    Typeface font,fontBold;

    public DiscountCardAdapter(Activity activity, ArrayList<DiscountCardObj> discountCards) {
        this.activity=activity;
        // The caller's list is copied, so later changes to it show only after refresh.
        obj=new ArrayList<>(discountCards);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_discount_cards, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // initializeDatabase() runs before readWrite(), whose root reference the business read
        // below starts from.
        Database db=new Database();
        db.initializeDatabase();

        font = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");
        fontBold = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto_bold.ttf");

        viewHolder.name.setTypeface(fontBold);
        viewHolder.location.setTypeface(font);
        viewHolder.expiry.setTypeface(font);
        viewHolder.token.setTypeface(fontBold);

        Timestamp myObj=new Timestamp();
        // The current date is passed first and the card's server timestamp second. The expiry text
        // is computed once per bind.
        viewHolder.expiry.setText(myObj.getExpiryDate(new Date(),myObj.getDateFromServer(obj.get(position).getTimestamp())));

        viewHolder.token.setText("Token: "+obj.get(position).getToken());

        // A reused holder drops the business of the card it showed before until this card's read
        // returns.
        viewHolder.name.setText("");
        viewHolder.location.setText("");
        viewHolder.image.setImageResource(R.drawable.restraunt_default);
        // The card's id serves both as the key under "businesses" and as the tag compared in the
        // callback.
        final String id = obj.get(position).getId();
        // The tag is set before the read starts, so an answer for this card can always find its
        // own id on the holder.
        viewHolder.itemView.setTag(id);

        // Single-value read: the callback runs once per bind, so later edits to the business are
        // not shown until the row is bound again. onCancelled updates nothing, and so does an
        // answer that comes after the holder was bound to another card.
        db.readWrite().child("businesses").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                // For example, a holder bound to card A is rebound to card B before A's read
                // returns. The tag now holds B's id, so A's answer is dropped.
                if (!id.equals(viewHolder.itemView.getTag())) {
                    return;
                }
                viewHolder.name.setText(dataSnapshot.child("name").getValue(String.class));

                // Discount rows show the business's "address" child, while the review rows use
                // "area".
                viewHolder.location.setText(dataSnapshot.child("address").getValue(String.class));

                // fit() sizes the logo to the ImageView's measured bounds instead of a fixed size.
                Picasso.with(activity)
                        .load(dataSnapshot.child("logo").getValue(String.class))
                        .fit()
                        .centerCrop()
                        .placeholder(R.drawable.restraunt_default)
                        .into(viewHolder.image);

            }

            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return obj.size();
    }

    /**
     * Replaces the contents of the copy and rebinds every row. Each rebind starts a new read and
     * resets the tag.
     */
    public void refresh(ArrayList<DiscountCardObj> data) {
        obj.clear();
        obj.addAll(data);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name,location,token,expiry;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            image=(ImageView)itemLayoutView.findViewById(R.id.image);
            name=(TextView)itemLayoutView.findViewById(R.id.name);
            location=(TextView)itemLayoutView.findViewById(R.id.location);
            token=(TextView)itemLayoutView.findViewById(R.id.token);
            expiry=(TextView)itemLayoutView.findViewById(R.id.expiry);
        }
    }
}
