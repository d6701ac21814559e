/*
 * Loads in-transit shipments from a web service one page at a time, shows them in a RecyclerView
 * and copies each page into a local ORMLite table. onCreateView empties that table, requests page
 * 0 and sets the stored page-number preference to "0". Each press of the next button raises that
 * preference and requests the new page. Each successful response updates intransitList, gets a new
 * adapter and writes its rows to the table. The sort dialog reads the table back in a chosen
 * column order, and static flags in Utilities flip the direction on each pick.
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
import com.renlatia.protrans.adapters.InTransitAdapter;
import com.renlatia.protrans.database.DatabaseHelper;
import com.renlatia.protrans.interfaces.callService;
import com.renlatia.protrans.models.In_Transit;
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
 * Acts as the click listener for its own back, next and filter views, and implements callService
 * with an empty body.
 */
public class InTransitFragment extends Fragment implements View.OnClickListener, callService {

    /**
     * inflate UI of this fragment
     */
    private View rootView;
    /**
     * This RecyclerView gets a new adapter and layout manager after every service response and
     * every sort.
     */
    private RecyclerView in_transit_recycle_view;
    /**
     * The pagination row: the weights and visibility of these two views change with the size of
     * the last page received.
     */
    LinearLayout back_btn,next_btn;
    /**
     * Created in onCreateView; it supplies the DAO and the connection source used to clear the
     * table.
     */
    DatabaseHelper helper;
    /**
     * A new dialog is built for each request unless Utilities.callfromPullToRefresh_intransit is
     * set, so this field holds only the latest one.
     */
    private ProgressDialog inTransit_Dialog;
    // a request that timed out is sent again twice at most
    private int timeoutRetries;
    /**
     * Built once in onCreateView from ApiClient and reused for every page request and retry.
     */
    private ApiInterface apiService;
    /**
     * The latest request; each new request, retries included, overwrites it, so onDestroy can
     * cancel only the current one.
     */
    private Call<List<In_Transit>> inTransit_call;
    private TextView in_transit_count;
    /**
     * The rows on screen: page 0 replaces its contents, later pages are appended, and a sort puts
     * the query result in its place.
     */
    List<In_Transit> intransitList=new ArrayList<>();
    /**
     * List size just before the latest page was appended, used as the scroll target so the first
     * new row comes into view.
     */
    private int previous_count;
    private InTransitAdapter adapter;
    private TextView in_transit_date,in_transit_filter_btn;
    /**
     * DAO for the In_Transit table with Integer ids; it is fetched again before each use.
     */
    public Dao<In_Transit,Integer> mIn_Transit;

    private boolean _hasLoadedOnce= false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        rootView =inflater.inflate(R.layout.in_transit_fragment, container, false);

        /**
         * DatabaseHelper class used to create and manage database tables
         */
        helper=new DatabaseHelper(getActivity());

        /**
         * Create the API service used for network calls
         */
        apiService =ApiClient.getClient(getActivity()).create(ApiInterface.class);

        /**
         * Initialize views
         */
        findViews(rootView);
        /**
         * Getting the instance of database tables
         * By clearing the previous data from the table
         */
        try{
            // The DAO is fetched before the table is cleared; if either step throws, the error is
            // only printed and loading goes on.
            mIn_Transit=helper.getIn_TransitDao();
            // Emptying the table first means the local copy holds only pages fetched since this
            // view was created, and sorting reads from it.
            TableUtils.clearTable(helper.getConnectionSource(),In_Transit.class);
        }catch(Exception ex){
            ex.printStackTrace();
        }
        // Asynchronous: it returns at once, and the response arrives through the callback after
        // onCreateView has returned.
        getIn_Transit(0);
        // Starts the stored page counter at "0" to match the page just requested, so the first
        // next press asks for page 1.
        Utilities.savePref(getActivity(),"Customer_InTransit_geNumber","0");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // an answer that came after this would find the fragment without its activity
        if (inTransit_call != null)
            inTransit_call.cancel();
        // The callback that would have closed this dialog is cancelled above, so it is closed
        // here.
        if (inTransit_Dialog != null && inTransit_Dialog.isShowing())
            inTransit_Dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Webservice call to api for In-Transit response
     */
    private void getIn_Transit(final int pageNumber) {
        /**
         * Show progress bar
         *  start progress bar
         *
         */
        if(!Utilities.callfromPullToRefresh_intransit){
            // Not cancelable, even by a touch outside it, so it blocks input until the callback or
            // onDestroy closes it.
            inTransit_Dialog = new ProgressDialog(getActivity());
            inTransit_Dialog.setMessage("Loading...");
            inTransit_Dialog.setCanceledOnTouchOutside(false);
            inTransit_Dialog.setCancelable(false);
            // The dialog was built just above, so this check passes and show runs each time.
            if (!inTransit_Dialog.isShowing()) {
                inTransit_Dialog.show();
            }
        }

        /**
         * Add auth token
         */
        String data="Bearer "+Utilities.getPref(getActivity(),"access_token","");
        // The request body carries the page number and the BillToId preference; the access_token
        // preference goes in the Bearer header value built above.
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("PageNumber",pageNumber);
        jsonObject.addProperty("BillToId", Utilities.getPref(getActivity(),"BilltoId_Customer",""));

        // Stored before enqueue so that onDestroy can cancel it while it is in flight.
        inTransit_call=apiService.getInTransit(data,jsonObject);
        // Retrofit on Android delivers both callback methods on the main thread, so they can
        // change views directly.
        inTransit_call.enqueue(new Callback<List<In_Transit>>() {
            @Override
            public void onResponse(Call<List<In_Transit>> call, Response<List<In_Transit>> response) {
                // Any response, even an error status, resets the counter, so a later timeout gets
                // a fresh set of retries.
                timeoutRetries = 0;
            /*
            dismiss  progress bar
             */
                if(inTransit_Dialog.isShowing()){
                    inTransit_Dialog.dismiss();
                }

                // For a non-2xx status the dialog is closed and nothing else changes: no message,
                // no list update.
                if (response.isSuccessful()){

                    /**
                     * Set total count text to TextView
                     */
                    if(response.body()!=null && response.body().size()>0){

                        // The time label is in the host activity's layout, not this fragment's
                        // view, so the activity is checked and its view looked up. The first row's
                        // refresh time is used, and the literal text "null" counts as missing.
                        if (getActivity()!=null) {
                            TextView title = (TextView) getActivity().findViewById(R.id.time_asof_now_dashboard_view);
                            if(title!=null){
                                if(response.body().get(0).getDatabaseRefreshedTime()!=null && !response.body().get(0).getDatabaseRefreshedTime().equalsIgnoreCase("null")){
                                    title.setText("As of : "+response.body().get(0).getDatabaseRefreshedTime());
                                }

                            }

                        }

                        /**
                         * Set pagination layout
                         *
                         */
                        if(response.body().size()<50){
                            // The page size is 50. A shorter page is treated as the last one: next
                            // is hidden and back takes the full row with weight 2. For example, 37
                            // rows hide next, while 50 rows show both buttons with weight 1 each.
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
                            llp_right.setMargins(1,10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        /**
                         * Save all objects to intransitlist
                         */
                        if (pageNumber == 0) {
                            // Page 0 replaces everything, which also covers a reload of the first
                            // page.
                            intransitList.clear();
                            intransitList.addAll(response.body());
                        }else{
                            // Recorded before the append. For example, with 50 rows held and page
                            // 1 adding 50, previous_count is 50 and the size becomes 100.
                            previous_count=intransitList.size();
                            intransitList.addAll(response.body());
                        }

                    /**
                     * set single ui list data to adapter class object
                     */
                        adapter = new InTransitAdapter(getActivity(), intransitList);
                        // A new layout manager and adapter reset the scroll position, so the
                        // explicit scroll below decides where the list opens.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        in_transit_recycle_view.setLayoutManager(layoutManager);
                        in_transit_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Fewer than 50 rows in total means only a partial first page is held, so
                        // the list opens at the top. Otherwise it opens at the first row of the
                        // newest page, for example position 50 after page 1.
                        if(intransitList.size()<50){
                            in_transit_recycle_view.scrollToPosition(0);
                        }else{
                            in_transit_recycle_view.scrollToPosition(previous_count);
                        }
                    /**
                     * arrange data based number and string format
                     */
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // Shows the rows held against the total read from the first row, e.g.
                            // 100 held of 230 gives Shipments (100/230). The two-argument fromHtml
                            // exists only from API 24, so older devices use the one-argument form.
                            in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size()+ "/" + intransitList.get(0).getTotal()+"</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size()+ "/" + intransitList.get(0).getTotal()+"</font></b>)</body>"));
                        }


                    /**
                     * Store service response to database
                     */
                        try{
                            // createOrUpdate updates a row whose id already exists, so fetching a
                            // page again does not add duplicates. A failure here is only printed
                            // and does not affect what is shown.
                            mIn_Transit=helper.getIn_TransitDao();
                            for (int i = 0; i <response.body().size(); i++) {
                                mIn_Transit.createOrUpdate(response.body().get(i));
                            }
                        }catch(Exception ex){
                            ex.printStackTrace();
                        }
                    }else if(response.body()!=null){
                        /**
                         * Set pagination layout
                         *
                         */
                        if(response.body().size()<50){
                            // Reached only with a non-null empty body, so the size is 0 here.
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        }else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);
                            llp_right.setMargins(1,10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        /**
                         * Save all objects to intransitlist
                         */
                        if (pageNumber == 0) {
                            // An empty page 0 leaves the list empty; an empty later page leaves
                            // the held rows as they are.
                            intransitList.clear();
                            intransitList.addAll(response.body());
                        }else{
                            intransitList.addAll(response.body());
                        }

                    /**
                     * set single ui list data to adapter class object
                     */
                        adapter = new InTransitAdapter(getActivity(), intransitList);
                        // The adapter is rebuilt even when nothing was added, so an empty first
                        // page clears the screen.
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        in_transit_recycle_view.setLayoutManager(layoutManager);
                        in_transit_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    /**
                     * arrange data based number and string format
                     */
                        if (response.body().size()>0){
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size()+ "/" + intransitList.get(0).getTotal()+"</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size()+ "/" + intransitList.get(0).getTotal()+"</font></b>)</body>"));
                            }
                        }else{
                            // Without a total to read, only the number of rows held is shown, e.g.
                            // Shipments (0) after an empty first page.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size() +"</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                in_transit_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + intransitList.size() +"</font></b>)</body>"));
                            }
                        }

                    }


                }


            }

            /**
             * Called when api call is failed
             * @param call
             * @param t
             */
            @Override
            public void onFailure(Call<List<In_Transit>> call, Throwable t) {
                // the fragment has been destroyed (onDestroy)
                if (call.isCanceled())
                    return;
                // The counter is compared before it is raised: the values 0 and 1 pass and 2
                // fails. So the first two timeouts are retried and the third ends in the error
                // branch.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < 2) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // the retry opens its own dialog, so close the current one first
                    if (inTransit_Dialog != null && inTransit_Dialog.isShowing()) {
                        inTransit_Dialog.dismiss();
                    }
                    // The same page number is requested again; the new request replaces
                    // inTransit_call, so onDestroy still cancels the live one.
                    getIn_Transit(pageNumber);
                } else {
                    // Reset so that the next request, for any page, again gets its own retries.
                    timeoutRetries = 0;
                    // Other failures, or a timeout after the retries run out, show the throwable's
                    // own message.
                    Utilities.showToast(getActivity(), t.getMessage());
                    if(inTransit_Dialog.isShowing()){
                        inTransit_Dialog.dismiss();
                    }

                }
            }
        });
    }

    /**
     * Find view of views and set click listener
     * @param rootView it is view object of UI
     */
    private void findViews(View rootView) {
        // Finds the views used by every later step, so it must run before the first request.
        in_transit_count=(TextView)rootView.findViewById(R.id.in_transit_count);
        in_transit_date=(TextView)rootView.findViewById(R.id.in_transit_date);
        in_transit_filter_btn=(TextView)rootView.findViewById(R.id.in_transit_filter_btn);

        in_transit_filter_btn.setOnClickListener(this);

        /**
         * set today's date
         */
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        // Today's date in MM/dd/yyyy form, using the device's default locale and time zone; it is
        // set once when the view is created.
        Calendar c=Calendar.getInstance();
        String data=dfDate_day.format(c.getTime());
        in_transit_date.setText(data);


        /*
        Set recycle view ui structure
         */
        in_transit_recycle_view=(RecyclerView)rootView.findViewById(R.id.in_transit_recycle_view);
        // The RecyclerView's own size does not depend on its contents, so a data change need not
        // trigger a full re-layout.
        in_transit_recycle_view.setHasFixedSize(true);
        // This layout manager is replaced when each response or sort installs its adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        in_transit_recycle_view.setLayoutManager(layoutManager);

        /******* Pagination*************/
        back_btn=(LinearLayout)rootView.findViewById(R.id.back_btn);
        next_btn=(LinearLayout)rootView.findViewById(R.id.next_btn);

        // Both pagination views send their clicks to onClick below, which tells them apart by id.
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id to the back, next and filter actions.
        switch (v.getId()){

            /******Pagination**************/
            case R.id.back_btn:
                // Back closes the whole host activity instead of going to a previous page. The
                // transition is overridden right after finish so the slide animation replaces the
                // default one.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);

                break;
            case R.id.next_btn:
                // The page number is kept in a preference, not a field, and is saved before the
                // request is sent. For example, "0" becomes 1, is saved as "1", and page 1 is
                // requested.
                String pageNumber=Utilities.getPref(getActivity(),"Customer_InTransit_geNumber","0");
                int pNumber=Integer.parseInt(pageNumber);
                    ++pNumber;
                Utilities.savePref(getActivity(),"Customer_InTransit_geNumber",""+pNumber);
                getIn_Transit(pNumber);

                break;
            case R.id.in_transit_filter_btn:
                // Opens the sort dialog, which reorders the rows already stored locally.
                SortPopup();

                break;
        }
    }


    /**
     * popup for user to select filtering option
     */
    private void SortPopup(){
        // Builds a list dialog whose five labels also serve as the case strings in the item
        // listener, so any label change must be matched there.
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),R.layout.simple_textview);
        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");
        arrayAdapter.add("Date");

        // Cancel only closes the dialog and leaves the list as it is.
        builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // which is the index of the tapped row in arrayAdapter, so getItem returns its label.
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String strName = arrayAdapter.getItem(which);
                switch (strName){
                    case "Shipment Id":
                        // A true flag sorts ascending, and getRecordsOrderBy then stores the
                        // opposite, so each pick of the same option reverses the order. The flags
                        // are static in Utilities, so they outlive this fragment. For example, a
                        // false flag sorts descending and is set to true, so the next pick sorts
                        // ascending.
                        if(Utilities.sidClicked){
                            getRecordsOrderBy("Shipment_Id",true);
                        }else{
                            getRecordsOrderBy("Shipment_Id",false);
                        }

                        break;
                    case "Location":
                        if(Utilities.locationClicked){
                            getRecordsOrderBy("Location",true);
                        }else{
                            getRecordsOrderBy("Location",false);
                        }

                        break;
                    case "Reference Id":
                        if(Utilities.refClicked){
                            getRecordsOrderBy("Reference_Id",true);
                        }else{
                            getRecordsOrderBy("Reference_Id",false);
                        }

                        break;
                    case "Delivery Delay":
                        if(Utilities.deliveryDelayClecked){
                            getRecordsOrderBy("Delivery_Delay",true);
                        }else{
                            getRecordsOrderBy("Delivery_Delay",false);
                        }

                        break;
                    case "Date":
                        if(Utilities.dateClicked){
                            getRecordsOrderBy("Date",true);
                        }else{
                            getRecordsOrderBy("Date",false);
                        }

                        break;
                }
                // Closed after the sort runs, since getRecordsOrderBy works synchronously on the
                // main thread.
                dialog.dismiss();
            }
        });

        // The dialog is created before it is shown so that its ListView exists and can be styled.
        final AlertDialog dialog = builderSingle.create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        // Draws a 1-pixel coloured divider between the options, with the scrollbar hidden.
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8"))); // set color
        listView.setDividerHeight(1);
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * Request records from database based on paramaters
     * @param orderByType name of the sort option
     * @param ascending boolean true based on the order query from database
     */
    private void getRecordsOrderBy(String orderByType,boolean ascending) {
        // Sorts only the rows in the local table, which holds the pages fetched since this view
        // was created, not the full set on the server.
        try{
            // Stays -1 when the name matches no case; no query then runs, and the list, already
            // cleared, is shown empty.
            int sortType=-1;
            mIn_Transit=helper.getIn_TransitDao();
            // Cleared before the query, so if the query throws, the list stays empty while the old
            // adapter still holds it.
            intransitList.clear();
            // Maps the option key to an index; the query below then orders by the matching table
            // column.
            switch(orderByType){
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
            switch (sortType) {
                case 0:
                    // The result list replaces the field, so pages loaded later are appended to
                    // the sorted list.
                    intransitList =mIn_Transit.queryBuilder().orderBy("SId", ascending).query();
                    // The flag is set to the opposite of the direction just used, so the next pick
                    // of this option reverses the order.
                    if(ascending){
                        Utilities.sidClicked=false;
                    }else{
                        Utilities.sidClicked=true;
                    }
                    break;
                case 1:
                    intransitList =mIn_Transit.queryBuilder().orderBy("Location", ascending).query();
                    if(ascending){
                        Utilities.locationClicked=false;
                    }else{
                        Utilities.locationClicked=true;
                    }
                    break;
                case 2:
                    intransitList =mIn_Transit.queryBuilder().orderBy("RefNumber", ascending).query();
                    if(ascending){
                        Utilities.refClicked=false;
                    }else{
                        Utilities.refClicked=true;
                    }
                    break;
                case 3:
                    // Delivery Delay is ordered by the Color column.
                    intransitList =mIn_Transit.queryBuilder().orderBy("Color",ascending).query();
                    if(ascending){
                        Utilities.deliveryDelayClecked=false;
                    }else{
                        Utilities.deliveryDelayClecked=true;
                    }
                    break;
                case 4:
                    // Date is ordered by the ETA column.
                    intransitList =mIn_Transit.queryBuilder().orderBy("ETA", ascending).query();
                    if(ascending){
                        Utilities.dateClicked=false;
                    }else{
                        Utilities.dateClicked=true;
                    }
                    break;
            }

            // The adapter is rebuilt, but the count label and the pagination buttons keep their
            // values from the last response.
            adapter = new InTransitAdapter(getActivity(),intransitList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            in_transit_recycle_view.setLayoutManager(layoutManager);
            in_transit_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }


    /**
     * Required by the callService interface; the body is empty, so a call does nothing.
     */
    @Override
    public void callService() {
    }
}
