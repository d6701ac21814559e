/*
 * Drives the dashboard after a real sign-in with the demo account. Each test picks a bill-to in
 * the dialog that the dashboard opens. The tests then check the drawer header, the counts for each
 * bill-to, cancel and refresh, the tile that opens the lists, and the retries when the counts
 * request keeps timing out. Expected figures are those the test server sends for the chosen
 * bill-to.
 */
package com.renlatia.protrans;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashBoardActivityTest extends AppTestCase {

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void showsTheUserAndTheCountsOfTheChosenBillTo() throws Exception {
        DashBoardActivity dashboard = signIn("demo", "demo123");
        View drawerHeader = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        TextView drawerName = drawerHeader.findViewById(R.id.customer_name);
        // The customer name arrives from the server after setup, so the test waits for it instead
        // of asserting at once.
        waitFor(() -> text(drawerName).equals("Acme Supply Co."));
        assertNotNull(((ImageView) drawerHeader.findViewById(R.id.customer_logo)).getDrawable());
        assertEquals("Acme Supply Co.", text(dashboard.findViewById(R.id.customer_name_txt)));
        assertTrue(text(dashboard.findViewById(R.id.time_asof_now)).startsWith("As of : "));

        // "All" gives the totals, for example 65 in transit. The later pick gives that one
        // bill-to's figures, so in transit drops to 22.
        pickBillTo("All");
        TextView inTransit = dashboard.findViewById(R.id.in_transit_value_tx);
        waitFor(() -> text(inTransit).equals("65"));
        assertEquals("All", text(dashboard.findViewById(R.id.billto_view)));
        assertEquals("2", text(dashboard.findViewById(R.id.pastdue_value_tx)));
        assertEquals("1", text(dashboard.findViewById(R.id.delivered_value_tx)));

        // Reopens the bill-to dialog so that a second row can be picked.
        dashboard.findViewById(R.id.change_billto_text).performClick();
        pickBillTo("Acme Supply - Dallas");
        waitFor(() -> text(inTransit).equals("22"));
        assertEquals("Acme Supply - Dallas", text(dashboard.findViewById(R.id.billto_view)));
        assertEquals("0", text(dashboard.findViewById(R.id.delivered_value_tx)));
    }

    @Test
    public void countsThatKeepTimingOutAreAskedForThreeTimesThenTheLoadingCloses() throws Exception {
        Intent dashboard = signedIn("demo", "demo123");
        // The client is swapped only after sign-in, so the login used the normal server. From here
        // on every answer is the JSON null, and the DashBoard path is held past the 100 ms read
        // timeout.
        useUnsteadyServer("null", "/ShipmentTracking/DashBoard");
        Robolectric.buildActivity(DashBoardActivity.class, dashboard).setup();

        // the unsteady server answers the bill-tos with null: the dialog offers "All" alone
        pickBillTo("All");

        // Exactly three counts requests, then no loading dialog left, even after the extra wait in
        // waitForTimeoutsToEnd.
        waitForTimeoutsToEnd(3);
    }

    @Test
    public void cancelKeepsTheChosenBillToAndRefreshReloads() throws Exception {
        DashBoardActivity dashboard = signIn("demo", "demo123");
        pickBillTo("Acme Supply - Houston");
        dashboard.findViewById(R.id.change_billto_text).performClick();
        Dialog billTo = billToDialog();

        // Cancel closes the dialog and keeps the earlier choice, both on screen and in the saved
        // BilltoId_Customer preference (1002).
        billTo.findViewById(R.id.cancel_btn).performClick();

        assertFalse(billTo.isShowing());
        assertEquals("Acme Supply - Houston", text(dashboard.findViewById(R.id.billto_view)));
        assertEquals("1002", Utilities.getPref(dashboard, "BilltoId_Customer", ""));
        TextView delivered = dashboard.findViewById(R.id.delivered_value_tx);
        waitFor(() -> text(delivered).equals("1"));

        // The count is cleared first because the reload writes the same "1" again; without this,
        // the wait could pass before any reload.
        delivered.setText("");
        dashboard.findViewById(R.id.ic_refresh_img).performClick();
        waitFor(() -> text(delivered).equals("1"));
        delivered.setText("");
        // The same reload, this time through the refresh item of the options menu.
        shadowOf(dashboard).clickMenuItem(R.id.ic_refresh);
        waitFor(() -> text(delivered).equals("1"));
    }

    @Test
    public void aTileOpensTheListsOnItsTab() throws Exception {
        DashBoardActivity dashboard = signIn("demo", "demo123");
        pickBillTo("All");

        dashboard.findViewById(R.id.hot_view).performClick();

        Intent lists = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(TabsHomeActivity.class.getName(), lists.getComponent().getClassName());
        assertEquals("Hot", lists.getStringExtra("clickedTile"));
        // Opening the Hot tile also sets the shared selectedPage to 5, the tab that the lists
        // screen opens on.
        assertEquals(5, Utilities.selectedPage);
    }
}
