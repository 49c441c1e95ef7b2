/*
 * Opens the profile of the follower whose row was tapped by handing that follower's uid to
 * ProfileActivity. PeopleAdapter does all row binding.
 */
package com.fenreto.top5.adapters;

import android.app.Activity;
import android.content.Intent;

import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.models.FollowerModel;

import java.util.List;

/**
 * Lists followers; a tap opens that user's profile.
 */
public class AllFollowerAdapter extends PeopleAdapter<FollowerModel> {

    public AllFollowerAdapter(List<FollowerModel> obj, Activity activity) {
        super(obj, activity);
    }

    /**
     * PeopleAdapter's click listener calls this only after skipping the loading row and a stale
     * position, so item is never null here.
     */
    @Override
    void open(FollowerModel item) {
        Intent gotoProfile = new Intent(activity, ProfileActivity.class);
        gotoProfile.putExtra("uid", item.getUid());
        activity.startActivity(gotoProfile);
    }
}
