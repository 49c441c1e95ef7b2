package com.fenreto.top5.adapters;

import android.app.Activity;
import android.content.Intent;

import com.fenreto.top5.activities.ComplimentDetailActivity;
import com.fenreto.top5.models.ComplimentModel;

import java.util.List;

/**
 * Lists compliments by their senders; a tap opens the compliment.
 */
public class AllComplimentsAdapter extends PeopleAdapter<ComplimentModel> {

    public AllComplimentsAdapter(List<ComplimentModel> obj, Activity activity) {
        super(obj, activity);
    }

    @Override
    void open(ComplimentModel item) {
        // user_id is the sender and receiver_id the user the compliment is stored under.
        Intent goComplimentDetail = new Intent(activity, ComplimentDetailActivity.class);
        goComplimentDetail.putExtra("user_id", item.getSenderId());
        goComplimentDetail.putExtra("compliment_id", item.getComplimentId());
        goComplimentDetail.putExtra("time", item.getTimestamp());
        goComplimentDetail.putExtra("receiver_id", item.getUid());
        goComplimentDetail.putExtra("fromAllCompliments", true);
        activity.startActivity(goComplimentDetail);
    }
}
