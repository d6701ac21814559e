/*
 * Login screen shown before sign-in, from which the user can search for or scan a shipment, open
 * the enquiry or support screens, or sign in. The sign button works in two steps through the
 * shared flag Utilities.loginFieldsVisible: the first press reveals the login fields and the
 * second sends the credentials. A successful login stores the returned access_token and token_type
 * with Utilities.savePref, opens DashBoardActivity and finishes this screen. A scanned code comes
 * back through onActivityResult and opens ShipmentDetailActivity. onResume reads two scan-result
 * flags in Utilities, which this class only clears, and shows an error dialog when one is set.
 */
package com.renlatia.protrans;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends Activity implements View.OnClickListener {

    private LinearLayout track, login_fields_lyt, enquiry, support, customer_login_lyt, enq_sup_lyt;
    private EditText search_shipment_edittext;
    private Button sign_btn, cancel_btn;
    private TextView search_shipment_go_txt;
    private EditText email_editText, password_editText;
    private ApiInterface apiService;
    private IntentIntegrator qrScan;
    /**
     * Last code returned by the scanner; showAlert uses it as the dialog title in preference to
     * the typed search text, and nothing in this class clears it.
     */
    private String mSID;
    private ImageButton scan_barcode_btn;
    /**
     * Holds the most recent login request so the callback below can be tied to it; a new Call is
     * created on each sign-in attempt.
     */
    private Call<JsonObject> login_Call;
    /**
     * Recreated for every login attempt in callLoginService; the Retrofit callbacks dismiss it on
     * both success and failure.
     */
    private ProgressDialog login_Dialog;
    RelativeLayout serch_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the framework throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        // Keeps the soft keyboard closed when the screen opens, even though it contains edit
        // texts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Builds the Retrofit service once per activity instance; every login request goes through
        // this object.
        apiService = ApiClient.getClient(this).create(ApiInterface.class);
        findViews();
    }

    private void findViews() {

        serch_layout = (RelativeLayout) findViewById(R.id.serch_layout);

        scan_barcode_btn = (ImageButton)findViewById(R.id.scan_barcode_btn);
        scan_barcode_btn.setOnClickListener(this);
        search_shipment_edittext = (EditText)findViewById(R.id.search_shipment_edittext);
        search_shipment_go_txt = (TextView)findViewById(R.id.search_shipment_go_txt);
        search_shipment_go_txt.setOnClickListener(this);
        customer_login_lyt = (LinearLayout)findViewById(R.id.customer_login_lyt);
        customer_login_lyt.setOnClickListener(this);
        login_fields_lyt  = (LinearLayout)findViewById(R.id.login_fields_lyt);
        email_editText = (EditText)findViewById(R.id.email_editText);
        password_editText = (EditText)findViewById(R.id.password_editText);
        enq_sup_lyt = (LinearLayout)findViewById(R.id.enq_sup_lyt);
        enquiry = (LinearLayout)findViewById(R.id.enquiry);
        support = (LinearLayout)findViewById(R.id.support);
        enquiry.setOnClickListener(this);
        support.setOnClickListener(this);
        sign_btn = (Button)findViewById(R.id.sign_btn);
        sign_btn.setOnClickListener(this);
        cancel_btn = (Button)findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        // Starts in the collapsed state: login fields hidden, enquiry and support shown, cancel
        // and customer-login hidden.
        login_fields_lyt.setVisibility(View.GONE);
        enq_sup_lyt.setVisibility(View.VISIBLE);
        customer_login_lyt.setVisibility(View.INVISIBLE);
        cancel_btn.setVisibility(View.INVISIBLE);
        // Resets the shared flag on every creation so that a true value left by an earlier
        // instance does not make the first sign press submit empty fields.
        Utilities.loginFieldsVisible = false;
        search_shipment_edittext.setOnClickListener(this);
        search_shipment_go_txt = (TextView)findViewById(R.id.search_shipment_go_txt);
        search_shipment_go_txt.setOnClickListener(this);
        search_shipment_edittext = (EditText)findViewById(R.id.search_shipment_edittext);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.scan_barcode_btn:
                // A new IntentIntegrator is made on each press; initiateScan launches the scanner,
                // and its result returns through onActivityResult.
                qrScan = new IntentIntegrator(this);
                qrScan.setOrientationLocked(false);
                qrScan.initiateScan();
                break;
            // Tapping the search box does not edit it here; it opens SearchActivity, where the
            // actual typing and searching happen.
            case R.id.search_shipment_edittext:
                Intent search = new Intent(LoginActivity.this, SearchActivity.class);
                startActivity(search);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;

            case R.id.search_shipment_go_txt:
                // Unlike tapping the edit text, the go text also sets Utilities.isScanned before
                // it opens SearchActivity.
                Utilities.isScanned = true;
                Intent go = new Intent(LoginActivity.this, SearchActivity.class);
                startActivity(go);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.support:
                Intent home = new Intent(LoginActivity.this, CustomerSupportActivity.class);
                startActivity(home);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;

            case R.id.enquiry:
                Intent enq = new Intent(LoginActivity.this, CustomerEnquery.class);
                startActivity(enq);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.sign_btn:
                // With the fields already shown, the second press submits. Otherwise it only
                // expands the form and sets the flag, so two presses are needed to log in.
                if (Utilities.loginFieldsVisible) {
                    callLoginService();
                } else {
                    login_fields_lyt.setVisibility(View.VISIBLE);
                    enq_sup_lyt.setVisibility(View.GONE);
                    customer_login_lyt.setVisibility(View.VISIBLE);
                    cancel_btn.setVisibility(View.VISIBLE);
                    Utilities.loginFieldsVisible = true;
                }
                break;
            case R.id.cancel_btn:
                // Cancel reverses the expansion and clears both fields, so reopening the form
                // never shows the previous credentials.
                login_fields_lyt.setVisibility(View.GONE);
                enq_sup_lyt.setVisibility(View.VISIBLE);
                email_editText.setText("");
                password_editText.setText("");
                customer_login_lyt.setVisibility(View.INVISIBLE);
                cancel_btn.setVisibility(View.INVISIBLE);
                Utilities.loginFieldsVisible = false;
                break;
        }
    }

    private void callLoginService() {

        // Only checks that neither field is exactly empty; whitespace-only input passes and is
        // sent to the server.
        if (!email_editText.getText().toString().equalsIgnoreCase("") &&
                !password_editText.getText().toString().equalsIgnoreCase("")) {
            login_Dialog = new ProgressDialog(LoginActivity.this);
            login_Dialog.setMessage("Authenticating...");
            // The dialog cannot be cancelled by back or an outside touch, so the screen stays
            // blocked until one of the Retrofit callbacks dismisses it.
            login_Dialog.setCanceledOnTouchOutside(false);
            login_Dialog.setCancelable(false);
            if (!login_Dialog.isShowing()) {
                login_Dialog.show();
            }
            // Sends the literal "password" followed by the entered email and password; enqueue
            // runs the request asynchronously, and Retrofit on Android delivers the callbacks on
            // the main thread.
            login_Call = apiService.userLogin("password",
                    email_editText.getText().toString(), password_editText.getText().toString());
            login_Call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (login_Dialog.isShowing()) {
                        login_Dialog.dismiss();
                    }
                    // Retrofit returns a null body for non-2xx responses, so a rejected login is
                    // treated here as wrong credentials rather than as a network error.
                    if (response.body() != null) {
                        Utilities.savePref(LoginActivity.this, "access_token", response.body()
                                .get("access_token").getAsString());
                        Utilities.savePref(LoginActivity.this, "token_type", response.body().get("token_type").getAsString());

                        Intent home = new Intent(LoginActivity.this, DashBoardActivity.class);
                        startActivity(home);
                        // finish removes the login screen from the back stack, so pressing back on
                        // the dashboard does not return here.
                        finish();
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                        // Marks the session as logged in for this process, collapses the form
                        // state for the next visit, and persists HasLogged_In across restarts.
                        Utilities.isLoged_In = true;
                        Utilities.loginFieldsVisible = false;
                        Utilities.savebooleanPref(LoginActivity.this,"HasLogged_In",true);
                    } else {
                        if (login_Dialog.isShowing()) {
                            login_Dialog.dismiss();
                        }

                        Utilities.showToast(LoginActivity.this, "The user name or password is incorrect.");
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Reached on I/O or conversion failures, not on HTTP error codes, which arrive
                    // in onResponse.
                    if (login_Dialog.isShowing()) {
                        login_Dialog.dismiss();
                    }

                    Utilities.showToast(LoginActivity.this, "Please check your internet connection.");
                }
            });
        } else {
            Utilities.showToast(LoginActivity.this, "Please enter Username & Password.");
        }
    }


    @Override
    protected void onResume() {
        // Each flag is consumed by setting it back to false, so the alert appears only once; if
        // both flags are set, withoutLogin wins and withLogin stays set for a later resume.
        if (Utilities.withoutLoginScanResult) {
            showAlert("withoutLogin");
            Utilities.withoutLoginScanResult = false;
        } else if (Utilities.withLoginScanResult) {
            showAlert("withLogin");
            Utilities.withLoginScanResult = false;
        }
        super.onResume();
    }


    private void showAlert(String loginMode) {
        final Dialog dialog = new Dialog(LoginActivity.this);
        dialog.setContentView(R.layout.search_alert_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // The dialog is 90% of the stored screen width; for example, with screenWidth 1080 the
        // width is (int)(1080 * 0.9) = 972 px, and the height wraps its content.
        layoutParams.width = (int) (Utilities.screenWidth * .90);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        // The window attributes are applied after the first show() call, when the dialog's window
        // is already attached.
        dialog.getWindow().setAttributes(layoutParams);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The title shows the last scanned code if one exists, and otherwise whatever is in the
        // search box.
        if (mSID != null) {
            title.setText(mSID);
        } else {
            title.setText(search_shipment_edittext.getText().toString());
        }

        // Both loginMode branches set the same text. The inner check picks the fromHtml overload,
        // because the flags version exists only from API 24 (N).
        if (loginMode.equalsIgnoreCase("withLogin")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                message.setText(Html.fromHtml("<body><p><center>Invalid Tracking Number</center></p><br/>" +
                        "<p><center>or</center></p><br/><p><center>Shipment Delivered/Closed</center></p></p</body>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                message.setText(Html.fromHtml("<body><p><center>Invalid Tracking Number</center></p><br/>" +
                        "<p><center>or</center></p><br/><p><center>Shipment Delivered/Closed</center></p></body>"));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                message.setText(Html.fromHtml("<body><p><center>Invalid Tracking Number</center></p><br/>" +
                        "<p><center>or</center></p><br/><p><center>Shipment Delivered/Closed</center></p></p</body>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                message.setText(Html.fromHtml("<body><p><center>Invalid Tracking Number</center></p><br/>" +
                        "<p><center>or</center></p><br/><p><center>Shipment Delivered/Closed</center></p></body>"));
            }
        }
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when requestCode does not belong to the scanner, which
        // is how non-scan results reach the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        /*result processing*/
        if (result != null) {
            // Null contents means the scan ended without a code (for example, the user backed
            // out), so only a toast is shown and the screen stays open.
            if (result.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();

            } else {
                Utilities.isScanned = true;
                // Stores the code so that a later error alert in onResume can show it as the
                // title.
                mSID = result.getContents();
                Intent shipmentdetail = new Intent(LoginActivity.this, ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", result.getContents());
                startActivity(shipmentdetail);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        } else {
            // Not a scan result; let the superclass handle it
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
