/*
 * Holds one review as a database bean. The no-argument constructor and the getter/setter pairs let
 * the record be written with setValue and read back. The ten-argument constructor fills every
 * field except usefulCount and reviewId, which stay 0 and null until their setters run. Name,
 * picture and superstar have getters only, so in the code shown only that constructor sets them.
 * compareTo ranks records by usefulCount alone.
 */
package com.fenreto.top5.models;

/**
 * One review under reviews. The writer's name, picture and superstar flag are stored with it;
 * usefulCount is kept up to date by ReviewActivity and reviewId is the node key, set after reading.
 */
public class ReviewObj implements Comparable<ReviewObj> {
    /**
     * The underscored names carry into the bean properties, so the getter getBusiness_id maps to
     * the key business_id.
     */
    private String business_id;
    private String user_id;
    /**
     * Kept as text, for example "4", so a caller must parse it before doing any arithmetic.
     */
    private String rating;
    private String review;
    private int agreeCount;
    private int disagreeCount;
    private long timestamp;
    private String name;
    private String picture;
    private boolean superstar;
    /**
     * The constructor leaves this at 0, so a review counts as least useful until setUsefulCount
     * runs.
     */
    private int usefulCount;
    /**
     * The constructor does not set this field, so it stays null until setReviewId runs.
     */
    private String reviewId;

    /**
     * Needed for reflective mapping, which creates an empty object before filling its properties.
     */
    public ReviewObj() {
    }

    public ReviewObj(String business_id, String user_id, String rating, String review, int agreeCount, int disagreeCount,
                     long timestamp, String name, String picture, boolean superstar) {
        this.business_id = business_id;
        this.user_id = user_id;
        this.rating = rating;
        this.review = review;
        this.agreeCount = agreeCount;
        this.disagreeCount = disagreeCount;
        this.timestamp = timestamp;
        this.name = name;
        this.picture = picture;
        this.superstar = superstar;
    }

    /**
     * Most useful first, so a plain Collections.sort puts the most useful reviews at the top.
     */
    @Override
    public int compareTo(ReviewObj other) {
        // The arguments are swapped to get descending order. With this=3 and other=9, compare(9,
        // 3) is positive, so this record sorts after. Integer.compare avoids the overflow that
        // subtraction can hit, and equal counts give 0.
        return Integer.compare(other.usefulCount, usefulCount);
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }

    public int getAgreeCount() {
        return agreeCount;
    }

    public void setAgreeCount(int agreeCount) {
        this.agreeCount = agreeCount;
    }

    public int getDisagreeCount() {
        return disagreeCount;
    }

    public void setDisagreeCount(int disagreeCount) {
        this.disagreeCount = disagreeCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        return picture;
    }

    public boolean isSuperstar() {
        return superstar;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public void setUsefulCount(int usefulCount) {
        this.usefulCount = usefulCount;
    }

    public String getReviewId() {
        return reviewId;
    }

    public void setReviewId(String reviewId) {
        this.reviewId = reviewId;
    }
}
