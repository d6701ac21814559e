/*
 * Checks the entries of the navigation drawer. Sign out clears the saved login and returns to the
 * login screen. After that, a shipment's escalate button asks the user to log in. The dashboard
 * entry starts nothing on the dashboard itself but starts the dashboard from the detail screen.
 * The escalation entry starts the escalation screen without a shipment id.
 */
package com.renlatia.protrans;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestCase {

    /**
     * performIdentifierAction runs the menu item as a tap on it would, without opening the drawer.
     */
    private static void choose(BaseActivity activity, int entry) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(entry, 0);
    }

    @Test
    public void signOutReturnsToLoginAndShipmentsTakeTheGuestPath() throws Exception {
        DashBoardActivity dashboard = signIn("demo", "demo123");
        pickBillTo("All");

        choose(dashboard, R.id.nav_sign_out);

        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
        assertFalse(Utilities.getBooleanPref(dashboard, "HasLogged_In", false));
        assertEquals("", Utilities.getPref(dashboard, "access_token", ""));

        // Built directly with only a shipment id after sign out, so the screen runs without a
        // login; its details come from the server, hence the wait.
        ShipmentDetailActivity detail = Robolectric.buildActivity(ShipmentDetailActivity.class,
                new Intent().putExtra("Shipment_ID", "PT100001")).setup().get();
        TextView shipmentId = detail.findViewById(R.id.shipment_id);
        waitFor(() -> shipmentId.getText().toString().contains("PT100001"));
        detail.findViewById(R.id.escalate_btn_new).performClick();
        // The latest dialog is the one that the escalate button just opened.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Please Login.", message.getText().toString());
    }

    @Test
    public void dashboardAndEscalationEntries() throws Exception {
        DashBoardActivity dashboard = signIn("demo", "demo123");
        pickBillTo("All");

        choose(dashboard, R.id.nav_dashboard);
        // Choosing the screen that is already shown starts no new activity.
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        choose(dashboard, R.id.nav_escalation);
        Intent escalation = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(EscalationActivity.class.getName(), escalation.getComponent().getClassName());
        // No Shipment_ID extra, because an escalation reached from the drawer is not tied to a
        // shipment.
        assertNull(escalation.getStringExtra("Shipment_ID"));

        ShipmentDetailActivity detail = Robolectric.buildActivity(ShipmentDetailActivity.class,
                new Intent().putExtra("Shipment_ID", "PT100001")).setup().get();
        choose(detail, R.id.nav_dashboard);
        assertEquals(DashBoardActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }
}
