/*
 * Binds notification records into rows showing a shipment id and last known location. Tapping a
 * row sends that shipment id and the device token through deleteNotificationshipment, then opens
 * ShipmentDetailActivity. The constructor builds the Retrofit service once from the context. Each
 * bind stores the shipment id in the row layout's content description, and the click handler reads
 * it back from the view rather than from the model. The request is enqueued asynchronously, and
 * the detail screen starts right away without waiting for a reply.
 */
package com.renlatia.protrans.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.R;
import com.renlatia.protrans.ShipmentDetailActivity;
import com.renlatia.protrans.Utilities;
import com.renlatia.protrans.models.NotificationList;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder>
{
    List<NotificationList> notificationList;
    Context mContext;
    String shipment_id;
    private ApiInterface apiService;
    /**
     * Holds only the most recent call; each tap overwrites it with a new one.
     */
    private Call<List<String>> delete_notification;
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView notification_sid,lkl;
        LinearLayout shipment_layout;
        public ViewHolder(View view)
        {
            super(view);
            notification_sid=(TextView)view.findViewById(R.id.notification_sid);
            lkl=(TextView)view.findViewById(R.id.lkl);
            shipment_layout=(LinearLayout)view.findViewById(R.id.shipment_layout);
        }
    }

    public NotificationsAdapter(Context mContext, List<NotificationList> notificationList)
    {
        this.mContext=mContext;
        this.notificationList=notificationList;
        // Built once per adapter, so every row's click handler shares this service instance.
        apiService = ApiClient.getClient(this.mContext).create(ApiInterface.class);
    }

    @SuppressLint("NewApi")
    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_item,viewGroup,false);
        return new ViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(NotificationsAdapter.ViewHolder holder, int position)
    {
        NotificationList notification=notificationList.get(position);
        holder.notification_sid.setText(notification.getShipmentId());
        holder.lkl.setText(notification.getLastKnownLocation());
        // The listener below reads the id from here, so it always matches the shipment bound to
        // this row most recently.
        holder.shipment_layout.setContentDescription(notification.getShipmentId());
        holder.shipment_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Authorization header value; with no stored token the default "" yields just
                // "Bearer ".
                String data = "Bearer " + Utilities.getPref(mContext, "access_token", "");
                JsonObject jsonObject = new JsonObject();
                // The description is null when getShipmentId returned null; an empty string is
                // then sent so the JSON body still carries a ShipmentId field.
                if (view.getContentDescription() != null)
                {
                      jsonObject.addProperty("ShipmentId", view.getContentDescription().toString());
                }
                else
                {
                    jsonObject.addProperty("ShipmentId", "");
                }
                // Device token read through Utilities.getFCM_TOKEN, falling back to "" when none
                // is stored.
                jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(mContext,"FCM_Token",""));
                delete_notification= apiService.deleteNotificationshipment(data, jsonObject);
                // Retrofit runs the request off the main thread and delivers the callbacks on it,
                // so the code after this call runs before any response arrives.
                delete_notification.enqueue(new Callback<List<String>>()
                {
                    @Override
                    public void onResponse(Call<List<String>> call, Response<List<String>> response)
                    {
                        List<String> result = response.body();
                        if (result == null)
                        {
                        }
                    }

                    @Override
                    public void onFailure(Call<List<String>> call, Throwable t)
                    {
                       // Only transport-level failures reach here; HTTP error statuses go to
                       // onResponse instead.
                       Utilities.showToast(mContext,"Please check your internet connection");
                    }
                });
                // Runs straight after enqueue, so the detail screen opens whether or not the
                // request succeeds; without a description, no Shipment_ID extra is added.
                Intent callShipmentDetails = new Intent(mContext, ShipmentDetailActivity.class);
                if (view.getContentDescription() != null)
                {
                    callShipmentDetails.putExtra("Shipment_ID", (view.getContentDescription().toString()));
                }
                mContext.startActivity(callShipmentDetails);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return notificationList.size();
    }
}
