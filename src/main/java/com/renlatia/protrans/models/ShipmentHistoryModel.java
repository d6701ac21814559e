/*
 * A Gson model of one shipment history entry: date, status and location, all as strings. It has no
 * setters, so values come only from parsing, and a missing key stays null.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;

public class ShipmentHistoryModel {

    @SerializedName("Date")
    private String Date;
    @SerializedName("Status")
    private String Status;
    @SerializedName("Location")
    private String Location;

    public String getDate() {
        return Date;
    }

    public String getStatus() {
        return Status;
    }

    public String getLocation() {
        return Location;
    }
}
