/*
 * Opens the profile of the followed user whose row was tapped by handing that user's uid to
 * ProfileActivity. Row binding and the loading row belong to PeopleAdapter.
 */
package com.fenreto.top5.adapters;

import android.app.Activity;
import android.content.Intent;

import com.fenreto.top5.activities.ProfileActivity;
import com.fenreto.top5.models.FollowingModel;

import java.util.List;

/**
 * Lists followed users; a tap opens that user's profile.
 */
public class AllFollowingAdapter extends PeopleAdapter<FollowingModel> {

    public AllFollowingAdapter(List<FollowingModel> obj, Activity activity) {
        super(obj, activity);
    }

    /**
     * Reached only through PeopleAdapter's click listener, which returns early for a null entry,
     * so item always holds a user here.
     */
    @Override
    void open(FollowingModel item) {
        Intent gotoProfile = new Intent(activity, ProfileActivity.class);
        gotoProfile.putExtra("uid", item.getUid());
        activity.startActivity(gotoProfile);
    }
}
