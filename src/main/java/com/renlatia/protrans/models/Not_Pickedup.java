/*
 * Stores a shipment that has not been picked up, mapped both from JSON by Gson and to a table by
 * ORMLite under matching key and column names. Compared with the other shipment tables, it has a
 * Carrier column and no ETA or MilesProgress column. The key field is named SId and exposed
 * through getSId/setSId. All values are kept as Strings, and the static constants and getters
 * supply table and column names for queries.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * This literal repeats TABLE_NAME_NOT_PICKEDUP, and the two must remain identical.
 */
@DatabaseTable(tableName = "Not_Pickedup_Table")
public class Not_Pickedup implements Serializable
{

    public static final String TABLE_NAME_NOT_PICKEDUP = "Not_Pickedup_Table";
    public static final String FIELD_NAME_SID = "SId";
    public static final String FIELD_NAME_REF_NUMBER = "RefNumber";
    public static final String FIELD_NAME_LOCATION = "Location";
    public static final String FIELD_NAME_COLOR = "Color";
    public static final String FIELD_NAME_TOTAL = "Total";
    public static final String FIELD_NAME_CARRIER = "Carrier";
    public static final String FIELD_NAME_RECIPIENT = "Recipient";

    /**
     * Returns the Recipient column name, which is also the JSON key.
     */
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
     * The refresh time is not stamped by this class; it keeps whatever text the JSON or a caller
     * supplied.
     */
    public static final String FIELD_NAME_DB_REFRESHED_TIME = "DatabaseRefreshedTime";


    public static String getFieldNameDbRefreshedTime() {
        return FIELD_NAME_DB_REFRESHED_TIME;
    }

    public String getDatabaseRefreshedTime() {
        return DatabaseRefreshedTime;
    }

    public void setDatabaseRefreshedTime(String databaseRefreshedTime) {
        DatabaseRefreshedTime = databaseRefreshedTime;
    }

    /**
     * A String column, so ordering rows by it compares text, not instants.
     */
    @SerializedName("DatabaseRefreshedTime")
    @DatabaseField(columnName = FIELD_NAME_DB_REFRESHED_TIME)
    private String DatabaseRefreshedTime;

    @SerializedName("Recipient")
    @DatabaseField(columnName = FIELD_NAME_RECIPIENT)
    private String Recipient;

    public static String getTableNameNotPickedup() {
        return TABLE_NAME_NOT_PICKEDUP;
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
     * id=true makes SId the primary key; a second row with the same SId conflicts, and id-based
     * Dao calls use this value.
     */
    @SerializedName("SId")
    @DatabaseField(columnName = FIELD_NAME_SID,id=true)
    private String SId;

    @SerializedName("RefNumber")
    @DatabaseField(columnName = FIELD_NAME_REF_NUMBER)
    private String RefNumber;

    @SerializedName("Location")
    @DatabaseField(columnName = FIELD_NAME_LOCATION)
    private String Location;

    /**
     * Carrier is part of this table's schema, unlike Hot, Expedite and In_Transit, which do not
     * map it.
     */
    @SerializedName("Carrier")
    @DatabaseField(columnName = FIELD_NAME_CARRIER)
    private String Carrier;

    @SerializedName("Color")
    @DatabaseField(columnName = FIELD_NAME_COLOR)
    private String Color;

    @SerializedName("Total")
    @DatabaseField(columnName = FIELD_NAME_TOTAL)
    private String Total;




    /**
     * Accessors use the exact field name SId, so code shared across the shipment models has to
     * call getSId here rather than getSid.
     */
    public String getSId() { return SId; }

    public void setSId(String SId) { this.SId = SId; }

    public String getRefNumber() { return RefNumber; }

    public void setRefNumber(String refNumber) { RefNumber = refNumber; }

    public String getLocation() { return Location; }

    public void setLocation(String location) { Location = location; }

    public String getCarrier() { return Carrier; }

    public void setCarrier(String carrier) { Carrier = carrier; }

    public String getColor() { return Color; }

    public void setColor(String color) { Color = color; }

    public String getTotal() { return Total; }

    public void setTotal(String total) { Total = total; }


}
