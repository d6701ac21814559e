/*
 * A Gson model of one designation and its list of EscalationModels entries. It is read-only once
 * parsed, and the list stays null when the key is absent from the JSON.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Escalation {

    @SerializedName("Designation")
    private String Designation;
    @SerializedName("EscalationModels")
    private List<EscalationModels> EscalationModels;

    public String getDesignation() {
        return Designation;
    }

    public List<EscalationModels> getEscalationModels() {
        return EscalationModels;
    }
}
