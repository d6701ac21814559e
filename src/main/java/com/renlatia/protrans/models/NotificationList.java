/*
 * Represents one notification entry read from JSON by Gson, holding the shipment id, time, last
 * known location, device details, application type and read flag. It has no ORMLite mapping and is
 * not Serializable, so it lives only in memory once parsed.
 */
package com.renlatia.protrans.models;

import com.google.gson.annotations.SerializedName;

public class NotificationList {



    @SerializedName("ShipmentId")
    private String ShipmentId;

    public String getShipmentId() {
        return ShipmentId;
    }

    public void setShipmentId(String shipmentId) {
        ShipmentId = shipmentId;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

    public String getLastKnownLocation() {
        return LastKnownLocation;
    }

    public void setLastKnownLocation(String lastKnownLocation) {
        LastKnownLocation = lastKnownLocation;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getDevice() {
        return Device;
    }

    public void setDevice(String device) {
        Device = device;
    }

    public String getAppType() {
        return AppType;
    }

    public void setAppType(String appType) {
        AppType = appType;
    }

    /**
     * Returned as a String rather than a boolean; Gson turns a JSON true or false into the text
     * "true" or "false", so callers compare text.
     */
    public String getIsNotificationRead() {
        return IsNotificationRead;
    }

    public void setIsNotificationRead(String isNotificationRead) {
        IsNotificationRead = isNotificationRead;
    }

    /**
     * These fields sit below the accessors, but Gson maps fields by annotation, not by declaration
     * order, so placement has no effect.
     */
    @SerializedName("TimeStamp")
    private String TimeStamp;
    @SerializedName("LastKnownLocation")
    private String LastKnownLocation;
    @SerializedName("DeviceToken")
    private String DeviceToken;
    @SerializedName("Device")
    private String Device;
    @SerializedName("AppType")
    private String AppType;
    @SerializedName("IsNotificationRead")
    private String IsNotificationRead;

}
