/*
 * A read-only record of the signed-in user's profile, filled by Gson from the login response.
 * Every value, including the image and the refresh time, is kept as a string. A key missing from
 * the JSON leaves its field null.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;

public class LoginUserDetails {

    /**
     * Gson matches these names case-sensitively against the server's keys, so the Java field names
     * can change freely but these strings cannot.
     */
    @SerializedName("UserName")
    private String UserName;
    @SerializedName("FirstName")
    private String FirstName;
    @SerializedName("LastName")
    private String LastName;
    @SerializedName("Email")
    private String Email;
    @SerializedName("CustomerName")
    private String CustomerName;
    @SerializedName("UserId")
    private String UserId;
    @SerializedName("Image")
    private String Image;
    @SerializedName("DatabaseRefreshedTime")
    private String DatabaseRefreshedTime;

    public String getUserName() {
        return UserName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public String getLastName() {
        return LastName;
    }

    public String getEmail() {
        return Email;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getUserId() {
        return UserId;
    }

    public String getImage() {
        return Image;
    }

    public String getDatabaseRefreshedTime() {
        return DatabaseRefreshedTime;
    }
}
