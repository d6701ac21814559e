/*
 * Shows the shipments due for delivery tomorrow for the stored bill-to customer, fetched in pages
 * of up to 50 through Retrofit and listed in a RecyclerView. On creation the local ORMLite table
 * is emptied and page 0 is requested; each successful page either replaces the in-memory list
 * (page 0) or extends it, and is also written to that table. The Next button advances a page
 * number kept in shared preferences and requests that page, while the sort dialog re-reads every
 * cached row from the table in a chosen column order. Sort directions live in static Utilities
 * flags, and the pending call and progress dialog are held in fields so onDestroy can cancel and
 * close them.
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.renlatia.protrans.R;
import com.renlatia.protrans.Utilities;
import com.renlatia.protrans.adapters.DeliveringTomorrowAdapter;
import com.renlatia.protrans.database.DatabaseHelper;
import com.renlatia.protrans.interfaces.callService;
import com.renlatia.protrans.models.Delivering_Tomorrow;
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
 * Acts as the click listener for the back, next and sort controls bound in findViews.
 */
public class DeliveringTomorrowFragment extends Fragment implements View.OnClickListener, callService {

    private TextView deliverying_tomo_count;

    private TextView deliverying_tomo_date;

    private TextView deliverying_tomo_filter_btn;

    private RecyclerView deliverying_tomo_recycle_view;

    /**
     * Rows currently shown; each adapter is built on this list, and a sort replaces the field with
     * a query result.
     */
    List<Delivering_Tomorrow> deliveringTomorrow = new ArrayList<>();

    private DeliveringTomorrowAdapter adapter;

    /**
     * Paging controls: back closes the activity and next loads the following page; their widths
     * are reset after each response.
     */
    LinearLayout back_btn, next_btn;

    // Retrofit Objects
    private ApiInterface apiService;
    /**
     * Blocking progress dialog, rebuilt for each request unless the load comes from
     * pull-to-refresh.
     */
    private ProgressDialog deliveringTomorrow_Dialog;
    // a request that timed out is sent again twice at most
    private int timeoutRetries;
    /**
     * Latest request, kept so onDestroy can cancel it.
     */
    Call<List<Delivering_Tomorrow>> deliveringTomorrow_call;

    // view to hold rootView object
    private View rootView;

    // Database Objects
    DatabaseHelper helper;

    /**
     * Size of the list just before a later page is appended, used to scroll to the first new row.
     */
    private int previous_count;

    private boolean _hasLoadedOnce= false;

    /**
     * DAO for the cached rows, looked up again from helper before each use.
     */
    public Dao<Delivering_Tomorrow, Integer> mDelivering_Tomorrow_Dao;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.tomorrow_fragment, container, false);

        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        helper = new DatabaseHelper(getActivity());

        // Every request in this fragment goes through this Retrofit service.
        apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);

        // finding view by ids on time to create
        findViews(rootView);


        // The cache is emptied on each view creation, so sorting only sees pages fetched since
        // then; a failure here is only logged and the fetch below still runs.
        try {
            mDelivering_Tomorrow_Dao = helper.getDelivering_TomorrowDao();
            TableUtils.clearTable(helper.getConnectionSource(), Delivering_Tomorrow.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads the first page asynchronously; the stored page number is reset right away, before
        // the answer arrives, so Next starts counting from 0.
        getDeliveringTomorrow(0);

        Utilities.savePref(getActivity(), "Customer_DeliveringTomorrow_PageNumber", "0");

        return rootView;
    }

    @Override
    public void onDestroy() {
        // an answer that came after this would find the fragment without its activity
        if (deliveringTomorrow_call != null)
            deliveringTomorrow_call.cancel();
        // Dismissing here keeps a showing dialog from outliving the activity window.
        if (deliveringTomorrow_Dialog != null && deliveringTomorrow_Dialog.isShowing())
            deliveringTomorrow_Dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Requests one page for the stored bill-to id and, on success, updates the paging buttons, the
     * list, the count label and the row cache; page 0 replaces the list, any other page appends to
     * it.
     */
    private void getDeliveringTomorrow(final int pageNumber) {

        // A pull-to-refresh load has its own indicator, so the blocking dialog is skipped for it.
        if (!Utilities.callfromPullToRefresh_deliveringTomorrow) {

            deliveringTomorrow_Dialog = new ProgressDialog(getActivity());
            deliveringTomorrow_Dialog.setMessage("Loading...");
            deliveringTomorrow_Dialog.setCanceledOnTouchOutside(false);
            deliveringTomorrow_Dialog.setCancelable(false);


            if (!deliveringTomorrow_Dialog.isShowing()) {
                deliveringTomorrow_Dialog.show();
            }
        }

        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");

        // Request body is PageNumber plus BillToId, the id read from preferences as a string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PageNumber", pageNumber);
        jsonObject.addProperty("BillToId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));

        deliveringTomorrow_call = apiService.getDeliveringTomorrow(data, jsonObject);
        deliveringTomorrow_call.enqueue(new Callback<List<Delivering_Tomorrow>>() {
            @Override
            public void onResponse(Call<List<Delivering_Tomorrow>> call, Response<List<Delivering_Tomorrow>> response) {
                // Any answer, even an error status, ends a timeout streak.
                timeoutRetries = 0;

                if (deliveringTomorrow_Dialog != null && deliveringTomorrow_Dialog.isShowing()) {
                    deliveringTomorrow_Dialog.dismiss();
                }

                // A non-successful status only closes the dialog; the list, buttons and count stay
                // as they were.
                if (response.isSuccessful()) {

                    if ((response.body() != null) && (response.body().size() > 0)) {

                        // The callback can run after the fragment has left its activity, so the
                        // header lookup is guarded.
                        if (getActivity() != null) {

                            TextView title = (TextView) getActivity().findViewById(R.id.time_asof_now_dashboard_view);
                            if (title != null) {
                                // The refresh time can come back as the literal text null, which
                                // is not shown.
                                if ((response.body().get(0).getDatabaseRefreshedTime() != null) && (!response.body().get(0).getDatabaseRefreshedTime().equalsIgnoreCase("null"))) {
                                    title.setText("As of : " + response.body().get(0).getDatabaseRefreshedTime());
                                }
                            }
                        }

                        // A page shorter than 50 rows is taken as the last one: Next is hidden and
                        // Back takes the full width with weight 2. A full page of 50 shows both
                        // buttons at weight 1 each.
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        // Example: page 0 with 50 rows gives a list of 50; page 1 with 20 more
                        // sets previous_count to 50 and the list to 70.
                        if (pageNumber == 0) {
                            deliveringTomorrow.clear();
                            deliveringTomorrow.addAll(response.body());
                        } else {
                            previous_count = deliveringTomorrow.size();
                            deliveringTomorrow.addAll(response.body());
                        }

                        // A fresh adapter and layout manager are attached over the whole list
                        // after every page, rather than notifying the old adapter.
                        adapter = new DeliveringTomorrowAdapter(getActivity(), deliveringTomorrow);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        deliverying_tomo_recycle_view.setLayoutManager(layoutManager);
                        deliverying_tomo_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // A list under 50 rows fits one page, so it starts at the top; otherwise
                        // it jumps to previous_count, which after an appended page is its first
                        // new row (row 50 in the example above).
                        if (deliveringTomorrow.size() < 50) {
                            deliverying_tomo_recycle_view.scrollToPosition(0);
                        } else {
                            deliverying_tomo_recycle_view.scrollToPosition(previous_count);
                        }

                        // The label reads Shipments (loaded/total), e.g. 70/230, with the total
                        // taken from the first row; Android N and later use the Html.fromHtml
                        // overload that takes a mode flag.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() + "</font></b>)</body>"));
                        }

                        // Each row of this page is also written to the local table so the sort
                        // dialog can reorder everything fetched so far; createOrUpdate replaces a
                        // row whose id is already stored. A database error is only logged.
                        try {
                            mDelivering_Tomorrow_Dao = helper.getDelivering_TomorrowDao();

                            for (int i = 0; i < response.body().size(); i++) {
                                mDelivering_Tomorrow_Dao.createOrUpdate(response.body().get(i));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.body() != null) {

                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setLayoutParams(llp_left);
                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        if (pageNumber == 0) {
                            deliveringTomorrow.clear();
                            deliveringTomorrow.addAll(response.body());
                        } else {
                            deliveringTomorrow.addAll(response.body());
                        }

                        adapter = new DeliveringTomorrowAdapter(getActivity(), deliveringTomorrow);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        deliverying_tomo_recycle_view.setLayoutManager(layoutManager);
                        deliverying_tomo_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        if (response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "/" + deliveringTomorrow.get(0).getTotal() + "</font></b>)</body>"));
                            }

                        } else {
                            // E.g. Shipments (0) after an empty first page, or Shipments (70) if a
                            // later page comes back empty after 70 rows.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                deliverying_tomo_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + deliveringTomorrow.size() + "</font></b>)</body>"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Delivering_Tomorrow>> call, Throwable t) {
                // the fragment has been destroyed (onDestroy)
                if (call.isCanceled())
                    return;
                // The post-increment compares before counting up: values 0 and 1 pass and resend
                // the same page, and the third timeout sees 2 and takes the else branch.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < 2) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // the retry opens its own dialog, so close the current one first
                    if (deliveringTomorrow_Dialog != null && deliveringTomorrow_Dialog.isShowing()) {
                        deliveringTomorrow_Dialog.dismiss();
                    }
                    getDeliveringTomorrow(pageNumber);
                } else {
                    // Other failures, or a timeout after the retries, reset the counter so the
                    // next request gets its own two retries, and show the exception message as a
                    // toast.
                    timeoutRetries = 0;
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (deliveringTomorrow_Dialog != null && deliveringTomorrow_Dialog.isShowing()) {
                        deliveringTomorrow_Dialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Binds the header, list and paging views, registers this fragment as their click listener,
     * and writes tomorrow's date.
     */
    private void findViews(View rootView) {
        deliverying_tomo_count = rootView.findViewById(R.id.deliverying_tomo_count);
        deliverying_tomo_date = rootView.findViewById(R.id.deliverying_tomo_date);
        deliverying_tomo_filter_btn = rootView.findViewById(R.id.deliverying_tomo_filter_btn);
        deliverying_tomo_filter_btn.setOnClickListener(this);

        // Tomorrow in the device's time zone, formatted as month/day/year; Calendar.add rolls over
        // month and year ends.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);  // number of days to add
        String data = dfDate_day.format(c.getTime());

        deliverying_tomo_date.setText(data);

        deliverying_tomo_recycle_view = rootView.findViewById(R.id.deliverying_tomo_recycle_view);
        // Tells the RecyclerView that adapter changes don't alter its own size.
        deliverying_tomo_recycle_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        deliverying_tomo_recycle_view.setLayoutManager(layoutManager);

        back_btn = rootView.findViewById(R.id.back_btn);
        next_btn = rootView.findViewById(R.id.next_btn);

        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Back closes the host activity with a slide animation rather than moving to a
            // previous page.
            case R.id.back_btn:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:

                // The page number lives in preferences and is incremented and saved before the
                // request is sent, e.g. a stored 0 becomes 1 and page 1 is fetched.
                String pageNumber = Utilities.getPref(getActivity(), "Customer_DeliveringTomorrow_PageNumber", "0");
                int pNumber = Integer.parseInt(pageNumber);
                pNumber = pNumber + 1;
                Utilities.savePref(getActivity(), "Customer_DeliveringTomorrow_PageNumber", "" + pNumber);
                getDeliveringTomorrow(pNumber);

                break;
            case R.id.deliverying_tomo_filter_btn:
                SortPopup();
                break;
        }
    }

    /**
     * Shows a list of five sort keys; picking one sorts the cached rows through getRecordsOrderBy,
     * with the direction taken from the matching Utilities flag.
     */
    private void SortPopup() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);
        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");
        arrayAdapter.add("Date");


        builderSingle.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builderSingle.setAdapter(
                arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The picked label is matched by its exact text, so renaming an entry
                        // above means renaming its case here too.
                        String strName = arrayAdapter.getItem(which);
                        switch (strName) {
                            case "Shipment Id":
                                // A true flag means ascending; getRecordsOrderBy then stores the
                                // opposite, so choosing the same key again reverses the order.
                                if (Utilities.sidClicked) {
                                    getRecordsOrderBy("Shipment_Id", true);
                                } else {
                                    getRecordsOrderBy("Shipment_Id", false);
                                }

                                break;
                            case "Location":

                                if (Utilities.locationClicked) {
                                    getRecordsOrderBy("Location", true);
                                } else {
                                    getRecordsOrderBy("Location", false);
                                }

                                break;
                            case "Reference Id":
                                if (Utilities.refClicked) {
                                    getRecordsOrderBy("Reference_Id", true);
                                } else {
                                    getRecordsOrderBy("Reference_Id", false);
                                }
                                break;
                            case "Delivery Delay":

                                if (Utilities.deliveryDelayClecked) {
                                    getRecordsOrderBy("Delivery_Delay", true);
                                } else {
                                    getRecordsOrderBy("Delivery_Delay", false);
                                }
                                break;
                            case "Date":
                                if (Utilities.dateClicked) {
                                    getRecordsOrderBy("Date", true);
                                } else {
                                    getRecordsOrderBy("Date", false);
                                }
                                break;
                        }


                        dialog.dismiss();
                    }
                });

        // Created before showing so its ListView can be styled first.
        AlertDialog dialog = builderSingle.create();
        final ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);

        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);

        if (!dialog.isShowing()) {
            dialog.show();
        }


    }

    /**
     * Required by the callService interface; nothing happens here.
     */
    @Override
    public void callService() {

    }

    /**
     * Replaces the shown list with every cached row ordered by one database column, then flips
     * that key's direction flag. Keys map to columns as Shipment_Id to SId, Location to Location,
     * Reference_Id to RefNumber, Delivery_Delay to Color and Date to ETA.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {

        try {

            mDelivering_Tomorrow_Dao = helper.getDelivering_TomorrowDao();

            // Only the five keys below refill the list; any other value leaves it empty.
            deliveringTomorrow.clear();

            switch (orderByType) {
                case "Shipment_Id":
                    // The field now refers to the query's list, and later page loads append to
                    // that list.
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("SId", ascending).query();
                    if (ascending) {
                        Utilities.sidClicked = false;
                    } else {
                        Utilities.sidClicked = true;
                    }
                    break;
                case "Location":
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending) {
                        Utilities.locationClicked = false;
                    } else {
                        Utilities.locationClicked = true;
                    }
                    break;
                case "Reference_Id":
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending) {
                        Utilities.refClicked = false;
                    } else {
                        Utilities.refClicked = true;
                    }
                    break;
                case "Delivery_Delay":
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("Color", ascending).query();
                    if (ascending) {
                        Utilities.deliveryDelayClecked = false;
                    } else {
                        Utilities.deliveryDelayClecked = true;
                    }
                    break;
                case "Date":
                    deliveringTomorrow = mDelivering_Tomorrow_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending) {
                        Utilities.dateClicked = false;
                    } else {
                        Utilities.dateClicked = true;
                    }
                    break;
            }

            // Same rebuild as after a network page: a new adapter and layout manager over the
            // sorted list.
            adapter = new DeliveringTomorrowAdapter(getActivity(), deliveringTomorrow);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            deliverying_tomo_recycle_view.setLayoutManager(layoutManager);
            deliverying_tomo_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();


        } catch (Exception e) {
            // Errors are only logged, and no new adapter is attached in that case.
            e.printStackTrace();
        }
    }
}
