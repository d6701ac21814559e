/*
 * Shows a customer's past-due shipments in pages fetched from the server, with a Next button for
 * the following page and a sort dialog. getPastDueData posts the page number and bill-to id with
 * the stored bearer token. Each answer is appended to pastdueList, or replaces it for page 0; the
 * RecyclerView is then rebound, the count label and button layout updated, and the records written
 * through the DAO into a local table. The current page number lives in shared preferences: it is
 * reset to 0 in each onCreateView and raised by Next. Sorting reads back every row saved in that
 * table, which onCreateView empties, and orders it by a column, with static flags in Utilities
 * alternating the direction.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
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
import com.renlatia.protrans.adapters.PastDueAdapter;
import com.renlatia.protrans.database.DatabaseHelper;
import com.renlatia.protrans.interfaces.callService;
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

/**
 * Registers itself as the click listener for the back, next and sort views, and onClick dispatches
 * them by view id.
 */
public class PastDueFragment extends Fragment implements View.OnClickListener, callService {
    /**
     * Rows currently shown; each adapter is built over this list object. getRecordsOrderBy
     * replaces it with a query result, so pages fetched after a sort are appended to the sorted
     * rows.
     */
    List<PastDue> pastdueList = new ArrayList<>();
    TextView pastdue_filter_btn, pastdue_shipment_count, pastdue_date;
    private View rootView;
    private boolean isUserVisible;
    private RecyclerView pastdue_recycle_view;
    private ApiInterface apiService;
    /**
     * Holds only the latest request; each getPastDueData call overwrites it, so onDestroy cancels
     * just the most recent one.
     */
    Call<List<PastDue>> Pastdue_call;
    private ProgressDialog pastdue_Dialog;
    // a request that timed out is sent again twice at most
    private int timeoutRetries;
    private boolean _hasLoadedOnce = false;
    private SwipeRefreshLayout pastdue_swipeContainer;
    private PastDueAdapter adapter;
    private Calendar logTime;
    LinearLayout back_btn, next_btn;
    /**
     * Reads and writes the local PastDue table that keeps every record fetched since onCreateView.
     */
    public Dao<PastDue, Integer> mPastDue_Dao;
    DatabaseHelper helper;
    PopupMenu pastdue_menu;
    /**
     * Size of pastdueList before the latest page was appended, used to scroll to the first new
     * row.
     */
    private int previous_count;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.pastdue_fragment, container, false);
        helper = new DatabaseHelper(getActivity());
        apiService = ApiClient.getClient(getActivity()).create(ApiInterface.class);
        pastdue_Dialog = new ProgressDialog(getActivity());

        findViews(rootView);
        try {
            mPastDue_Dao = helper.getPastDueDao();
            // Emptying the table here means a sort only ever sees records fetched during this
            // view's lifetime; a failure here is only logged and the fetch below still runs.
            TableUtils.clearTable(helper.getConnectionSource(), PastDue.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request is asynchronous, so the preference below is written before any answer
        // arrives; Next then reads 0 and asks for page 1.
        getPastDueData(0);
        Utilities.savePref(getActivity(), "Customer_PastDue_PageNumber", "0");

        return rootView;
    }

    @Override
    public void onDestroy() {
        // an answer that came after this would find the fragment without its activity
        if (Pastdue_call != null)
            Pastdue_call.cancel();
        // A dialog left showing would outlive its activity, which Android reports as a leaked
        // window.
        if (pastdue_Dialog != null && pastdue_Dialog.isShowing())
            pastdue_Dialog.dismiss();
        super.onDestroy();
    }

    private void getPastDueData(int pageNumber) {
        // When the static pull-to-refresh flag is set, no dialog is shown. Otherwise a
        // non-cancellable dialog blocks the screen until onResponse or onFailure dismisses it.
        if (!Utilities.callfromPullToRefresh_pastdue) {
            pastdue_Dialog.setMessage("Loading...");
            pastdue_Dialog.setCanceledOnTouchOutside(false);
            pastdue_Dialog.setCancelable(false);
            if (!pastdue_Dialog.isShowing()) {
                pastdue_Dialog.show();
            }
        }

        // The token is read from preferences again on every call, timeout retries included.
        final String data = "Bearer " + Utilities.getPref(getActivity(), "access_token", "");


        // Request body; for example, page 2 gives {"PageNumber":2,"BillToId":...} with the bill-to
        // id taken from preferences.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("PageNumber", pageNumber);
        jsonObject.addProperty("BillToId", Utilities.getPref(getActivity(), "BilltoId_Customer", ""));

        Pastdue_call = apiService.getPastDue(data, jsonObject);
        Pastdue_call.enqueue(new Callback<List<PastDue>>() {
            @Override
            public void onResponse(Call<List<PastDue>> call, final Response<List<PastDue>> response) {
                // Any answer, even an error status, ends the timeout streak, so a later timeout
                // again gets two retries.
                timeoutRetries = 0;
                if (pastdue_Dialog.isShowing()) {
                    pastdue_Dialog.dismiss();
                }
                // A non-2xx status only closes the dialog; the list, labels and buttons keep their
                // previous state.
                if (response.isSuccessful()) {
                    if (response.isSuccessful()) {
                        // Non-empty page: its first record also carries the refresh time shown in
                        // the title.
                        if (response.body() != null && response.body().size() > 0) {

                            // The label lives in the hosting activity's layout, not in rootView. A
                            // missing view, or a refresh time that is null or the text "null",
                            // leaves it unchanged.
                            if (getActivity() != null) {
                                TextView title = (TextView) getActivity().findViewById(R.id.time_asof_now_dashboard_view);
                                if (title != null && response.body().get(0).getDatabaseRefreshedTime() != null && !response.body().get(0).getDatabaseRefreshedTime().equalsIgnoreCase("null")) {
                                    title.setText("As of : " + response.body().get(0).getDatabaseRefreshedTime());
                                }
                            }


                            // A page holds 50 records; a shorter page means there is no next page
                            if (response.body().size() < 50) {
                                // With Next gone, back is the only weighted child left, so width 0
                                // with weight 2 makes it fill the row.
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
                                back_btn.setLayoutParams(llp);
                                back_btn.setBackgroundResource(R.drawable.normal_colored_back_btn);
                                next_btn.setVisibility(View.GONE);
                            } else {
                                // Equal weights of 1 split the row in half between back and next;
                                // the margins are in pixels.
                                LinearLayout.LayoutParams llp_left = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                llp_left.setMargins(10, 10, 10, 5);
                                back_btn.setLayoutParams(llp_left);
                                LinearLayout.LayoutParams llp_right = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                                llp_right.setMargins(1, 10, 10, 5);
                                next_btn.setVisibility(View.VISIBLE);
                                next_btn.setLayoutParams(llp_right);
                            }

                            // Page 0 replaces the list, so reloading from the start does not
                            // duplicate rows; later pages append.
                            if (pageNumber == 0) {
                                pastdueList.clear();
                                pastdueList.addAll(response.body());
                            } else {
                                /*Creating Logic to add data with previous data in List*/
                                previous_count = pastdueList.size();
                                pastdueList.addAll(response.body());
                            }


                            // A new adapter and layout manager are set on each answer instead of
                            // notifying the old adapter, so the scroll below sets the position
                            // afresh.
                            adapter = new PastDueAdapter(getActivity(), pastdueList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            pastdue_recycle_view.setLayoutManager(layoutManager);
                            pastdue_recycle_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();


                            // Example: page 1 brings 50 rows on top of page 0's 50, so
                            // previous_count is 50 and the size is 100, and the view jumps to
                            // index 50, the first new row. A list of 50 rows or fewer stays at the
                            // top.
                            if (pastdueList.size() <= 50) {
                                pastdue_recycle_view.scrollToPosition(0);
                            } else {
                                pastdue_recycle_view.scrollToPosition(previous_count);
                            }


                            // API 24 and above take the mode flag because the one-argument
                            // fromHtml is deprecated there. Both render, for example, "Shipments
                            // (100/240)" with the numbers in bold black, where 240 is the total
                            // read from the first record.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "/" + pastdueList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "/" + pastdueList.get(0).getTotal() + "</font></b>)</body>"));
                            }


                            try {

                                // createOrUpdate matches on the entity id, so a record fetched
                                // twice updates its row instead of adding one. Errors here are
                                // only logged, after the screen has already been updated.
                                mPastDue_Dao = helper.getPastDueDao();

                                for (int i = 0; i < response.body().size(); i++) {
                                    mPastDue_Dao.createOrUpdate(response.body().get(i));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else if (response.body() != null) {

                            // Reached when the body is an empty list; zero is under 50, so Next is
                            // hidden and back fills the row.
                            if (response.body().size() < 50) {
                                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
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


                            // Page 0 clears the list, so an empty first page leaves nothing shown;
                            // an empty later page keeps the earlier rows. No records are written
                            // to the table in this case.
                            if (pageNumber == 0) {
                                pastdueList.clear();
                                pastdueList.addAll(response.body());
                            } else {
                                pastdueList.addAll(response.body());
                            }

                            adapter = new PastDueAdapter(getActivity(), pastdueList);
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            pastdue_recycle_view.setLayoutManager(layoutManager);
                            pastdue_recycle_view.setAdapter(adapter);
                            adapter.notifyDataSetChanged();

                            // The total comes from the first record of the accumulated list; with
                            // an empty body, only the list size is shown.
                            if (response.body().size() > 0) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "/" + pastdueList.get(0).getTotal() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "/" + pastdueList.get(0).getTotal() + "</font></b>)</body>"));
                                }
                            } else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "</font></b>)</body>", Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    pastdue_shipment_count.setText(Html.fromHtml("<body>Shipments (<b><font color=\"black\">" + pastdueList.size() + "</font></b>)</body>"));
                                }
                            }


                        }


                    }
                }
            }

            @Override
            public void onFailure(Call<List<PastDue>> call, Throwable t) {
                // the fragment has been destroyed (onDestroy)
                if (call.isCanceled())
                    return;
                // Post-increment trace: the first timeout sees 0 and retries, and the second sees
                // 1 and retries. The third sees 2, falls to the else branch and resets the count
                // to 0.
                if (t instanceof SocketTimeoutException && timeoutRetries++ < 2) {
                    Utilities.showToast(getActivity(), "Please check your internet connection.");
                    // the retry opens its own dialog, so close the current one first
                    if (pastdue_Dialog != null && pastdue_Dialog.isShowing()) {
                        pastdue_Dialog.dismiss();
                    }
                    // Asks again for the captured pageNumber argument, not for the page stored in
                    // preferences.
                    getPastDueData(pageNumber);
                } else {
                    // Any other failure, or the third timeout, ends the streak and shows the
                    // exception message instead.
                    timeoutRetries = 0;
                    Utilities.showToast(getActivity(), t.getMessage());
                    if (pastdue_Dialog.isShowing()) {
                        pastdue_Dialog.dismiss();
                    }
                }
            }
        });
    }


    private void findViews(View rootView) {
        pastdue_shipment_count = (TextView) rootView.findViewById(R.id.pastdue_shipment_count);
        pastdue_date = (TextView) rootView.findViewById(R.id.pastdue_date);
        pastdue_filter_btn = (TextView) rootView.findViewById(R.id.pastdue_filter_btn);
        pastdue_filter_btn.setOnClickListener(this);


        // Today's device date as month/day/year, formatted with the default locale and time zone.
        SimpleDateFormat dfDate_day = new SimpleDateFormat("MM/dd/yyyy");
        Calendar c = Calendar.getInstance();
        String data = dfDate_day.format(c.getTime());
        pastdue_date.setText(data);


        pastdue_recycle_view = (RecyclerView) rootView.findViewById(R.id.pastdue_recycle_view);
        pastdue_recycle_view.setHasFixedSize(true);
        // Set here so the view has a layout manager before the first answer; each answer replaces
        // it.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        pastdue_recycle_view.setLayoutManager(layoutManager);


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
                // Back closes the hosting activity rather than going to a previous page. The
                // transition set right after finish gives the slide animation for leaving.
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;
            case R.id.next_btn:
                // The page counter is read from preferences, incremented and stored before the
                // request is sent. For example, a stored "2" sends page 3 and stores "3".
                String pageNumber = Utilities.getPref(getActivity(), "Customer_PastDue_PageNumber", "0");
                int pNumber = Integer.parseInt(pageNumber);
                pNumber++;

                Utilities.savePref(getActivity(), "Customer_PastDue_PageNumber", pNumber + "");

                getPastDueData(pNumber);
                break;
            case R.id.pastdue_filter_btn: {
                SortPopup();
            }
            break;
            default:
                break;
        }


    }

    /**
     * Lists four sort keys. Picking one calls getRecordsOrderBy with the matching key and the
     * direction held in a static Utilities flag, so repeated picks of the same key alternate
     * between ascending and descending.
     */
    private void SortPopup() {

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        builderSingle.setTitle("Sort By");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_textview);

        arrayAdapter.clear();
        arrayAdapter.add("Shipment Id");
        arrayAdapter.add("Location");
        arrayAdapter.add("Reference Id");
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
                // Dispatch is by the displayed label, so any label changed in the add calls above
                // must be changed in these cases too.
                String strName = arrayAdapter.getItem(which);
                switch (strName) {
                    case "Shipment Id":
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
                    case "Date":
                        if (Utilities.dateClicked) {
                            getRecordsOrderBy("Date", true);
                        } else {
                            getRecordsOrderBy("Date", false);
                        }
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });

        final AlertDialog dialog = builderSingle.create();
        // The item list is styled through the created dialog before it is shown: no scrollbar and
        // 1-pixel teal dividers.
        ListView listView = dialog.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(new ColorDrawable(Color.parseColor("#44BDC8")));
        listView.setDividerHeight(1);

        if (!dialog.isShowing()) {

            dialog.show();
        }

    }


    /**
     * Sorts the local table, not the server data, so it covers every record saved by
     * getPastDueData since onCreateView, which may span several pages.
     */
    private void getRecordsOrderBy(String orderByType, boolean ascending) {

        try {
            mPastDue_Dao = helper.getPastDueDao();
            // Cleared first, so a key that matches no case leaves the list empty when it is bound
            // below.
            pastdueList.clear();

            // Each sort toggles its direction for the next time it is chosen
            switch (orderByType) {

                case "Shipment_Id":
                    // orderBy takes the table's column name (SId, Location, RefNumber, ETA), not
                    // the label. For example, ascending true sorts SId from low to high and sets
                    // sidClicked to false, so the next pick of Shipment Id sorts from high to low.
                    pastdueList = mPastDue_Dao.queryBuilder().orderBy("SId", ascending).query();
                    if (ascending) {
                        Utilities.sidClicked = false;
                    } else {
                        Utilities.sidClicked = true;
                    }
                    break;
                case "Location":
                    pastdueList = mPastDue_Dao.queryBuilder().orderBy("Location", ascending).query();
                    if (ascending) {
                        Utilities.locationClicked = false;
                    } else {
                        Utilities.locationClicked = true;
                    }
                    break;
                case "Reference_Id":
                    pastdueList = mPastDue_Dao.queryBuilder().orderBy("RefNumber", ascending).query();
                    if (ascending) {
                        Utilities.refClicked = false;
                    } else {
                        Utilities.refClicked = true;
                    }
                    break;
                case "Date":
                    pastdueList = mPastDue_Dao.queryBuilder().orderBy("ETA", ascending).query();
                    if (ascending) {
                        Utilities.dateClicked = false;
                    } else {
                        Utilities.dateClicked = true;
                    }
                    break;
                default:
                    break;

            }

            // The new adapter shows the queried list. Because pastdueList now refers to that list,
            // later pages from Next are appended after the sorted rows.
            adapter = new PastDueAdapter(getActivity(), pastdueList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            pastdue_recycle_view.setLayoutManager(layoutManager);
            pastdue_recycle_view.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void callService() {

    }
}
