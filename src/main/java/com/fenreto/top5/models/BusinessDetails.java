/*
 * Plain data holder for one business: sixteen String fields and the boolean verified, each with a
 * getter and setter and no logic, so any string may be null. Numeric values such as avg_cost,
 * finalRating, latitude and longitude arrive as text, and whoever uses them must parse them.
 */
package com.fenreto.top5.models;

/**
 * One business under businesses, read by Firebase (through the setters) and by Gson from the REST
 * JSON (by field name). Every value is stored as a string except verified.
 */
public class BusinessDetails {
    private String id;
    private String name;
    private String address;
    private String area;
    /**
     * The underscore name is kept as it stands. Renaming the field, its getter or its setter would
     * change the key it binds to.
     */
    private String avg_cost;
    private String banner;
    private String logo;
    private String category;
    private String contact;
    private String cuisines;
    private String email;
    private String website;
    private String info;
    /**
     * This is text, not a number, so parse it before comparing. Compared as strings, "10" sorts
     * before "9".
     */
    private String finalRating;
    /**
     * Latitude and longitude are text as well. A blank or malformed value makes Double.parseDouble
     * throw NumberFormatException, so code that builds a map position from them must guard against
     * that.
     */
    private String latitude;
    private String longitude;
    /**
     * This is a primitive, so a business with no verified key reads as false, never null.
     */
    private boolean verified;

    /**
     * Both readers need this no-argument constructor to create the object before filling its
     * fields.
     */
    public BusinessDetails() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAvg_cost() {
        return avg_cost;
    }

    public void setAvg_cost(String avg_cost) {
        this.avg_cost = avg_cost;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getCuisines() {
        return cuisines;
    }

    public void setCuisines(String cuisines) {
        this.cuisines = cuisines;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFinalRating() {
        return finalRating;
    }

    public void setFinalRating(String finalRating) {
        this.finalRating = finalRating;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
