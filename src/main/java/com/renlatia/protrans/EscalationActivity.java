/*
 * Shows escalation contacts for the signed-in user, optionally tied to a shipment and location
 * passed in through the launching intent. onCreate reads those extras, binds the views in
 * findViews, then fetches the escalation levels with a bearer-token Retrofit call that is resent
 * at most twice on socket timeouts. The first level returned fills the contact card, and
 * escalationList keeps every level for the dropdown popup. The popup's adapter hands a picked
 * level back to callsetData, which repaints the card. The click handlers read the phone number and
 * email back out of the displayed text to start call, SMS and email intents.
 */
package com.renlatia.protrans;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlatia.protrans.adapters.EscalationAdapter;
import com.renlatia.protrans.interfaces.refreshData;
import com.renlatia.protrans.models.Escalation;
import com.renlatia.protrans.models.EscalationModels;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements refreshData so the escalation adapter can hand a chosen level back through
 * callsetData.
 */
public class EscalationActivity extends AppCompatActivity implements View.OnClickListener,refreshData {


    //bottom ui elements
    //dashboard button
    private LinearLayout dashboard_btn;

    //person image view
    CircleImageView person_image;

    //linear layout for shipment id and location view
    private LinearLayout shipment_id_lyt, location_id_lyt;

    //popup window for Escalation list
    private PopupWindow escalationPopup;

    //selected escalation level
    private TextView selected_level;
    //dropdown layout
    LinearLayout dropdown_lyt;
    //person name
    TextView person_name;
    //role name
    TextView role_name;
    //phone number
    TextView phone_number;
    //email
    TextView email;

    //person phone call
    private ImageView call;
    //person message
    private ImageView message;

    //invoke_email for activity
    private ImageView invoke_email;

    //Shipment id
    private TextView shipment_id;

    //list of escalation
    List<Escalation> escalationList=new ArrayList<>();

    //Shipment order id
    private String shipment_Id;

    //location
    private TextView location_txt;

    //current location
    private String location;

    //intent for getting data pass by previous intent
    private Intent intent;

    //Progress dialog used to showing the processing
    private ProgressDialog escalation_Dialog;
    // a request that timed out is sent again twice at most
    private int timeoutRetries;

    //retrofit client and interface
    private ApiInterface apiService;
    /**
     * Holds the latest escalation request; each run of getEscalation, including a timeout resend,
     * replaces it with a new call.
     */
    Call<List<Escalation>> escalation_call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, otherwise the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Every findViewById in findViews depends on this layout being inflated first.
        setContentView(R.layout.activity_escalation);

        //retrofit client and interface
        apiService =
                ApiClient.getClient(this).create(ApiInterface.class);
        // Created once here so getEscalation and its resends share one dialog and can test
        // isShowing on it.
        escalation_Dialog=new ProgressDialog(this);
        //getting passed values
        intent=getIntent();
        // Without an intent the extras stay null, and findViews then hides the shipment and
        // location rows.
        if (intent!=null)
        {
            // Must run before findViews, which copies shipment_Id and location into the text views
            // and uses shipment_Id to choose visibility; a missing key yields null.
            shipment_Id=intent.getStringExtra("Shipment_ID");
            location=intent.getStringExtra("location");
        }

        //find all views
        findViews();
        //getting Escalation information

        getEscalation();
    }


    //method to call api for getting escalationList
    private void getEscalation() {
        //showing dialog
        escalation_Dialog.setMessage("Please wait...");
        // Neither an outside touch nor back closes the dialog, so it stays up until a response or
        // the final failure dismisses it.
        escalation_Dialog.setCanceledOnTouchOutside(false);
        escalation_Dialog.setCancelable(false);
        // On a timeout resend the dialog is still showing from the first attempt, so this guard
        // avoids calling show a second time.
        if (!escalation_Dialog.isShowing())
        {
            escalation_Dialog.show();
        }

        // Token comes from shared preferences under "access_token", falling back to the given
        // default when none is stored.
        String data="Bearer "+ Utilities.getPref(this,"access_token","");

        //creating api
        escalation_call=apiService.getEscalation(data);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks back on the main thread, so views can be touched directly.
        escalation_call.enqueue(new Callback<List<Escalation>>() {
            @Override
            public void onResponse(Call<List<Escalation>> call, Response<List<Escalation>> response) {
                // Any response, including an error status, restores the full timeout budget for
                // the next load.
                timeoutRetries = 0;

                //dismissing progress dialog
                if (escalation_Dialog.isShowing())
                {
                    escalation_Dialog.dismiss();
                }

                // An error status or an empty list leaves escalationList and the card untouched;
                // only the dialog is dismissed above.
                if (response.body() != null && response.body().size()>0)
                {
                    //adding response to list
                    escalationList.addAll(response.body());

                    //setting values to UI elements
                    if (response.body().get(0).getDesignation()!=null && !response.body().get(0).getDesignation().equalsIgnoreCase(""))
                    {
                        // When the first designation is null or empty the dropdown label keeps its
                        // layout text instead of going blank.
                        selected_level.setText(response.body().get(0).getDesignation());
                    }

                    // Unlike the label, role_name is set even when the designation is null.
                    role_name.setText(response.body().get(0).getDesignation());


                    // A level with no people keeps the card's existing name, phone, email and
                    // image.
                    if (response.body().get(0).getEscalationModels()!=null && response.body().get(0).getEscalationModels().size()>0)
                    {
                        // Only the first person of the first level is shown on load.
                        person_name.setText(response.body().get(0).getEscalationModels().get(0).getPersonsName());
                        // API 24 and newer use the flags overload of Html.fromHtml in legacy mode;
                        // older versions use the single-argument form with the same markup.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            if (escalationList.get(0).getEscalationModels().get(0).getPhone()!=null)
                            {
                                // The visible "Phone Number : " label matters: onClick splits the
                                // text on the colon, so "Phone Number : 555123" yields " 555123"
                                // as element 1.
                                phone_number.setText(Html.fromHtml("<body>Phone Number : <b><font color=\"red\">" + escalationList.get(0).getEscalationModels().get(0).getPhone() + "</font></b></body>", Html.FROM_HTML_MODE_LEGACY));
                            }else
                            {
                                // A null phone still writes the label, and onClick compares
                                // against the bare label before dialing.
                                phone_number.setText(Html.fromHtml("<body>Phone Number : <b><font color=\"red\">" + "" + "</font></b></body>", Html.FROM_HTML_MODE_LEGACY));
                            }

                        } else
                        {
                            if (escalationList.get(0).getEscalationModels().get(0).getPhone()!=null)
                            {
                                phone_number.setText(Html.fromHtml("<body>Phone Number : <b><font color=\"red\">" + escalationList.get(0).getEscalationModels().get(0).getPhone() + "</font></b></body>"));
                            }else
                            {
                                phone_number.setText(Html.fromHtml("<body>Phone Number : <b><font color=\"red\">" + "" + "</font></b></body>"));
                            }

                        }

                        //email
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            // Same label-then-value pattern as the phone; onClick splits this text
                            // on its first colon to recover the address.
                            if (escalationList.get(0).getEscalationModels().get(0).getEmailAddress()!=null)
                            {
                                email.setText(Html.fromHtml("<body>Email Id : <b><font color=\"red\">" + escalationList.get(0).getEscalationModels().get(0).getEmailAddress() + "</font></b></body>", Html.FROM_HTML_MODE_LEGACY));
                            }else
                            {
                                email.setText(Html.fromHtml("<body>Email Id : <b><font color=\"red\">" + "" + "</font></b></body>", Html.FROM_HTML_MODE_LEGACY));

                            }

                        } else
                        {
                            if (escalationList.get(0).getEscalationModels().get(0).getEmailAddress()!=null)
                            {
                                email.setText(Html.fromHtml("<body>Email Id : <b><font color=\"red\">" + escalationList.get(0).getEscalationModels().get(0).getEmailAddress() + "</font></b></body>"));
                            }else
                            {
                                email.setText(Html.fromHtml("<body>Email Id : <b><font color=\"red\">" + "" + "</font></b></body>"));
                            }

                        }

                        //person image
                        if (response.body().get(0).getEscalationModels().get(0).getPersonImage()!=null && !response.body().get(0).getEscalationModels().get(0).getPersonImage().equalsIgnoreCase(""))
                        {
                            // The image arrives as a string and is turned into a bitmap by
                            // Utilities.StringToBitMap.
                            Bitmap bmp=Utilities.StringToBitMap(response.body().get(0).getEscalationModels().get(0).getPersonImage());
                            // Forced to 150 by 150 pixels with filtering off, whatever the source
                            // aspect ratio.
                            person_image.setImageBitmap(Bitmap.createScaledBitmap(bmp,150,150,false));
                        }else
                        {
                            // A null or empty image shows the bundled placeholder.
                            person_image.setImageResource(R.drawable.ic_person_image);
                        }
                    }


                }



            }

            @Override
            public void onFailure(Call<List<Escalation>> call, Throwable t) {

                //retry on timeout
                if (t instanceof SocketTimeoutException && timeoutRetries++ < 2) {
                    // timeoutRetries is compared before it is incremented: the first timeout tests
                    // 0<2 and resends, the second tests 1<2 and resends, the third tests 2<2 and
                    // falls through, so one load sends at most three requests.
                    Utilities.showToast(EscalationActivity.this,"Please check your internet connection.");
                    // Builds and enqueues a fresh call; the dialog stays up across the resend
                    // because getEscalation only shows it when hidden.
                    getEscalation();

                } else {
                    // Resetting here gives the next load its full two resends.
                    timeoutRetries = 0;
                    // Any non-timeout failure, or a third timeout, shows the throwable's message
                    // as-is.
                    Utilities.showToast(EscalationActivity.this,t.getMessage());
                    if (escalation_Dialog.isShowing())
                    {
                        escalation_Dialog.dismiss();
                    }
                }
            }
        });

    }

    //override the back pressed
    @Override
    public void onBackPressed() {
        finish();
        // Called right after finish so this slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_from_left);
        // The default back handling runs after the activity is already finishing.
        super.onBackPressed();
    }


    //method to find view
    private void findViews() {
        // The dropdown gets a click listener here; onClick toggles the popup from it.
        dropdown_lyt=findViewById(R.id.dropdown_lyt);
        dropdown_lyt.setOnClickListener(this);
        // Width is 90% of Utilities.screenWidth, truncated by the int cast: 1080 gives 972 px, and
        // a zero screenWidth gives a zero-width dropdown.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams((int)(Utilities.screenWidth*0.9),LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.gravity= Gravity.CENTER_HORIZONTAL;
        dropdown_lyt.setLayoutParams(llp);

        //selected escalation level
        selected_level=findViewById(R.id.selected_level);

        //linear layout for shipment id and location view
        location_id_lyt=findViewById(R.id.location_id_lyt);
        shipment_id_lyt=findViewById(R.id.shipment_id_lyt);

        //imageview
        invoke_email=findViewById(R.id.invoke_email);
        message=findViewById(R.id.message);
        call=findViewById(R.id.call);
        shipment_id=findViewById(R.id.shipment_id);
        location_txt=findViewById(R.id.location_txt);
        person_image=findViewById(R.id.person_image);

        // Runs after onCreate read the extras; a null shipment_Id or location shows as empty text.
        shipment_id.setText(shipment_Id);
        location_txt.setText(location);

        //hiding shipment id and location views when no shipment id is passed
        if (shipment_Id==null)
        {
            // Only shipment_Id decides visibility, so a shipment without a location still shows an
            // empty location row.
            location_id_lyt.setVisibility(View.GONE);
            shipment_id_lyt.setVisibility(View.GONE);

        }else
        {
            location_id_lyt.setVisibility(View.VISIBLE);
            shipment_id_lyt.setVisibility(View.VISIBLE);
        }


        //person name
        person_name=findViewById(R.id.person_name);
        //role_name
        role_name=findViewById(R.id.role_name);
        //phone number
        phone_number=findViewById(R.id.phone_number);
        //email
        email=findViewById(R.id.email);
        // The email text and the invoke_email icon both reach identical email-sending code in
        // onClick.
        email.setOnClickListener(this);


        //dashboard_btn_layout
        dashboard_btn=findViewById(R.id.dashboard_btn);

        //set click listener to views
        phone_number.setOnClickListener(this);
        dashboard_btn.setOnClickListener(this);
        message.setOnClickListener(this);
        // The call icon and the phone number text share identical dial logic.
        call.setOnClickListener(this);
        invoke_email.setOnClickListener(this);
    }


    //method to show escalation popup
    public void showEscalateDropdownView() {
        LayoutInflater layoutInflater = (LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the popup size set just below decides the width.
        View popupView = layoutInflater.inflate(R.layout.escalate_popup_lyt, null);
        // A new popup is built on every open, 80% of screen width, e.g. 864 px when screenWidth is
        // 1080.
        escalationPopup = new PopupWindow(popupView, (int)(Utilities.screenWidth*0.8), ViewGroup.LayoutParams.WRAP_CONTENT);



        // Before the load succeeds the list is empty, so the popup opens with no adapter and shows
        // no rows.
        if (escalationList.size()>0)
        {
            EscalationAdapter adapter = new EscalationAdapter(this,escalationList);
            // Registers this activity so a picked level comes back through callsetData.
            adapter.setCallBack(this);
            RecyclerView contactsListView = (RecyclerView)popupView.findViewById(R.id.escalate_recycleview);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            contactsListView.setLayoutManager(layoutManager);
            contactsListView.setAdapter(adapter);
        }
        // The x offset is selected_level's left edge within its parent; this gravity overload of
        // showAsDropDown needs API 19.
        escalationPopup.showAsDropDown(dropdown_lyt, (int)(selected_level.getX()), 0, Gravity.CENTER_HORIZONTAL);
    }


    //method to initialize Actionbar
    public void displayActionBar()
    {
        // getSupportActionBar returns null when the window has no action bar, so the setup only
        // runs when one exists.
        ActionBar actionBar =getSupportActionBar();
        if(actionBar!=null)
        {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.dropdown_lyt:
                // Null means the popup was never opened; otherwise a hidden popup is rebuilt and a
                // showing one is dismissed.
                if (escalationPopup!=null)
                {
                    if (!escalationPopup.isShowing())
                    {
                        // Builds a fresh popup, replacing the earlier dismissed instance.
                        showEscalateDropdownView();
                    }else
                    {
                        escalationPopup.dismiss();
                    }
                }else
                {
                    showEscalateDropdownView();
                }

                break;
            case R.id.dashboard_btn:

                // The dashboard button closes this activity with the same slide animation as back.
                finish();
                overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_from_left);

                break;
            case R.id.phone_number:
                // Skips an empty field or the bare label; the comparison ignores case, so "Phone
                // Number : " matches "Phone number : ".
                if (!phone_number.getText().toString().equalsIgnoreCase("") && phone_number.getText().toString().equalsIgnoreCase("Phone number : ")==false)
                {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    // Element 1 is the text between the first and second colon, leading space
                    // included, e.g. " 555123" from "Phone Number : 555123".
                    callIntent.setData(Uri.parse("tel:"+phone_number.getText().toString().split(":")[1]));

                    // CALL_PHONE is a runtime permission on API 23 and newer; when it is not
                    // granted this tap only requests it with code 0 and places no call.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.CALL_PHONE},0);
                    } else
                    {
                        startActivity(callIntent);
                    }
                }
                break;
            case R.id.call:
                // Same guard, number parsing and permission handling as tapping the phone number
                // text.
                if (!phone_number.getText().toString().equalsIgnoreCase("") && phone_number.getText().toString().equalsIgnoreCase("Phone number : ")==false)
                {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:"+phone_number.getText().toString().split(":")[1]));

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(this,new String[] {Manifest.permission.CALL_PHONE},0);
                    } else
                    {
                        startActivity(callIntent);
                    }
                }
                break;

                //send sms
            case R.id.message:

                if (!phone_number.getText().toString().equalsIgnoreCase("") && phone_number.getText().toString().equalsIgnoreCase("Phone number : ")==false)
                {
                    // An "sms:" URI opens a messaging app addressed to the number parsed from the
                    // phone text.
                    Intent intentsms = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+phone_number.getText().toString().split(":")[1]));
                    // The body is added only for a non-empty shipment, formatted as "Shipment ID
                    // :" followed directly by the id, e.g. "Shipment ID :SH42".
                    if(shipment_Id != null && !shipment_Id.equalsIgnoreCase("")) {
                        intentsms.putExtra("sms_body","Shipment ID :"+ shipment_Id);
                    }
                    startActivity(intentsms);
                }

                break;
            case R.id.email:
                //check is empty or not
                if (!email.getText().toString().equalsIgnoreCase("") && email.getText().toString().equalsIgnoreCase("Email Id : ")==false)
                {
                    // EXTRA_EMAIL takes an array of addresses; here it holds one, parsed from the
                    // text after the first colon of the displayed email.
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email.getText().toString().split(":")[1]});
                    // Every message gets the fixed subject "Request Support"; the body carries the
                    // shipment id only when one was passed in.
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request Support");
                    if(shipment_Id != null && !shipment_Id.equalsIgnoreCase("")) {
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "Shipment ID :"+ shipment_Id);
                    }
                    // The chooser lets the user pick any app that handles the send intent, under
                    // the title "Send Email".
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                }
                break;
            case R.id.invoke_email:

                // Same guard, address parsing and extras as tapping the email text.
                if (!email.getText().toString().equalsIgnoreCase("") && email.getText().toString().equalsIgnoreCase("Email Id : ")==false)
                {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email.getText().toString().split(":")[1]});
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request Support");
                    if(shipment_Id != null && !shipment_Id.equalsIgnoreCase("")) {
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "Shipment ID :"+ shipment_Id);
                    }
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                }
                break;
        }
    }

    /**
     * Receives the level picked in the popup; it expects escalationPopup to have been created by
     * showEscalateDropdownView, which registered this activity on the adapter.
     */
    @Override
    public void callsetData(Escalation mModel) {
        //dismissing popupwindow
        if (escalationPopup.isShowing())
        {
            // Closing the popup first lets the chosen level show on the card right away.
            escalationPopup.dismiss();
        }

        //setting selected escalation data
        if (mModel!=null)
        {
            // Same rendering as the load path but reads from mModel; escalationList itself is not
            // changed.
            if (mModel.getDesignation()!=null && !mModel.getDesignation().equalsIgnoreCase(""))
            {
                selected_level.setText(mModel.getDesignation());
            }


            role_name.setText(mModel.getDesignation());

            // A chosen level with no people only updates the label and role, leaving the previous
            // person's name, phone, email and photo on the card.
            if (mModel.getEscalationModels()!=null && mModel.getEscalationModels().size()>0)
            {
                person_name.setText(mModel.getEscalationModels().get(0).getPersonsName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    if (mModel.getEscalationModels().get(0).getPhone()!=null)
                    {
                        // Keeps the "Phone Number : " prefix so the call and SMS handlers can
                        // split off the number.
                        phone_number.setText(Html.fromHtml("<body>Phone Number : <b><font color=\"red\">" + mModel.getEscalationModels().get(0).getPhone() + "</font></b></body>", Html.FROM_HTML_MODE_LEGACY));
                    }else
                    {
                        phone_number.setText(Html.fromHtml("<body>Phone Number : <b><font color=\"red\">" + "" + "</font></b></body>", Html.FROM_HTML_MODE_LEGACY));
                    }

                } else
                {
                    if (mModel.getEscalationModels().get(0).getPhone()!=null)
                    {
                        phone_number.setText(Html.fromHtml("<body>Phone Number : <b><font color=\"red\">" + mModel.getEscalationModels().get(0).getPhone() + "</font></b></body>"));
                    }else
                    {
                        phone_number.setText(Html.fromHtml("<body>Phone Number : <b><font color=\"red\">" + "" + "</font></b></body>"));
                    }

                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    if (mModel.getEscalationModels().get(0).getEmailAddress()!=null)
                    {
                        // Keeps the "Email Id : " prefix so the email handlers can split off the
                        // address.
                        email.setText(Html.fromHtml("<body>Email Id : <b><font color=\"red\">" + mModel.getEscalationModels().get(0).getEmailAddress() + "</font></b></body>", Html.FROM_HTML_MODE_LEGACY));
                    }else
                    {
                        email.setText(Html.fromHtml("<body>Email Id : <b><font color=\"red\">" + "" + "</font></b></body>", Html.FROM_HTML_MODE_LEGACY));
                    }

                } else
                {
                    if (mModel.getEscalationModels().get(0).getEmailAddress()!=null)
                    {
                        email.setText(Html.fromHtml("<body>Email Id : <b><font color=\"red\">" + mModel.getEscalationModels().get(0).getEmailAddress() + "</font></b></body>"));
                    }else
                    {
                        email.setText(Html.fromHtml("<body>Email Id : <b><font color=\"red\">" + "" + "</font></b></body>"));
                    }

                }

                //person image
                if (mModel.getEscalationModels().get(0).getPersonImage()!=null && !mModel.getEscalationModels().get(0).getPersonImage().equalsIgnoreCase(""))
                {
                    Bitmap bmp=Utilities.StringToBitMap(mModel.getEscalationModels().get(0).getPersonImage());
                    person_image.setImageBitmap(Bitmap.createScaledBitmap(bmp,150,150,false));
                }else
                {
                    // The placeholder replaces any earlier person's photo when the chosen person
                    // has none.
                    person_image.setImageResource(R.drawable.ic_person_image);
                }
            }

        }
    }
}
