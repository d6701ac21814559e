/*
 * Shows a logistics dashboard of eight count tiles for a chosen bill-to account, along with user
 * details in the navigation header and a notification badge in the menu. All four Retrofit
 * requests send a bearer token read from preferences. On create, findViews sizes the tiles and
 * then starts the user-info and bill-to requests. The bill-to response fills a picker dialog, and
 * closing that dialog loads the dashboard counts for the BillToId stored in preferences.
 * Notifications are first fetched once the options menu exists, and again on each later resume.
 * Tapping a tile opens TabsHomeActivity with a tile key.
 */
package com.renlatia.protrans;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.adapters.BilltoAdapter;
import com.renlatia.protrans.customViews.BadgeDrawable;
import com.renlatia.protrans.interfaces.CloseBillToDialog;
import com.renlatia.protrans.models.BillTo;
import com.renlatia.protrans.models.Dashboard;
import com.renlatia.protrans.models.LoginUserDetails;
import com.renlatia.protrans.models.NotificationList;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the eight tiles, the refresh image and the change-bill-to link,
 * and as the CloseBillToDialog callback for the bill-to picker.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, CloseBillToDialog {

    private NavigationView navigationView;
    //Dashboard tiles
    private LinearLayout pastdue_view, not_pickup_view, delivering_today_view, delivering_tomo_view, expedite_view, hot_view, in_transit_view, delivered_today_view;
    TextView expedite_txt, pastdue_txt, not_pickup_txt, transaction_dest_txt, expectedtoday_txt, expected_tomo_txt, delivery_today_txt, hot_txt;
    TextView check_for_update, current_version;
    private ImageView ic_refresh_img;
    private TextView time_asof_now_dashboard_view;
    private View navHeader;
    private ImageView customer_logo;
    private TextView customer_name;
    private TextView customer_name_txt;
    private TextView time_asof_now;
    /**
     * Holds the size of the last notification response, or 0 for an empty or null body. A failed
     * request leaves it unchanged. The notification menu item opens its screen only when this is
     * above 0.
     */
    private int notificationCount;
    /**
     * Reused from the menu icon's ic_badge layer when that layer already holds a BadgeDrawable, so
     * repeated refreshes do not keep building new badges.
     */
    private BadgeDrawable badge;
    /**
     * Stays null until onCreateOptionsMenu runs. getListOfNotification dereferences it in its
     * callback, so every caller must make sure it is already set.
     */
    private MenuItem notificationItem;

    /**
     * A single params object shared by all eight tiles, so changing it changes all of them. Each
     * tile is 45% of Utilities.screenWidth wide; for example, a width of 1080 gives 486 per tile.
     */
    private LinearLayout.LayoutParams m8Tiles_Params;
    /**
     * Rebuilt on every showBillto_popup call, so closeBillToDialog dismisses only the most
     * recently created dialog.
     */
    private Dialog billToDialog;
    private ProgressDialog userInfo_Dialog;
    private LinearLayout tile_main_lyt, row1, row2, row3, row4;
    private TextView change_billto_text, billto_view;
    /**
     * After each bill-to response this holds an "All" entry with id "0" first, followed by any
     * server entries. The same list object is handed to the BilltoAdapter.
     */
    List<BillTo> billList = new ArrayList<>();

    Call<LoginUserDetails> UserInfoCall;
    private ApiInterface apiService;
    private Call<List<Dashboard>> Dashboard_call;
    private ProgressDialog dashboard_Dialog;
    private Call<List<BillTo>> getbillCall;
    private Call<List<NotificationList>> notificationList;
    // a request that timed out is sent again twice at most
    private int billToRetries, dashboardRetries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViews, because findViews looks up every tile and
        // label in it and then starts requests whose callbacks write to those views.
        this.setContentView(R.layout.activity_dash_board);
        //Common drawer setup lives in BaseActivity
        super.onCreateDrawer(getLocalClassName());
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The ApiInterface is built once here and reused by the bill-to, notification, user-info
        // and dashboard requests.
        apiService = ApiClient.getClient(this).create(ApiInterface.class);
        findViews();
    }

    /**
     * Fetches the bill-to accounts asynchronously and always ends a response by showing the picker
     * dialog. Timeouts are retried through the billToRetries counter.
     */
    private void getBillTo_Details() {

        String data = "Bearer " + Utilities.getPref(this, "access_token", "");

        getbillCall = apiService.getBillTos(data);
        getbillCall.enqueue(new Callback<List<BillTo>>() {
            @Override
            public void onResponse(Call<List<BillTo>> call, Response<List<BillTo>> response) {
                // Reset on any response, including non-2xx ones, which Retrofit also delivers to
                // onResponse. The next timeout sequence therefore starts fresh.
                billToRetries = 0;

                // For example, a server list of 3 accounts becomes 4 entries: "All" with id "0",
                // then the 3 accounts in server order. The list is cleared first, so reopening the
                // picker never duplicates entries.
                if (response.body() != null && response.body().size() > 0) {
                    billList.clear();
                    BillTo mModel = new BillTo();
                    mModel.setId("0");
                    mModel.setValue("All");
                    billList.add(0, mModel);
                    billList.addAll(response.body());
                    showBillto_popup();

                } else {
                    // Covers a null body (as Retrofit gives for error responses) or an empty list.
                    // The picker then holds only "All" and is still shown so a choice can be made.
                    if (response.body() == null || response.body().size() == 0) {
                        billList.clear();
                        BillTo mModel = new BillTo();
                        mModel.setId("0");
                        mModel.setValue("All");
                        billList.add(0, mModel);
                    }
                    showBillto_popup();
                }
            }

            @Override
            public void onFailure(Call<List<BillTo>> call, Throwable t) {
                // The post-increment allows two retries. With the counter at 0 and then 1 the
                // request is resent; on the third timeout 2 < 2 is false and the else branch runs.
                // Failures other than timeouts go straight to the else branch.
                if (t instanceof SocketTimeoutException && billToRetries++ < 2) {
                    Utilities.showToast(DashBoardActivity.this, "Please check your internet connection.");
                    getBillTo_Details();
                } else {
                    // Reset so that a later request, such as one from the change link, gets its
                    // own two retries.
                    billToRetries = 0;
                    Utilities.showToast(DashBoardActivity.this, t.getMessage());
                }
            }
        });
    }

    /**
     * Builds a new picker dialog over billList and shows it. Its size depends on the number of
     * entries.
     */
    private void showBillto_popup() {
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View billToView = inflator.inflate(R.layout.bill_to_item, null);
        billToDialog = new Dialog(DashBoardActivity.this);
        billToDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        billToDialog.setContentView(billToView);
        // Touching outside and pressing back both leave the dialog open. It closes only through
        // the cancel button or the adapter callback, and both reach closeBillToDialog.
        billToDialog.setCanceledOnTouchOutside(false);
        billToDialog.setCancelable(false);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(billToDialog.getWindow().getAttributes());
        // With up to 5 entries the dialog wraps its content. With more, its height is fixed at 70%
        // of Utilities.screenHeight; for example, 8 entries on a height of 1920 give 1344.
        lp.width = (int) (Utilities.screenWidth * 0.9);
        if (billList.size() <= 5) {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = (int) (Utilities.screenHeight * 0.7);
        }
        lp.gravity = Gravity.CENTER;
        billToDialog.getWindow().setBackgroundDrawableResource(R.drawable.comments_popup_bg);
        billToDialog.getWindow().setAttributes(lp);
        Button button = (Button) billToView.findViewById(R.id.cancel_btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBillToDialog();
            }
        });
        LinearLayout.LayoutParams llp;
        // The list itself wraps for up to 15 entries and is capped at 70% of the screen height
        // above that. So with 6 to 15 entries the dialog is fixed in height while the list wraps
        // inside it.
        if (billList.size() <= 15) {
            llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Utilities.screenHeight * 0.7));
        }
        RecyclerView billto_recycleview = billToView.findViewById(R.id.billto_recycleview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        billto_recycleview.setLayoutManager(layoutManager);
        billto_recycleview.setLayoutParams(llp);
        BilltoAdapter adapter = new BilltoAdapter(this, billList);
        // Passes this activity as the CloseBillToDialog callback, so a choice in the adapter ends
        // in closeBillToDialog.
        adapter.setCallBack(this);
        billto_recycleview.setAdapter(adapter);
        // The response can arrive after the activity has started finishing, and showing a dialog
        // on a finishing activity's window can fail.
        if (!isFinishing()) {
            billToDialog.show();

        }
    }

    //Get Notifications
    private void getListOfNotification() {
        // Posts the device type and the stored FCM token along with the bearer token. Only the
        // size of the returned list is used.
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Device", "Android");
        jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(this, "FCM_Token", ""));
        notificationList = apiService.getListOfNotifications(data, jsonObject);
        notificationList.enqueue(new Callback<List<NotificationList>>() {
            @Override
            public void onResponse(Call<List<NotificationList>> call, Response<List<NotificationList>> response) {
                // The menu icon must be a LayerDrawable with an ic_badge layer, or this cast
                // fails. notificationItem is non-null here because every caller runs after
                // onCreateOptionsMenu.
                LayerDrawable icon = (LayerDrawable) notificationItem.getIcon();
                if (response.body() != null && response.body().size() > 0) {
                    notificationCount = response.body().size();
                    // The badge shows the number of notifications returned; for example, 4 items
                    // give "4".
                    setBadgeCount(DashBoardActivity.this, icon, String.valueOf(response.body().size()));
                } else {
                    notificationCount = 0;
                    setBadgeCount(DashBoardActivity.this, icon, "0");
                }
            }

            @Override
            public void onFailure(Call<List<NotificationList>> call, Throwable t) {
                // Only a toast is shown, so the badge and notificationCount keep their previous
                // values.
                Utilities.showToast(DashBoardActivity.this, "Please check your internet connection");
            }
        });
    }

    //Initialize Notifications
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu, menu);
        // The item must be stored before fetching notifications, because the response callback
        // reads its icon.
        notificationItem = menu.findItem(R.id.ic_notification);
        // This is the first notification fetch. onResume skips fetching until this method has set
        // notificationItem.
        getListOfNotification();
        return true;
    }

    //Notifications Click listener
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.ic_notification:
                // With a count of 0 the tap is consumed but nothing opens.
                if (notificationCount > 0) {
                    Intent notifications = new Intent(DashBoardActivity.this, NotificationsActivity.class);
                    startActivity(notifications);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                }
                break;
            case R.id.ic_refresh:
                // The menu refresh reloads both the tile counts and the badge. The refresh image
                // in onClick reloads only the tiles.
                getDashboard();
                getListOfNotification();
                break;
            default:
                // Items not handled here, and the result for them, are left to the superclass.
                handled = super.onOptionsItemSelected(item);
                break;

        }

        return handled;
    }

    /**
     * Puts a BadgeDrawable with the given text into the icon's ic_badge layer and sets the icon
     * back on the menu item.
     */
    private void setBadgeCount(DashBoardActivity activity, LayerDrawable icon, String count) {
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(activity);
        }
        badge.setCount(count);
        // mutate gives this icon its own drawable state, so swapping the layer does not change
        // other drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
        // Setting the icon again makes the menu item show the changed layer.
        notificationItem.setIcon(icon);
    }

    //Get User information response
    private void getUserInfo() {
        // A new ProgressDialog is made on each call. Both callbacks dismiss it, so the blocking
        // spinner ends whether the request succeeds or fails.
        userInfo_Dialog = new ProgressDialog(this);
        userInfo_Dialog.setMessage("Loading...");
        userInfo_Dialog.setCanceledOnTouchOutside(false);
        userInfo_Dialog.setCancelable(false);
        if (!userInfo_Dialog.isShowing()) {
            userInfo_Dialog.show();
        }
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");
        UserInfoCall = apiService.getUserInfo(data);
        UserInfoCall.enqueue(new Callback<LoginUserDetails>() {
            @Override
            public void onResponse(Call<LoginUserDetails> call, Response<LoginUserDetails> response) {
                if (userInfo_Dialog.isShowing()) {
                    userInfo_Dialog.dismiss();
                }
                if (response.body() != null) {
                    // Each field of the user details is saved to preferences under a fixed key
                    // before the header views are filled.
                    Utilities.savePref(DashBoardActivity.this, "UserName", response.body().getUserName());
                    Utilities.savePref(DashBoardActivity.this, "FirstName", response.body().getFirstName());
                    Utilities.savePref(DashBoardActivity.this, "LastName", response.body().getLastName());
                    Utilities.savePref(DashBoardActivity.this, "Email", response.body().getEmail());
                    Utilities.savePref(DashBoardActivity.this, "CustomerName", response.body().getCustomerName());
                    Utilities.savePref(DashBoardActivity.this, "UserId", response.body().getUserId());
                    Utilities.savePref(DashBoardActivity.this, "Customer_logo", response.body().getImage());
                    Utilities.savePref(DashBoardActivity.this, "DatabaseRefreshedTime", response.body().getDatabaseRefreshedTime());

                    // The logo is decoded only when the image string is non-null and non-empty,
                    // and is scaled to 150 by 150 without filtering. Otherwise the existing logo
                    // is left in place.
                    if (response.body().getImage() != null && !response.body().getImage().equalsIgnoreCase("")) {
                        Bitmap bmp = Utilities.StringToBitMap(response.body().getImage());
                        customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
                    }
                    customer_name.setText(response.body().getCustomerName());
                    customer_name_txt.setText(response.body().getCustomerName());
                    // Both "As of" labels show the same database refresh time from this response.
                    time_asof_now.setText("As of : " + response.body().getDatabaseRefreshedTime());
                    time_asof_now_dashboard_view.setText("As of : " + response.body().getDatabaseRefreshedTime());
                }
            }

            @Override
            public void onFailure(Call<LoginUserDetails> call, Throwable t) {
                if (userInfo_Dialog.isShowing()) {
                    userInfo_Dialog.dismiss();
                }
            }
        });
    }

    //Get Dashboard tiles values
    private void getDashboard() {
        // Loads the eight tile counts for the bill-to id stored in preferences, showing a blocking
        // spinner. Timeouts are retried through dashboardRetries.
        dashboard_Dialog = new ProgressDialog(this);
        dashboard_Dialog.setMessage("Loading...");
        dashboard_Dialog.setCanceledOnTouchOutside(false);
        dashboard_Dialog.setCancelable(false);
        if (!dashboard_Dialog.isShowing()) {
            dashboard_Dialog.show();
        }
        String data = "Bearer " + Utilities.getPref(this, "access_token", "");

        JsonObject jsonObject = new JsonObject();
        // The BillToId is read from preferences at call time, so a choice stored by the picker is
        // used by every later load, including a refresh.
        jsonObject.addProperty("BillToId", Utilities.getPref(DashBoardActivity.this, "BilltoId_Customer", ""));

        Dashboard_call = apiService.getDashboard(data, jsonObject);
        Dashboard_call.enqueue(new Callback<List<Dashboard>>() {
            @Override
            public void onResponse(Call<List<Dashboard>> call, Response<List<Dashboard>> response) {
                // Reset on any response so the next timeout sequence gets two retries again.
                dashboardRetries = 0;
                if (dashboard_Dialog.isShowing()) {
                    dashboard_Dialog.dismiss();
                }
                // Only the first element of the list is used. An empty or null body leaves every
                // tile showing its previous value.
                if (response.body() != null && response.body().size() > 0) {
                    pastdue_txt.setText(response.body().get(0).getPastDue());
                    not_pickup_txt.setText(response.body().get(0).getNotPickedup());
                    expectedtoday_txt.setText(response.body().get(0).getDeliveringToday());
                    expected_tomo_txt.setText(response.body().get(0).getDeliveringTomorrow());
                    hot_txt.setText(response.body().get(0).getHot());
                    expedite_txt.setText(response.body().get(0).getExpetide());
                    transaction_dest_txt.setText(response.body().get(0).getInTransit());
                    delivery_today_txt.setText(response.body().get(0).getDeliveredToday());
                }
            }

            @Override
            public void onFailure(Call<List<Dashboard>> call, Throwable t) {
                // The current spinner is dismissed before retrying, because the retry creates a
                // new dialog and replaces the field. The old one could then no longer be
                // dismissed. The count behaves as in getBillTo_Details: two retries, then a toast
                // on the third timeout.
                if (t instanceof SocketTimeoutException && dashboardRetries++ < 2) {
                    if (dashboard_Dialog.isShowing()) {
                        dashboard_Dialog.dismiss();
                    }
                    getDashboard();
                } else {
                    dashboardRetries = 0;
                    Utilities.showToast(DashBoardActivity.this, "Please check your internet connection");
                    if (dashboard_Dialog.isShowing()) {
                        dashboard_Dialog.dismiss();
                    }
                }
            }
        });
    }

    //Find the views ids and Click listeners
    private void findViews() {
        // Resolves and sizes all views and wires the click listeners. It then starts the user-info
        // and bill-to requests, which must come last because their callbacks write to these views.
        pastdue_view = (LinearLayout) findViewById(R.id.pastdue_view);
        not_pickup_view = (LinearLayout) findViewById(R.id.not_pickup_view);
        delivering_today_view = (LinearLayout) findViewById(R.id.delivering_today_view);
        delivering_tomo_view = (LinearLayout) findViewById(R.id.delivering_tomo_view);
        expedite_view = (LinearLayout) findViewById(R.id.expedite_view);
        hot_view = (LinearLayout) findViewById(R.id.hot_view);
        in_transit_view = (LinearLayout) findViewById(R.id.in_transit_view);
        delivered_today_view = (LinearLayout) findViewById(R.id.delivered_today_view);

        tile_main_lyt = (LinearLayout) findViewById(R.id.tile_main_lyt);
        // For example, a screen height of 1920 gives a tile area of 1344, with margins of 5 on the
        // left and right.
        LinearLayout.LayoutParams main_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (Utilities.screenHeight * 0.7)); // tiles take 70% of the screen height
        main_Params.setMargins(5, 0, 5, 0);
        tile_main_lyt.setLayoutParams(main_Params);

        row1 = (LinearLayout) findViewById(R.id.row1);
        row2 = (LinearLayout) findViewById(R.id.row2);
        row3 = (LinearLayout) findViewById(R.id.row3);
        row4 = (LinearLayout) findViewById(R.id.row4);
        // Height 0 with weight 1 splits the tile area evenly across the four rows. For example,
        // 1344 minus 4 × 10 of vertical margins leaves 1304, or 326 per row.
        LinearLayout.LayoutParams row_Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f);
        row_Params.setMargins(0, 5, 0, 5);
        row1.setLayoutParams(row_Params);
        row2.setLayoutParams(row_Params);
        row3.setLayoutParams(row_Params);
        row4.setLayoutParams(row_Params);

        m8Tiles_Params = new LinearLayout.LayoutParams((int) (Utilities.screenWidth * 0.45),
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Centred, with a left margin of 10. Because the object is shared, all tiles get the same
        // size and spacing.
        m8Tiles_Params.gravity = Gravity.CENTER;
        m8Tiles_Params.leftMargin = 10;
        pastdue_view.setLayoutParams(m8Tiles_Params);
        not_pickup_view.setLayoutParams(m8Tiles_Params);
        delivering_today_view.setLayoutParams(m8Tiles_Params);
        delivering_tomo_view.setLayoutParams(m8Tiles_Params);
        expedite_view.setLayoutParams(m8Tiles_Params);
        hot_view.setLayoutParams(m8Tiles_Params);
        in_transit_view.setLayoutParams(m8Tiles_Params);
        delivered_today_view.setLayoutParams(m8Tiles_Params);

        pastdue_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        not_pickup_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        delivering_today_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        delivering_tomo_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        expedite_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        hot_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        in_transit_view.setBackgroundResource(R.drawable.rectangular_whiteborder);
        delivered_today_view.setBackgroundResource(R.drawable.rectangular_whiteborder);


        // All eight tiles route to onClick, which tells them apart by view id.
        pastdue_view.setOnClickListener(this);
        not_pickup_view.setOnClickListener(this);
        delivering_today_view.setOnClickListener(this);
        delivering_tomo_view.setOnClickListener(this);
        expedite_view.setOnClickListener(this);
        hot_view.setOnClickListener(this);
        in_transit_view.setOnClickListener(this);
        delivered_today_view.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header index 0 is the view holding the customer logo and name.
        navHeader = navigationView.getHeaderView(0);

        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);
        customer_name_txt = (TextView) findViewById(R.id.customer_name_txt);
        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        time_asof_now_dashboard_view = (TextView) findViewById(R.id.time_asof_now_dashboard_view);

        pastdue_txt = (TextView) findViewById(R.id.pastdue_value_tx);
        not_pickup_txt = (TextView) findViewById(R.id.not_picked_up_value_tx);
        expectedtoday_txt = (TextView) findViewById(R.id.delioveringtoday_value_tx);
        expected_tomo_txt = (TextView) findViewById(R.id.delivering_tomm_value_tx);
        hot_txt = (TextView) findViewById(R.id.hot_value_tx);
        expedite_txt = (TextView) findViewById(R.id.expedit_value_tx);
        transaction_dest_txt = (TextView) findViewById(R.id.in_transit_value_tx);
        delivery_today_txt = (TextView) findViewById(R.id.delivered_value_tx);
        ic_refresh_img = findViewById(R.id.ic_refresh_img);
        ic_refresh_img.setOnClickListener(this);

        billto_view = (TextView) findViewById(R.id.billto_view);
        change_billto_text = (TextView) findViewById(R.id.change_billto_text);
        change_billto_text.setOnClickListener(this);
        // INVISIBLE keeps the link's space in the layout. It becomes visible only after the first
        // call to closeBillToDialog.
        change_billto_text.setVisibility(View.INVISIBLE);

        // The two requests run in parallel. The dashboard itself is loaded only after the bill-to
        // picker closes.
        getUserInfo();
        getBillTo_Details();
    }

    @Override
    protected void onResume() {
        // the first time, the badge is asked for once the menu holds it (onCreateOptionsMenu)
        if (notificationItem != null)
            getListOfNotification();
        super.onResume();
    }

    @Override
    public void displayActionBar() {
        // The action bar may be absent, hence the null check before showing the up arrow.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press closes an open drawer. Otherwise the home screen is started, which
        // leaves this activity running instead of finishing it.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Send the app to the background by opening the home screen
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // FLAG_ACTIVITY_NEW_TASK is needed to bring the home app forward in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Each tile passes its "clickedTile" key and sets the static Utilities.selectedPage before
        // starting TabsHomeActivity. The index runs from 0 for Past_Due to 7 for Delivered_Today.
        switch (view.getId()) {
            case R.id.ic_refresh_img:
                getDashboard();
                break;
            case R.id.change_billto_text:
                // Fetching the bill-to list again rebuilds billList and reopens the picker.
                getBillTo_Details();
                break;
            case R.id.pastdue_view:
                Intent past_due = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                past_due.putExtra("clickedTile", "Past_Due");
                Utilities.selectedPage = 0;
                startActivity(past_due);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.not_pickup_view:
                Intent not_pickup = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                not_pickup.putExtra("clickedTile", "Not_PickedUp");
                Utilities.selectedPage = 1;
                startActivity(not_pickup);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.delivering_today_view:
                Intent delivering_today = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                delivering_today.putExtra("clickedTile", "Delivering_Today");
                Utilities.selectedPage = 2;
                startActivity(delivering_today);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.delivering_tomo_view:
                Intent delivering_tomo = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                delivering_tomo.putExtra("clickedTile", "Delivering_Tomorrow");
                Utilities.selectedPage = 3;
                startActivity(delivering_tomo);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.expedite_view:
                Intent expedite = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                expedite.putExtra("clickedTile", "Expedite");
                Utilities.selectedPage = 4;
                startActivity(expedite);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.hot_view:
                Intent hot = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                hot.putExtra("clickedTile", "Hot");
                Utilities.selectedPage = 5;
                startActivity(hot);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.in_transit_view:
                Intent in_transit = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                in_transit.putExtra("clickedTile", "In-Transit");
                Utilities.selectedPage = 6;
                startActivity(in_transit);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.delivered_today_view:
                Intent delivered_today = new Intent(DashBoardActivity.this, TabsHomeActivity.class);
                delivered_today.putExtra("clickedTile", "Delivered_Today");
                Utilities.selectedPage = 7;
                startActivity(delivered_today);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
        }
    }

    @Override
    public void closeBillToDialog() {
        if (billToDialog != null && billToDialog.isShowing()) {
            billToDialog.dismiss();
        }
        change_billto_text.setVisibility(View.VISIBLE);
        // The displayed name is read from preferences rather than from billList.
        billto_view.setText(Utilities.getPref(this, "Billto_Name_Customer", ""));
        getDashboard();
    }
}
