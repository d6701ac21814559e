/*
 * Robolectric tests of the shipment detail screen against the test server, for a signed-in user
 * and for a guest. openDetail starts the screen for an ID and waits until shipment_id is filled;
 * the map and history tests reuse it. The FIELDS array and assertFields compare the filled text
 * views in screen order, and day builds the expected dates relative to the day the test runs.
 * Other tests cover an unknown ID closing the detail and the asking screen then showing an alert,
 * the notify switch saving to the server, escalation with and without loaded details, and scanning
 * from the detail.
 */
package com.renlatia.protrans;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShipmentDetailTest extends AppTestCase {

    // Opens the detail as a list row does and waits until the server's answer fills it
    static ShipmentDetailActivity openDetail(String id) throws Exception {
        // The intent carries the ID under "Shipment_ID", the same extra that the search and login
        // screens put on it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShipmentDetailActivity.class)
                .putExtra("Shipment_ID", id);
        ShipmentDetailActivity detail = Robolectric.buildActivity(ShipmentDetailActivity.class, intent).setup().get();
        // shipment_id stays empty until the server answers, so a non-empty value means the whole
        // answer has been applied.
        waitFor(() -> text(detail, R.id.shipment_id).length() > 0);
        return detail;
    }

    /**
     * Today's date moved by offset days, as MM/dd/yyyy in the US locale; offset -2 gives the date
     * two days before the test runs.
     */
    private static String day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(cal.getTime());
    }

    // The fields that the detail fills from the server's answer, in the screen's order
    private static final int[] FIELDS = {R.id.shipment_id, R.id.seekbar_text, R.id.status, R.id.customer_ref_no,
            R.id.schedule_pickup_date, R.id.expected_pickup_date, R.id.location_name, R.id.destination_miles, R.id.mode,
            R.id.origi_name, R.id.Destination_name, R.id.carrier_name, R.id.carrier_pro_number, R.id.pieces,
            R.id.weight_pounds, R.id.comments};

    /**
     * expected must hold one value per entry of FIELDS, which is 16, in the same order; fewer
     * values throw ArrayIndexOutOfBoundsException.
     */
    private static void assertFields(Activity detail, String... expected) {
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(expected[i], text(detail, FIELDS[i]));
        }
    }

    @Test
    public void signedInDetailFillsEveryField() throws Exception {
        signIn("demo", "demo123");
        ShipmentDetailActivity detail = openDetail("PT100001");
        // Runs main-looper tasks scheduled up to three seconds ahead before the title, colour and
        // seek bar are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals("PastDue", text(detail, R.id.title_txt));
        assertEquals(Color.parseColor("#FF5959"), ((TextView) detail.findViewById(R.id.shipment_id)).getCurrentTextColor());
        // The seek bar's progress must match the "73%" in seekbar_text.
        assertEquals(73, ((SeekBar) detail.findViewById(R.id.black_seekbar)).getProgress());
        assertFields(detail, "PT100001", "73%", "In Transit", "PO-44120", day(-2), day(1), "Texarkana, TX", "120", "LTL",
                "Dallas, TX", "Little Rock, AR", "Lone Star Freight", "LSF88120", "4", "1250", "Dock delivery only");
        assertFalse(((CompoundButton) detail.findViewById(R.id.notify_switch)).isChecked());
    }

    // Opens the detail that the asking screen started for an unknown ID: it closes, and the asking
    // screen shows the search_alert_dialog on resume
    private static void assertDetailClosesAndInvalidTrackingNumberShows(ActivityController<?> asking, Intent detailIntent) throws Exception {
        // The asking screen is paused first, so the resume below is the moment it must show the
        // alert.
        asking.pause();
        ShipmentDetailActivity detail = Robolectric.buildActivity(ShipmentDetailActivity.class, detailIntent).setup().get();
        // For an unknown ID the detail closes on its own once the server answers.
        waitFor(detail::isFinishing);
        asking.resume();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert's title is the ID that was asked for.
        assertEquals("PT999999", ((TextView) alert.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) alert.findViewById(R.id.message)).getText().toString().contains("Invalid Tracking Number"));
    }

    @Test
    public void guestUnknownIdClosesTheDetailAndTheLoginScreenShowsInvalidTrackingNumber() throws Exception {
        // The controller is kept so the helper can pause and resume the login screen.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.scan_barcode_btn).performClick();
        Intent scan = shadowOf(login).getNextStartedActivity();
        // PT999999 is the unknown ID for both tests below.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PT999999"));

        assertDetailClosesAndInvalidTrackingNumberShows(controller, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signedInUnknownIdFromSearchShowsInvalidTrackingNumber() throws Exception {
        signIn("demo", "demo123");
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        ((EditText) search.findViewById(R.id.search_shipment_edittext)).setText("PT999999");
        search.findViewById(R.id.search_shipment_go_txt).performClick();

        assertDetailClosesAndInvalidTrackingNumberShows(controller, shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void notifySwitchOnSavesAndOffDeletesTheNotification() throws Exception {
        signIn("demo", "demo123");
        CompoundButton notify = openDetail("PT100002").findViewById(R.id.notify_switch);
        // Switching on first shows a dialog while the save runs; the dialog closing marks the end
        // of the call.
        notify.performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        waitFor(() -> !saving.isShowing());
        // A fresh detail reads the switch state from the server, so this checks what was saved,
        // not the old view.
        CompoundButton again = openDetail("PT100002").findViewById(R.id.notify_switch);
        assertTrue(again.isChecked());

        again.performClick();
        Dialog deleting = ShadowDialog.getLatestDialog();
        waitFor(() -> !deleting.isShowing());
        // Switching off deletes the notification, so a third detail loads with the switch off.
        assertFalse(((CompoundButton) openDetail("PT100002").findViewById(R.id.notify_switch)).isChecked());
    }

    @Test
    public void guestSeesTheDetailButCannotNotifyOrEscalate() throws Exception {
        ShipmentDetailActivity detail = openDetail("PT100004");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // A guest's title is "ID" plus the ID, where the signed-in test saw "PastDue".
        assertEquals("ID PT100004", text(detail, R.id.title_txt));
        assertEquals(Color.parseColor("#00c18c"), ((TextView) detail.findViewById(R.id.shipment_id)).getCurrentTextColor());
        assertEquals(100, ((SeekBar) detail.findViewById(R.id.black_seekbar)).getProgress());
        assertFields(detail, "PT100004", "100%", "Delivered", "PO-45002", day(0), day(0), "Houston, TX", "0", "LTL",
                "Austin, TX", "Houston, TX", "Coastal Haul", "CH71002", "6", "2040", "Signed by J. Price");
        CompoundButton notify = detail.findViewById(R.id.notify_switch);
        // For a guest a click must leave the switch off.
        notify.performClick();
        assertFalse(notify.isChecked());

        // A guest who taps escalate gets a "Please Login." dialog and no screen starts.
        detail.findViewById(R.id.escalate_btn_new).performClick();
        assertEquals("Please Login.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void signedInEscalateOpensTheContactsForThisShipment() throws Exception {
        signIn("demo", "demo123");
        ShipmentDetailActivity detail = openDetail("PT100005");

        detail.findViewById(R.id.escalate_btn_new).performClick();

        Intent escalation = shadowOf(detail).getNextStartedActivity();
        assertEquals(EscalationActivity.class.getName(), escalation.getComponent().getClassName());
        assertEquals("PT100005", escalation.getStringExtra("Shipment_ID"));
        // The location extra is the shipment's last known location from the loaded details.
        assertEquals("Beaumont, TX", escalation.getStringExtra("location"));
    }

    @Test
    public void signedInEscalateWhenTheDetailsDidNotComeStillOpensTheContacts() throws Exception {
        signIn("demo", "demo123");
        // The server answers "null" for the details, so the detail loads nothing.
        useUnsteadyServer("null", "");
        ShipmentDetailActivity detail = Robolectric.buildActivity(ShipmentDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShipmentDetailActivity.class).putExtra("Shipment_ID", "PT100005")).setup().get();
        // There is no field to wait on, so the test waits until loading() reports false.
        waitFor(() -> !loading());

        detail.findViewById(R.id.escalate_btn_new).performClick();

        Intent escalation = shadowOf(detail).getNextStartedActivity();
        assertEquals(EscalationActivity.class.getName(), escalation.getComponent().getClassName());
        assertEquals("PT100005", escalation.getStringExtra("Shipment_ID"));
        // With no details loaded, escalation still starts but carries no location extra.
        assertNull(escalation.getStringExtra("location"));
    }

    @Test
    public void scanButtonStartsTheScannerAndItsResultOpensThatShipment() throws Exception {
        ShipmentDetailActivity detail = openDetail("PT100001");

        detail.findViewById(R.id.scan_barcode_btn).performClick();

        Intent scan = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // A scan from the detail opens a new detail for the scanned ID rather than reloading this
        // one.
        shadowOf(detail).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "PT100003"));
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShipmentDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("PT100003", next.getStringExtra("Shipment_ID"));
    }
}
