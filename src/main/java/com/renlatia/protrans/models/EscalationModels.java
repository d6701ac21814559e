/*
 * Holds one contact entry that Gson fills from JSON by the five @SerializedName keys, with a
 * getter and setter for each field. It is Serializable, has no database mapping, and keeps every
 * value, including the header id, as a String.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EscalationModels implements Serializable{

    /**
     * The image value is stored as given, and this class neither loads nor validates it.
     */
    @SerializedName("PersonImage")
    private String PersonImage;
    @SerializedName("PersonsName")
    private String PersonsName;
    @SerializedName("Phone")
    private String Phone;
    @SerializedName("EmailAddress")
    private String EmailAddress;
    /**
     * Kept as a String, so id comparisons must use equals rather than ==, and any numeric use
     * needs parsing.
     */
    @SerializedName("EscalationHeaderId")
    private String EscalationHeaderId;

    public String getPersonImage() {
        return PersonImage;
    }

    public void setPersonImage(String personImage) {
        PersonImage = personImage;
    }

    public String getPersonsName() {
        return PersonsName;
    }

    public void setPersonsName(String personsName) {
        PersonsName = personsName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getEmailAddress() {
        return EmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        EmailAddress = emailAddress;
    }

    public String getEscalationHeaderId() {
        return EscalationHeaderId;
    }

    public void setEscalationHeaderId(String escalationHeaderId) {
        EscalationHeaderId = escalationHeaderId;
    }
}
