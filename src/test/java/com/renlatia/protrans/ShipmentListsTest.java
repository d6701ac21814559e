package com.renlatia.protrans;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renlatia.protrans.adapters.DeliveredTodayAdapter;
import com.renlatia.protrans.adapters.DeliveringTodayAdapter;
import com.renlatia.protrans.adapters.InTransitAdapter;
import com.renlatia.protrans.adapters.PastDueAdapter;
import com.renlatia.protrans.models.Delivered_Today;
import com.renlatia.protrans.models.Delivering_Today;
import com.renlatia.protrans.models.In_Transit;
import com.renlatia.protrans.models.PastDue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lists screen behind the dashboard tiles, and its row adapters.
 */
public class ShipmentListsTest extends AppTestCase {

    @Test
    public void inTransitTileLoadsPageZeroAndNextAppendsPageOne() throws Exception {
        TabsHomeActivity tabs = openTile(R.id.in_transit_view);
        View list = currentTab(tabs);
        // The in-transit tile opens the pager at page 6.
        assertEquals(6, ((ViewPager) tabs.findViewById(R.id.viewpager)).getCurrentItem());
        TextView count = list.findViewById(R.id.in_transit_count);
        RecyclerView rows = list.findViewById(R.id.in_transit_recycle_view);
        waitFor(() -> rows.getChildCount() > 0);

        // The count reads "Shipments (shown/total)". The first page holds 50 of the 65.
        assertEquals("Shipments (50/65)", count.getText().toString());
        View row = rows.getChildAt(0);
        assertEquals("PT100001", text(row, R.id.shipment_id));
        assertEquals("PO-44120", text(row, R.id.ref_no));
        assertEquals("Harbor Hardware", text(row, R.id.recipient_name));
        assertEquals("Texarkana, TX", text(row, R.id.location));
        assertTrue(text(row, R.id.eta_txt).endsWith("T14:30:00"));
        // This is the same red as Color.parseColor("#FF5959"), used for past-due shipments in the
        // detail.
        assertEquals(0xFFFF5959, ((TextView) row.findViewById(R.id.shipment_id)).getCurrentTextColor());
        // The seekbar text animates up to its value, so the test waits for the final 73%.
        waitFor(() -> text(row, R.id.seekbar_text).equals("73%"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.next_btn).getVisibility());

        list.findViewById(R.id.next_btn).performClick();
        // Page one adds the remaining 15, making 50 + 15 = 65. Once all are loaded, next_btn is
        // hidden.
        waitFor(() -> count.getText().toString().equals("Shipments (65/65)"));
        assertEquals(65, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewById(R.id.next_btn).getVisibility());

        list.findViewById(R.id.back_btn).performClick();
        // A tab's back button closes the whole lists screen.
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void sortByReadsTheLocalCopyAndTheSameChoiceReverses() throws Exception {
        TabsHomeActivity tabs = openTile(R.id.pastdue_view);
        View list = currentTab(tabs);
        RecyclerView rows = list.findViewById(R.id.pastdue_recycle_view);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("Shipments (2/2)", ((TextView) list.findViewById(R.id.pastdue_shipment_count)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.next_btn).getVisibility());
        assertEquals("PT100001", text(rows.getChildAt(0), R.id.shipment_id));

        // The first pick puts PT100007 ahead of PT100001. Picking the same option again reverses
        // the order.
        sortBy(list.findViewById(R.id.pastdue_filter_btn), "Shipment Id");
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("PT100007", text(rows.getChildAt(0), R.id.shipment_id));

        sortBy(list.findViewById(R.id.pastdue_filter_btn), "Shipment Id");
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals("PT100001", text(rows.getChildAt(0), R.id.shipment_id));
    }

    @Test
    public void rowOpensItsShipmentDetail() throws Exception {
        TabsHomeActivity tabs = openTile(R.id.not_pickup_view);
        View list = currentTab(tabs);
        RecyclerView rows = list.findViewById(R.id.not_pickedup_recycle_view);
        waitFor(() -> rows.getChildCount() > 0);
        View row = rows.getChildAt(0);
        // For shipments not yet picked up, eta_txt shows the carrier name instead of an ETA.
        assertEquals("Redline Carriers", text(row, R.id.eta_txt));

        row.performClick();

        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ShipmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("PT100002", detail.getStringExtra("Shipment_ID"));
    }

    @Test
    public void rowWithoutShipmentIdOpensNothingAndShowsNoOtherId() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        PastDue pastDue = new PastDue();
        pastDue.setSid("PT100001");
        Delivered_Today delivered = new Delivered_Today();
        delivered.setSid("PT100004");
        Delivering_Today delivering = new Delivering_Today();
        delivering.setSid("PT100003");
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[] {
                new PastDueAdapter(activity, Arrays.asList(pastDue, new PastDue())),
                new DeliveredTodayAdapter(activity, Arrays.asList(delivered, new Delivered_Today())),
                new DeliveringTodayAdapter(activity, Arrays.asList(delivering, new Delivering_Today()))}) {
            RecyclerView.ViewHolder row = newRow(activity, adapter);
            // Binding the empty entry first, then the filled one, then the empty one again means a
            // click can only act on the entry bound at that moment.
            adapter.onBindViewHolder(row, 1);
            row.itemView.performClick();
            adapter.onBindViewHolder(row, 0);
            adapter.onBindViewHolder(row, 1);
            row.itemView.performClick();
            // An entry without a shipment ID opens nothing, even after the holder showed one.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("", text(row.itemView, R.id.shipment_id));
        }
    }

    @Test
    public void recycledRowStopsTheProgressAnimationOfItsPreviousShipment() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        ShadowChoreographer.setPaused(true); // frames only as the clock advances, so animations take their time
        Delivered_Today delivered = new Delivered_Today();
        // All three adapters animate their seekbar toward 80 for the first entry.
        delivered.setMilesProgress("80");
        In_Transit inTransit = new In_Transit();
        inTransit.setMilesProgress("80");
        Delivering_Today delivering = new Delivering_Today();
        delivering.setMilesProgress("80");
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[] {
                new DeliveredTodayAdapter(activity, Arrays.asList(delivered, new Delivered_Today())),
                new InTransitAdapter(activity, Arrays.asList(inTransit, new In_Transit())),
                new DeliveringTodayAdapter(activity, Arrays.asList(delivering, new Delivering_Today()))}) {
            RecyclerView.ViewHolder row = newRow(activity, adapter);
            adapter.onBindViewHolder(row, 0);
            // Half a second in, the animation is still running when the row is rebound.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            adapter.onBindViewHolder(row, 1);
            // Two more seconds would let any leftover animation finish. Progress must stay 0, so
            // the old animation was stopped rather than left to reach 80.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(0, ((SeekBar) row.itemView.findViewById(R.id.black_seekbar)).getProgress());
        }
    }

    @Test
    public void aListThatKeepsTimingOutIsAskedForThreeTimesThenTheLoadingCloses() throws Exception {
        Intent tabs = tapTile(R.id.in_transit_view);
        // Set after the dashboard has loaded, so only the lists screen's in-transit requests are
        // affected.
        useUnsteadyServer("[]", "/ShipmentTracking/InTransit");
        Robolectric.buildActivity(TabsHomeActivity.class, tabs).setup();

        // The in-transit list is requested three times before loading stops.
        waitForTimeoutsToEnd(3);
    }

    @Test
    public void everyListAnsweredWithNoBodyStaysEmpty() throws Exception {
        Intent intent = tapTile(R.id.pastdue_view);
        // From here on, every request gets a body of null, but the dashboard has already loaded.
        useUnsteadyServer("null", "");
        TabsHomeActivity tabs = Robolectric.buildActivity(TabsHomeActivity.class, intent).setup().get();
        ViewPager pager = tabs.findViewById(R.id.viewpager);

        // each page loads the lists beside it too
        for (int page : new int[]{0, 3, 6}) {
            // With one neighbour on each side, pages 0, 3 and 6 reach pages 0 to 7 between them.
            pager.setCurrentItem(page);
            waitFor(() -> !loading());
        }

        assertEquals(0, ((RecyclerView) currentTab(tabs).findViewById(R.id.in_transit_recycle_view)).getChildCount());
    }

    @Test
    public void leavingTheListsWhileTheyLoadStopsTheirRequests() throws Exception {
        Intent tabs = tapTile(R.id.delivering_today_view);
        useUnsteadyServer("[]", "/ShipmentTracking/DeliveringToday");
        ActivityController<TabsHomeActivity> screen = Robolectric.buildActivity(TabsHomeActivity.class, tabs).setup();
        // Leaves only once at least one slow request is in flight.
        waitFor(() -> slowRequests.get() > 0);

        screen.pause().stop().destroy();

        // Waits for as many timeouts as there were slow requests when the screen was destroyed.
        waitForTimeoutsToEnd(slowRequests.get());
    }

    // Signs in as demo, picks "All" and taps a dashboard tile; answers the lists screen that the tile starts
    private static Intent tapTile(int tile) throws Exception {
        DashBoardActivity dashboard = signIn("demo", "demo123");
        pickBillTo("All");
        dashboard.findViewById(tile).performClick();
        return shadowOf(dashboard).getNextStartedActivity();
    }

    // Opens the lists screen that a dashboard tile starts
    private static TabsHomeActivity openTile(int tile) throws Exception {
        return Robolectric.buildActivity(TabsHomeActivity.class, tapTile(tile)).setup().get();
    }

    // The shown tab's list (each tab has its own back_btn and next_btn)
    private static View currentTab(TabsHomeActivity tabs) {
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    // Opens "Sort By" and picks the option with this text
    private static void sortBy(View sortButton, String option) {
        sortButton.performClick();
        // The sort choices appear in the latest dialog, which is a list AlertDialog.
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (option.equals(options.getAdapter().getItem(i))) {
                // Clicks through the list view with a row view from its adapter, as a user's tap
                // would, with position and id both i.
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                return;
            }
        }
        // Fails loudly when the text matches no option, rather than leaving the order unsorted.
        throw new AssertionError("no sort option " + option);
    }
}
