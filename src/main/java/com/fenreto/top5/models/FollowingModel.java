package com.fenreto.top5.models;

/**
 * A user the profile follows, built from users/<uid> for the following list: a FollowerModel whose
 * superstar setter is spelt setSuperstar, as AllFollowingActivity calls it.
 */
public class FollowingModel extends FollowerModel {

    public FollowingModel() {
    }

    public void setSuperstar(Boolean superstar) {
        setSupetstar(superstar);
    }
}
