package com.fenreto.top5.models;

/**
 * A business key with its final rating, for sorting search results (RatingSortId).
 */
public class BusinessIdObj {
    private String id;
    private String rating;

    public BusinessIdObj() {
    }

    public BusinessIdObj(String id, String rating) {
        this.id = id;
        this.rating = rating;
    }

    public String getId() {
        return id;
    }

    public String getRating() {
        return rating;
    }
}
