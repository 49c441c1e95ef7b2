/*
 * Holds one notification record as plain data: a timestamp, a type string, display text, a
 * picture, up to four action ids, and review or compliment details depending on which constructor
 * built it. Each constructor fills only its own subset of fields and leaves the rest null, zero or
 * false. The setters can fill or change any field afterward, and the getters read the values back
 * for storage or display.
 */
package com.fenreto.top5.models;

public class NotificationsObj {
    /**
     * The first twelve fields are public, so callers can read or write them directly as well as
     * through the accessors.
     */
    public String picture ;
    public String type;
    public String text ;
    /**
     * Database.setupNewUserData builds the object with 0 here, then replaces the stored timestamp
     * child with the database server's time.
     */
    public long timestamp;
    public String actionId;
    public String actionId2;
    public String actionId3;
    public String reviewTime;
    public String review;
    public String rating;
    public String title;
    public String actionId4;
    /**
     * The fields from here down are private and can be reached only through their getters and
     * setters.
     */
    private String description;
    private String complimentId;
    private String compliment;
    private String optional_comment_compliment;
    private String photoUrl;
    /**
     * No constructor sets this flag or notificationId, so they start as false and null and change
     * only through their setters.
     */
    private boolean complimentReplied;
    private String notificationId;
    private String date;

    /**
     * Keeps a no-argument constructor, which Firebase object mapping needs in order to create
     * instances when it reads data back.
     */
    public NotificationsObj() {
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    /**
     * Review form: it takes the timestamp first, then the public fields in declaration order, and
     * leaves every private field unset. Database.setupNewUserData calls it with timestamp 0, and
     * every field except type and text is the string "default".
     */
    public NotificationsObj(long timestamp, String picture, String type, String text, String actionId, String actionId2, String actionId3, String reviewTime, String review, String rating, String title, String actionId4) {
        this.picture = picture;
        this.type = type;
        this.text = text;
        this.timestamp = timestamp;
        this.actionId = actionId;
        this.actionId2 = actionId2;
        this.actionId3 = actionId3;
        this.reviewTime = reviewTime;
        this.review = review;
        this.rating = rating;
        this.title = title;
        this.actionId4 = actionId4;
    }


   /**
    * Shortest form: it sets only actionId2, actionId4, timestamp, text, type and picture, so
    * actionId and actionId3 stay null.
    */
   public NotificationsObj(String actionId2, String actionId4, long timestamp, String text, String type, String picture) {
        this.actionId2 = actionId2;
        this.actionId4 = actionId4;
        this.timestamp = timestamp;
        this.text = text;
        this.type = type;
        this.picture = picture;
   }


    /**
     * Extends the short form with description, actionId3, photoUrl, actionId and date. photoUrl
     * goes through its setter, which only assigns the value.
     */
    public NotificationsObj(String actionId2, String actionId4, long timestamp, String text, String type, String picture, String description,
                            String actionId3, String photoUrl, String actionId, String date) {
        this.actionId2 = actionId2;
        this.actionId4 = actionId4;
        this.timestamp = timestamp;
        this.text = text;
        this.type = type;
        this.picture = picture;
        this.description = description;
        this.actionId3 = actionId3;
        this.actionId = actionId;
        this.date = date;
        setPhotoUrl(photoUrl);
    }


    /**
     * Compliment form: the timestamp is the eighth argument here rather than the third, as it is
     * in the two constructors above. complimentReplied is not set by this constructor.
     */
    public NotificationsObj(String actionId2, String actionId4, String text, String type, String picture, String complimentId, String compliment,
                            long timestamp, String optional_comment_compliment, String actionId3) {
        this.actionId2 = actionId2;
        this.actionId4 = actionId4;
        this.timestamp = timestamp;
        this.text = text;
        this.type = type;
        this.picture = picture;
        this.compliment = compliment;
        this.complimentId = complimentId;
        this.optional_comment_compliment = optional_comment_compliment;
        this.actionId3 = actionId3;
    }

    public String getActionId3() {
        return actionId3;
    }

    public void setActionId3(String actionId3) {
        this.actionId3 = actionId3;
    }

    public String getReviewTime() {
        return reviewTime;
    }

    public void setReviewTime(String reviewTime) {
        this.reviewTime = reviewTime;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActionId4() {
        return actionId4;
    }

    public void setActionId4(String actionId4) {
        this.actionId4 = actionId4;
    }

    public String getActionId2() {
        return actionId2;
    }

    public void setActionId2(String actionId2) {
        this.actionId2 = actionId2;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComplimentId() {
        return complimentId;
    }

    public void setComplimentId(String complimentId) {
        this.complimentId = complimentId;
    }

    public String getCompliment() {
        return compliment;
    }

    public void setCompliment(String compliment) {
        this.compliment = compliment;
    }

    public String getOptional_comment_compliment() {
        return optional_comment_compliment;
    }

    public void setOptional_comment_compliment(String optional_comment_compliment) {
        this.optional_comment_compliment = optional_comment_compliment;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isComplimentReplied() {
        return complimentReplied;
    }

    public void setComplimentReplied(boolean complimentReplied) {
        this.complimentReplied = complimentReplied;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


}
