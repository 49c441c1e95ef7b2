/*
 * Plain data holder for one feed entry. The fields for reviews, photos and check-ins all sit side
 * by side in one flat class, so fields that do not apply to an entry stay null, false or 0. The
 * seventeen-argument constructor fills everything except photoId, likes, likechecked and
 * isAlreadyLiked, which are set afterwards through setters or on read.
 */
package com.fenreto.top5.models;

import java.util.List;

/**
 * One entry under feed: a review, a photo or a check-in. Written with Firebase setValue, so the
 * getters decide which keys are stored; read back through the setters or by Gson from the REST
 * JSON, so the field names are the keys.
 */
public class FeedObj {
    private String user_id;
    private String business_id;
    /**
     * This is a primitive long, so an entry without this key reads as 0.
     */
    private long timestamp;
    private String text;
    private String review_id;
    private String photo;
    private String type;
    /**
     * The rating is kept as text, like BusinessDetails' finalRating, so parse it before doing
     * arithmetic or numeric comparison.
     */
    private String rating;
    private String title;
    private String user_id2;
    private String name;
    private String business_name;
    private String location;
    private String image;
    /**
     * This is a primitive, so an absent superstar key reads as false, unlike the boxed Boolean
     * used by the Person models.
     */
    private boolean superstar;
    private String date;
    private String businessImage;
    private String photoId;
    /**
     * Null when no likes were read, so check for null before calling size or contains.
     */
    private List<String> likes;
    /**
     * Unlike isAlreadyLiked, this flag has a getter and setter, so it is written with the entry
     * and read back with it.
     */
    private boolean likechecked;
    /**
     * Local like state of the signed-in user, set by the feed and the photo overlay. Transient, so
     * neither Firebase nor Gson stores or reads it.
     */
    public transient boolean isAlreadyLiked;

    public FeedObj() {
    }

    /**
     * Does not set photoId, likes or likechecked. Set them through their setters before writing if
     * they are to be stored.
     */
    public FeedObj(String user_id, String business_id, long timestamp, String text, String review_id, String photo, String type,
                   String rating, String title, String user_id2, String name, String business_name, String location, String image,
                   boolean superstar, String date, String businessImage) {
        this.user_id = user_id;
        this.business_id = business_id;
        this.timestamp = timestamp;
        this.text = text;
        this.review_id = review_id;
        this.photo = photo;
        this.type = type;
        this.rating = rating;
        this.title = title;
        this.user_id2 = user_id2;
        this.name = name;
        this.business_name = business_name;
        this.location = location;
        this.image = image;
        this.superstar = superstar;
        this.date = date;
        this.businessImage = businessImage;
    }

    /**
     * Accessor names keep the underscores of the fields, so getUser_id maps to the key user_id.
     * Renaming either the field or an accessor changes the key and stops old entries from reading
     * back into it.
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

    public String getReview_id() {
        return review_id;
    }

    public void setReview_id(String review_id) {
        this.review_id = review_id;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getUser_id2() {
        return user_id2;
    }

    public void setUser_id2(String user_id2) {
        this.user_id2 = user_id2;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * isSuperstar and isLikechecked map to the keys superstar and likechecked, the same names Gson
     * takes from the fields.
     */
    public boolean isSuperstar() {
        return superstar;
    }

    public void setSuperstar(boolean superstar) {
        this.superstar = superstar;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getBusinessImage() {
        return businessImage;
    }

    public void setBusinessImage(String businessImage) {
        this.businessImage = businessImage;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this entry.
     */
    public List<String> getLikes() {
        return likes;
    }

    public void setLikes(List<String> likes) {
        this.likes = likes;
    }

    public boolean isLikechecked() {
        return likechecked;
    }

    public void setLikechecked(boolean likechecked) {
        this.likechecked = likechecked;
    }
}
