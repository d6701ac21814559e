/*
 * Shows a customer's shipment list, loaded page by page from a remote service, and mirrors every
 * loaded row into a local ORMLite table so the list can be re-sorted by database queries.
 * onCreateView empties the table, requests page 0 and resets the stored page number to "0". Each
 * response either replaces or extends hotList, rebuilds the adapter, updates the count label and
 * upserts the rows into the table. The Next button bumps the page number kept in preferences and
 * requests that page. The sort popup rebuilds hotList from the table and flips static flags in
 * Utilities, so picking the same field again reverses the order.
 */
package com.renlatia.protrans.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.R;
import com.renlatia.protrans.Utilities;
import com.renlatia.protrans.adapters.HotAdapter;
import com.renlatia.protrans.database.DatabaseHelper;
import com.renlatia.protrans.interfaces.callService;
import com.renlatia.protrans.models.Hot;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HotFragment extends Fragment implements View.OnClickListener, callService {

    private View rootView;
    /**
     * The request most recently sent. It is kept so that onDestroy can cancel it, and each
     * getHot_Data call replaces it.
     */
    private Call<List<Hot>> hot_call;
    private TextView hot_count, hot_date, hot_filter_btn;
    private RecyclerView hot_recycle_view;
    private HotAdapter adapter;
    private ProgressDialog hot_Dialog;
    // a request that timed out is sent again twice at most
    private int timeoutRetries;
    private ApiInterface apiService;
    /**
     * Holds every page loaded so far, in load order. A sort swaps in a new list read from the
     * table, and later pages are appended to that list.
     */
    List<Hot> hotList = new ArrayList<>();
    DatabaseHelper helper;
    /**
     * DAO for the Hot table. It is fetched from the helper again before each use.
     */
    public Dao<Hot, Integer> mHot_Dao;
    LinearLayout back_btn, next_btn;
    /**
     * Size of hotList just before a later page was appended. It is used as the scroll target so
     * the first new row comes into view.
     */
    private int previous_count;
    private boolean _hasLoadedOnce = false;

    // Inflate the view for the fragment based on layout XML
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hot_fragment, container, false);
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);

        // Emptying the table at creation leaves only rows fetched by this view in it. A sort
        // therefore covers just the pages loaded so far.
        try {
            mHot_Dao = helper.getHotDao();
            TableUtils.clearTable(helper.getConnectionSource(), Hot.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request runs asynchronously, so the page number is reset right after it is enqueued.
        // The first Next click then asks for page 1.
        getHot_Data(0);
        Utilities.savePref(getActivity(), "Customer_Hot_PageNumber", "0");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // an answer that came after this would find the fragment without its activity
        if (hot_call != null)
            hot_call.cancel();
        // Dismissing a showing dialog before the host goes away avoids a leaked-window error.
        if (hot_Dialog != null && hot_Dialog.isShowing())
            hot_Dialog.dismiss();
        super.onDestroy();
    }


    // Call service to Hot list
    private void getHot_Data(int pageNumber) {
        // When the pull-to-refresh flag in Utilities is set, no modal dialog is created and the
        // refresh indicator is the only feedback.
        if (!Utilities.callfromPullToRefresh_hot) {
            hot_Dialog = new ProgressDialog(getActivity());
            hot_Dialog.setMessage("Loading...");
            hot_Dialog.setCanceledOnTouchOutside(false);
            hot_Dialog.setCancelable(false);
            if (!hot_Dialog.isShowing()) {
                hot_Dialog.show();
            }
        }

        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");

        // The request body carries the page index and the customer's bill-to id taken from
        // preferences.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PageNumber", pageNumber);
        jsonObject.addProperty("BillToId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));
        hot_call = apiService.getHot(data, jsonObject);

        // Retrofit on Android delivers both callbacks on the main thread, so the views below can
        // be touched directly.
        hot_call.enqueue(new Callback<List<Hot>>() {
            @Override
            public void onResponse(Call<List<Hot>> call, Response<List<Hot>> response) {
                // Any response, even an error status, ends the timeout streak. Non-success
                // responses and null bodies only close the dialog.
                timeoutRetries = 0;
                if (hot_Dialog.isShowing()) {
                    hot_Dialog.dismiss();
                }
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().size() > 0) {
                            // Show the last database refresh time on the dashboard view
                            if (getActivity() != null) {
                                TextView title = (TextView) getActivity().findViewById(R.id.time_asof_now_dashboard_view);
                                if (title != null) {
                                    // The refresh time is read from the first row only, and a
                                    // literal "null" string is treated like a missing value.
                                    if (response.body().get(0).getDatabaseRefreshedTime() != null
                                            && !response.body().get(0).getDatabaseRefreshedTime().equalsIgnoreCase("null")) {
                                        title.setText("As of : " + response.body().get(0).getDatabaseRefreshedTime());
                                    }
                                }
                            }
                            // Pages hold up to 50 rows, so a shorter page marks the end of the
                            // list: Next is hidden and Back takes the whole bar with weight 2. A
                            // full page of 50 shows both buttons at equal weight, with a page
                            // after it possibly empty.
                            if (response.body().size() < 50) {
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                                back_btn.setLayoutParams(llp);
                                back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                                next_btn.setVisibility(View.GONE);
                            } else {
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                                llp.setMargins(10,10,10,5);
                                back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                                back_btn.setLayoutParams(llp);
                                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                                llp1.setMargins(1,10,10,5);
                                next_btn.setVisibility(View.VISIBLE);
                                next_btn.setLayoutParams(llp1);
                            }
                            // Page 0 replaces the list and later pages append to it.
                            // previous_count is captured before the append so the view can scroll
                            // to the first new row.
                            if(pageNumber == 0){
                                hotList.clear();
                                hotList.addAll(response.body());
                            }
                            else{
                                previous_count = hotList.size();
                                hotList.addAll(response.body());
                            }


                            //recycle view adapter creation
                            adapter = new HotAdapter(getActivity(), hotList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            hot_recycle_view.setLayoutManager(layoutManager);
                            hot_recycle_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            // Lists under 50 rows scroll to the top. Otherwise the view jumps to
                            // the first row of the latest appended page: after pages 0 and 1,
                            // previous_count is 50, the list holds 100 rows and position 50 is
                            // shown.
                            if(hotList.size() < 50){
                                hot_recycle_view.scrollToPosition(0);
                            }else {
                                hot_recycle_view.scrollToPosition(previous_count);
                            }

                            // Using this for font(text) block
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // The label shows loaded rows over the total. The total is read
                                // from the first list row, e.g. "Shipments (100/230)".
                                hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>)</body>"));
                            }

                            try {
                                mHot_Dao = helper.getHotDao();
                                // createOrUpdate inserts rows whose id is new and updates existing
                                // ones, so refetching a page does not duplicate stored rows.
                                for (int i = 0; i < response.body().size(); i++) {
                                    mHot_Dao.createOrUpdate(response.body().get(i));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {

                            // This branch handles an empty page. Its size is 0, so the first
                            // branch always runs and Next is hidden.
                            if (response.body().size() < 50) {
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                                back_btn.setLayoutParams(llp);
                                back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                                next_btn.setVisibility(View.GONE);
                            } else {
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                                llp.setMargins(10,10,10,5);
                                back_btn.setLayoutParams(llp);
                                LinearLayout.LayoutParams llp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                                llp1.setMargins(1,10,10,5);
                                next_btn.setVisibility(View.VISIBLE);
                                next_btn.setLayoutParams(llp1);
                            }

                            // An empty page 0 empties the displayed list, while an empty later
                            // page leaves it unchanged.
                            if(pageNumber == 0){
                                hotList.clear();
                                hotList.addAll(response.body());
                            }else{
                                hotList.addAll(response.body());
                            }
                            //recycle view adapter creation
                            adapter = new HotAdapter(getActivity(), hotList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            hot_recycle_view.setLayoutManager(layoutManager);
                            hot_recycle_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // Using this for font(text) block
                            if (response.body().size() > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "/" + hotList.get(0).getTotal() + "</font></b>)</body>"));
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    hot_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + hotList.size() + "</font></b>)</body>"));
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Hot>> call, Throwable t) {
                // the fragment has been destroyed (onDestroy)
                if (call.isCanceled())
                    return;
                // Because of the post-increment, timeouts seen at counts 0 and 1 resend the same
                // page. The third timeout finds 2, fails the test and falls through to the error
                // toast.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < 2) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // Close the current dialog before the retry opens a new one
                    if (hot_Dialog != null && hot_Dialog.isShowing()) {
                        hot_Dialog.dismiss();
                    }
                    getHot_Data(pageNumber);
                } else {
                    // Resetting the counter lets the next request get its own two retries.
                    timeoutRetries = 0;
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (hot_Dialog.isShowing()) {
                        hot_Dialog.dismiss();
                    }
                }
            }
        });
    }

    //Find view by their id's
    private void findViews(View rootView) {

        hot_count = (TextView) rootView.findViewById(R.id.hot_count);
        hot_date = (TextView) rootView.findViewById(R.id.hot_date);
        hot_filter_btn = (TextView) rootView.findViewById(R.id.hot_filter_btn);
        hot_filter_btn.setOnClickListener(this);
        // The header shows today's date in the device's default time zone, e.g. "03/07/2024".
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        hot_date.setText(data);
        hot_recycle_view = (RecyclerView) rootView.findViewById(R.id.hot_recycle_view);
        // Row changes do not resize the RecyclerView itself, which lets it skip some layout
        // passes.
        hot_recycle_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        hot_recycle_view.setLayoutManager(layoutManager);
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);

        // Back, Next and the filter button all route to onClick, which switches on the view id.
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    //OnClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Back closes the host activity. The slide animation is applied right after finish
                // so that it replaces the default exit transition.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The page index is kept as a string preference. Stored "2" becomes 3, is saved as
                // "3", and page 3 is requested.
                String pageNumber = Utilities.getPref(getActivity(), "Customer_Hot_PageNumber", "0");
                int pNumber = Integer.parseInt(pageNumber);
                pNumber++;
                Utilities.savePref(getActivity(), "Customer_Hot_PageNumber", pNumber+"");
                getHot_Data(pNumber);
                break;
            case R.id.hot_filter_btn:
                SortPopup();
                break;
        }
    }


    //Sort by  dialog
    private void SortPopup() {
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

        // Each label shown here is mapped back to a field name in the item listener below, so the
        // two lists must match word for word.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_textview);
        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");
        arrayAdapter.add("Date");
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // For each field, its Utilities flag picks the direction: true gives ascending, false
        // descending. getRecordsOrderBy then sets the flag to the opposite, so picking the same
        // field again reverses the order.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);
                switch (strName){
                    case "Shipment Id":
                        if(Utilities.sidClicked){
                            getRecordsOrderBy("Shipment_Id", true);
                        }else{
                            getRecordsOrderBy("Shipment_Id", false);
                        }
                        break;

                    case "Location":
                        if(Utilities.locationClicked){
                            getRecordsOrderBy("Location", true);
                        }
                        else{
                            getRecordsOrderBy("Location", false);
                        }
                        break;

                    case "Reference Id":
                        if(Utilities.refClicked){
                            getRecordsOrderBy("Reference_Id", true);
                        }
                        else{
                            getRecordsOrderBy("Reference_Id", false);
                        }
                        break;

                    case "Delivery Delay":
                        if(Utilities.deliveryDelayClecked){
                            getRecordsOrderBy("Delivery_Delay", true);
                        }
                        else{
                            getRecordsOrderBy("Delivery_Delay", false);
                        }
                        break;

                    case "Date":
                        if(Utilities.dateClicked){
                            getRecordsOrderBy("Date", true);
                        }
                        else{
                            getRecordsOrderBy("Date", false);
                        }
                        break;
                }
                dialog.dismiss();

            }
        });

        // The dialog is created before it is shown so its list view can be styled first. The
        // dividers get a fixed color and a height of 1 pixel.
        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    //Get select field records and sort by order in table
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mHot_Dao = helper.getHotDao();
            // The list is cleared first, so an unknown field name or a failed query leaves the
            // view with no rows.
            hotList.clear();
            int sortType;
            // The labels passed in are turned into an index. An unrecognized name gets -1, which
            // matches no query case below.
            switch (orderByType) {
                case "Shipment_Id":
                    sortType = 0;
                    break;
                case "Location":
                    sortType = 1;
                    break;
                case "Reference_Id":
                    sortType = 2;
                    break;
                case "Delivery_Delay":
                    sortType = 3;
                    break;
                case "Date":
                    sortType = 4;
                    break;
                default:
                    sortType = -1;
                    break;
            }
            switch (sortType) {
                case 0:
                    // Field names map to table columns: Shipment_Id to SId, Location to Location,
                    // Reference_Id to RefNumber, Delivery_Delay to Color and Date to ETA. An
                    // ascending sort clears its flag and a descending one sets it.
                    hotList = mHot_Dao.queryBuilder().orderBy("SId", ascending).query();
                    if (ascending) {
                        Utilities.sidClicked = false;
                    } else {
                        Utilities.sidClicked = true;
                    }
                    break;
                case 1:
                    hotList = mHot_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending) {
                        Utilities.locationClicked = false;
                    } else {
                        Utilities.locationClicked = true;
                    }
                    break;
                case 2:
                    hotList = mHot_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending) {
                        Utilities.refClicked = false;
                    } else {
                        Utilities.refClicked = true;
                    }
                    break;
                case 3:
                    hotList = mHot_Dao.queryBuilder().orderBy("Color", ascending).query();
                    if (ascending) {
                        Utilities.deliveryDelayClecked = false;
                    } else {
                        Utilities.deliveryDelayClecked = true;
                    }
                    break;
                case 4:
                    hotList = mHot_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending) {
                        Utilities.dateClicked = false;
                    } else {
                        Utilities.dateClicked = true;
                    }
                    break;
            }
            // The adapter and layout manager are rebuilt on the queried list, which now holds only
            // rows stored since the view was created.
            adapter = new HotAdapter(getActivity(), hotList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            hot_recycle_view.setLayoutManager(layoutManager);
            hot_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * This callService implementation does nothing.
     */
    @Override
    public void callService() {

    }
}
