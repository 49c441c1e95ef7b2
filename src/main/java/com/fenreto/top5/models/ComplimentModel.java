/*
 * Carries one compliment together with the sender's display data, so it can serve as a Person row
 * in PeopleAdapter. Every field has a plain getter and setter.
 */
package com.fenreto.top5.models;

/**
 * One compliment under users/<receiver uid>/compliments/<complimentId>. uid is the receiver and
 * senderId the sender. name, photo, city and superstar describe the sender; the list screens fill
 * them from users/<senderId> and they stay null when a compliment is written.
 */
public class ComplimentModel implements Person {
    private String complimentId;
    private String uid;
    private String optionComment;
    private String reaction;
    private String senderId;
    /**
     * This is a primitive long, so a missing value reads as 0 instead of null.
     */
    private long timestamp;
    private String name;
    private String photo;
    private String city;
    /**
     * This is a boxed Boolean, so an absent flag stays null. PeopleAdapter tests it with
     * Boolean.TRUE.equals, so null shows no superstar mark.
     */
    private Boolean superstar;

    public ComplimentModel() {
    }

    public String getComplimentId() {
        return complimentId;
    }

    public void setComplimentId(String complimentId) {
        this.complimentId = complimentId;
    }

    /**
     * getUid returns the receiver, not the sender. AllComplimentsAdapter passes it as receiver_id
     * and getSenderId as user_id, so the two must not be swapped.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOptionComment() {
        return optionComment;
    }

    public void setOptionComment(String optionComment) {
        this.optionComment = optionComment;
    }

    public String getReaction() {
        return reaction;
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * getName, getCity, getPhoto and getSuperstar implement Person. They return null until the
     * sender's data has been set.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Boolean getSuperstar() {
        return superstar;
    }

    public void setSuperstar(Boolean superstar) {
        this.superstar = superstar;
    }
}
