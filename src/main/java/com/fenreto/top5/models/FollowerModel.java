package com.fenreto.top5.models;

/**
 * A user who follows the profile, built from users/<uid> for the followers list. The setter of
 * superstar is spelt setSupetstar, as AllFollowersActivty calls it.
 */
public class FollowerModel implements Person {
    private String name;
    private String city;
    private String photo;
    private String uid;
    private String bio;
    private Boolean superstar;

    public FollowerModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public Boolean getSuperstar() {
        return superstar;
    }

    public void setSupetstar(Boolean superstar) {
        this.superstar = superstar;
    }
}
