/*
 * Shipment search screen built on KeyboardActivity, whose keyboard hooks show the search bar
 * layout while the soft keyboard is open and hide it when it closes. A typed ID, submitted with
 * the go text or the soft button, or a code from the ZXing scanner opens ShipmentDetailActivity
 * with the value in the "Shipment_ID" extra. mSID records whether the last search came from a
 * scan, and the error alert uses it for its title. onResume consumes two flags in Utilities to
 * show that alert, and a search-type popup reports the choice back through searchPopup.
 */
package com.renlatia.protrans;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renlatia.protrans.adapters.searchAdapter;
import com.renlatia.protrans.interfaces.callSearchPopupDialog;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends KeyboardActivity implements View.OnClickListener, callSearchPopupDialog {

    private ImageButton scan_barcode_btn;
    private Button search_soft_btn;
    private TextView search_shipment_go_txt;
    EditText search_shipment_edittext;
    RelativeLayout serch_layout;
    LinearLayout dropdown_lyt;
    private TextView selected_level;
    private PopupWindow SearchTypePopup;
    private IntentIntegrator qrScan;
    /**
     * Set only from a scan result and set to null by typed searches, so showAlert can tell which
     * value to display.
     */
    private String mSID;
    private ImageView key_back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // Enables the KeyboardActivity callbacks; onShowKeyboard and onHideKeyboard below depend
        // on this call.
        attachKeyboardListeners();
        key_back_btn = (ImageView) findViewById(R.id.key_back_btn);
        key_back_btn.setOnClickListener(this);
        scan_barcode_btn = (ImageButton) findViewById(R.id.scan_barcode_btn);
        scan_barcode_btn.setOnClickListener(this);
        serch_layout = (RelativeLayout) findViewById(R.id.serch_layout);
        search_shipment_edittext = (EditText) findViewById(R.id.search_shipment_edittext);
        search_shipment_go_txt = (TextView) findViewById(R.id.search_shipment_go_txt);
        search_shipment_go_txt.setOnClickListener(this);
        search_soft_btn = (Button) findViewById(R.id.search_soft_btn);
        search_soft_btn.setOnClickListener(this);
    }

    @Override
    protected void onShowKeyboard(int keyboardHeight) {
        // The search bar is visible only while the keyboard is open and disappears when it closes.
        serch_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onHideKeyboard() {
        serch_layout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles the search-type popup: it opens when none exists or the current one is
            // hidden, and is dismissed if it is already showing. Each opening builds a new
            // PopupWindow.
            case R.id.dropdown_lyt:
                if (SearchTypePopup != null) {
                    if (!SearchTypePopup.isShowing()) {
                        showSearchDropdownView();

                    } else {
                        SearchTypePopup.dismiss();
                    }
                } else {
                    showSearchDropdownView();
                }
                break;
            case R.id.scan_barcode_btn:
                // A new integrator per press; orientation is unlocked so the scanner follows
                // device rotation, and the result comes back in onActivityResult.
                qrScan = new IntentIntegrator(this);
                qrScan.setOrientationLocked(false);
                qrScan.initiateScan();
                break;
            case R.id.search_shipment_go_txt:
                // An empty box gives a toast instead of a search; whitespace-only text is still
                // sent as an ID.
                if (!search_shipment_edittext.getText().toString().equalsIgnoreCase("")) {
                    Utilities.isScanned = true;
                    // Clearing mSID makes a later error alert use the typed text as its title
                    // instead of an earlier scanned code.
                    mSID = null;
                    Intent shipmentdetail = new Intent(SearchActivity.this, ShipmentDetailActivity.class);
                    shipmentdetail.putExtra("Shipment_ID", search_shipment_edittext.getText().toString());
                    startActivity(shipmentdetail);
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                } else {
                    Utilities.showToast(SearchActivity.this, "Please enter Shipment ID.");
                }
                break;
            case R.id.key_back_btn:
                finish();
                // The keyboard is hidden through the edit text's window token, since this screen
                // opens with the field in focus.
                Utilities.hideKeyboard(search_shipment_edittext);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;

            case R.id.search_soft_btn:
                // Same path as the go text: the soft button submits the typed ID under the same
                // empty check.
                if (!search_shipment_edittext.getText().toString().equalsIgnoreCase("")) {
                    Utilities.isScanned = true;
                    mSID = null;
                    Intent shipmentdetail = new Intent(SearchActivity.this, ShipmentDetailActivity.class);
                    shipmentdetail.putExtra("Shipment_ID", search_shipment_edittext.getText().toString());
                    startActivity(shipmentdetail);
                    overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                } else {
                    Utilities.showToast(SearchActivity.this, "Please enter Shipment ID.");
                }
                break;

        }
    }


    @Override
    protected void onResume() {
        // Runs before super.onResume; each flag is cleared once shown so the alert appears a
        // single time, and withoutLogin takes precedence when both are set.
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
        final Dialog dialog = new Dialog(SearchActivity.this);
        dialog.setContentView(R.layout.search_alert_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // For example, with screenWidth 1080 the dialog is (int)(1080 * 0.9) = 972 px wide, and
        // its height wraps the content.
        layoutParams.width = (int) (Utilities.screenWidth * .90);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
        TextView title = (TextView) dialog.findViewById(R.id.title);
        TextView message = (TextView) dialog.findViewById(R.id.message);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismissing the alert also empties the search box, so the rejected ID is not
                // resubmitted by accident.
                search_shipment_edittext.setText("");
            }
        });

        // The title prefers the scanned code; for a typed search mSID is null, so the box text is
        // shown.
        if (mSID != null) {
            title.setText(mSID);
        } else {
            title.setText(search_shipment_edittext.getText().toString());
        }

        // Both loginMode branches produce the same message. The SDK check only picks the fromHtml
        // overload, because the flags version needs API 24 (N).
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
    public void onBackPressed() {
        // finish is called before super so that the custom slide transition is registered for this
        // exit.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
        super.onBackPressed();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        /*result processing*/
        if (result != null) {
            // Unlike LoginActivity, a scan that returns no code also closes this screen after the
            // toast.
            if (result.getContents() == null) {
                Utilities.showToast(SearchActivity.this, "Result Not Found");
                finish();
            } else {
                Utilities.isScanned = true;
                // Stores the scanned code so that an error alert on the next resume can show it as
                // its title.
                mSID = result.getContents();
                Intent shipmentdetail = new Intent(SearchActivity.this, ShipmentDetailActivity.class);
                shipmentdetail.putExtra("Shipment_ID", result.getContents());
                startActivity(shipmentdetail);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        } else {
            // Not a scan result; let the superclass handle it
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Sets mSID to an empty string rather than null when the activity is destroyed.
        mSID = "";
        super.onDestroy();

    }


    /**
     * Builds a new popup each time, with the three search types as fixed strings; adapter
     * positions 0 to 2 follow the order they are added.
     */
    public void showSearchDropdownView() {
        LayoutInflater inflate = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflate.inflate(R.layout.escalate_popup_lyt, null);
        // The popup is 70% of the stored screen width; for example, 1080 gives (int)(1080 * 0.7) =
        // 756 px.
        SearchTypePopup = new PopupWindow(popupView, (int) (Utilities.screenWidth * 0.7), WindowManager.LayoutParams.WRAP_CONTENT);
        List<String> drList = new ArrayList<String>();
        drList.add("Shipment ID");
        drList.add("Pro Number");
        drList.add("BOL Number");
        searchAdapter adapter = new searchAdapter(this, drList);
        adapter.setCallBack(this);
        RecyclerView contactsListView = (RecyclerView) popupView.findViewById(R.id.escalate_recycleview);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(SearchActivity.this);
        contactsListView.setLayoutManager(layoutManager);
        contactsListView.setAdapter(adapter);
        // Anchors the popup below dropdown_lyt, shifted right by the x position of selected_level
        // so it lines up with the label.
        SearchTypePopup.showAsDropDown(dropdown_lyt, (int) selected_level.getX(), 0, Gravity.LEFT);

    }


    @Override
    public void searchPopup(int current, String type) {
        selected_level.setText(type);
        selected_level.setTag(current);
        if (SearchTypePopup.isShowing()) {
            SearchTypePopup.dismiss();
        }
    }
}
