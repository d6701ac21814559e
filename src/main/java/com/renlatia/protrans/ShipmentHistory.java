/*
 * Shows the tracking history of one shipment that the caller passes in the intent extra
 * "shipment_obj". After the layout and drawer are set up, onCreate reads the shipment and binds
 * the views. It then asks the server for the history through the logged-in endpoint or the guest
 * endpoint, chosen by the "HasLogged_In" preference. Both requests send a JSON body holding the
 * ShipmentId behind a blocking progress dialog. They fill the RecyclerView when rows come back and
 * close the screen when none do. The toolbar refresh icon repeats that same choice, and the other
 * buttons open search, escalation, the map or go back.
 */
package com.renlatia.protrans;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlatia.protrans.adapters.shipmentHistoryAdapter;
import com.renlatia.protrans.models.DetailsData;
import com.renlatia.protrans.models.ShipmentHistoryModel;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ShipmentHistory extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private DrawerLayout drawerLayout;
    private Intent intent;
    /**
     * May be null when the extra is absent; every use in this class checks for null first.
     */
    private DetailsData shipmentDetail_obj;
    private View navHeader;
    private TextView origin_txt;
    private TextView scheduled_del_date_txt, title_txt;
    private RecyclerView tracking_detail_recy_view;
    private shipmentHistoryAdapter adapter;
    private Button btn_sing_out;
    private ImageView customer_logo;
    private TextView customer_name;
    private LinearLayout back_btn, scan_search_parent_lyt, escalate_btn_new, map_btn;
    private ImageView ic_refresh_img;
    private TextView time_asof_now_dashboard_view, time_asof_now;
    /**
     * A new dialog is created on each request. The callbacks read this field when they run, so
     * they dismiss whichever dialog was created last.
     */
    private ProgressDialog history_Dialog;
    private ApiInterface apiService;
    /**
     * Holds the most recently enqueued history request and is reassigned on every fetch.
     */
    Call<List<ShipmentHistoryModel>> shipmentHistoryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.shipment_history_main);
        super.onCreateDrawer(getLocalClassName());

        // Instantiating ApiService class
        apiService = ApiClient.getClient(this).create(ApiInterface.class);

        // The shipment must be read before findViews, because findViews fills the title,
        // destination and due date from it.
        intent = getIntent();
        if (intent != null) {
            shipmentDetail_obj = (DetailsData) intent.getSerializableExtra("shipment_obj");
        }

        findViews();

        // The default of false sends a device with no stored login flag down the guest path.
        if (Utilities.getBooleanPref(this, "HasLogged_In", false)) {
            getShipmentHistory();
        } else {
            getShipmentHistoryWithoutLogin();
        }
    }

    /**
     * Guest variant of the history fetch; it differs from getShipmentHistory in sending no token
     * and in checking the HTTP status before reading the body.
     */
    private void getShipmentHistoryWithoutLogin() {
        //showing a dialog here
        history_Dialog = new ProgressDialog(this);
        history_Dialog.setMessage("Please wait...");
        history_Dialog.setCanceledOnTouchOutside(false);
        history_Dialog.setCancelable(false);

        if (!history_Dialog.isShowing())
            history_Dialog.show();

        // Without a shipment there is no ShipmentId to send, so no request is made.
        if (shipmentDetail_obj != null) {

            // Creating the JSON request body
            JsonObject jsonObject = new JsonObject();

            // adding all the required parameters in json object
            jsonObject.addProperty("ShipmentId", shipmentDetail_obj.getSId());

            // Getting receiving object from response
            shipmentHistoryCall = apiService.getShipmentHistoryWithoutLogin(jsonObject);
            shipmentHistoryCall.enqueue(new retrofit2.Callback<List<ShipmentHistoryModel>>() {
                @Override
                public void onResponse(Call<List<ShipmentHistoryModel>> call, Response<List<ShipmentHistoryModel>> response) {

                    //Dismmissing the progress dialog here
                    if (history_Dialog.isShowing())
                        history_Dialog.dismiss();


                    // A non-2xx reply only shows a toast; the screen stays open and any list
                    // already shown is left as it was.
                    if(response.isSuccessful()) {
                        // A null or empty list counts the same as no history: the screen closes
                        // instead of showing an empty list.
                        if (response.body() != null && response.body().size() > 0) {
                            List<ShipmentHistoryModel> shipmentHistoryData = response.body();

                            // A fresh adapter and layout manager are attached on each reply, so a
                            // refresh replaces the rows rather than adding to them.
                            adapter = new shipmentHistoryAdapter(ShipmentHistory.this, shipmentHistoryData);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ShipmentHistory.this);
                            tracking_detail_recy_view.setLayoutManager(layoutManager);
                            tracking_detail_recy_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                        } else {
                            // Calling overridePendingTransition right after finish makes the exit
                            // slide out to the left instead of using the default animation.
                            ShipmentHistory.this.finish();
                            ShipmentHistory.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);

                            Utilities.showToast(ShipmentHistory.this, "No history found for this shipment.");
                        }
                    } else {
                        Utilities.showToast(ShipmentHistory.this, "No history found for this shipment.");
                    }
                }

                // Retrofit calls this for transport errors and also when the body cannot be
                // converted to the model list, so a malformed reply also shows the connection
                // toast.
                @Override
                public void onFailure(Call<List<ShipmentHistoryModel>> call, Throwable t) {

                    //Dismmissing the progress dialog here
                    if (history_Dialog.isShowing())
                        history_Dialog.dismiss();
                    Utilities.showToast(ShipmentHistory.this, "Please check your internet connection.");
                }
            });
        } else {
            // without a shipment nothing is asked for, and nothing else would close the dialog
            history_Dialog.dismiss();
        }
    }


    /**
     * Logged-in variant: it sends the stored access token as a bearer header along with the same
     * ShipmentId body as the guest call.
     */
    private void getShipmentHistory() {

        //showing a dialog here
        history_Dialog = new ProgressDialog(this);
        history_Dialog.setMessage("Please wait...");
        history_Dialog.setCanceledOnTouchOutside(false);
        history_Dialog.setCancelable(false);

        if (!history_Dialog.isShowing())
            history_Dialog.show();

        if (shipmentDetail_obj != null) {

            // Creating the JSON request body
            JsonObject jsonObject = new JsonObject();

            // adding all the required parameters in json object
            jsonObject.addProperty("ShipmentId", shipmentDetail_obj.getSId());

            // Calling the shipment history api with the access token
            String data = "Bearer " + Utilities.getPref(this, "access_token", "");
            shipmentHistoryCall = apiService.getShipmentHistory(data, jsonObject);
            shipmentHistoryCall.enqueue(new retrofit2.Callback<List<ShipmentHistoryModel>>() {
                @Override
                public void onResponse(Call<List<ShipmentHistoryModel>> call, Response<List<ShipmentHistoryModel>> response) {

                    //Dismmissing the progress dialog here
                    if (history_Dialog.isShowing())
                        history_Dialog.dismiss();

                    // The HTTP status is not checked here. Retrofit leaves body() null for a
                    // non-2xx reply, so an error status such as 401 ends in the else branch, which
                    // closes the screen.
                    if (response.body() != null && response.body().size() > 0) {
                        List<ShipmentHistoryModel> shipmentHistoryData = response.body();

                        adapter = new shipmentHistoryAdapter(ShipmentHistory.this, shipmentHistoryData);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ShipmentHistory.this);
                        tracking_detail_recy_view.setLayoutManager(layoutManager);
                        tracking_detail_recy_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        ShipmentHistory.this.finish();
                        ShipmentHistory.this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);

                        Utilities.showToast(ShipmentHistory.this, "No history found for this shipment.");
                    }
                }

                @Override
                public void onFailure(Call<List<ShipmentHistoryModel>> call, Throwable t) {

                    //Dismmissing the progress dialog here
                    if (history_Dialog.isShowing())
                        history_Dialog.dismiss();
                    Utilities.showToast(ShipmentHistory.this, "Please check your internet connection.");
                }
            });
        } else {
            // without a shipment nothing is asked for, and nothing else would close the dialog
            history_Dialog.dismiss();
        }
    }

    /**
     * Binds the views, sets their texts from the shipment and stored preferences, and registers
     * this activity as the click listener for the buttons.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);

        time_asof_now_dashboard_view = toolbar.findViewById(R.id.time_asof_now_dashboard_view);
        // After a scan only the shipment ID is shown in the toolbar; otherwise the dashboard "As
        // of" refresh time is shown as well.
        if (Utilities.isScanned) {
            if (shipmentDetail_obj != null) {
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
            }
        } else {
            if (shipmentDetail_obj != null) {
                title_txt.setText("ID " + shipmentDetail_obj.getSId());
                time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(ShipmentHistory.this, "DatabaseRefreshedTime", ""));
            }
        }

        back_btn = findViewById(R.id.back_btn);
        map_btn = findViewById(R.id.map_btn);

        escalate_btn_new = findViewById(R.id.escalate_btn_new);
        escalate_btn_new.setOnClickListener(this);

        // setting click listener on the below items
        back_btn.setOnClickListener(this);
        map_btn.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo = navHeader.findViewById(R.id.customer_logo);
        customer_name = navHeader.findViewById(R.id.customer_name);

        // The logo is kept as a string preference; it is turned into a bitmap only when that
        // string is non-empty.
        if (Utilities.getPref(ShipmentHistory.this, "Customer_logo", "") != null && !(Utilities.getPref(ShipmentHistory.this, "Customer_logo", "").equalsIgnoreCase(""))) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(ShipmentHistory.this, "Customer_logo", ""));
            // The logo is forced to 150 by 150 pixels without filtering, whatever its original
            // size.
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }
        customer_name.setText(Utilities.getPref(ShipmentHistory.this, "CustomerName", ""));


        time_asof_now = findViewById(R.id.time_asof_now);
        time_asof_now.setText("As of : " + Utilities.getPref(ShipmentHistory.this, "DatabaseRefreshedTime", ""));

        scan_search_parent_lyt = findViewById(R.id.scan_search_parent_lyt);
        scan_search_parent_lyt.setOnClickListener(this);

        origin_txt = findViewById(R.id.origin_txt);
        scheduled_del_date_txt = findViewById(R.id.scheduled_del_date_txt);
        if (shipmentDetail_obj != null) {
            // The route text shows the shipment's getDestination value, and the date text shows
            // getDueDate.
            origin_txt.setText(shipmentDetail_obj.getDestination());
            scheduled_del_date_txt.setText(shipmentDetail_obj.getDueDate());
        }

        tracking_detail_recy_view = findViewById(R.id.tracking_detail_recy_view);

        // The toolbar refresh icon leads to onClick, which fetches the history again.
        ic_refresh_img = toolbar.findViewById(R.id.ic_refresh_img);
        ic_refresh_img.setOnClickListener(this);

        TextView billto_text = findViewById(R.id.billto_text);
        // With the "" default, a missing bill-to name leaves the text empty.
        if (Utilities.getPref(this, "Billto_Name_Customer", "") != null) {
            billto_text.setText(Utilities.getPref(this, "Billto_Name_Customer", ""));
        }

    }

    @Override
    public void displayActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {

            case R.id.search_shipment_edittext:
                Intent sca = new Intent(this, SearchActivity.class);
                startActivity(sca);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;

            case R.id.ic_refresh_img:
                // The login flag is read again on each tap, so a change in login state since
                // onCreate switches the endpoint used.
                if (Utilities.getBooleanPref(this, "HasLogged_In", false)) { // If user has logged in.
                    getShipmentHistory();
                } else {
                    getShipmentHistoryWithoutLogin();
                }
                break;
            case R.id.scan_search_parent_lyt:
                Intent search = new Intent(this, SearchActivity.class);
                startActivity(search);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;

            case R.id.back_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;

            case R.id.escalate_btn_new:

                // Only logged-in users can escalate; the shipment ID and the stored location
                // travel to EscalationActivity as extras.
                if (Utilities.getBooleanPref(ShipmentHistory.this, "HasLogged_In", false)) { // if the user has logged in, Navigating user to Raise an Escallation (Blank) screen.
                    Intent escalation = new Intent(this, EscalationActivity.class);
                    // Without a shipment, a null ID is passed and the escalation screen starts
                    // without one.
                    escalation.putExtra("Shipment_ID", shipmentDetail_obj != null ? shipmentDetail_obj.getSId() : null);
                    escalation.putExtra("location", Utilities.getPref(ShipmentHistory.this, "location", ""));
                    startActivity(escalation);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                } else {
                    // Guests get a simple alert instead; its OK button only closes it.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ShipmentHistory.this);
                    dialog.setTitle("Alert");
                    dialog.setMessage("Please Login.");

                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });

                    dialog.show();
                }

                break;

            case R.id.map_btn:

                // The map screen receives the whole shipment object under the same "shipment_obj"
                // key this screen was opened with.
                if (shipmentDetail_obj != null) {
                    Intent map = new Intent(this, MapsActivity.class);
                    map.putExtra("shipment_obj", shipmentDetail_obj);
                    startActivity(map);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                } else {
                    Utilities.showToast(ShipmentHistory.this, "No data for this shipment.");
                }

                break;


            default:
                break;
        }
    }

}
