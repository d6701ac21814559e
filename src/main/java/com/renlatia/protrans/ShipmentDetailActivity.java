/*
 * Shows one shipment's details. onCreate reads the "Shipment_ID" extra and checks the stored
 * "HasLogged_In" flag to choose the request: the token-bearing details call or the no-login call.
 * Both response callbacks take the first record of the returned list, keep it in
 * shipmentDataToMap, fill the bound views, colour the ID, animate the progress bar and set the
 * notification switch. The switch listener then registers or deletes push notifications for the
 * shown ID, using fromService to tell changes made by code from user taps. Clicks open the search,
 * scanner, escalation, map and history screens, and a scan result reopens this screen for the
 * scanned ID.
 */
package com.renlatia.protrans;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renlatia.protrans.models.DetailsData;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;
import com.kyleduo.switchbutton.SwitchButton;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses BaseActivity for the navigation drawer, which is set up through onCreateDrawer, and handles
 * every click listener that findViews registers in its own onClick.
 */
public class ShipmentDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Detail labels filled from the fetched record; title_txt sits in the toolbar and seekbar_text
     * shows the progress bar's value as a percentage.
     */
    private TextView origi_name, customer_ref_no, Destination_name, carrier_name, carrier_pro_number,
            pieces, weight_pounds, comments, title_txt, schedule_pickup_date, expected_pickup_date, status, shipment_id,
            mode, destination_miles, location_name, seekbar_text, lkl_heading, time_asof_now, customer_name, billto_text, time_asof_now_dashboard_view;
    private ImageButton scan_barcode_btn;
    private NavigationView navigationView;
    private View  navHeader;
    /**
     * Progress bar for the shipment's miles progress; findViews disables it, so only code moves
     * it, and it is hidden on the Not Picked UP page.
     */
    SeekBar black_seekbar;
    private EditText search_shipment_edittext;
    private ImageView customer_logo;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle toggle;
    private Toolbar toolbar;
    /**
     * Notification toggle; its listener, set in findViews, decides between registering, deleting
     * or ignoring each change.
     */
    private SwitchButton mySwitch;
    private Button btn_sing_out;
    /**
     * Clickable layouts used as buttons, each routed to onClick by its view ID.
     */
    private LinearLayout escalate_btn_new, back_btn, map_btn, scan_search_parent_lyt;
    private TextView go_to_history;
    /**
     * Holds the most recent details request, whichever endpoint built it.
     */
    Call<List<DetailsData>> details_call;
    Intent intent;
    /**
     * First record of the last successful details response; it stays null until one arrives and is
     * what the map, history and escalation screens receive.
     */
    DetailsData shipmentDataToMap;
    /**
     * Shipment ID from the launching intent's "Shipment_ID" extra; sent in both details requests
     * and passed on to escalation.
     */
    String shipment_Id;
    /**
     * Scanner helper, recreated on each tap of the scan button.
     */
    private IntentIntegrator qrScan;
    /**
     * One progress dialog per request kind; each is recreated on every call and dismissed in that
     * call's callbacks.
     */
    private ProgressDialog details_Dialog, reg_notify_Dialog, delete_notify_Dialog;
    /**
     * Pending notification requests, replaced each time the switch triggers a call.
     */
    private Call<Integer> deleteNotification;
    private Call<Integer> regNotification;
    // flag to know whether getting data from service to setup switch or not
    private boolean fromService = false;
    /**
     * Retrofit service built in onCreate from ApiClient; all four network methods in this class go
     * through it.
     */
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework throws;
        // the window is then made fullscreen as well.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shipment_detail);

        // Sets up the shared navigation drawer from BaseActivity once the layout exists, passing
        // this class's local name.
        super.onCreateDrawer(getLocalClassName());

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Built before any fetch because both detail requests and the switch listener use
        // apiService.
        apiService = ApiClient.getClient(this).create(ApiInterface.class);

        // Views and listeners are bound before the fetch starts, since the response callbacks
        // write straight into these views.
        findViews();
        intent = getIntent();
        if (intent != null) {
            shipment_Id = intent.getStringExtra("Shipment_ID");

            // The stored login flag picks the endpoint: logged-in users get the authenticated
            // details call, everyone else the public one.
            if (Utilities.getBooleanPref(this, "HasLogged_In", false))
                getDetailData();
            else
                getShipmentWithoutLogin();
        }
    }

    /**
     * Fetches the shipment without authentication and fills the screen from the first record; an
     * empty list closes the screen and sets Utilities.withoutLoginScanResult.
     */
    private void getShipmentWithoutLogin() {
        details_Dialog = new ProgressDialog(this);
        details_Dialog.setMessage("Please wait...");
        details_Dialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so the user cannot tap past it while the request runs; the callbacks
        // below dismiss it.
        details_Dialog.setCancelable(false);
        if (!details_Dialog.isShowing())
            details_Dialog.show();
        if (shipment_Id != null) {

            // Request body: the shipment ID and a fixed device name.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ShipmentId", shipment_Id);
            jsonObject.addProperty("Device", "Android");

            details_call = apiService.getShipmentWithoutLogin(jsonObject);
            // Runs asynchronously; Retrofit on Android delivers these callbacks on the main
            // thread, so the views can be updated directly.
            details_call.enqueue(new Callback<List<DetailsData>>() {
                @Override
                public void onResponse(Call<List<DetailsData>> call, Response<List<DetailsData>> response) {
                    // The dialog is dismissed first, so it goes away even when the body is null or
                    // the list is empty.
                    if (details_Dialog.isShowing())
                        details_Dialog.dismiss();

                    // Only the first element is read; any further records in the list are ignored.
                    if (response.body() != null && response.body().size() > 0) {

                        shipmentDataToMap = response.body().get(0);

                        // The toolbar title becomes "ID " followed by the shipment ID; a null ID
                        // keeps the title that findViews set.
                        if (response.body().get(0).getSId() != null)
                            title_txt.setText("ID " + response.body().get(0).getSId());

                        // Set even when the ID is null, in which case the view shows empty text.
                        shipment_id.setText(response.body().get(0).getSId());

                        // The colour code picks the ID colour and the thumb drawable: "0" red, "1"
                        // green, "2" black, and any other value leaves both unchanged. On page 1
                        // the bar is hidden for every code, and for "0" its label is hidden too.
                        if (response.body().get(0).getColor() != null) {
                            switch (response.body().get(0).getColor()) {
                                case "0":
                                    shipment_id.setTextColor(Color.parseColor("#FF5959"));
                                    if (Utilities.selectedPage == 1) {
                                        black_seekbar.setVisibility(View.GONE);
                                        seekbar_text.setVisibility(View.GONE);
                                    } else {
                                        black_seekbar.setVisibility(View.VISIBLE);
                                        seekbar_text.setVisibility(View.VISIBLE);
                                    }
                                    Drawable db = getResources().getDrawable(R.drawable.ic_seekbar_thumb_red, null);
                                    black_seekbar.setThumb(db);
                                    break;
                                case "1":
                                    shipment_id.setTextColor(Color.parseColor("#00c18c"));
                                    if (Utilities.selectedPage == 1) {
                                        black_seekbar.setVisibility(View.GONE);
                                    } else {
                                        black_seekbar.setVisibility(View.VISIBLE);
                                    }
                                    Drawable db_green = getResources().getDrawable(R.drawable.ic_seekbar_thumb_green, null);
                                    black_seekbar.setThumb(db_green);
                                    break;
                                case "2":
                                    shipment_id.setTextColor(Color.parseColor("#000000"));
                                    if (Utilities.selectedPage == 1) {
                                        black_seekbar.setVisibility(View.GONE);
                                    } else {
                                        black_seekbar.setVisibility(View.VISIBLE);
                                    }
                                    Drawable db_black = getResources().getDrawable(R.drawable.ic_seekbar_thumb_black, null);
                                    black_seekbar.setThumb(db_black);
                                    break;
                            }
                        }

                        if (response.body().get(0).getMilesProgress() != null && !response.body().get(0).getMilesProgress().equalsIgnoreCase("")) {
                            // Progress arrives as text and is rounded up. For example, "42.3"
                            // becomes 43 and is animated from 0 to 43 over 2000 ms, with the label
                            // following as "43%". Text that does not parse as a number makes
                            // parseFloat throw.
                            int pValue = (int) Math.ceil(Float.parseFloat(response.body().get(0).getMilesProgress()));
                            ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
                            anim.setDuration(2000);
                            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int animProgress = (Integer) animation.getAnimatedValue();
                                    black_seekbar.setProgress(animProgress);
                                    seekbar_text.setText(black_seekbar.getProgress() + "%");
                                }
                            });
                            anim.start();

                        } else {
                            // Missing or empty progress resets the bar to 0 and leaves the label
                            // as it was.
                            black_seekbar.setProgress(0);
                        }
                        // fromService is set before setChecked so the switch listener treats the
                        // change as coming from data and does not call the server.
                        if (response.body().get(0).getNotifyCheck().equalsIgnoreCase("true")) {
                            fromService = true;
                            mySwitch.setChecked(true);
                        } else {
                            fromService = true;
                            mySwitch.setChecked(false);
                        }

                        // These fields are copied as received; a null value shows as empty text.
                        status.setText(response.body().get(0).getStatus());
                        customer_ref_no.setText(response.body().get(0).getRefNumber());

                        // Dates that are null or the literal text "null" in any case are skipped
                        // and keep the view's current text; all others go through
                        // Utilities.getConvertedDate.
                        if (response.body().get(0).getDueDate() != null && !response.body().get(0).getDueDate().equalsIgnoreCase("null"))
                            schedule_pickup_date.setText(Utilities.getConvertedDate(response.body().get(0).getDueDate()));
                        if (response.body().get(0).getETA() != null && !response.body().get(0).getETA().equalsIgnoreCase("null"))
                            expected_pickup_date.setText(Utilities.getConvertedDate(response.body().get(0).getETA()));
                        location_name.setText(response.body().get(0).getLKL());

                        // Saves the last known location in preferences under "location", next to
                        // showing it.
                        Utilities.savePref(ShipmentDetailActivity.this, "location", response.body().get(0).getLKL());

                        destination_miles.setText(response.body().get(0).getMTD());
                        mode.setText(response.body().get(0).getMode());

                        origi_name.setText(response.body().get(0).getOrigin());
                        Destination_name.setText(response.body().get(0).getDestination());
                        carrier_name.setText(response.body().get(0).getCarrier());
                        carrier_pro_number.setText(response.body().get(0).getCarrierProNum());
                        pieces.setText(response.body().get(0).getPieces());

                        // Weight is truncated toward zero, not rounded, so "1250.7" shows as
                        // "1250"; an empty string leaves the view unchanged.
                        if (!response.body().get(0).getWeight().equalsIgnoreCase(""))
                            weight_pounds.setText("" + (int) Float.parseFloat(response.body().get(0).getWeight()));

                        comments.setText(response.body().get(0).getComments());
                    } else if (response.body() != null && response.body().size() == 0) {
                        finish();
                        Utilities.withoutLoginScanResult = true;
                    }
                }

                @Override
                public void onFailure(Call<List<DetailsData>> call, Throwable t) {

                    // A timeout keeps the screen open with a toast; any other failure closes the
                    // screen.
                    if (t instanceof SocketTimeoutException) {
                        Utilities.showToast(ShipmentDetailActivity.this, "Please check your internet connection.");
                        if (details_Dialog.isShowing())
                            details_Dialog.dismiss();
                    } else {
                        finish();
                        Utilities.withoutLoginScanResult = false;
                        Utilities.showToast(ShipmentDetailActivity.this, "Please check network connectivity.");
                        Utilities.withoutLoginScanResult = true;
                        if (details_Dialog.isShowing())
                            details_Dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as getShipmentWithoutLogin but sends the stored access token as a
     * Bearer header. It reads the body only when the HTTP status is successful; any other status
     * just dismisses the dialog and leaves the screen as it is.
     */
    private void getDetailData() {

        details_Dialog = new ProgressDialog(this);
        details_Dialog.setMessage("Please wait...");
        details_Dialog.setCanceledOnTouchOutside(false);
        details_Dialog.setCancelable(false);
        if (!details_Dialog.isShowing())
            details_Dialog.show();
        if (shipment_Id != null) {

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("ShipmentId", shipment_Id);
            jsonObject.addProperty("Device", "Android");

            // The header value is "Bearer " followed by the saved token; with no saved token the
            // prefix is sent alone.
            String data = "Bearer " + Utilities.getPref(ShipmentDetailActivity.this, "access_token", "");
            details_call = apiService.getDetails(data, jsonObject);
            details_call.enqueue(new Callback<List<DetailsData>>() {
                @Override
                public void onResponse(Call<List<DetailsData>> call, Response<List<DetailsData>> response) {
                    if (details_Dialog.isShowing())
                        details_Dialog.dismiss();
                    if (response.isSuccessful()) {
                        if (response.body() != null && response.body().size() > 0) {

                            // A null first element is skipped here, leaving the views as findViews
                            // set them.
                            if (response.body().get(0) != null) {
                                shipmentDataToMap = response.body().get(0);

                                shipment_id.setText(response.body().get(0).getSId());

                                // Here the toolbar title changes to the ID only when the screen
                                // was opened from a scan; otherwise the page title from findViews
                                // stays.
                                if (Utilities.isScanned && response.body().get(0).getSId() != null)
                                    title_txt.setText("ID " + response.body().get(0).getSId());

                                // Same colour and visibility mapping as the no-login path.
                                if (response.body().get(0).getColor() != null) {
                                    switch (response.body().get(0).getColor()) {
                                        case "0":
                                            shipment_id.setTextColor(Color.parseColor("#FF5959"));
                                            if (Utilities.selectedPage == 1) {
                                                black_seekbar.setVisibility(View.GONE);
                                                seekbar_text.setVisibility(View.GONE);
                                            } else {
                                                black_seekbar.setVisibility(View.VISIBLE);
                                                seekbar_text.setVisibility(View.VISIBLE);
                                            }
                                            Drawable db = getResources().getDrawable(R.drawable.ic_seekbar_thumb_red, null);
                                            black_seekbar.setThumb(db);
                                            break;
                                        case "1":
                                            shipment_id.setTextColor(Color.parseColor("#00c18c"));
                                            if (Utilities.selectedPage == 1) {
                                                black_seekbar.setVisibility(View.GONE);
                                            } else {
                                                black_seekbar.setVisibility(View.VISIBLE);
                                            }
                                            Drawable db_green = getResources().getDrawable(R.drawable.ic_seekbar_thumb_green, null);
                                            black_seekbar.setThumb(db_green);
                                            break;
                                        case "2":
                                            shipment_id.setTextColor(Color.parseColor("#000000"));
                                            if (Utilities.selectedPage == 1) {
                                                black_seekbar.setVisibility(View.GONE);
                                            } else {
                                                black_seekbar.setVisibility(View.VISIBLE);
                                            }
                                            Drawable db_black = getResources().getDrawable(R.drawable.ic_seekbar_thumb_black, null);
                                            black_seekbar.setThumb(db_black);
                                            break;
                                    }
                                }


                                if (response.body().get(0).getMilesProgress() != null && !response.body().get(0).getMilesProgress().equalsIgnoreCase("")) {
                                    // Same rounding up, so "7.01" becomes 8.
                                    int pValue = (int) Math.ceil(Float.parseFloat(response.body().get(0).getMilesProgress()));
                                    ValueAnimator anim = ValueAnimator.ofInt(0, pValue);
                                    anim.setDuration(2000);
                                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int animProgress = (Integer) animation.getAnimatedValue();
                                            black_seekbar.setProgress(animProgress);
                                            seekbar_text.setText(black_seekbar.getProgress() + "%");
                                        }
                                    });
                                    anim.start();

                                } else {
                                    black_seekbar.setProgress(0);
                                }

                                // The true branch flags the coming change for the listener; the
                                // false branch clears the flag before unchecking.
                                if (response.body().get(0).getNotifyCheck().equalsIgnoreCase("true")) {
                                    fromService = true;
                                    mySwitch.setChecked(true);
                                } else {
                                    fromService = false;
                                    mySwitch.setChecked(false);
                                }
                                status.setText(response.body().get(0).getStatus());
                                customer_ref_no.setText(response.body().get(0).getRefNumber());

                                if (response.body().get(0).getDueDate() != null && !response.body().get(0).getDueDate().equalsIgnoreCase("null"))
                                    schedule_pickup_date.setText(Utilities.getConvertedDate(response.body().get(0).getDueDate()));
                                if (response.body().get(0).getETA() != null && !response.body().get(0).getETA().equalsIgnoreCase("null"))
                                    expected_pickup_date.setText(Utilities.getConvertedDate(response.body().get(0).getETA()));

                                location_name.setText(response.body().get(0).getLKL());
                                Utilities.savePref(ShipmentDetailActivity.this, "location", response.body().get(0).getLKL());

                                destination_miles.setText(response.body().get(0).getMTD());
                                mode.setText(response.body().get(0).getMode());

                                origi_name.setText(response.body().get(0).getOrigin());
                                Destination_name.setText(response.body().get(0).getDestination());
                                carrier_name.setText(response.body().get(0).getCarrier());
                                carrier_pro_number.setText(response.body().get(0).getCarrierProNum());
                                pieces.setText(response.body().get(0).getPieces());

                                if (!response.body().get(0).getWeight().equalsIgnoreCase(""))
                                    weight_pounds.setText("" + (int) Float.parseFloat(response.body().get(0).getWeight()));

                                comments.setText(response.body().get(0).getComments());
                            }
                        } else if (response.body() != null && response.body().size() == 0) {
                            // An empty list closes the screen and sets
                            // Utilities.withLoginScanResult.
                            finish();
                            Utilities.withLoginScanResult = true;
                        }
                    }
                }

                @Override
                public void onFailure(Call<List<DetailsData>> call, Throwable t) {
                    // Both branches show the same toast; only a timeout keeps the screen open.
                    if (t instanceof SocketTimeoutException) {
                        Utilities.showToast(ShipmentDetailActivity.this, "Please check your internet connection.");
                        if (details_Dialog.isShowing())
                            details_Dialog.dismiss();
                    } else {
                        finish();
                        Utilities.withLoginScanResult = true;
                        Utilities.showToast(ShipmentDetailActivity.this, "Please check your internet connection.");
                        if (details_Dialog.isShowing())
                            details_Dialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Binds every view, wires the listeners, fills the drawer header from stored preferences, and
     * sets the toolbar title from Utilities.isScanned and Utilities.selectedPage.
     */
    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        time_asof_now_dashboard_view = (TextView) toolbar.findViewById(R.id.time_asof_now_dashboard_view);
        black_seekbar = (SeekBar) findViewById(R.id.black_seekbar);
        // Disabled so the user cannot drag it; only the response animation sets its progress.
        black_seekbar.setEnabled(false);
        seekbar_text = (TextView) findViewById(R.id.seekbar_text);
        shipment_id = (TextView) findViewById(R.id.shipment_id);
        mySwitch = (SwitchButton) findViewById(R.id.notify_switch);
        // When logged in, a change flagged by fromService only clears the flag; otherwise checking
        // registers and unchecking deletes the notification. When not logged in, the switch is set
        // to the opposite of its new state instead of calling the server.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (Utilities.getBooleanPref(ShipmentDetailActivity.this, "HasLogged_In", false)) {
                    if (fromService) {
                        fromService = false;
                    } else {
                        if (isChecked)
                            registerForNotification();
                        else
                            deleteNotification();
                    }
                } else {
                    if (isChecked)
                        compoundButton.setChecked(false);
                    else
                        compoundButton.setChecked(true);
                }
            }
        });
        customer_ref_no = (TextView) findViewById(R.id.customer_ref_no);
        schedule_pickup_date = (TextView) findViewById(R.id.schedule_pickup_date);
        expected_pickup_date = (TextView) findViewById(R.id.expected_pickup_date);
        lkl_heading = (TextView) findViewById(R.id.lkl_heading);
        location_name = (TextView) findViewById(R.id.location_name);
        destination_miles = (TextView) findViewById(R.id.destination_miles);
        mode = (TextView) findViewById(R.id.mode);
        origi_name = (TextView) findViewById(R.id.origi_name);
        Destination_name = (TextView) findViewById(R.id.Destination_name);
        carrier_name = (TextView) findViewById(R.id.carrier_name);
        carrier_pro_number = (TextView) findViewById(R.id.carrier_pro_number);
        pieces = (TextView) findViewById(R.id.pieces);
        weight_pounds = (TextView) findViewById(R.id.weight_pounds);
        comments = (TextView) findViewById(R.id.comments);
        status = (TextView) findViewById(R.id.status);
        escalate_btn_new = (LinearLayout) findViewById(R.id.escalate_btn_new);
        escalate_btn_new.setOnClickListener(this);
        back_btn = (LinearLayout) findViewById(R.id.back_btn);
        map_btn = (LinearLayout) findViewById(R.id.map_btn);
        back_btn.setOnClickListener(this);
        map_btn.setOnClickListener(this);
        scan_barcode_btn = (ImageButton) findViewById(R.id.scan_barcode_btn);
        scan_barcode_btn.setOnClickListener(this);

        // Tapping the search field opens SearchActivity instead of editing text here.
        search_shipment_edittext = (EditText) findViewById(R.id.search_shipment_edittext);
        search_shipment_edittext.setOnClickListener(this);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // The logo and name live in the NavigationView's first header, so they are looked up from
        // that header view.
        navHeader = navigationView.getHeaderView(0);

        customer_logo = (ImageView) navHeader.findViewById(R.id.customer_logo);
        customer_name = (TextView) navHeader.findViewById(R.id.customer_name);

        // The logo is stored in preferences as a string, decoded by Utilities.StringToBitMap, and
        // scaled to 150 by 150 pixels without filtering; an empty value keeps the layout image.
        if (Utilities.getPref(this, "Customer_logo", "") != null && !Utilities.getPref(this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }

        customer_name.setText(Utilities.getPref(this, "CustomerName", ""));

        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        // Prefixes the stored refresh time with "As of : "; with nothing stored, only the prefix
        // shows.
        time_asof_now.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));

        scan_search_parent_lyt = (LinearLayout) findViewById(R.id.scan_search_parent_lyt);
        scan_search_parent_lyt.setOnClickListener(this);

        go_to_history = (TextView) findViewById(R.id.go_to_history);
        go_to_history.setOnClickListener(this);


        billto_text = (TextView) findViewById(R.id.billto_text);

        if (Utilities.getPref(ShipmentDetailActivity.this, "Billto_Name_Customer", "") != null) {
            billto_text.setText(Utilities.getPref(ShipmentDetailActivity.this, "Billto_Name_Customer", ""));
        }

        // A scanned shipment uses its ID as the title. Otherwise selectedPage picks the dashboard
        // page name, and values outside 0 to 7 leave the title unchanged.
        if (Utilities.isScanned) {
            if (shipment_Id != null)
                title_txt.setText("ID " + shipment_Id);
        } else {

            time_asof_now_dashboard_view.setText("As of : " + Utilities.getPref(this, "DatabaseRefreshedTime", ""));
            // Page 1 hides the progress bar and label and page 7 shows them; the other pages keep
            // the layout's visibility until a response changes it.
            switch (Utilities.selectedPage) {
                case 0:
                    title_txt.setText("PastDue");
                    break;
                case 1:
                    title_txt.setText("Not Picked UP");
                    black_seekbar.setVisibility(View.GONE);
                    seekbar_text.setVisibility(View.GONE);
                    break;
                case 2:
                    title_txt.setText("Delivering Today");
                    break;

                case 3:
                    title_txt.setText("Due Tomorrow");
                    break;
                case 4:
                    title_txt.setText("Expedite");
                    break;
                case 5:
                    title_txt.setText("Hot");
                    break;
                case 6:
                    title_txt.setText("In-Transit");
                    break;
                case 7:
                    title_txt.setText("Delivered Today");
                    black_seekbar.setVisibility(View.VISIBLE);
                    seekbar_text.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Asks the server to stop notifications for the shown ID and this device's FCM token; a body
     * of 0 means the request was refused and shows a retry toast.
     */
    private void deleteNotification() {
        delete_notify_Dialog = new ProgressDialog(this);
        delete_notify_Dialog.setMessage("Please wait...");
        delete_notify_Dialog.setCanceledOnTouchOutside(false);
        delete_notify_Dialog.setCancelable(false);
        if (!delete_notify_Dialog.isShowing())
            delete_notify_Dialog.show();

        JsonObject jsonObject = new JsonObject();
        // Sends the ID text currently on screen, which the last details response wrote, not
        // shipment_Id.
        jsonObject.addProperty("ShipmentId", shipment_id.getText().toString());
        // Device token stored under "FCM_Token", read through Utilities.getFCM_TOKEN with an empty
        // default.
        jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(this, "FCM_Token", ""));

        String data = "Bearer " + Utilities.getPref(ShipmentDetailActivity.this, "access_token", "");
        deleteNotification = apiService.deleteNotification(data, jsonObject);
        deleteNotification.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (delete_notify_Dialog.isShowing())
                    delete_notify_Dialog.dismiss();
                if (response.isSuccessful()) {
                    // Compares the Integer's text form, so only exactly 0 counts as failure.
                    if (response.body().toString().equalsIgnoreCase("0"))
                        Utilities.showToast(ShipmentDetailActivity.this, "Please try again");
                    else
                        Log.d("Notification...", "Disabled");
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                if (delete_notify_Dialog.isShowing())
                    delete_notify_Dialog.dismiss();
            }
        });
    }

    /**
     * Registers this device for notifications on the shown shipment. It sends the location, ETA
     * and scheduled date as they appear on screen, together with today's date.
     */
    private void registerForNotification() {
        reg_notify_Dialog = new ProgressDialog(this);
        reg_notify_Dialog.setMessage("Please wait...");
        reg_notify_Dialog.setCanceledOnTouchOutside(false);
        reg_notify_Dialog.setCancelable(false);
        if (!reg_notify_Dialog.isShowing())
            reg_notify_Dialog.show();
        try {
            JsonObject jsonObject = new JsonObject();

            Calendar cal = Calendar.getInstance();
            // Today's date as two-digit month, two-digit day and four-digit year separated by
            // slashes, in the device's default locale and time zone.
            SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");

            jsonObject.addProperty("ShipmentId", shipment_id.getText().toString());
            jsonObject.addProperty("TimeStamp", dfDate_day.format(cal.getTime()));
            jsonObject.addProperty("LastKnownLocation", location_name.getText().toString());
            jsonObject.addProperty("Device", "Android");
            jsonObject.addProperty("AppType", "Customer");
            // ETA and scheduled date are sent as displayed, either converted by
            // Utilities.getConvertedDate or still the layout's text.
            jsonObject.addProperty("ETA", expected_pickup_date.getText().toString());
            jsonObject.addProperty("ScheduledDelDate", schedule_pickup_date.getText().toString());
            jsonObject.addProperty("DeviceToken", Utilities.getFCM_TOKEN(this, "FCM_Token", ""));

            String data = "Bearer " + Utilities.getPref(ShipmentDetailActivity.this, "access_token", "");


            regNotification = apiService.registerForNotification(data, jsonObject);
            regNotification.enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {
                    if (reg_notify_Dialog.isShowing())
                        reg_notify_Dialog.dismiss();

                    // A null body counts as failure: the switch is turned back off with
                    // fromService set, so the listener does not send a delete request. A body of 0
                    // only shows a toast and leaves the switch on.
                    if (response.body() != null) {
                        if (response.body().toString().equalsIgnoreCase("0"))
                            Utilities.showToast(ShipmentDetailActivity.this, "Please try again");
                        else
                            Log.d("Notification...", "Enabled");
                    } else {
                        Utilities.showToast(ShipmentDetailActivity.this, "Please try again");
                        fromService = true;
                        mySwitch.setChecked(false);
                    }
                }

                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                    if (reg_notify_Dialog.isShowing())
                        reg_notify_Dialog.dismiss();

                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is only printed.
            e.printStackTrace();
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
        // Dispatches on the clicked view's ID; each case matches a listener registered in
        // findViews.
        int id = view.getId();
        switch (id) {
            case R.id.scan_barcode_btn:
                // Starts the ZXing scanner with orientation unlocked; its result comes back
                // through onActivityResult.
                qrScan = new IntentIntegrator(this);
                qrScan.setOrientationLocked(false);
                qrScan.initiateScan();
                break;
            // The search field and its container both open SearchActivity with the same slide
            // animation.
            case R.id.search_shipment_edittext:
                Intent sca = new Intent(ShipmentDetailActivity.this, SearchActivity.class);
                startActivity(sca);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.scan_search_parent_lyt:
                Intent search = new Intent(ShipmentDetailActivity.this, SearchActivity.class);
                startActivity(search);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.back_btn:
                finish();
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.escalate_btn_new:
                // Escalation requires login. The shipment ID is always passed on, while the last
                // known location is added, and saved to preferences, only once a record has
                // loaded.
                if (Utilities.getBooleanPref(this, "HasLogged_In", false)) {
                    Intent escalation = new Intent(ShipmentDetailActivity.this, EscalationActivity.class);
                    escalation.putExtra("Shipment_ID", shipment_Id);
                    if (shipmentDataToMap != null) {
                        escalation.putExtra("location", shipmentDataToMap.getLKL());
                        Utilities.savePref(this, "location", shipmentDataToMap.getLKL());
                    }
                    startActivity(escalation);
                    overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                } else {
                    // Users who are not logged in get a dismissible alert instead.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(ShipmentDetailActivity.this);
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
            // Map and history receive shipmentDataToMap, which is still null if no details
            // response has filled it yet.
            case R.id.map_btn:
                Intent map = new Intent(ShipmentDetailActivity.this, MapsActivity.class);
                map.putExtra("shipment_obj", shipmentDataToMap);
                startActivity(map);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.go_to_history:
                Intent his = new Intent(ShipmentDetailActivity.this, ShipmentHistory.class);
                his.putExtra("shipment_obj", shipmentDataToMap);
                startActivity(his);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A cancelled or empty scan closes this screen as well.
            if (result.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();

                // A successful scan starts a fresh instance of this screen for the scanned
                // contents; this instance is not finished.
                Intent shipmentdetail = new Intent(ShipmentDetailActivity.this, ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", result.getContents());
                startActivity(shipmentdetail);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
