/*
 * Holds a user's request to list a business as four strings: the requester's uid, the business
 * name, its category and its address. There are no setters, so values come only from the
 * four-argument constructor. The empty constructor leaves all four null.
 */
package com.fenreto.top5.models;

/**
 * A user's request to list a business, stored under businessRequests/customer.
 */
public class BusinessCustomerRequest {
    private String uid;
    private String name;
    private String category;
    private String address;

    public BusinessCustomerRequest() {
    }

    public BusinessCustomerRequest(String uid, String name, String category, String address) {
        this.uid = uid;
        this.name = name;
        this.category = category;
        this.address = address;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getAddress() {
        return address;
    }
}
