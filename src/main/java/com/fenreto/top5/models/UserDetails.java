package com.fenreto.top5.models;

/**
 * A user's profile at users/<uid>, written by Database.setupNewUserData through the getters and
 * read by Gson from the REST JSON, so the field names are the keys (superstar, voucherPoints, ...).
 */
public class UserDetails {
    private String email;
    private String picture;
    private String name;
    private String city;
    private String bio;
    private boolean superstar;
    private int voucherPoints;
    private String number;

    public UserDetails() {
    }

    public UserDetails(String email, String picture, String name, String city, String bio, boolean superstar, int voucherPoints, String number) {
        this.email = email;
        this.picture = picture;
        this.name = name;
        this.city = city;
        this.bio = bio;
        this.superstar = superstar;
        this.voucherPoints = voucherPoints;
        this.number = number;
    }

    public String getEmail() {
        return email;
    }

    public String getPicture() {
        return picture;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getBio() {
        return bio;
    }

    public boolean isSuperstar() {
        return superstar;
    }

    public int getVoucherPoints() {
        return voucherPoints;
    }

    public String getNumber() {
        return number;
    }
}
