/*
 * Shows a paged list of not-picked-up shipments for the customer whose bill-to id is kept in
 * preferences. Each page is fetched with Retrofit and appended to an in-memory list, and its rows
 * are also written to a local table through ORMLite. The local table is emptied each time the view
 * is created, so it holds only the rows loaded since then. Sorting reads that table back in the
 * chosen column order and replaces the list. Timeouts retry the same page, and the next button
 * moves the page number kept in preferences forward one step at a time.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.R;
import com.renlatia.protrans.Utilities;
import com.renlatia.protrans.adapters.NotPickedupAdapter;
import com.renlatia.protrans.database.DatabaseHelper;
import com.renlatia.protrans.interfaces.callService;
import com.renlatia.protrans.models.Not_Pickedup;
import com.renlatia.protrans.models.PastDue;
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

public class NotPickedUpFragment extends Fragment implements
        View.OnClickListener , callService{
    private PopupWindow sortPopup;
    private View rootView;
    /**
     * Count label, today's date and the sort link; all three are bound in findViews before the
     * first request is sent.
     */
    TextView not_pickedup_count,not_pickedup_date,not_pickedup_text;
    RecyclerView not_pickedup_recycle_view;
    private ProgressDialog not_Pickedup_Dialog;
    // a request that timed out is sent again twice at most
    private int timeoutRetries;
    Call<List<Not_Pickedup>> not_Pickedup_call;
    private ApiInterface apiService;
    DatabaseHelper helper;
    LinearLayout back_btn,next_btn;
    /**
     * Reopened from the helper before each write or query, so it does not depend on onCreateView's
     * lookup having succeeded.
     */
    public Dao<Not_Pickedup, Integer> mNotPickedup_Dao;
    private Dao<PastDue, Integer> mPastDue_Dao;
    /**
     * Holds every row shown so far across pages; sorting swaps in a new list from the database,
     * and later pages are appended to that one.
     */
    List<Not_Pickedup> notPickedUpList = new ArrayList<>();
    private NotPickedupAdapter adapter;
    /**
     * List size just before a later page is appended, used to scroll to the first new row; page 0
     * leaves it unchanged.
     */
    private int previous_count;
    private boolean _hasLoadedOnce = false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The client, the database helper and the views must all exist before getNotPickedUp_Data
        // runs, because its callback writes to the views and the DAO.
        rootView = inflater.inflate(R.layout.not_picked_up_fragment, container , false);
        apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        helper = new DatabaseHelper(getActivity());
        findViews(rootView);
        try {
            mNotPickedup_Dao = helper.getNot_PickedupDao();
            // Emptying the table here keeps sorting limited to rows fetched by this view; if the
            // DAO lookup throws, the clear is skipped and old rows stay.
            TableUtils.clearTable(helper.getConnectionSource(), Not_Pickedup.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        getNotPickedUp_Data(0);
        // The page number kept in preferences restarts at 0, so the first tap on next asks for
        // page 1.
        Utilities.savePref(getActivity(), "Customer_NotPickedUp_PageNumber","0");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // an answer that came after this would find the fragment without its activity
        if (not_Pickedup_call != null)
            not_Pickedup_call.cancel();
        // A progress dialog still open when the activity goes away would outlive its window, so it
        // is closed here.
        if (not_Pickedup_Dialog != null && not_Pickedup_Dialog.isShowing())
            not_Pickedup_Dialog.dismiss();
        super.onDestroy();
    }
    /**
     * Requests one page of rows for the stored bill-to id and, on success, redraws the list, the
     * buttons and the count from the whole accumulated list.
     */
    private void getNotPickedUp_Data(final int pageNumber)
    {
        // During a pull-to-refresh no dialog is created, so the field keeps whatever dialog an
        // earlier call left in it.
        if(!Utilities.callfromPullToRefresh_notpickedup) {
            not_Pickedup_Dialog = new ProgressDialog(getActivity());
            not_Pickedup_Dialog.setMessage("Loading...");
            not_Pickedup_Dialog.setCanceledOnTouchOutside(false);
            not_Pickedup_Dialog.setCancelable(false);
            if (!not_Pickedup_Dialog.isShowing()) {
                not_Pickedup_Dialog.show();
            }
        }
        // The token stored under "access_token" is sent as a Bearer authorization value; an empty
        // preference still yields the bare "Bearer " prefix.
        String data = "Bearer "+Utilities.getPref(getActivity(),"access_token","");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PageNumber",pageNumber);
        jsonObject.addProperty("BillToId",Utilities.getPref(getActivity(),"BilltoId_Customer",""));
        // Kept in a field so onDestroy can cancel whichever request was sent last, including a
        // retry.
        not_Pickedup_call = apiService.getNotPickedup(data,jsonObject);
        not_Pickedup_call.enqueue(new Callback<List<Not_Pickedup>>() {
            @Override
            public void onResponse(Call<List<Not_Pickedup>> call, Response<List<Not_Pickedup>> response) {
                // A reply of any kind resets the timeout budget, so a later timeout again gets its
                // full retries.
                timeoutRetries = 0;
                if(not_Pickedup_Dialog.isShowing()){
                    not_Pickedup_Dialog.dismiss();
                }
                // Unsuccessful HTTP replies only close the dialog; the list and views are left as
                // they were.
                if(response.isSuccessful()) {
                    if (response.body() != null && response.body().size() > 0) {
                            if (getActivity() != null) {
                                // This view belongs to the hosting activity's layout, not the
                                // fragment's, and may be absent, hence the null check.
                                TextView title = (TextView) getActivity().findViewById(R.id.time_asof_now_dashboard_view);
                                // The refresh time comes from the first row of this page; a null
                                // value or the literal text "null" leaves the title unchanged.
                                if (title != null && response.body().get(0).getDatabaseRefreshedTime() != null && !response.body().get(0).getDatabaseRefreshedTime().equalsIgnoreCase("null")) {
                                    title.setText("As of : " + response.body().get(0).getDatabaseRefreshedTime());
                                }
                            }
                        // A page of fewer than 50 rows is taken as the last one: the next button
                        // is hidden and back takes weight 2 to fill the row. With exactly 50 rows
                        // both buttons share the row at weight 1.
                        if(response.body().size() < 50){
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        // Page 0 replaces the list, while later pages append; with two full pages
                        // the list holds 100 rows.
                        if(pageNumber == 0){
                            notPickedUpList.clear();
                            notPickedUpList.addAll(response.body());
                        }else{
                            previous_count = notPickedUpList.size();
                            notPickedUpList.addAll(response.body());
                        }

                        // A new adapter and layout manager are built for each reply instead of
                        // updating the existing ones.
                        adapter = new NotPickedupAdapter(getActivity(), notPickedUpList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        not_pickedup_recycle_view.setLayoutManager(layoutManager);
                        not_pickedup_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Example: page 1 arrives with 50 rows onto 50, so previous_count is 50
                        // and the list jumps to index 50, the first new row. A list under 50 rows
                        // goes back to the top.
                        if(notPickedUpList.size() < 50) {
                            not_pickedup_recycle_view.scrollToPosition(0);
                        }else{
                            not_pickedup_recycle_view.scrollToPosition(previous_count);
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Shows loaded count over total, e.g. "Shipments (100/237)", where the
                            // total is read from the first row of the list. The legacy-mode
                            // overload is only available on API 24 and up.
                            not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size()+"/"+notPickedUpList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size()+"/"+notPickedUpList.get(0).getTotal() + "</font></b>)</body>"));
                        }


                        try{
                            mNotPickedup_Dao = helper.getNot_PickedupDao();
                            // Each row of this page is inserted or updated by its id, so a page
                            // fetched again replaces rather than duplicates rows; an exception
                            // stops the loop at the failing row.
                            for(int i=0;i < response.body().size();i++){
                                mNotPickedup_Dao.createOrUpdate(response.body().get(i));
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else if (response.body() != null) {
                        if(response.body().size() < 50){
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        // An empty page 0 clears the list; an empty later page leaves the earlier
                        // rows in place.
                        if(pageNumber == 0){
                            notPickedUpList.clear();
                            notPickedUpList.addAll(response.body());
                        }else{
                            notPickedUpList.addAll(response.body());
                        }

                        adapter = new NotPickedupAdapter(getActivity(), notPickedUpList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        not_pickedup_recycle_view.setLayoutManager(layoutManager);
                        not_pickedup_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // With an empty body the total is not read, and the label shows just the
                        // list size, e.g. "Shipments (0)" after an empty page 0.
                        if (response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size() +"/"+notPickedUpList.get(0).getTotal()+ "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size() +"/"+notPickedUpList.get(0).getTotal()+ "</font></b>)</body>"));
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                not_pickedup_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + notPickedUpList.size() + "</font></b>)</body>"));
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<List<Not_Pickedup>> call, Throwable t) {
                // the fragment has been destroyed (onDestroy)
                if (call.isCanceled())
                    return;
                // The post-increment checks the old value: after timeouts with the counter at 0
                // and then 1, the page is requested again (counter 1, then 2); a third timeout
                // sees 2 < 2 as false and falls through to the error path.
                if(t instanceof SocketTimeoutException && timeoutRetries++ < 2){
                    Utilities.showToast(getActivity(),"Please check your internet connection.");
                    // the retry opens its own dialog, so close the current one first
                    if (not_Pickedup_Dialog != null && not_Pickedup_Dialog.isShowing()) {
                        not_Pickedup_Dialog.dismiss();
                    }
                    // The same page number is requested again, so a retry of page 2 never reloads
                    // page 0.
                    getNotPickedUp_Data(pageNumber);
                }else
                {
                    // Any other error, or a timeout past the retry limit, resets the counter and
                    // shows the exception message.
                    timeoutRetries = 0;
                    Utilities.showToast(getActivity(),t.getMessage());
                    if(not_Pickedup_Dialog.isShowing()){
                        not_Pickedup_Dialog.dismiss();
                    }
                }
            }
        });
    }
    private void findViews(View rootView) {
        not_pickedup_count = (TextView) rootView.findViewById(R.id.not_pickedup_count);
        not_pickedup_date = (TextView) rootView.findViewById(R.id.not_pickedup_date);
        not_pickedup_text = (TextView) rootView.findViewById(R.id.not_pickedup_text);
        not_pickedup_text.setOnClickListener(this);
        // Today's date in the device's default zone, written as month/day/year.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        final String data = dfDate_day.format(c.getTime());
        not_pickedup_date.setText(data);
        not_pickedup_recycle_view = (RecyclerView) rootView.findViewById(R.id.not_pickedup_recycle_view);
        // Declares that the list's contents will not change the RecyclerView's own size, letting
        // it skip some re-layout work.
        not_pickedup_recycle_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        not_pickedup_recycle_view.setLayoutManager(layoutManager);
        // Both bottom buttons are layouts rather than buttons; their weights and visibility are
        // changed after every load.
        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.not_pickedup_text:
                SortPopup();
                break;
            case R.id.next_btn:
                // The page number is read from preferences, raised by one and written back before
                // the request, so two quick taps ask for two different pages.
                String pageNumber = Utilities.getPref(getActivity(), "Customer_NotPickedUp_PageNumber","0");
                int pNumber = Integer.parseInt(pageNumber);
                pNumber = pNumber+1;
                Utilities.savePref(getActivity(), "Customer_NotPickedUp_PageNumber",""+pNumber);
                getNotPickedUp_Data(pNumber);
                break;
            case R.id.back_btn:
                // Back closes the whole activity with a slide-out animation rather than going to
                // an earlier page.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            default:
                break;
        }

    }
    @Override
    public void callService() {

    }

    /**
     * Opens a single-choice dialog whose four labels are mapped to getRecordsOrderBy column keys
     * in the listener below.
     */
    private void SortPopup(){
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                getActivity());
        builderSingle.setTitle("Sort By");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.simple_textview);
        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");
        builderSingle.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String strName = arrayAdapter.getItem(which);
                        // Each flag toggles between ascending and descending order on repeated selection
                        switch (strName){
                            case "Shipment Id" :
                                if (Utilities.sidClicked) {
                                    getRecordsOrderBy("Shipment_Id", true);
                                } else {
                                    getRecordsOrderBy("Shipment_Id", false);
                                }
                                break;
                            case "Location" :
                                if (Utilities.locationClicked) {
                                    getRecordsOrderBy("Location", true);
                                } else {
                                    getRecordsOrderBy("Location", false);
                                }
                                break;
                            case "Reference Id" :
                                if (Utilities.refClicked) {
                                    getRecordsOrderBy("Reference_Id", true);
                                } else {
                                    getRecordsOrderBy("Reference_Id", false);
                                }
                                break;
                            case "Delivery Delay" :
                                if (Utilities.deliveryDelayClecked) {
                                    getRecordsOrderBy("Delivery_Delay", true);
                                } else {
                                    getRecordsOrderBy("Delivery_Delay", false);
                                }
                                break;
                            default:
                                break;
                        }

                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builderSingle.create();
        // The list view is only available after create(), so styling happens between create() and
        // show(): no scrollbar and a one-pixel colored divider.
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }

    }
    /**
     * Rebuilds the list from the local table ordered by one column and sets the toggle flag to
     * match. A flag that is true gives ascending, and an ascending sort clears the flag, so
     * picking the same label again alternates between ascending and descending.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mNotPickedup_Dao = helper.getNot_PickedupDao();
            // Cleared first, so an unknown key (sortType -1) or a failing query leaves the view
            // with an empty list.
            notPickedUpList.clear();
            int sortType =0;
            // Maps the caller's key to a number; only the four keys passed from SortPopup are
            // recognized.
            switch (orderByType) {
                case "Shipment_Id":
                    sortType=0;
                    break;
                case "Location":
                    sortType=1;
                    break;
                case "Delivery_Delay":
                    sortType=2;
                    break;
                case "Reference_Id":
                    sortType=3;
                    break;
                default:
                    sortType=-1;
                    break;
            }
            switch (sortType) {
                case 0:
                    // Each key sorts by a different stored column name: Shipment_Id by "SId",
                    // Location by "Location", Delivery_Delay by "Color", Reference_Id by
                    // "RefNumber".
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("SId", ascending).query();
                    if (ascending) {
                        // Set to the opposite of the order just used, so the next pick of this
                        // label sorts the other way.
                        Utilities.sidClicked = false;
                    } else {
                        Utilities.sidClicked = true;
                    }
                    break;
                case 1:
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending) {
                        Utilities.locationClicked = false;
                    } else {
                        Utilities.locationClicked = true;
                    }
                    break;
                case 2:
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("Color", ascending).query();
                    if (ascending) {
                        Utilities.deliveryDelayClecked = false;
                    } else {
                        Utilities.deliveryDelayClecked = true;
                    }
                    break;
                case 3:
                    notPickedUpList = mNotPickedup_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending) {
                        Utilities.refClicked = false;
                    } else {
                        Utilities.refClicked = true;
                    }
                    break;
                default:
                    break;
            }
            // As in the network callback, a new adapter is attached rather than reusing the old
            // one; the sorted list is what later pages get appended to.
            adapter = new NotPickedupAdapter(getActivity(), notPickedUpList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            not_pickedup_recycle_view.setLayoutManager(layoutManager);
            not_pickedup_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
