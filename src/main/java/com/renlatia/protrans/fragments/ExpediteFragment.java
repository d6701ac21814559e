/*
 * Shows expedite shipments for the customer's bill-to id, page by page, from a paged web service
 * and keeps each page in a local table that backs sorting. onCreateView binds the views, empties
 * the table and requests page 0. onResponse appends each page to expediteList, stores its rows,
 * rebuilds the adapter and shows or hides the next button by page size. The next button raises the
 * page number kept in preferences and requests that page, while a sort choice re-reads every
 * stored row ordered by one column, with the direction alternating through flags shared in
 * Utilities. Timed-out requests are retried and the pending call is cancelled on destroy.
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
import com.renlatia.protrans.adapters.ExpediteAdapter;
import com.renlatia.protrans.database.DatabaseHelper;
import com.renlatia.protrans.interfaces.callService;
import com.renlatia.protrans.models.Expedite;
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
 * Acts as its own click listener for the back, next and sort views; callService from the interface
 * has an empty body here.
 */
public class ExpediteFragment extends Fragment implements View.OnClickListener, callService {

    private View rootView;
    /**
     * Progress dialog of the latest request; replaced by each getExpedite call made outside
     * pull-to-refresh, and dismissed on response, failure or destroy.
     */
    private ProgressDialog expedite_Dialog;
    // a request that timed out is sent again twice at most
    private int timeoutRetries;
    private TextView expedite_count, expedite_date, expedite_filter_btn;
    private RecyclerView expedite_recycle_view;
    private ExpediteAdapter adapter;
    /**
     * Size of expediteList before the latest page was appended, used as the scroll target so the
     * first new row comes into view.
     */
    private int previous_count;
    /**
     * Every row shown so far: page 0 replaces it, later pages append to it, and a sort swaps in a
     * new list read from the database.
     */
    List<Expedite> expediteList = new ArrayList<>();
    // ApiInterface object is needed to make network call.
    private ApiInterface apiService;
    /**
     * Most recent request, kept so onDestroy can cancel it.
     */
    private Call<List<Expedite>> expediteService_call;
    LinearLayout back_btn, next_btn;

    DatabaseHelper helper;
    /**
     * Dao over the Expedite table that stores every page received, so a sort covers all pages
     * loaded so far.
     */
    public Dao<Expedite, Integer> mExpedite_Dao;

    private boolean isUserVisible;
    private boolean _hasLoadedOnce = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.expedite_fragment, container, false);
        helper = new DatabaseHelper(getActivity());

        // Creating an object of our api interface...
        apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);

        findViews(rootView);
        try {
            mExpedite_Dao = helper.getExpediteDao();
            // Clearing the table at start means sorts only see rows fetched since this view was
            // created. A failure here is only printed, and the screen still loads from the
            // network.
            TableUtils.clearTable(helper.getConnectionSource(), Expedite.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getExpedite(0);
        // The page counter is reset together with the first request, so the first press of next
        // asks for page 1.
        Utilities.savePref(getActivity(), "Customer_Expetide_PageNumber", "0");
        return rootView;
    }

    @Override
    public void onDestroy() {
        // an answer that came after this would find the fragment without its activity
        if (expediteService_call != null)
            expediteService_call.cancel();
        if (expedite_Dialog != null && expedite_Dialog.isShowing())
            expedite_Dialog.dismiss();
        super.onDestroy();
    }

    private void getExpedite(final int pageNumber) {

        // A refresh started by pull-to-refresh sets this flag and shows no blocking dialog.
        if (!Utilities.callfromPullToRefresh_expedite) {
            expedite_Dialog = new ProgressDialog(getActivity());
            expedite_Dialog.setMessage("Loading...");
            expedite_Dialog.setCanceledOnTouchOutside(false);
            // The user cannot dismiss the dialog, so it stays until the callback or onDestroy
            // closes it.
            expedite_Dialog.setCancelable(false);
            if (!expedite_Dialog.isShowing()) {
                expedite_Dialog.show();
            }
        }

        // The stored access token goes in as a bearer value, and the JSON body carries the page
        // index and the customer's bill-to id read from preferences.
        String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PageNumber", pageNumber);
        jsonObject.addProperty("BillToId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));

        expediteService_call = apiService.getExpedite(data, jsonObject);

        /**
         * Enqueue original call asynchronously in the background
         */
        expediteService_call.enqueue(new Callback<List<Expedite>>() {
            @Override
            public void onResponse(Call<List<Expedite>> call, final Response<List<Expedite>> response) {
                // Any answer resets the timeout counter, so a later timeout gets its full retries
                // again.
                timeoutRetries = 0;

                if (expedite_Dialog != null) {
                    if (expedite_Dialog.isShowing()) {
                        expedite_Dialog.dismiss();
                    }
                }

                // handle success response
                if (response.isSuccessful()) {

                    // Got Successful

                    if (response.body() != null && response.body().size() > 0) {

                        // getActivity() is null once the fragment is detached. The title view
                        // belongs to the host activity's layout, not rootView, and is only set
                        // when the first row has a refreshed time that is neither null nor the
                        // text "null".
                        if (getActivity() != null) {
                            TextView title = (TextView) getActivity().findViewById(R.id.time_asof_now_dashboard_view);
                            if (title != null) {
                                if (response.body().get(0).getDatabaseRefreshedTime() != null && !response.body().get(0).getDatabaseRefreshedTime().equalsIgnoreCase("null")) {
                                    title.setText("As of : " + response.body().get(0).getDatabaseRefreshedTime());
                                }
                            }
                        }

                        // Pages hold up to 50 rows, so a shorter page is the last one: next is
                        // hidden and back takes the whole row at weight 2. A full page splits the
                        // row between back and next at weight 1 each; for example, 50 rows show
                        // next and 37 hide it.
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setBackgroundResource(R.drawable.back_btn_bg);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }

                        // Page 0 replaces the list, so reloading the first page does not double
                        // its rows; later pages record the old size before appending.
                        if (pageNumber == 0) {
                            expediteList.clear();
                            expediteList.addAll(response.body());
                        } else {
                            previous_count = expediteList.size();
                            expediteList.addAll(response.body());
                        }

                        // A new adapter and layout manager are set for every page, so the list is
                        // bound again from the top and the scroll below restores the position.
                        adapter = new ExpediteAdapter(getActivity(), expediteList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        expedite_recycle_view.setLayoutManager(layoutManager);
                        expedite_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Trace: page 0 with 50 rows leaves previous_count at 0 and scrolls to 0;
                        // page 1 with 50 rows sets previous_count to 50 and size to 100, then
                        // scrolls to row 50, the first new one. A list under 50 rows scrolls to
                        // the top.
                        if (expediteList.size() < 50) {
                            expedite_recycle_view.scrollToPosition(0);
                        } else {
                            expedite_recycle_view.scrollToPosition(previous_count);
                        }
                        // The one-argument Html.fromHtml is deprecated from API 24, hence the
                        // version check. Both forms show the loaded count over the total reported
                        // by the first row, e.g. Shipments (100/240).
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "/" + expediteList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                        } else {
                            expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "/" + expediteList.get(0).getTotal() + "</font></b>)</body>"));
                        }

                        // Each row is created or updated by its id, so fetching a page again does
                        // not duplicate stored rows. A failure is only printed, and the page stays
                        // on screen.
                        try {
                            mExpedite_Dao = helper.getExpediteDao();
                            for (int i = 0; i < response.body().size(); i++) {
                                mExpedite_Dao.createOrUpdate(response.body().get(i));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.body() != null) {
                        if (response.body().size() < 50) {
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                            back_btn.setLayoutParams(llp);
                            back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                            next_btn.setVisibility(View.GONE);
                        } else {
                            LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            llp_left.setMargins(10, 10, 10, 5);
                            back_btn.setLayoutParams(llp_left);

                            LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                            llp_right.setMargins(1, 10, 10, 5);
                            next_btn.setVisibility(View.VISIBLE);
                            next_btn.setLayoutParams(llp_right);
                        }
                        if (pageNumber == 0) {
                            expediteList.clear();
                            expediteList.addAll(response.body());
                        } else {
                            expediteList.addAll(response.body());

                        }
                        adapter = new ExpediteAdapter(getActivity(), expediteList);
                        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        expedite_recycle_view.setLayoutManager(layoutManager);
                        expedite_recycle_view.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        if (response.body().size() > 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "/" + expediteList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));

                            } else {
                                expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "/" + expediteList.get(0).getTotal() + "</font></b>)</body>"));
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));

                            } else {
                                expedite_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + expediteList.size() + "</font></b>)</body>"));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Expedite>> call, Throwable t) {
                // the fragment has been destroyed (onDestroy)
                if (call.isCanceled())
                    return;
                // handle execution failures like no internet connectivity
                if (t instanceof SocketTimeoutException && timeoutRetries++ < 2) {

                    // The retry reuses the same pageNumber; the preference counter was already
                    // advanced by the next button, so the two stay in step.
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // the retry opens its own dialog, so close the current one first
                    if (expedite_Dialog != null && expedite_Dialog.isShowing()) {
                        expedite_Dialog.dismiss();
                    }
                    getExpedite(pageNumber);


                } else {
                    // Any other error, or a third timeout in a row (counter 0, 1, then 2 fails the
                    // check), ends the attempt. The counter resets so a later request gets its own
                    // retries.
                    timeoutRetries = 0;
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (expedite_Dialog != null && expedite_Dialog.isShowing()) {
                        expedite_Dialog.dismiss();
                    }
                }
            }
        });
    }


    /**
     * Binds the views and click listeners. This must run before getExpedite, because the callback
     * writes to these views.
     */
    private void findViews(View rootView) {
        expedite_count = (TextView) rootView.findViewById(R.id.expedite_count);
        expedite_date = (TextView) rootView.findViewById(R.id.expedite_date);

        expedite_filter_btn = (TextView) rootView.findViewById(R.id.expedite_filter_btn);

        expedite_filter_btn.setOnClickListener(this);

        // Date Pattern
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");

        // Get Current System TimeStamp
        Calendar c = Calendar.getInstance();
        // Today's date in MM/dd/yyyy, using the device's default locale and time zone.
        String data = dfDate_day.format(c.getTime());
        expedite_date.setText(data);

        expedite_recycle_view = (RecyclerView) rootView.findViewById(R.id.expedite_recycle_view);
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // a layout pass of its parent.
        expedite_recycle_view.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        expedite_recycle_view.setLayoutManager(layoutManager);

        back_btn = (LinearLayout) rootView.findViewById(R.id.back_btn);
        next_btn = (LinearLayout) rootView.findViewById(R.id.next_btn);
        back_btn.setOnClickListener(this);
        next_btn.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {

            case R.id.back_btn:
                // Back finishes the hosting activity with a slide animation instead of popping the
                // fragment.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left,
                        R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                int pNumber;
                // The page number is kept as a string in preferences. It is parsed, incremented
                // and saved before the request is sent; for example, "0" becomes 1 on the first
                // press.
                String pageNumber = Utilities.getPref(getActivity(), "Customer_Expetide_PageNumber", "0");
                pNumber = Integer.parseInt(pageNumber);
                pNumber++;
                Utilities.savePref(getActivity(), "Customer_Expetide_PageNumber", "" + pNumber);
                getExpedite(pNumber);
                break;
            case R.id.expedite_filter_btn:
                SortPopup();
                break;

            default:
                break;
        }
    }

    /**
     * Lists five sort options. The labels must match the case strings in the click handler below,
     * because a selection is mapped by its text.
     */
    private void SortPopup() {

        android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(
                getActivity());
        builderSingle.setTitle("Sort By");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.simple_textview);

        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
        arrayAdapter.add("Delivery Delay");
        arrayAdapter.add("Date");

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
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        String strName = arrayAdapter.getItem(which);
                        // Each label maps to a key that getRecordsOrderBy understands. The
                        // option's Utilities flag picks ascending when true, and getRecordsOrderBy
                        // flips it, so choosing the same option again alternates the direction.
                        switch (strName) {

                            case "Shipment Id":
                                if (Utilities.sidClicked) {
                                    getRecordsOrderBy("Shipment_Id", true);
                                } else {
                                    getRecordsOrderBy("Shipment_Id", false);
                                }
                                break;

                            case "Date": {
                                if (Utilities.dateClicked) {
                                    getRecordsOrderBy("Date", true);


                                } else {
                                    getRecordsOrderBy("Date", false);
                                }
                                break;
                            }
                            case "Location": {
                                if (Utilities.locationClicked) {
                                    getRecordsOrderBy("Location", true);
                                } else {
                                    getRecordsOrderBy("Location", false);
                                }
                                break;
                            }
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

                            default:
                                break;
                        }
                        // The dialog is dismissed after any choice, including one that matches no
                        // case.
                        dialog.dismiss();
                    }
                });

        // The dialog is created before it is shown so its ListView can be styled: no scrollbar and
        // a one-pixel coloured divider.
        final android.support.v7.app.AlertDialog dialog = builderSingle
                .create();
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color
                .parseColor("#44BDC8")));
        listView.setDividerHeight(1);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Replaces the shown list with every stored row ordered by one column. The key is first mapped
     * to a number, then to a column name: Shipment_Id to SId, Reference_Id to RefNumber,
     * Delivery_Delay to Color, Date to ETA, and Location as is. An unknown key leaves sortType at
     * -1, so no query runs and the cleared list is shown empty.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {
        try {
            mExpedite_Dao = helper.getExpediteDao();
            expediteList.clear();
            int sortType = -1;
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
            }
            switch (sortType) {
                case 0:
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("SId", ascending).query();

                    // The flag is set opposite to the order just used: ascending leaves it false,
                    // so the next choice of this option sorts descending and sets it true again.
                    if (ascending) {
                        Utilities.sidClicked = false;
                    } else {
                        Utilities.sidClicked = true;
                    }
                    break;
                case 1:
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending) {
                        Utilities.locationClicked = false;
                    } else {
                        Utilities.locationClicked = true;
                    }

                    break;
                case 2:
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending) {
                        Utilities.refClicked = false;
                    } else {
                        Utilities.refClicked = true;
                    }
                    break;
                case 3:
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("Color", ascending).query();

                    if (ascending) {
                        Utilities.deliveryDelayClecked = false;
                    } else {
                        Utilities.deliveryDelayClecked = true;
                    }
                    break;
                case 4:
                    expediteList = mExpedite_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending) {
                        Utilities.dateClicked = false;
                    } else {
                        Utilities.dateClicked = true;
                    }
                    break;
            }

            // Later page loads append to this queried list, so new rows follow the sorted ones.
            adapter = new ExpediteAdapter(getActivity(), expediteList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            expedite_recycle_view.setLayoutManager(layoutManager);
            expedite_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty body required by the callService interface; the code here never calls it.
     */
    @Override
    public void callService() {

    }
}
