/*
 * Lists the notifications for this device in a RecyclerView. Each fetch sends the stored access
 * token as a Bearer header and a JSON body with the device type and the FCM token, then replaces
 * the adapter with the response. Fetches run from both onCreate and onResume, so the first launch
 * sends two requests and every return to the screen refreshes the list.
 */
package com.renlatia.protrans;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.gson.JsonObject;
import com.renlatia.protrans.adapters.NotificationsAdapter;
import com.renlatia.protrans.models.NotificationList;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private RecyclerView notification_recycleview;
    private ApiInterface apiService;
    private Call<List<NotificationList>> notificationList;
    private NotificationsAdapter adapter;
    private Call<List<String>> delete_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_notifications);
        apiService = ApiClient.getClient(NotificationsActivity.this).create(ApiInterface.class);
        findViews();
        getListOfNotification();
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate, so on first launch this is the second request; each
        // response installs a fresh adapter, so the last one to arrive wins.
        getListOfNotification();
        super.onResume();
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_white);
        // The toolbar's back arrow closes the screen with the same slide animation used elsewhere
        // in the app.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        });

        notification_recycleview = (RecyclerView) findViewById(R.id.notification_recycleview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(NotificationsActivity.this);
        notification_recycleview.setLayoutManager(layoutManager);

    }

    private void getListOfNotification() {
        // Builds the Authorization value from the access_token saved by LoginActivity on a
        // successful login.
        String data = "Bearer " + Utilities.getPref(NotificationsActivity.this, "access_token", "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Device", "Android");
        // The server uses the device type and FCM token to choose which notifications to return.
        jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(NotificationsActivity.this, "FCM_Token", ""));

        notificationList = apiService.getListOfNotifications(data,jsonObject);
        notificationList.enqueue(new Callback<List<NotificationList>>() {
            @Override
            public void onResponse(Call<List<NotificationList>> call, Response<List<NotificationList>> response) {
                // A null body (HTTP error) or an empty list both fall through to an empty adapter,
                // so any earlier items are cleared rather than left on screen.
                if (response.body() != null && response.body().size() > 0) {
                    adapter = new NotificationsAdapter(NotificationsActivity.this, response.body());
                    notification_recycleview.setAdapter(adapter);
                } else {
                    List<NotificationList> notificationLists = new ArrayList<NotificationList>();
                    adapter = new NotificationsAdapter(NotificationsActivity.this, notificationLists);
                    notification_recycleview.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(Call<List<NotificationList>> call, Throwable t) {
                // On failure only a toast is shown; the previous adapter, if any, stays in place.
                Utilities.showToast(NotificationsActivity.this, "Please check your internet connection");
            }
        });
    }
}
