/*
 * Home screen that shows shipments in eight tabbed fragments, one per status group, inside a
 * NonSwipeableViewPager linked to a TabLayout. An optional "clickedTile" intent extra picks the
 * tab to open on. Tile names map to page indexes in the same order that setupViewPager adds the
 * fragments. Each page change is recorded in the shared Utilities.selectedPage and
 * Utilities._hasLoadedOnce fields. The search field, the barcode button and the search row all
 * open SearchActivity. Barcode scanner results handled in onActivityResult open
 * ShipmentDetailActivity for the scanned ID.
 */
package com.renlatia.protrans;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renlatia.protrans.adapters.ViewPagerFragmentAdapter;
import com.renlatia.protrans.customViews.NonSwipeableViewPager;
import com.renlatia.protrans.fragments.DeliveredTodayFragment;
import com.renlatia.protrans.fragments.DeliveringTodayFragment;
import com.renlatia.protrans.fragments.DeliveringTomorrowFragment;
import com.renlatia.protrans.fragments.ExpediteFragment;
import com.renlatia.protrans.fragments.HotFragment;
import com.renlatia.protrans.fragments.InTransitFragment;
import com.renlatia.protrans.fragments.NotPickedUpFragment;
import com.renlatia.protrans.fragments.PastDueFragment;

public class TabsHomeActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tablayout;
    private ViewPagerFragmentAdapter adapter;
    private PastDueFragment pastDue_Fragment;
    private NotPickedUpFragment not_PickedUp_Fragment;
    private InTransitFragment in_Transit_Fragment;
    private ExpediteFragment expedite_Fragment;
    private HotFragment hot_Fragment;
    private DeliveringTodayFragment delivering_Today_Fragment;
    private DeliveringTomorrowFragment delivering_tomorrowFrag;
    private DeliveredTodayFragment delivered_todayFrag;
    private DrawerLayout drawerLayout;
    private Button btn_sing_out;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private View navHeader;
    private ImageView customer_logo;
    ImageView refresh_icon;
    private TextView title_txt, customer_name_txt;
    private TextView time_asof_now, customer_name, billto_text;
    private ImageButton scan_barcode_btn;
    private TextView time_asof_now_dashboard_view;
    private LinearLayout scan_search_parent_lyt;
    private IntentIntegrator qrScan;
    /**
     * This is static, so it is shared across the app and overwritten on every onCreate. It becomes
     * null when the intent carries no "clickedTile" extra.
     */
    public static String clickedTile = "";
    Intent intent;
    PastDueFragment setPastDueCallback;
    private EditText scan_edittext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shipment_home);
        super.onCreateDrawer(getLocalClassName());

        // Keeps the soft keyboard closed when the screen opens, even though a text field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // findViews must run first, because it attaches the adapter that setCurrentItem below
        // relies on.
        findViews();

        intent = getIntent();
        if (intent != null) {
            clickedTile = intent.getStringExtra("clickedTile");
            // Each index matches the order of addFrag in setupViewPager; for example "Hot" is the
            // sixth fragment added, so it is index 5. An unknown or empty name leaves the pager on
            // its first page.
            if (clickedTile != null && !clickedTile.equalsIgnoreCase("")) {
                if (clickedTile.equalsIgnoreCase("Past_Due"))
                    viewPager.setCurrentItem(0);
                else if (clickedTile.equalsIgnoreCase("Not_PickedUp"))
                    viewPager.setCurrentItem(1);
                else if (clickedTile.equalsIgnoreCase("Delivering_Today"))
                    viewPager.setCurrentItem(2);
                else if (clickedTile.equalsIgnoreCase("Delivering_Tomorrow"))
                    viewPager.setCurrentItem(3);
                else if (clickedTile.equalsIgnoreCase("Expedite"))
                    viewPager.setCurrentItem(4);
                else if (clickedTile.equalsIgnoreCase("Hot"))
                    viewPager.setCurrentItem(5);
                else if (clickedTile.equalsIgnoreCase("In-Transit"))
                    viewPager.setCurrentItem(6);
                else if (clickedTile.equalsIgnoreCase("Delivered_Today"))
                    viewPager.setCurrentItem(7);
            }

        }

    }


    private void findViews() {                                  // finding Views from the TabsHomeActivity

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title_txt = (TextView) toolbar.findViewById(R.id.title_txt);
        title_txt.setText(Utilities.getPref(this, "CustomerName", ""));

        // getting view pager from the layout
        viewPager = (NonSwipeableViewPager) findViewById(R.id.viewpager);

        // set offfScreenPage Limit to zero.
        viewPager.setOffscreenPageLimit(0);

        // The adapter is attached before the page listener is added. The tile selection in
        // onCreate happens after this, so jumping to a tile's page is also recorded by the
        // listener.
        setupViewPager(viewPager);
        // Remember which page is selected.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // when the user swipes from one page to another page, the selected page will be saved in Utilities.selectedPage
                Utilities.selectedPage = position;
                // This is set on any page change, including a tab tap, not only a swipe.
                Utilities._hasLoadedOnce = true;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        scan_edittext = (EditText) findViewById(R.id.scan_edittext);
        // The text field behaves as a button: a tap opens SearchActivity instead of accepting
        // typed input here.
        scan_edittext.setOnClickListener(this);
        Utilities.hideKeyboard(scan_edittext);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navHeader = navigationView.getHeaderView(0);
        customer_logo = navHeader.findViewById(R.id.customer_logo);
        customer_name = navHeader.findViewById(R.id.customer_name);
        customer_name.setText(Utilities.getPref(this, "CustomerName", ""));
        // The logo is decoded from its stored string only when that string is non-empty, then
        // forced to 150 by 150 pixels.
        if (Utilities.getPref(this, "Customer_logo", "") != null && !Utilities.getPref(this, "Customer_logo", "").equalsIgnoreCase("")) {
            Bitmap bmp = Utilities.StringToBitMap(Utilities.getPref(this, "Customer_logo", ""));
            customer_logo.setImageBitmap(Bitmap.createScaledBitmap(bmp, 150, 150, false));
        }
        time_asof_now = (TextView) findViewById(R.id.time_asof_now);
        time_asof_now_dashboard_view = (TextView) findViewById(R.id.time_asof_now_dashboard_view);
        // Shows the stored database refresh time; it is empty when none has been saved.
        time_asof_now.setText("As of : " + Utilities.getPref(TabsHomeActivity.this, "DatabaseRefreshedTime", ""));

        scan_barcode_btn = (ImageButton) findViewById(R.id.scan_barcode_btn);
        scan_barcode_btn.setOnClickListener(this);
        scan_search_parent_lyt = (LinearLayout) findViewById(R.id.scan_search_parent_lyt);
        scan_search_parent_lyt.setOnClickListener(this);
        billto_text = (TextView) findViewById(R.id.billto_text);
        // With the "" default, a missing bill-to name leaves the text empty.
        if (Utilities.getPref(this, "Billto_Name_Customer", "") != null) {
            billto_text.setText(Utilities.getPref(this, "Billto_Name_Customer", ""));
        }
    }


    /**
     * The order of the addFrag calls fixes each tab's index; the clickedTile mapping in onCreate
     * must change along with it.
     */
    private void setupViewPager(ViewPager viewPager) {  // Adds the fragments to the view pager in tab order.

        adapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());

        pastDue_Fragment = new PastDueFragment();
        adapter.addFrag(pastDue_Fragment, "Past Due");

        not_PickedUp_Fragment = new NotPickedUpFragment();
        adapter.addFrag(not_PickedUp_Fragment, "Not Picked Up");

        delivering_Today_Fragment = new DeliveringTodayFragment();
        adapter.addFrag(delivering_Today_Fragment, "Delivering Today");

        delivering_tomorrowFrag = new DeliveringTomorrowFragment();
        adapter.addFrag(delivering_tomorrowFrag, "Due Tomorrow");

        expedite_Fragment = new ExpediteFragment();
        adapter.addFrag(expedite_Fragment, "Expedite");

        hot_Fragment = new HotFragment();
        adapter.addFrag(hot_Fragment, "Hot");

        in_Transit_Fragment = new InTransitFragment();
        adapter.addFrag(in_Transit_Fragment, "In-Transit");

        delivered_todayFrag = new DeliveredTodayFragment();
        adapter.addFrag(delivered_todayFrag, "Delivered Today");


        viewPager.setAdapter(adapter);

        tablayout = (TabLayout) findViewById(R.id.tablayout);
        // Creates one tab per adapter page and keeps tab taps and page changes in step.
        tablayout.setupWithViewPager(viewPager);

    }

    @Override
    public void displayActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * An open navigation drawer is closed first; only a second back press leaves the screen, with
     * the slide-left animation.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            super.onBackPressed();
        }
    }

    /**
     * Looks up the platform's "status_bar_height" dimension. getIdentifier returns 0 when it is
     * not found, and the result then stays 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        switch (id) {

            case R.id.scan_barcode_btn:
                Intent sc = new Intent(this, SearchActivity.class);
                startActivity(sc);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.scan_edittext:
                Intent search = new Intent(this, SearchActivity.class);
                startActivity(search);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;
            case R.id.scan_search_parent_lyt:
                Intent sear = new Intent(this, SearchActivity.class);
                startActivity(sear);
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_from_right);
                break;


            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null when the request code is not the scanner's, and that
        // case is passed on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            // Null contents mean the scan returned no code; this screen then closes after the
            // toast.
            if (result.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
                finish();     // IF user doesn't want to scan
            } else {
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
                Intent shipmentdetail = new Intent(this, ShipmentDetailActivity.class);
                // The scanned text is passed on unchanged as the shipment ID.
                shipmentdetail.putExtra("Shipment_ID", result.getContents());
                startActivity(shipmentdetail);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);

            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
