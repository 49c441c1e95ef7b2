/*
 * Holds an owner's add-business request as five strings: full name, business name, category,
 * contact and email. All five are set together by the five-argument constructor and exposed
 * through getters only. The empty constructor leaves every field null.
 */
package com.fenreto.top5.models;

/**
 * An owner's request to add their business, stored under businessRequests/owner.
 */
public class BusinessOwnerRequest {
    private String fullName;
    private String businessName;
    private String category;
    private String contact;
    private String email;

    public BusinessOwnerRequest() {
    }

    public BusinessOwnerRequest(String fullName, String businessName, String category, String contact, String email) {
        this.fullName = fullName;
        this.businessName = businessName;
        this.category = category;
        this.contact = contact;
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getCategory() {
        return category;
    }

    public String getContact() {
        return contact;
    }

    public String getEmail() {
        return email;
    }
}
