/*
 * Shows a paged list of shipments for the customer's bill-to id, fetched from a web service, in a
 * RecyclerView, and keeps every received row in a local ORMLite table that the sort dialog
 * queries. onCreateView clears that table, resets the saved page number to "0" and requests page
 * 0. Each Next tap increments the page number kept in preferences and requests that page,
 * appending to the in-memory list. Network responses fill both the list and the table, while a
 * sort choice replaces the list with an ordered query of the table. The pending call is cancelled
 * in onDestroy, and timed-out requests are retried.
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
import com.renlatia.protrans.adapters.DeliveringTodayAdapter;
import com.renlatia.protrans.database.DatabaseHelper;
import com.renlatia.protrans.interfaces.callService;
import com.renlatia.protrans.models.Delivering_Today;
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

public class DeliveringTodayFragment extends Fragment implements View.OnClickListener, callService {

    /**
     * Rows behind the adapter. Page 0 replaces the contents and later pages append.
     * getRecordsOrderBy swaps in a new list object, so any page loaded after a sort is appended
     * after the sorted rows.
     */
    List<Delivering_Today> deliveringTdyList = new ArrayList<>();
    /**
     * Created afresh for each request unless the pull-to-refresh flag in Utilities is set, and
     * dismissed on any response or final failure.
     */
    private ProgressDialog deliveringTdy_Dialog;
    // a request that timed out is sent again twice at most
    private int timeoutRetries;
    private ApiInterface apiService;
    private RecyclerView shipment_recycle_view;
    private DeliveringTodayAdapter adapter;
    private View rootView;
    private TextView shipment_count;

    LinearLayout back_btn;

    DatabaseHelper helper;

    /**
     * Used both to store each page of the response and to run the ordered queries of the sort
     * dialog.
     */
    public Dao<Delivering_Today, Integer> mDelivering_Today_Dao;

    /**
     * The list size before the last page was appended, used as the scroll target so the first new
     * row comes into view. For example, 50 loaded rows plus a page of 20 gives previous_count 50.
     */
    private int previous_count;

    private TextView date;

    LinearLayout next_btn;
    private boolean _hasLoadedOnce = false;
    /**
     * Holds only the latest request, since each call to getDeliveringTodayShipments overwrites it,
     * so onDestroy can cancel whatever is still pending.
     */
    Call<List<Delivering_Today>> deliveringToday_call;
    private TextView filter_btn;


    @Override
    public void callService() {

    }


    /**
     * Inflates the layout and builds the API client and database helper before binding views,
     * because the request below needs all three. The table is cleared first, so sorting only ever
     * sees rows fetched by this fragment since creation.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.delivering_today_fragment, container, false);
        apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);

        //Database
        helper = new DatabaseHelper(getActivity());

        findViews(rootView);

        try {
            mDelivering_Today_Dao = helper.getDelivering_TodayDao();
            // A failure here is only printed, and loading continues with whatever rows the table
            // already holds.
            TableUtils.clearTable(helper.getConnectionSource(), Delivering_Today.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getDeliveringTodayShipments(0);
        // The request above is asynchronous, and this preference is read only when Next is tapped,
        // so the first tap asks for page 1.
        Utilities.savePref(getActivity(), "Customer_DeliveringToday_PageNumber", "0");

        return rootView;
    }

    @Override
    public void onDestroy() {
        // an answer that came after this would find the fragment without its activity
        if (deliveringToday_call != null)
            deliveringToday_call.cancel();
        // A progress dialog still showing when its activity goes away leaks its window, so it is
        // closed before the fragment finishes.
        if (deliveringTdy_Dialog != null && deliveringTdy_Dialog.isShowing())
            deliveringTdy_Dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Posts the page number and the stored bill-to id with a bearer token from preferences; the
     * token is empty if none is stored. On success it updates the Back/Next layout, the list, the
     * scroll position, the "Shipments (loaded/total)" label and the local table. A page of fewer
     * than 50 rows is treated as the last one.
     */
    private void getDeliveringTodayShipments(final int pageNumber) {


        // Pull-to-refresh shows its own indicator, so the blocking dialog is skipped in that case.
        if (!Utilities.callfromPullToRefresh_deliveringTdy) {
                deliveringTdy_Dialog = new ProgressDialog(getActivity());
                deliveringTdy_Dialog.setMessage("Loading...");
                deliveringTdy_Dialog.setCanceledOnTouchOutside(false);
                deliveringTdy_Dialog.setCancelable(false);
                if (!deliveringTdy_Dialog.isShowing())
                    deliveringTdy_Dialog.show();
        }

        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");


        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("PageNumber", pageNumber);
        jsonObject.addProperty("BillToId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));


        deliveringToday_call = apiService.getDeliveringToday(data, jsonObject);
        deliveringToday_call.enqueue(new Callback<List<Delivering_Today>>() {
            @Override
            public void onResponse(Call<List<Delivering_Today>> call, Response<List<Delivering_Today>> response) {
                // Any answer, successful or not, ends the timeout streak, so a later timeout gets
                // its full two retries again.
                timeoutRetries = 0;


                if (deliveringTdy_Dialog != null && deliveringTdy_Dialog.isShowing()) {
                    deliveringTdy_Dialog.dismiss();
                }

                // A non-2xx status only closes the dialog; the list and labels keep their previous
                // contents and no message is shown.
                if (response.isSuccessful()) {

                    if (response.body() != null && response.body().size() > 0) {

                        if (getActivity() != null){
                            // The "As of" title lives in the host activity's layout rather than in
                            // rootView, so it is looked up through the activity. It is skipped
                            // when the view is absent or the server sends the text "null".
                            TextView title = (TextView) getActivity().findViewById(R.id.time_asof_now_dashboard_view);
                            if (title != null && response.body().get(0).getDatabaseRefreshedTime() != null && !response.body().get(0).getDatabaseRefreshedTime().equalsIgnoreCase("null")){
                                title.setText("As of : " + response.body().get(0).getDatabaseRefreshedTime());
                            }

                        }

                        // Fewer than 50 rows means no further page exists, so Next is hidden and
                        // Back takes the whole bar with weight 2. A full page shows both buttons
                        // at weight 1 each.
                        if (response.body().size() < 50) {

                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);

                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }


                        // Only page 0 resets the list. For later pages, previous_count is taken
                        // before appending so it points at the first new row.
                        if (pageNumber == 0) {
                            deliveringTdyList.clear();
                            deliveringTdyList.addAll(response.body());
                        } else {
                            previous_count = deliveringTdyList.size();
                            deliveringTdyList.addAll(response.body());
                        }
                        // Adapter and layout manager are rebuilt on every response rather than
                        // updated in place, so scroll state is reset and set again just below.
                        adapter = new DeliveringTodayAdapter(getActivity(), deliveringTdyList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        shipment_recycle_view.setLayoutManager(layoutManager);
                        shipment_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // A list under 50 rows fits in one page, so it shows from the top.
                        // Otherwise it jumps to the first row of the new page; for example, with
                        // 100 rows after page 1, previous_count is 50.
                        if (deliveringTdyList.size() < 50) {
                            shipment_recycle_view.scrollToPosition(0);
                        } else {
                            shipment_recycle_view.scrollToPosition(previous_count);
                        }

                        // FROM_HTML_MODE_LEGACY needs API 24 (N), and older devices use the
                        // one-argument form. The total comes from the first row, so with 100 rows
                        // loaded and a total of 237 the label reads "Shipments (100/237)".
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">"
                                    + deliveringTdyList.size() + "/" + deliveringTdyList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));

                        } else {
                            shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">"
                                    + deliveringTdyList.size() + "/" + deliveringTdyList.get(0).getTotal() + "</font></b>)</body>"));
                        }

                        //Database
                        try {
                            // Only this page's rows are written, but the table was not cleared
                            // since onCreateView, so it accumulates every page loaded.
                            // createOrUpdate updates a row whose id is already stored instead of
                            // adding a duplicate.
                            mDelivering_Today_Dao = helper.getDelivering_TodayDao();
                            for (int i = 0; i < response.body().size(); i++) {
                                mDelivering_Today_Dao.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Reached with a null body or an empty list. A null body changes nothing.
                        // An empty list hides Next, empties the list if this was page 0, and
                        // writes nothing to the table.
                        if (response.body() != null) {
                            if (response.body().size() < 50) {

                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                                back_btn.setLayoutParams(llp);
                                back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                                next_btn.setVisibility(View.GONE);

                            } else {
                                LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                llp_left.setMargins(10, 10, 10, 5);
                                back_btn.setLayoutParams(llp_left);

                                LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                llp_right.setMargins(1, 10, 10, 5);
                                next_btn.setVisibility(View.VISIBLE);
                                next_btn.setLayoutParams(llp_right);

                            }
                            if (pageNumber == 0) {
                                deliveringTdyList.clear();
                                deliveringTdyList.addAll(response.body());
                            } else {
                                deliveringTdyList.addAll(response.body());
                            }

                            adapter = new DeliveringTodayAdapter(getActivity(), deliveringTdyList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            shipment_recycle_view.setLayoutManager(layoutManager);
                            shipment_recycle_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();


                            // With no row in this response the total is unknown, so only the
                            // loaded count is shown. For example, an empty page 2 after 100 rows
                            // reads "Shipments (100)".
                            if (response.body().size() > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">"
                                            + deliveringTdyList.size() + "/" + deliveringTdyList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));

                                } else {
                                    shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">"
                                            + deliveringTdyList.size() + "/" + deliveringTdyList.get(0).getTotal() + "</font></b>)</body>"));
                                }

                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">"
                                            + deliveringTdyList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));

                                } else {
                                    shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">"
                                            + deliveringTdyList.size() + "</font></b>)</body>"));
                                }

                            }

                        }


                    }
                }

            }


            // On a cancel, the view and activity may already be gone, so nothing else here may
            // run.
            @Override
            public void onFailure(Call<List<Delivering_Today>> call, Throwable t) {
                // the fragment has been destroyed (onDestroy)
                if (call.isCanceled())
                    return;

                // The counter is read before it is incremented. The first timeout sees 0 and
                // retries, and the second sees 1 and retries. The third sees 2, fails the test,
                // shows the error and resets the counter.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < 2) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // the retry opens its own dialog, so close the current one first
                    if (deliveringTdy_Dialog != null && deliveringTdy_Dialog.isShowing()) {
                        deliveringTdy_Dialog.dismiss();
                    }
                    // Retries the same page, so a timed-out Next request does not skip a page.
                    getDeliveringTodayShipments(pageNumber);
                } else {
                    // Resetting here gives the next independent request a fresh pair of retries.
                    timeoutRetries = 0;
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (deliveringTdy_Dialog != null && deliveringTdy_Dialog.isShowing()) {
                        deliveringTdy_Dialog.dismiss();
                    }
                }
            }
        });

    }


    /**
     * Binds views and click listeners and shows today's date as MM/dd/yyyy from the device clock
     * in the default time zone. A layout manager is set here as well as after each response, so
     * the empty list can lay out before data arrives.
     */
    private void findViews(View rootView) {

        shipment_count = (TextView) rootView.findViewById(R.id.shipment_count);
        date = (TextView) rootView.findViewById(R.id.date);
        filter_btn = (TextView) rootView.findViewById(R.id.filter_btn);
        filter_btn.setOnClickListener(this);
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        date.setText(data);

        shipment_recycle_view = (RecyclerView) rootView.findViewById(R.id.shipment_recycle_view);
        shipment_recycle_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        shipment_recycle_view.setLayoutManager(layoutManager);

        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);

        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

    }

    /**
     * Back finishes the whole host activity rather than popping a fragment. Next advances the page
     * number stored in preferences.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.filter_btn:
                SortPopup();
                break;

            case R.id.back_btn:
                getActivity().finish();
                // overridePendingTransition only applies to the transition started by the finish
                // call just before it, so the two must stay in this order.
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                String pageNumber = Utilities.getPref(getActivity(), "Customer_DeliveringToday_PageNumber", "0");
                int pNumber = Integer.parseInt(pageNumber);
                pNumber++;
                // The incremented number is saved before the request, so it stays advanced even if
                // that request fails.
                Utilities.savePref(getActivity(), "Customer_DeliveringToday_PageNumber", "" + pNumber);
                getDeliveringTodayShipments(pNumber);
                break;
        }

    }


    /**
     * Offers five sort options in a list dialog and passes the chosen column key to
     * getRecordsOrderBy. The direction comes from a static flag in Utilities that
     * getRecordsOrderBy flips, so picking the same option again reverses the order. Because the
     * flags are static, the direction carries over to a new instance of this fragment.
     */
    private void SortPopup() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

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
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String strName = arrayAdapter.getItem(which);

                // Dispatches on the displayed label text, so a label changed in the add calls
                // above must be changed in its case too, or the choice does nothing.
                switch (strName){

                    case "Shipment Id":
                        if (Utilities.sidClicked){
                            getRecordsOrderBy("Shipment_Id",true);
                        }else{
                            getRecordsOrderBy("Shipment_Id",false);
                        }
                        break;

                    case "Location":
                        if (Utilities.locationClicked){
                            getRecordsOrderBy("Location",true);
                        }else{
                            getRecordsOrderBy("Location",false);
                        }
                        break;

                    case "Reference Id":
                        if (Utilities.refClicked){
                            getRecordsOrderBy("Reference_Id",true);
                        }else{
                            getRecordsOrderBy("Reference_Id",false);
                        }
                        break;

                    case "Delivery Delay":
                        if (Utilities.deliveryDelayClecked){
                            getRecordsOrderBy("Delivery_Delay",true);
                        }else{
                            getRecordsOrderBy("Delivery_Delay",false);
                        }
                        break;
                    case "Date":
                        if (Utilities.dateClicked){
                            getRecordsOrderBy("Date",true);
                        }else{
                            getRecordsOrderBy("Date",false);
                        }
                        break;

                }
                dialog.dismiss();

            }
        });
        AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Divider colour and one-pixel height are set before show() so the first drawing already
        // uses them.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8"))); // set color
        listView.setDividerHeight(1); // set height
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Sorts only the rows stored in the local table, which holds the pages fetched since
     * onCreateView, not the full server result. Each key maps to a table column, with
     * Delivery_Delay ordered by "Color" and Date by "ETA". Each branch stores the opposite of the
     * direction used, so the next pick of that option alternates.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mDelivering_Today_Dao = helper.getDelivering_TodayDao();

            // The old list object is still the adapter's, so clearing it empties the current view
            // until the new adapter is set. A key with no matching case would leave an empty list
            // on screen.
            deliveringTdyList.clear();

            switch (orderByType){

                case "Shipment_Id":
                    // Replaces the field with the query's own list, which later page responses
                    // append to.
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("SId", ascending).query();
                    if (ascending){
                        Utilities.sidClicked = false;
                    }else{
                        Utilities.sidClicked = true;
                    }
                    break;
                case "Reference_Id":
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending){
                        Utilities.refClicked = false;
                    }else{
                        Utilities.refClicked = true;
                    }
                    break;
                case "Delivery_Delay":
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("Color", ascending).query();
                    if (ascending){
                        Utilities.deliveryDelayClecked = false;
                    }else{
                        Utilities.deliveryDelayClecked = true;
                    }
                    break;
                case "Location":
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending){
                        Utilities.locationClicked = false;
                    }else{
                        Utilities.locationClicked = true;
                    }
                    break;
                case "Date":
                    deliveringTdyList = mDelivering_Today_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending){
                        Utilities.dateClicked = false;
                    }else{
                        Utilities.dateClicked = true;
                    }
                    break;

            }

            // A fresh adapter is bound to the newly returned list, since the old adapter still
            // refers to the cleared list object.
            adapter = new DeliveringTodayAdapter(getActivity(), deliveringTdyList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            shipment_recycle_view.setLayoutManager(layoutManager);
            shipment_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            // A query failure is only printed, which leaves the cleared list and old adapter
            // showing no rows.
            e.printStackTrace();
        }
    }
}
