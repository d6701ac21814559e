/*
 * Maps a past-due shipment between JSON, through Gson, and an ORMLite table whose columns share
 * names with the JSON keys. This model has the widest column set of the shipment tables, combining
 * Carrier with ETA and MilesProgress, and every value is kept as a String. The static constants
 * drive both the column annotations and the static name getters. Two pairs of static getters,
 * getFieldNameMilesprogress/getFieldNameMilesProgress and
 * getFieldNameDbRefreshedTime/getFieldNameDbRefreshTime, return the same constants, so either
 * spelling yields the same column name.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Must equal TABLE_NAME_PASTDUE, which queries use to name this table.
 */
@DatabaseTable(tableName = "PastDue_Table")
public class PastDue implements Serializable
{
    /**
     * These are static final String literals, which makes them the compile-time constants that
     * annotation attributes require.
     */
    public static final String FIELD_NAME_MILESPROGRESS = "MilesProgress";
    public static final String FIELD_NAME_RECIPIENT = "Recipient";
    public static final String TABLE_NAME_PASTDUE = "PastDue_Table";
    public static final String FIELD_NAME_SID = "SId";
    public static final String FIELD_NAME_REF_NUMBER = "RefNumber";
    public static final String FIELD_NAME_LOCATION = "Location";
    public static final String FIELD_NAME_ETA = "ETA";
    public static final String FIELD_NAME_COLOR = "Color";
    public static final String FIELD_NAME_TOTAL = "Total";
    public static final String FIELD_NAME_CARRIER = "Carrier";
    public static final String FIELD_NAME_DB_REFRESHED_TIME = "DatabaseRefreshedTime";


    /**
     * Returns the same value as getFieldNameMilesProgress.
     */
    public static String getFieldNameMilesprogress() {
        return FIELD_NAME_MILESPROGRESS;
    }

    public static String getFieldNameRecipient() {
        return FIELD_NAME_RECIPIENT;
    }

    public String getRecipient() {
        return Recipient;
    }

    public void setRecipient(String recipient) {
        Recipient = recipient;
    }

    /**
     * Returns the same constant as getFieldNameDbRefreshTime.
     */
    public static String getFieldNameDbRefreshedTime() {
        return FIELD_NAME_DB_REFRESHED_TIME;
    }

    public static String getFieldNameMilesProgress() {
        return FIELD_NAME_MILESPROGRESS;
    }

    public String getMilesProgress() {
        return MilesProgress;
    }

    /**
     * The parameter shadows the field, which is why the assignment goes through this.
     */
    public void setMilesProgress(String MilesProgress) {
        this.MilesProgress = MilesProgress;
    }

    /**
     * Returns the same constant as getFieldNameDbRefreshedTime.
     */
    public static String getFieldNameDbRefreshTime() {
        return FIELD_NAME_DB_REFRESHED_TIME;
    }

    public String getDatabaseRefreshedTime() {
        return DatabaseRefreshedTime;
    }

    public void setDatabaseRefreshedTime(String databaseRefreshedTime) {
        DatabaseRefreshedTime = databaseRefreshedTime;
    }

    /**
     * Text only: the class never writes or parses the refresh time, so it is null unless the JSON
     * or a caller set it, and ordering by it compares text.
     */
    @SerializedName("DatabaseRefreshedTime")
    @DatabaseField(columnName = FIELD_NAME_DB_REFRESHED_TIME)
    private String DatabaseRefreshedTime;


    /**
     * Progress is text; callers doing arithmetic must parse it and handle null or non-numeric
     * values.
     */
    @SerializedName("MilesProgress")
    @DatabaseField(columnName = FIELD_NAME_MILESPROGRESS)
    private String MilesProgress;

    @SerializedName("Recipient")
    @DatabaseField(columnName = FIELD_NAME_RECIPIENT)
    private String Recipient;
    public static String getTableNamePastdue() {
        return TABLE_NAME_PASTDUE;
    }

    public static String getFieldNameSid() {
        return FIELD_NAME_SID;
    }

    public static String getFieldNameRefNumber() {
        return FIELD_NAME_REF_NUMBER;
    }

    public static String getFieldNameLocation() {
        return FIELD_NAME_LOCATION;
    }

    public static String getFieldNameEta() {
        return FIELD_NAME_ETA;
    }

    public static String getFieldNameColor() {
        return FIELD_NAME_COLOR;
    }

    public static String getFieldNameTotal() {
        return FIELD_NAME_TOTAL;
    }

    public static String getFieldNameCarrier() {
        return FIELD_NAME_CARRIER;
    }

    /**
     * id=true makes SId the primary key, so each row is unique by SId, and ORMLite's id-based
     * lookups and updates use it. The Java field is Sid while the JSON key and column are SId.
     */
    @SerializedName("SId")
    @DatabaseField(columnName = FIELD_NAME_SID,id=true)
    private String Sid;

    @SerializedName("RefNumber")
    @DatabaseField(columnName = FIELD_NAME_REF_NUMBER)
    private String RefNumber;

    @SerializedName("Location")
    @DatabaseField(columnName = FIELD_NAME_LOCATION)
    private String Location;

    /**
     * Carrier together with ETA makes this the only shipment table shown with both columns.
     */
    @SerializedName("Carrier")
    @DatabaseField(columnName = FIELD_NAME_CARRIER)
    private String Carrier;

    @SerializedName("ETA")
    @DatabaseField(columnName = FIELD_NAME_ETA)
    private String ETA;

    @SerializedName("Color")
    @DatabaseField(columnName = FIELD_NAME_COLOR)
    private String Color;

    @SerializedName("Total")
    @DatabaseField(columnName = FIELD_NAME_TOTAL)
    private String Total;




    /**
     * Plain accessors with no checks; Gson and ORMLite set the fields by reflection, so these
     * setters run only when application code calls them.
     */
    public String getSid() { return Sid; }

    public void setSid(String sid) { Sid = sid; }

    public String getRefNumber() { return RefNumber; }

    public void setRefNumber(String refNumber) { RefNumber = refNumber; }

    public String getLocation() { return Location; }

    public void setLocation(String location) { Location = location; }

    public String getETA() { return ETA; }

    public void setETA(String ETA) { this.ETA = ETA; }

    public String getColor() { return Color; }

    public void setColor(String color) { Color = color; }

    public String getTotal() { return Total; }

    public void setTotal(String total) { Total = total; }

    public String getCarrier() { return Carrier; }

    public void setCarrier(String carrier) { Carrier = carrier; }

}
