/*
 * Holds an id–value pair that Gson fills from the JSON keys "Id" and "Value". The setters also let
 * code build one directly.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;

public class BillTo {

    @SerializedName("Id")
    private String Id;
    @SerializedName("Value")
    private String Value;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String value) {
        Value = value;
    }
}
