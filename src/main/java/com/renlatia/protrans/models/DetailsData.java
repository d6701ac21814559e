/*
 * Holds a detail record that Gson builds from JSON, with each field matched by its @SerializedName
 * key. It has no ORMLite annotations, so it is never persisted by the table mappings in the other
 * models, and it implements Serializable so a whole instance can travel through Java
 * serialization. Every value, including coordinates, weights and dates, is a String, and any key
 * missing from the payload leaves its field null, so callers must null-check before parsing.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DetailsData implements Serializable {

    /**
     * It uses the same JSON key SId as the three table models, so a detail record and a stored row
     * can be compared on this value.
     */
    @SerializedName("SId")
    private String SId;

    @SerializedName("Carrier")
    private String Carrier;

    @SerializedName("CarrierProNum")
    private String CarrierProNum;

    @SerializedName("RefNumber")
    private String RefNumber;

    @SerializedName("Mode")
    private String Mode;
    @SerializedName("Color")
    private String Color;

    @SerializedName("Origin")
    private String Origin;

    @SerializedName("MilesProgress")
    private String MilesProgress;

    @SerializedName("Destination")
    private String Destination;

    /**
     * Coordinates come in three string pairs named by prefix (Ori, LKL and Dest), each with a Lat
     * and a Long field, and a caller must parse both halves of a pair before using it.
     */
    @SerializedName("OriLat")
    private String OriLat;
    @SerializedName("OriLong")
    private String OriLong;
    @SerializedName("LKLLat")
    private String LKLLat;
    @SerializedName("LKLLong")
    private String LKLLong;
    @SerializedName("DestLat")
    private String DestLat;
    @SerializedName("DestLong")
    private String DestLong;

    /**
     * Pieces and Weight are text, so numeric formatting or totals require parsing first.
     */
    @SerializedName("Pieces")
    private String Pieces;

    @SerializedName("ETA")
    private String ETA;

    @SerializedName("Weight")
    private String Weight;

    @SerializedName("Status")
    private String Status;

    /**
     * Dates are kept exactly as received, with no parsing or time-zone handling in this class.
     */
    @SerializedName("DueDate")
    private String DueDate;

    @SerializedName("LKL")
    private String LKL;

    /**
     * The JSON key must match Delivereddate exactly, because Gson matches keys case-sensitively.
     */
    @SerializedName("Delivereddate")
    private String Delivereddate;

    @SerializedName("Comments")
    private String Comments;

    @SerializedName("MTD")
    private String MTD;

    /**
     * NotifyCheck is a String rather than a boolean, so callers test its text content instead of a
     * flag.
     */
    @SerializedName("NotifyCheck")
    private String NotifyCheck;

    public String getNotifyCheck() {
        return NotifyCheck;
    }

    public void setNotifyCheck(String notifyCheck) {
        NotifyCheck = notifyCheck;
    }

    public String getMilesProgress() {
        return MilesProgress;
    }

    public void setMilesProgress(String milesProgress) {
        MilesProgress = milesProgress;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getSId() {
        return SId;
    }

    public void setSId(String SId) {
        this.SId = SId;
    }


    public String getRefNumber() {
        return RefNumber;
    }

    public void setRefNumber(String refNumber) {
        RefNumber = refNumber;
    }

    public String getETA() {
        return ETA;
    }

    public void setETA(String ETA) {
        this.ETA = ETA;
    }

    public String getDueDate() {
        return DueDate;
    }

    public void setDueDate(String dueDate) {
        DueDate = dueDate;
    }

    public String getLKL() {
        return LKL;
    }

    public void setLKL(String LKL) {
        this.LKL = LKL;
    }

    public String getMTD() {
        return MTD;
    }

    public void setMTD(String MTD) {
        this.MTD = MTD;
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

    public String getCarrierProNum() {
        return CarrierProNum;
    }

    public void setCarrierProNum(String carrierProNum) {
        CarrierProNum = carrierProNum;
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

    public String getOriLat() {
        return OriLat;
    }

    public void setOriLat(String oriLat) {
        OriLat = oriLat;
    }

    public String getOriLong() {
        return OriLong;
    }

    public void setOriLong(String oriLong) {
        OriLong = oriLong;
    }

    public String getDestLat() {
        return DestLat;
    }

    public void setDestLat(String destLat) {
        DestLat = destLat;
    }

    public String getDestLong() {
        return DestLong;
    }

    public void setDestLong(String destLong) {
        DestLong = destLong;
    }

    public String getLKLLat() {
        return LKLLat;
    }

    public void setLKLLat(String LKLLat) {
        this.LKLLat = LKLLat;
    }

    public String getLKLLong() {
        return LKLLong;
    }

    public void setLKLLong(String LKLLong) {
        this.LKLLong = LKLLong;
    }

    public String getDelivereddate() {
        return Delivereddate;
    }

    public void setDelivereddate(String delivereddate) {
        Delivereddate = delivereddate;
    }
}
