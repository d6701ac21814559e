/*
 * Robolectric tests of the shipment history screen, reached through the detail's go_to_history
 * button as a user would. openHistory opens the detail, taps the button and runs the history from
 * the intent it started; MapsActivityTest reuses it. Rows are read by child index, which only
 * matches list position while every row is laid out, and the tall-screen qualifier ensures that
 * for three rows. The tests cover the events in order and a refresh that swaps the adapter, the
 * empty-history toast that closes the screen, the adapter clearing a recycled row, and opening the
 * history when the details never came.
 */
package com.renlatia.protrans;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlatia.protrans.adapters.shipmentHistoryAdapter;
import com.renlatia.protrans.models.ShipmentHistoryModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.renlatia.protrans.ShipmentDetailTest.openDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A phone tall enough to show three history rows without scrolling
@Config(qualifiers = "h800dp")
public class ShipmentHistoryTest extends AppTestCase {

    // Opens the history from the detail's go_to_history, as a user would
    static ShipmentHistory openHistory(String id) throws Exception {
        // openDetail waits for the server's answer, so the history is started from a detail that
        // already holds the shipment.
        ShipmentDetailActivity detail = openDetail(id);
        detail.findViewById(R.id.go_to_history).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        return Robolectric.buildActivity(ShipmentHistory.class, intent).setup().get();
    }

    /**
     * i counts laid-out children, not adapter positions, so it matches the list only while no row
     * is scrolled off.
     */
    private static String row(RecyclerView rows, int i, int id) {
        return ((TextView) rows.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void signedInHistoryListsTheEventsInOrderAndRefreshes() throws Exception {
        signIn("demo", "demo123");
        ShipmentHistory history = openHistory("PT100001");
        RecyclerView rows = history.findViewById(R.id.tracking_detail_recy_view);
        waitFor(() -> rows.getChildCount() > 0);

        assertEquals("ID PT100001", text(history, R.id.title_txt));
        assertEquals("Little Rock, AR", text(history, R.id.origin_txt));
        // The server's three events appear in their given order, with the delay as the middle row.
        assertEquals(3, rows.getChildCount());
        assertEquals("Picked Up", row(rows, 0, R.id.shipment_activity));
        assertEquals("Dallas, TX", row(rows, 0, R.id.shipment_location));
        assertEquals("Delayed - weather", row(rows, 1, R.id.shipment_activity));
        assertEquals("In Transit", row(rows, 2, R.id.shipment_activity));
        assertEquals("Texarkana, TX", row(rows, 2, R.id.shipment_location));

        RecyclerView.Adapter<?> first = rows.getAdapter();
        // The refresh shows a wait dialog and then sets a new adapter instead of updating the old
        // one.
        history.findViewById(R.id.ic_refresh_img).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // All three conditions are awaited together, because the dialog can close before the new
        // rows are laid out.
        waitFor(() -> !wait.isShowing() && rows.getAdapter() != first && rows.getChildCount() == 3);
        assertNotSame(first, rows.getAdapter());
    }

    @Test
    public void guestHistoryListsTheEventsAndNoHistoryClosesIt() throws Exception {
        ShipmentHistory history = openHistory("PT100004");
        RecyclerView rows = history.findViewById(R.id.tracking_detail_recy_view);
        waitFor(() -> rows.getChildCount() > 0);
        assertEquals(3, rows.getChildCount());
        assertEquals("Delivered", row(rows, 2, R.id.shipment_activity));

        ShipmentHistory none = openHistory("PT100006");
        // A shipment without events toasts and closes the history, both for a guest and when
        // signed in.
        waitFor(none::isFinishing);
        assertEquals("No history found for this shipment.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInNoHistoryClosesIt() throws Exception {
        signIn("demo", "demo123");
        ShipmentHistory none = openHistory("PT100006");
        waitFor(none::isFinishing);
        assertEquals("No history found for this shipment.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recycledRowShowsNothingOfAnotherEntry() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        ShipmentHistoryModel pickedUp = new Gson().fromJson(
                "{'Date':'03/04/2024 09:10:00 AM CST','Status':'Picked Up','Location':'Dallas, TX'}", ShipmentHistoryModel.class);
        // The second entry is an empty model, so its date, status and location are all unset.
        RecyclerView.Adapter adapter = new shipmentHistoryAdapter(activity, Arrays.asList(pickedUp, new ShipmentHistoryModel()));
        RecyclerView.ViewHolder row = newRow(activity, adapter);
        adapter.onBindViewHolder(row, 0);
        // The same holder is bound again, as a recycled row would be; each text must be cleared,
        // not left from the first entry.
        adapter.onBindViewHolder(row, 1);
        assertEquals("", text(row.itemView, R.id.shipment_date));
        assertEquals("", text(row.itemView, R.id.shipment_activity));
        assertEquals("", text(row.itemView, R.id.shipment_location));
    }

    @Test
    public void historyOpenedBeforeTheDetailsCameShowsNoShipmentAndDoesNotHang() throws Exception {
        // The server answers "null", so the detail opens with no shipment loaded.
        useUnsteadyServer("null", "");
        ShipmentDetailActivity detail = Robolectric.buildActivity(ShipmentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShipmentDetailActivity.class).putExtra("Shipment_ID", "PT100001")).setup().get();
        waitFor(() -> !loading());
        detail.findViewById(R.id.go_to_history).performClick();

        ShipmentHistory history = Robolectric.buildActivity(ShipmentHistory.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        // The history must not start loading or wait on details that never came, and its origin
        // stays empty.
        assertFalse(loading());
        assertEquals("", text(history, R.id.origin_txt));
    }
}
