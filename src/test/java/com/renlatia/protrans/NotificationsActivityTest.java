/*
 * Robolectric tests of the notification list that the dashboard's bell opens. settle waits until
 * the OkHttp dispatcher behind ApiClient has no queued or running calls, then idles the main
 * looper so that response callbacks posted there run. Server state changes either through the
 * detail's notify switch or through direct ApiInterface calls, and a dashboard refresh then
 * reloads the notified shipments. The tests check that the bell opens the list only while at least
 * one shipment is notified, that a row opens its detail, and that the toolbar's up button closes
 * the list.
 */
package com.renlatia.protrans;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.renlatia.protrans.networkcall.ApiClient;
import com.renlatia.protrans.networkcall.ApiInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsActivityTest extends AppTestCase {

    // Lets the app's requests to the server finish and their answers be handled
    private static void settle() throws Exception {
        // The Retrofit client's callFactory is cast to OkHttpClient to reach its dispatcher; this
        // breaks if ApiClient is built with another call factory.
        Dispatcher requests = ((OkHttpClient) ApiClient.getClient(RuntimeEnvironment.getApplication()).callFactory()).dispatcher();
        waitFor(() -> requests.queuedCallsCount() + requests.runningCallsCount() == 0);
        // Retrofit delivers responses on the main thread, so without this idle the UI would not
        // yet reflect a finished call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBellListsTheNotifiedShipmentsAndARowOpensItsDetail() throws Exception {
        DashBoardActivity dashboard = signIn("demo", "demo123");
        pickBillTo("All");
        ShipmentDetailActivity detail = ShipmentDetailTest.openDetail("PT100001");
        ((CompoundButton) detail.findViewById(R.id.notify_switch)).setChecked(true);
        settle();
        // The dashboard reads the notified shipments only on refresh, so the bell would still see
        // the old state without this step.
        shadowOf(dashboard).clickMenuItem(R.id.ic_refresh);
        settle();

        shadowOf(dashboard).clickMenuItem(R.id.ic_notification);
        ActivityController<NotificationsActivity> controller =
                Robolectric.buildActivity(NotificationsActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup();
        NotificationsActivity list = controller.get();
        RecyclerView rows = list.findViewById(R.id.notification_recycleview);
        waitFor(() -> rows.getChildCount() > 0);
        // Only PT100001 was notified, so the list must hold exactly one row, showing the
        // shipment's last known location.
        assertEquals(1, rows.getChildCount());
        assertEquals("PT100001", text(rows.getChildAt(0), R.id.notification_sid));
        assertEquals("Texarkana, TX", text(rows.getChildAt(0), R.id.lkl));

        rows.getChildAt(0).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ShipmentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("PT100001", opened.getStringExtra("Shipment_ID"));
        settle();
        // Pausing and resuming the list makes it reload; after the detail has been opened the test
        // expects no rows to remain.
        controller.pause().resume();
        waitFor(() -> rows.getChildCount() == 0);

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        // The toolbar's up arrow is an ImageButton child; clicking every ImageButton child reaches
        // it without knowing its index.
        for (int c = 0; c < toolbar.getChildCount(); c++)
            if (toolbar.getChildAt(c) instanceof ImageButton)
                toolbar.getChildAt(c).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void theBellOpensTheListOnlyWhileShipmentsAreNotified() throws Exception {
        // This account starts with no notified shipments, so the bell must start nothing.
        DashBoardActivity dashboard = signIn("river", "river123");
        pickBillTo("All");
        settle();
        shadowOf(dashboard).clickMenuItem(R.id.ic_notification);
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        ApiInterface api = ApiClient.getClient(dashboard).create(ApiInterface.class);
        // The bearer token is the access_token that signIn stored in preferences.
        String token = "Bearer " + Utilities.getPref(dashboard, "access_token", "");
        JsonObject shipment = new JsonObject();
        shipment.addProperty("ShipmentId", "PT100001");
        shipment.addProperty("DeviceToken", "");
        // execute() runs the call synchronously, so the registration is on the server before the
        // refresh below.
        api.registerForNotification(token, shipment).execute();
        shadowOf(dashboard).clickMenuItem(R.id.ic_refresh);
        settle();
        shadowOf(dashboard).clickMenuItem(R.id.ic_notification);
        assertNotNull(shadowOf(dashboard).getNextStartedActivity());

        // Deleting the only notification must make the bell start nothing again after a refresh.
        api.deleteNotification(token, shipment).execute();
        shadowOf(dashboard).clickMenuItem(R.id.ic_refresh);
        settle();
        shadowOf(dashboard).clickMenuItem(R.id.ic_notification);
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }
}
