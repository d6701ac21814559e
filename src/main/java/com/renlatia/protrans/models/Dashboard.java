/*
 * Holds eight string values that Gson fills from one JSON object, matching each field by the key
 * in its @SerializedName rather than by its Java name. Every value stays a String, so callers must
 * parse any count themselves, and a key absent from the payload leaves its field null.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;

public class Dashboard {

    @SerializedName("PastDue")
    private String PastDue;
    /**
     * The JSON key is NotPickedUp while the field and accessors use NotPickedup, so renaming the
     * field or accessors leaves parsing unchanged, but editing the annotation does not.
     */
    @SerializedName("NotPickedUp")
    private String NotPickedup;
    @SerializedName("DeliveringToday")
    private String DeliveringToday;
    @SerializedName("DeliveringTomorrow")
    private String DeliveringTomorrow;
    /**
     * Parsing depends only on the annotation key Expedite, not on the field name Expetide.
     */
    @SerializedName("Expedite")
    private String Expetide;
    @SerializedName("Hot")
    private String Hot;
    /**
     * Gson matches keys case-sensitively, so the payload must spell this key exactly as Intransit.
     */
    @SerializedName("Intransit")
    private String InTransit;
    @SerializedName("DeliveredToday")
    private String DeliveredToday;

    public String getPastDue() {
        return PastDue;
    }

    public void setPastDue(String pastDue) {
        PastDue = pastDue;
    }

    public String getNotPickedup() {
        return NotPickedup;
    }

    public void setNotPickedup(String notPickedup) {
        NotPickedup = notPickedup;
    }

    public String getDeliveringToday() {
        return DeliveringToday;
    }

    public void setDeliveringToday(String deliveringToday) {
        DeliveringToday = deliveringToday;
    }

    public String getDeliveringTomorrow() {
        return DeliveringTomorrow;
    }

    public void setDeliveringTomorrow(String deliveringTomorrow) {
        DeliveringTomorrow = deliveringTomorrow;
    }

    public String getExpetide() {
        return Expetide;
    }

    public void setExpetide(String expetide) {
        Expetide = expetide;
    }

    public String getHot() {
        return Hot;
    }

    public void setHot(String hot) {
        Hot = hot;
    }

    public String getInTransit() {
        return InTransit;
    }

    public void setInTransit(String inTransit) {
        InTransit = inTransit;
    }

    public String getDeliveredToday() {
        return DeliveredToday;
    }

    public void setDeliveredToday(String deliveredToday) {
        DeliveredToday = deliveredToday;
    }
}
