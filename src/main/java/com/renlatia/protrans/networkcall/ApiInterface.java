/*
 * Declares the HTTP endpoints of a shipment-tracking service for Retrofit, which generates the
 * implementation. Each method returns an unexecuted Call that the caller must run with execute or
 * enqueue, and a Call can run only once, so a retry needs clone. The login endpoint yields a token
 * that most other methods take as their Authorization header. The enquiry, inquiry and
 * without-login lookups send no header at all. Every endpoint uses POST, including the read-only
 * fetches.
 */
package com.renlatia.protrans.networkcall;

import com.google.gson.JsonObject;
import com.renlatia.protrans.models.BillTo;
import com.renlatia.protrans.models.Dashboard;
import com.renlatia.protrans.models.Delivered_Today;
import com.renlatia.protrans.models.Delivering_Today;
import com.renlatia.protrans.models.Delivering_Tomorrow;
import com.renlatia.protrans.models.DetailsData;
import com.renlatia.protrans.models.Enquiry;
import com.renlatia.protrans.models.Escalation;
import com.renlatia.protrans.models.Expedite;
import com.renlatia.protrans.models.Hot;
import com.renlatia.protrans.models.In_Transit;
import com.renlatia.protrans.models.LoginUserDetails;
import com.renlatia.protrans.models.Not_Pickedup;
import com.renlatia.protrans.models.NotificationList;
import com.renlatia.protrans.models.PastDue;
import com.renlatia.protrans.models.ShipmentHistoryModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {

    /**
     * Fields are sent form-encoded rather than as JSON, and the reply stays a raw JsonObject, so
     * the caller reads the token fields by name.
     */
    @FormUrlEncoded
    @POST("/OAuth/Token")
    Call<JsonObject> userLogin(@Field("grant_type") String grantType, @Field("username") String username, @Field("password") String password);

    /**
     * The token string goes into the Authorization header exactly as given, so any scheme prefix
     * it needs must already be part of it; this holds for every method below that takes a token.
     */
    @POST("/ShipmentTracking/BillTos")
    Call<List<BillTo>> getBillTos(@Header("Authorization") String token);

    @POST("/ShipmentTracking/Escalation")
    Call<List<Escalation>> getEscalation(@Header("Authorization") String token);

    @POST("/Login/UserInfo")
    Call<LoginUserDetails> getUserInfo(@Header("Authorization") String token);

    @POST("/ShipmentTracking/Details")
    Call<List<DetailsData>> getDetails(@Header("Authorization") String token, @Body JsonObject body);

    @POST("/ShipmentTracking/DashBoard")
    Call<List<Dashboard>> getDashboard(@Header("Authorization") String token,@Body JsonObject body);

    /**
     * Sends no Authorization header, so this query can run before login.
     */
    @POST("/ShipmentTracking/Enquiry")
    Call<List<Enquiry>> enquiryCall(@Body JsonObject body);

    @POST("/ShipmentTracking/Deliveredtoday")
    Call<List<Delivered_Today>> getDeliveredtoday(@Header("Authorization")String token, @Body JsonObject body);

    @POST("/ShipmentTracking/DeliveringToday")
    Call<List<Delivering_Today>> getDeliveringToday(@Header("Authorization")String token, @Body JsonObject body);

    @POST("/ShipmentTracking/DeliveringTomorrow")
    Call<List<Delivering_Tomorrow>> getDeliveringTomorrow(@Header("Authorization")String token, @Body JsonObject body);

    @POST("/ShipmentTracking/Hot")
    Call<List<Hot>> getHot(@Header("Authorization") String token,@Body JsonObject body);

    @POST("/ShipmentTracking/InTransit")
    Call<List<In_Transit>> getInTransit(@Header("Authorization") String token,@Body JsonObject body);


    @POST("/ShipmentTracking/NotPickedup")
    Call<List<Not_Pickedup>> getNotPickedup(@Header("Authorization") String token,@Body JsonObject body);

    @POST("/ShipmentTracking/PastDue")
    Call<List<PastDue>> getPastDue(@Header("Authorization") String token,@Body JsonObject body);

    @POST("/ShipmentTracking/Expedite")
    Call<List<Expedite>> getExpedite(@Header("Authorization") String token,@Body JsonObject body);

    @POST("/ShipmentTracking/SaveNotification")
    Call<Integer> registerForNotification(@Header("Authorization") String token,@Body JsonObject body);

    /**
     * Uses the ShipmentTrack prefix rather than ShipmentTracking, as do the delete, without-login
     * and inquiry endpoints further down.
     */
    @POST("/ShipmentTrack/NotificationSentShipments")
    Call<List<NotificationList>> getListOfNotifications(@Header("Authorization") String token,@Body JsonObject body);

    /**
     * Unlike deleteNotification, which returns an Integer, this returns a list of strings.
     */
    @POST("/ShipmentTrack/DeleteNotificationSentShipment")
    Call<List<String>> deleteNotificationshipment(@Header("Authorization") String token, @Body JsonObject body);

    @POST("/ShipmentTracking/DeleteNotification")
    Call<Integer> deleteNotification(@Header("Authorization") String token, @Body JsonObject body);

    @POST("/ShipmentTracking/ShipmentHistory")
    Call<List<ShipmentHistoryModel>> getShipmentHistory(@Header("Authorization") String token,@Body JsonObject body);

    /**
     * Without a leading slash, this path resolves relative to the base URL's path, whereas the
     * slash-prefixed paths replace that path and resolve from the host root; the two agree only
     * when the base URL has no path.
     */
    @POST("ShipmentTrack/ShipmentDetails")
    Call<List<DetailsData>> getShipmentWithoutLogin(@Body JsonObject body);

    @POST("/ShipmentTrack/ShipmentHistory")
    Call<List<ShipmentHistoryModel>> getShipmentHistoryWithoutLogin(@Body JsonObject body);

    @POST("/ShipmentTrack/Inquiry")
    Call<Integer> CustomerInquiry(@Body JsonObject body);
}
