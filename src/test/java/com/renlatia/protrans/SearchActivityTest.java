/*
 * Robolectric tests of the search screen: the go text, the search button and the barcode scan each
 * open the shipment detail for an ID, and an empty ID is refused. The helpers scan and
 * assertOpensDetailOf are package-visible so LoginNavigationTest can reuse them on the login
 * screen. scan checks the scanner intent and feeds back a RESULT_OK with SCAN_RESULT.
 * assertOpensDetailOf runs the started detail and waits until the server's answer shows the same
 * ID.
 */
package com.renlatia.protrans;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends AppTestCase {

    // The detail screen that the search screen started, run against the stand-in for that ID
    static void assertOpensDetailOf(Activity screen, String id) throws Exception {
        // Each call takes the next started intent from the queue, so every click must be followed
        // by exactly one check.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShipmentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("Shipment_ID"));
        ShipmentDetailActivity shown = Robolectric.buildActivity(ShipmentDetailActivity.class, detail).setup().get();
        TextView shipmentId = shown.findViewById(R.id.shipment_id);
        // The ID text is filled only when the server answers, so the wait also proves the ID
        // exists on the server.
        waitFor(() -> id.equals(shipmentId.getText().toString()));
    }

    // Scans with the zxing scanner that the screen started, handing the result back as the scanner does
    static void scan(Activity screen, String id) {
        screen.findViewById(R.id.scan_barcode_btn).performClick();
        Intent scanner = shadowOf(screen).getNextStartedActivity();
        // The action and the capture activity class must both match for the real zxing scanner to
        // handle the request.
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        assertEquals("com.journeyapps.barcodescanner.CaptureActivity", scanner.getComponent().getClassName());
        // SCAN_RESULT is the extra key the scanner returns the read code under.
        shadowOf(screen).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", id));
    }

    @Test
    public void goAndSearchButtonOpenTheShipmentDetail() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_shipment_edittext)).setText("PT100004");

        search.findViewById(R.id.search_shipment_go_txt).performClick();
        assertOpensDetailOf(search, "PT100004");

        // The same text is still in the box, so the second button must start a second intent for
        // the same ID.
        search.findViewById(R.id.search_soft_btn).performClick();
        assertOpensDetailOf(search, "PT100004");
    }

    @Test
    public void scanOpensTheScannedShipmentDetail() throws Exception {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);

        scan(search, "PT100001");

        assertOpensDetailOf(search, "PT100001");
    }

    @Test
    public void emptyIdIsRefusedAndBackArrowCloses() {
        SearchActivity search = Robolectric.setupActivity(SearchActivity.class);

        search.findViewById(R.id.search_shipment_go_txt).performClick();
        // An empty box shows this toast and starts nothing.
        assertEquals("Please enter Shipment ID.", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.search_soft_btn).performClick();
        // Two toasts mean the search button refuses an empty ID as the go text does, not just
        // once.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(search).getNextStartedActivity());

        // The on-screen back arrow closes the search screen itself.
        search.findViewById(R.id.key_back_btn).performClick();
        assertTrue(search.isFinishing());
    }
}
