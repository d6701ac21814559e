/*
 * Collects a name, e-mail, phone and message, rejects the form if any is blank, and posts the four
 * values as one JSON object through the shared Retrofit client. A progress dialog blocks the
 * screen while the call runs. A non-zero integer reply is shown as the enquiry number and closes
 * the screen. A null or zero reply, or a network failure, leaves the form filled so the user can
 * send again.
 */
package com.renlatia.protrans;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Customer enquiry form, opened from the login screen; sent with ApiInterface.CustomerInquiry
public class CustomerEnquery extends Activity implements View.OnClickListener {

    private EditText enquiry_name, enquiry_email, enquiry_phone, enquiry_message;
    private ProgressDialog enquiry_Dialog;
    private ApiInterface apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_customer_enquery);
        // ApiClient hands back one cached Retrofit instance for the whole app; create builds the
        // service proxy from it.
        apiService = ApiClient.getClient(this).create(ApiInterface.class);
        enquiry_name = (EditText) findViewById(R.id.enquiry_name);
        enquiry_email = (EditText) findViewById(R.id.enquiry_email);
        enquiry_phone = (EditText) findViewById(R.id.enquiry_phone);
        enquiry_message = (EditText) findViewById(R.id.enquiry_message);
        findViewById(R.id.enquiry_send_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a field holding only spaces count as empty in the check below.
        String name = enquiry_name.getText().toString().trim();
        String email = enquiry_email.getText().toString().trim();
        String phone = enquiry_phone.getText().toString().trim();
        String message = enquiry_message.getText().toString().trim();
        if (name.equals("") || email.equals("") || phone.equals("") || message.equals("")) {
            Utilities.showToast(this, "Please enter Name, E-mail, Phone & Message.");
            return;
        }
        // These property names are the exact JSON keys the server receives, so renaming them
        // changes the request.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("Name", name);
        jsonObject.addProperty("Email", email);
        jsonObject.addProperty("Phone", phone);
        jsonObject.addProperty("Message", message);

        enquiry_Dialog = new ProgressDialog(this);
        enquiry_Dialog.setMessage("Please wait...");
        // Because the dialog cannot be cancelled, the user cannot tap Send again while a call is
        // pending. Both callbacks dismiss it.
        enquiry_Dialog.setCancelable(false);
        enquiry_Dialog.show();
        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks back on the main thread, so touching the UI in them is allowed.
        apiService.CustomerInquiry(jsonObject).enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                enquiry_Dialog.dismiss();
                // A null body covers HTTP error replies and empty bodies, and zero is also treated
                // as failure. For example, a body of 57 shows "Thank you. Your enquiry number is
                // 57." and closes the form.
                if (response.body() == null || response.body() == 0) {
                    Utilities.showToast(CustomerEnquery.this, "Please try again");
                } else {
                    Utilities.showToast(CustomerEnquery.this, "Thank you. Your enquiry number is " + response.body() + ".");
                    finish();
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                enquiry_Dialog.dismiss();
                // onFailure covers transport errors and replies that cannot be parsed as an
                // integer.
                Utilities.showToast(CustomerEnquery.this, "Please check your internet connection.");
            }
        });
    }
}
