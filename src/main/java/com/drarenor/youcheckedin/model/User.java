/*
 * Holds a logged-in user as a mutable record of getter and setter pairs, with no constructor logic
 * and no checks. Unlike the other models here it is not Parcelable, so it cannot go into an Intent
 * extra as it is.
 */
package com.drarenor.youcheckedin.model;

/**
 * A logged-in user, as SharedPrefManager stores it.
 */
public class User {

    /**
     * id is an int and user_id a separate String; nothing here ties the two together or keeps them
     * in step.
     */
    private int id;
    private String user_id;
    private String tag;
    private String first_name;
    private String last_name;
    private String email;
    private String phone_number;
    private String picture;
    /**
     * language_id and company_id are strings, not numbers, so any comparison with them is a text
     * comparison.
     */
    private String language_id;
    private String company_id;
    /**
     * api_token is null until setApiToken is called, and getApiToken returns it without any check.
     */
    private String api_token;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phone_number;
    }

    public void setPhoneNumber(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLanguageId() {
        return language_id;
    }

    public void setLanguageId(String language_id) {
        this.language_id = language_id;
    }

    public String getCompanyId() {
        return company_id;
    }

    public void setCompanyId(String company_id) {
        this.company_id = company_id;
    }

    public String getApiToken() {
        return api_token;
    }

    public void setApiToken(String api_token) {
        this.api_token = api_token;
    }
}
