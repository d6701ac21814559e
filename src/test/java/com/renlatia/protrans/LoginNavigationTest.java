/*
 * Robolectric tests of where the login screen leads for a guest: a barcode scan, a cancelled scan,
 * the search box, the support screen's dial and mail intents, and the customer enquiry form. The
 * private helper open taps one login view, checks that the click named the expected screen, and
 * starts that screen from the captured intent. sendEnquiry builds on open to fill and send the
 * form. The enquiry tests go to the server that AppTestCase sets up, and the last one replaces it
 * with an offline server and then with one that answers 0.
 */
package com.renlatia.protrans;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginNavigationTest extends AppTestCase {

    // Taps a view of the login screen and runs the screen that it starts
    private static <T extends Activity> T open(int view, Class<T> screen) {
        // A fresh login screen for each call, so the started-activity queue read below holds only
        // the intent from this click.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(view).performClick();
        // The intent the click recorded; getComponent() must be set, so the screen must be started
        // by class rather than by action alone.
        Intent started = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The new screen is built from the captured intent, so any extras the login screen put on
        // it reach the screen under test.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Fills all four enquiry fields and taps send; it returns the screen so callers can check
     * whether it closed or stayed open.
     */
    private static CustomerEnquery sendEnquiry(String name, String email, String phone, String message) {
        CustomerEnquery enquiry = open(R.id.enquiry, CustomerEnquery.class);
        ((EditText) enquiry.findViewById(R.id.enquiry_name)).setText(name);
        ((EditText) enquiry.findViewById(R.id.enquiry_email)).setText(email);
        ((EditText) enquiry.findViewById(R.id.enquiry_phone)).setText(phone);
        ((EditText) enquiry.findViewById(R.id.enquiry_message)).setText(message);
        enquiry.findViewById(R.id.enquiry_send_btn).performClick();
        return enquiry;
    }

    @Test
    public void scanFromLoginOpensTheScannedShipmentDetail() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);

        // The scan is answered with RESULT_OK and this ID as SCAN_RESULT, as if the zxing scanner
        // had read it.
        SearchActivityTest.scan(login, "PT100002");

        SearchActivityTest.assertOpensDetailOf(login, "PT100002");
    }

    @Test
    public void aCancelledScanLeavesTheLoginScreenOpen() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.scan_barcode_btn).performClick();

        // A cancelled scan returns RESULT_CANCELED with no data intent, so the login screen must
        // handle a null result.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_CANCELED, null);

        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void searchBoxAndGoOpenTheSearchScreen() {
        // Both the search box and the go text must start SearchActivity; the box itself acts as a
        // button.
        open(R.id.search_shipment_edittext, SearchActivity.class);
        open(R.id.search_shipment_go_txt, SearchActivity.class);
    }

    @Test
    public void supportDialsAndMails() {
        CustomerSupportActivity support = open(R.id.support, CustomerSupportActivity.class);

        support.findViewById(R.id.support_phone).performClick();
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI is "tel:" plus the support_phone string resource, unchanged.
        assertEquals("tel:" + support.getString(R.string.support_phone), dial.getDataString());

        support.findViewById(R.id.support_email).performClick();
        // The mail is wrapped in a chooser, so the real ACTION_SENDTO intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + support.getString(R.string.support_email), mail.getDataString());
    }

    @Test
    public void enquiryReachesTheServerWhichNumbersIt() throws Exception {
        CustomerEnquery first = sendEnquiry("Ann Lee", "ann@example.com", "555 0101", "Where is PT100001?");
        // isFinishing turns true only after the server has answered, so the test waits for it
        // before reading the toast.
        waitFor(first::isFinishing);
        String thanks = ShadowToast.getTextOfLatestToast();
        // All non-digits are stripped to get the number; for "Thank you. Your enquiry number is
        // 17." this gives 17, and it relies on the message text holding no other digits.
        int number = Integer.parseInt(thanks.replaceAll("\\D", ""));
        assertEquals("Thank you. Your enquiry number is " + number + ".", thanks);

        CustomerEnquery second = sendEnquiry("Bo Chan", "bo@example.com", "555 0102", "Pickup time?");
        waitFor(second::isFinishing);
        // The server numbers enquiries one after another, so if the first got 17 the second must
        // get 18.
        assertEquals("Thank you. Your enquiry number is " + (number + 1) + ".", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enquiryWithAnEmptyFieldIsNotSent() {
        // A message of a single space must count as empty, so the form has to trim input before
        // checking it.
        CustomerEnquery enquiry = sendEnquiry("Ann Lee", "ann@example.com", "555 0101", " ");

        assertEquals("Please enter Name, E-mail, Phone & Message.", ShadowToast.getTextOfLatestToast());
        // No dialog appears and the screen stays open, so nothing is sent.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(enquiry.isFinishing());
    }

    @Test
    public void enquiryRefusedOrUnreachableSaysSo() throws Exception {
        stopServer();
        CustomerEnquery offline = sendEnquiry("Ann Lee", "ann@example.com", "555 0101", "Hello");
        // The failure arrives after the request times out or is refused, so the test waits on the
        // toast text itself.
        waitFor(() -> "Please check your internet connection.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offline.isFinishing());

        // a server that answers 0, as the real one does when it refuses an enquiry
        useUnsteadyServer("0", "");
        // With the server answering 0 the enquiry gets a different toast from the offline case,
        // and the form still stays open for a retry.
        CustomerEnquery refused = sendEnquiry("Ann Lee", "ann@example.com", "555 0101", "Hello");
        waitFor(() -> "Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
    }
}
