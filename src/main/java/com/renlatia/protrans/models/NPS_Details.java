/*
 * Carries the details of one shipment as parsed by Gson, mapping each JSON key named in
 * @SerializedName to a private String field. Unlike the table-backed models, this class has no
 * ORMLite annotations and does not implement Serializable, so it exists only in memory after
 * parsing.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;

public class NPS_Details {

    /**
     * Gson leaves any field whose key is missing from the JSON as null, so every getter here can
     * return null.
     */
    @SerializedName("Sip")
    private String Sip;
    @SerializedName("RefNumber")
    private String RefNumber;
    @SerializedName("Mode")
    private String Mode;
    @SerializedName("Origin")
    private String Origin;
    @SerializedName("Destination")
    private String Destination;
    @SerializedName("Carrier")
    private String Carrier;
    @SerializedName("CarrierPro")
    private String CarrierPro;
    /**
     * Weight and Pieces are Strings; Gson's String reading accepts JSON numbers as text, so
     * callers must parse them before doing arithmetic.
     */
    @SerializedName("Weight")
    private String Weight;
    @SerializedName("Pieces")
    private String Pieces;
    @SerializedName("Comments")
    private String Comments;

    /**
     * Gson sets the fields directly, so these accessors matter only to code that reads or builds
     * the object.
     */
    public String getSip() {
        return Sip;
    }

    public void setSip(String sip) {
        Sip = sip;
    }

    public String getRefNumber() {
        return RefNumber;
    }

    public void setRefNumber(String refNumber) {
        RefNumber = refNumber;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getCarrier() {
        return Carrier;
    }

    public void setCarrier(String carrier) {
        Carrier = carrier;
    }

    public String getCarrierPro() {
        return CarrierPro;
    }

    public void setCarrierPro(String carrierPro) {
        CarrierPro = carrierPro;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getPieces() {
        return Pieces;
    }

    public void setPieces(String pieces) {
        Pieces = pieces;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }
}
