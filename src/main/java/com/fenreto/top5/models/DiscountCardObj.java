package com.fenreto.top5.models;

/**
 * One card under users/<uid>/discountCards/<business id>; BusinessActivity writes id, token and
 * timestamp as separate children, WalletActivity reads the card back through the setters.
 */
public class DiscountCardObj {
    private String id;
    private String token;
    private long timestamp;

    public DiscountCardObj() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
