/*
 * Plain data holder for one photo post: the photo, the poster's user_id, the business_id, a
 * timestamp, text and date, plus the photo's own id. Each field has a getter and setter and no
 * logic.
 */
package com.fenreto.top5.models;

/**
 * One photo under photos. photoId is the node's own key, stored with it by PostPhotoActivity.
 */
public class PhotoObj {
    private String photo;
    private String user_id;
    private String business_id;
    /**
     * This is a primitive long, so a missing timestamp reads as 0.
     */
    private long timestamp;
    private String text;
    private String date;
    /**
     * Not set by the six-argument constructor, so it stays null until setPhotoId is called.
     */
    private String photoId;

    public PhotoObj() {
    }

    public PhotoObj(String photo, String user_id, String business_id, long timestamp, String text, String date) {
        this.photo = photo;
        this.user_id = user_id;
        this.business_id = business_id;
        this.timestamp = timestamp;
        this.text = text;
        this.date = date;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * Underscore accessor names keep the keys user_id and business_id, the same keys FeedObj uses.
     */
    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }
}
