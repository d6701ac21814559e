/*
 * Shows the shipments delivered today for the BillToId stored in preferences, one server page at a
 * time, and lets the user re-sort the rows already loaded. onCreateView empties the local
 * Delivered_Today table, resets the stored page number to 0 and requests page 0. The next button
 * reads that stored number, increments it, saves it and requests that page. Each successful page
 * is merged into deliveredTodayList, shown through a new DeliveredTodayAdapter, and written to the
 * table, so the table holds every row fetched since the view was built. Sorting queries that table
 * rather than the server, and static flags in Utilities make each sort option alternate direction
 * between picks.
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
import com.renlatia.protrans.adapters.DeliveredTodayAdapter;
import com.renlatia.protrans.database.DatabaseHelper;
import com.renlatia.protrans.interfaces.callService;
import com.renlatia.protrans.models.Delivered_Today;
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

/**
 * Acts as the click listener for the filter label and the back and next bars, and implements
 * callService with an empty body.
 */
public class DeliveredTodayFragment extends Fragment implements View.OnClickListener, callService {

    /**
     * Created anew in each onCreateView; supplies the DAO and the connection used to clear, fill
     * and sort the cached table.
     */
    DatabaseHelper helper;
    private TextView delivered_today_count;
    private TextView delivered_today_date;
    private TextView delivered_today_filter;
    private DeliveredTodayAdapter adapter;
    private RecyclerView delivered_today_recycle_view;
    private View rootView;
    private ApiInterface apiService;
    LinearLayout back_btn, next_btn;
    /**
     * List size just before the latest later page was appended; used as the scroll target so the
     * first new row comes into view.
     */
    private int previous_count = 0;
    /**
     * Only created when the pull-to-refresh flag is off; onResponse and onFailure dismiss it.
     */
    private ProgressDialog deliverdtdy_Dialog;
    // a request that timed out is sent again twice at most
    private int timeoutRetries;
    /**
     * Backing list handed to every new adapter; paging appends to it, while getRecordsOrderBy
     * replaces it with the list its query returns.
     */
    List<Delivered_Today> deliveredTodayList = new ArrayList<>();
    public Dao<Delivered_Today, Integer> mDelivered_Today = null;
    /**
     * Holds only the most recent request, so onDestroy cancels that one; a retry overwrites it.
     */
    Call<List<Delivered_Today>> deliverdtdy_call = null;
    private boolean _hasLoadedOnce=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.today_fragment, container, false);
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        findViews(rootView);
        try {
            mDelivered_Today = helper.getDelivered_TodayDao();
            // Clearing at each view creation means the table, and so any later sort, covers only
            // rows fetched since this view was built; a failure here is only printed and loading
            // still goes ahead.
            TableUtils.clearTable(helper.getConnectionSource(), Delivered_Today.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getDeliveredData(0);
        // Resetting the stored page number means the first tap on next asks for page 1.
        Utilities.savePref(getActivity(), "Customer_DeliveredToday_PageNumber", "0");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // an answer that came after this would find the fragment without its activity
        if (deliverdtdy_call != null)
            deliverdtdy_call.cancel();
        // A dialog still showing when the fragment goes would otherwise stay attached to the
        // activity's window.
        if (deliverdtdy_Dialog != null && deliverdtdy_Dialog.isShowing())
            deliverdtdy_Dialog.dismiss();
        super.onDestroy();
    }

    private void getDeliveredData(final int pageNumber) {

        // When the static pull-to-refresh flag is set, the request runs without creating a
        // progress dialog, so deliverdtdy_Dialog keeps whatever it last held.
        if(!Utilities.callfromPullToRefresh_deliveredTdy) {

            deliverdtdy_Dialog = new ProgressDialog(getActivity());
            deliverdtdy_Dialog.setMessage("Loading...");
            deliverdtdy_Dialog.setCanceledOnTouchOutside(false);
            deliverdtdy_Dialog.setCancelable(false);
            if (!deliverdtdy_Dialog.isShowing())
                deliverdtdy_Dialog.show();
        }


        // The stored access token is sent as a Bearer value; with no token stored, only the
        // "Bearer " prefix is sent.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");

        // Request body for page 2, for example: {"PageNumber":2,"BillToId":<stored id>}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PageNumber", pageNumber);
        jsonObject.addProperty("BillToId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));


        deliverdtdy_call = apiService.getDeliveredtoday(data,jsonObject);
        deliverdtdy_call.enqueue(new Callback<List<Delivered_Today>>() {
            @Override
            public void onResponse(Call<List<Delivered_Today>> call, Response<List<Delivered_Today>> response) {
                // Any answer, even an error status, ends the timeout streak.
                timeoutRetries = 0;
                if (deliverdtdy_Dialog.isShowing())
                    deliverdtdy_Dialog.dismiss();
                // An unsuccessful status only closes the dialog; the list, count label and buttons
                // stay as they were.
                if (response.isSuccessful()) {
                    if (response.body() != null && response.body().size() > 0) {

                        // A page of fewer than 50 rows hides next and lets back take the whole bar
                        // at weight 2. A page of 50 or more shows both bars at weight 1 each, so
                        // only a full page offers another request.
                        if(response.body().size()<50){
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }
                        else{
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }


                        // Page 0 replaces the list, and a later page is appended after the old
                        // size is recorded. Example: 50 rows are shown and page 1 brings 30, so
                        // previous_count becomes 50 and the list holds 80.
                        if (pageNumber == 0) {
                            deliveredTodayList.clear();
                            deliveredTodayList.addAll(response.body());
                        } else {
                            previous_count = deliveredTodayList.size();
                            deliveredTodayList.addAll(response.body());
                        }

                        // A new adapter and layout manager are set on every response instead of
                        // the old adapter being told of the change.
                        adapter = new DeliveredTodayAdapter(getActivity(), deliveredTodayList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        delivered_today_recycle_view.setLayoutManager(layoutManager);
                        delivered_today_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Under 50 rows the view starts at the top; otherwise it jumps to
                        // previous_count, which is row 50 in the example above, the first row of
                        // the new page.
                        if(deliveredTodayList.size()<50)
                            delivered_today_recycle_view.scrollToPosition(0);
                        else
                            delivered_today_recycle_view.scrollToPosition(previous_count);


                        // Shows loaded/total, where total is taken from getTotal of the first row,
                        // e.g. "Shipments (80/120)" in bold black; API 24 and up uses the fromHtml
                        // overload that takes a mode flag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">"+deliveredTodayList.size()+"/"+deliveredTodayList.get(0).getTotal()+"</font></b>)</body>",Html.FROM_HTML_MODE_LEGACY));
                        }
                        else {
                            delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">"+deliveredTodayList.size()+"/"+deliveredTodayList.get(0).getTotal()+"</font></b>)</body>"));
                        }

                        // Rows are cached so sorting can query them; with ORMLite's
                        // createOrUpdate, a row whose id is already stored is updated rather than
                        // added a second time.
                        try {
                            mDelivered_Today = helper.getDelivered_TodayDao();
                            for (int i = 0; i < response.body().size(); i++) {
                                mDelivered_Today.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            // A database error is only printed; the screen is already updated, but
                            // sorting will not see the rows that failed to save.
                            e.printStackTrace();
                        }

                    } else if (response.body() != null) {
                        // Reached only for an empty body, so the size is 0 here and the first
                        // branch runs: next is hidden and back fills the bar.
                        if(response.body().size()<50){
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }
                        else{
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10,10,10,5);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0,
                                    LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1,10,10,5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        // An empty page 0 empties the list, while an empty later page leaves the
                        // earlier rows in place.
                        if (pageNumber == 0) {
                            deliveredTodayList.clear();
                            deliveredTodayList.addAll(response.body());
                        } else {
                            deliveredTodayList.addAll(response.body());
                        }


                        adapter = new DeliveredTodayAdapter(getActivity(), deliveredTodayList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        delivered_today_recycle_view.setLayoutManager(layoutManager);
                        delivered_today_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // With an empty body this test fails, so the label shows just the list
                        // size, e.g. "Shipments (0)" after an empty page 0 or "Shipments (50)"
                        // after an empty page 1.
                        if(response.body().size()>0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveredTodayList.size() + "/" + deliveredTodayList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveredTodayList.size() + "/" + deliveredTodayList.get(0).getTotal() + "</font></b>)</body>"));
                            }
                        }
                        else
                        {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveredTodayList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                delivered_today_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveredTodayList.size() + "</font></b>)</body>"));
                            }
                        }
                    }
                }

            }
            @Override
            public void onFailure(Call<List<Delivered_Today>> call, Throwable t) {
                // the fragment has been destroyed (onDestroy)
                if (call.isCanceled())
                    return;
                // timeoutRetries++ compares before adding: 0 and 1 pass, 2 fails. A page that
                // keeps timing out is therefore tried three times in all before the else branch
                // runs.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < 2) {
                    Utilities.showToast(getActivity(),"Please check your internet connection.");
                    // the retry opens its own dialog, so close the current one first
                    if (deliverdtdy_Dialog != null && deliverdtdy_Dialog.isShowing()) {
                        deliverdtdy_Dialog.dismiss();
                    }
                    // The same page number is requested again, and the stored page preference is
                    // left as it is.
                    getDeliveredData(pageNumber);
                }
                else{
                    // The count is reset so the next request starts a fresh streak; any other
                    // failure, or a third timeout, ends here with the exception message shown as a
                    // toast.
                    timeoutRetries = 0;
                    Utilities.showToast(getActivity(),t.getMessage());
                    if (deliverdtdy_Dialog.isShowing())
                        deliverdtdy_Dialog.dismiss();
                }
            }
        });

    }

    /**
     * Must run before any request is sent, since onResponse uses back_btn, next_btn and the
     * recycler bound here.
     */
    private void findViews(View rootView) {

        delivered_today_count =(TextView)rootView.findViewById(R.id.delivered_today_count);
        delivered_today_date = (TextView)rootView.findViewById(R.id.delivered_today_date);
        delivered_today_filter = (TextView)rootView.findViewById(R.id.delivered_today_filter);
        delivered_today_filter.setOnClickListener(this);


        // The date label shows the device's current date as month/day/four-digit year, in the
        // default locale and time zone.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        delivered_today_date.setText(data);

        delivered_today_recycle_view =(RecyclerView)rootView.findViewById(R.id.delivered_today_recycle_view);
        // Declares that the recycler's own size does not change when the adapter's content
        // changes.
        delivered_today_recycle_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        delivered_today_recycle_view.setLayoutManager(layoutManager);




        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);

        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        switch (id) {
            // Back closes the whole host activity with a slide animation, not just this fragment.
            case R.id.back_btn:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_from_left);
                break;

            case R.id.next_btn:
                // The page number lives in preferences, not a field: "0" after onCreateView
                // becomes 1, is stored, and then page 1 is requested. It is stored before the
                // request is made, whatever the outcome.
                String pageNumber = Utilities.getPref(getActivity(), "Customer_DeliveredToday_PageNumber", "0");
                int pNumber = Integer.parseInt(pageNumber);
                pNumber = pNumber + 1;
                Utilities.savePref(getActivity(), "Customer_DeliveredToday_PageNumber", "" + pNumber);

                getDeliveredData(pNumber);

                break;


            case R.id.delivered_today_filter:
                 // The filter label opens the sort dialog.
                 SortPopup();
                 break;


        }

    }

    /**
     * Builds a list of five sort labels. Each pick reads that option's Utilities flag, where true
     * means ascending, and passes the matching column key to getRecordsOrderBy.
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
                // The switch matches on the label text, so these strings must stay identical to
                // the ones added to the adapter above.
                switch (strName){
                    case "Shipment Id":
                        // Sorts ascending when the flag is true and descending otherwise;
                        // getRecordsOrderBy then flips the flag, so picking the same label again
                        // reverses the order.
                        if(Utilities.sidClicked)
                            getRecordsOrderBy("Shipment_Id",true);
                        else
                            getRecordsOrderBy("Shipment_Id",false);
                        break;
                    case "Location":
                        if(Utilities.locationClicked)
                            getRecordsOrderBy("Location",true);
                        else
                            getRecordsOrderBy("Location",false);
                        break;
                    case "Reference Id":
                        if(Utilities.refClicked)
                            getRecordsOrderBy("Reference_Id",true);
                        else
                            getRecordsOrderBy("Reference_Id",false);
                        break;
                    case "Delivery Delay":
                        if(Utilities.deliveryDelayClecked)
                            getRecordsOrderBy("Delivery_Delay",true);
                        else
                            getRecordsOrderBy("Delivery_Delay",false);
                        break;

                    case "Date":
                        if(Utilities.dateClicked)
                            getRecordsOrderBy("Date",true);
                        else
                            getRecordsOrderBy("Date",false);
                        break;

                    default:
                        break;
                }


                dialog.dismiss();

            }
        });
        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Thin dividers in a fixed colour separate the sort options.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);

        if (!dialog.isShowing()) {
            dialog.show();
        }

    }

    /**
     * Reloads the list from the local table in the chosen order and rebuilds the adapter. The
     * table holds only pages fetched since onCreateView, so sorting never contacts the server.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {

            mDelivered_Today = helper.getDelivered_TodayDao();
            // The old list is emptied before the query. If the key matches none of the five cases,
            // sortType stays -1, no query runs, and an empty list is displayed.
            deliveredTodayList.clear();

            int sortType =-1;
            switch (orderByType)
            {
                case "Shipment_Id":
                    sortType=0;
                    break;

                case "Location":
                    sortType=1;
                    break;

                case "Reference_Id":
                    sortType=2;
                    break;

                case "Delivery_Delay":
                    sortType=3;
                    break;

                case "Date":
                    sortType=4;
                    break;

            }

            // Each key maps to a table column: Shipment_Id to SId, Location to Location,
            // Reference_Id to RefNumber, Delivery_Delay to Color, and Date to ETA.
            switch (sortType)
            {
                case 0:
                    // query() returns a new list and deliveredTodayList now points at it, so a
                    // later page from next is appended to this sorted list.
                    deliveredTodayList=mDelivered_Today.queryBuilder().orderBy("SId",ascending).query();
                    // After an ascending sort the flag is set false, so the next pick of this
                    // option sorts descending, and the other way round.
                    if(ascending) {
                        Utilities.sidClicked=false;

                    }
                    else {
                        Utilities.sidClicked=true;
                    }
                    break;
                case 1:
                    deliveredTodayList=mDelivered_Today.queryBuilder().orderBy("Location",ascending).query();
                    if(ascending) {
                        Utilities.locationClicked=false;

                    }
                    else {
                        Utilities.locationClicked=true;
                    }
                    break;
                case 2:
                    deliveredTodayList=mDelivered_Today.queryBuilder().orderBy("RefNumber",ascending).query();
                    if(ascending) {
                        Utilities.refClicked=false;

                    }
                    else {
                        Utilities.refClicked=true;
                    }
                    break;
                case 3:
                    deliveredTodayList=mDelivered_Today.queryBuilder().orderBy("Color",ascending).query();
                    if(ascending) {
                        Utilities.deliveryDelayClecked=false;

                    }
                    else {
                        Utilities.deliveryDelayClecked=true;
                    }
                    break;

                case 4:
                    deliveredTodayList=mDelivered_Today.queryBuilder().orderBy("ETA",ascending).query();
                    if(ascending) {
                        Utilities.dateClicked=false;

                    }
                    else {
                        Utilities.dateClicked=true;
                    }
                    break;


            }



            adapter = new DeliveredTodayAdapter(getActivity(), deliveredTodayList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            delivered_today_recycle_view.setLayoutManager(layoutManager);
            delivered_today_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();




        } catch (Exception e) {
            // On a database error the list has already been cleared, but no new adapter is set.
            e.printStackTrace();
        }

    }


    /**
     * Loading is driven only by onCreateView and the next button; this callService hook does
     * nothing here.
     */
    @Override
    public void callService() {

    }
}
