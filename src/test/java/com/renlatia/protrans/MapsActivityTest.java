/*
 * Robolectric tests that the map button on the shipment detail and on the history starts
 * MapsActivity with the right markers. The helper markers checks the intent's target, runs
 * MapsActivity from that intent, and reads the text of the view in the map fragment, which lists
 * one marker per line. Each test opens a screen through its helper in ShipmentDetailTest or
 * ShipmentHistoryTest, taps map_btn, and compares the full marker text.
 */
package com.renlatia.protrans;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.renlatia.protrans.ShipmentDetailTest.openDetail;
import static com.renlatia.protrans.ShipmentHistoryTest.openHistory;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MapsActivityTest extends AppTestCase {

    // The stand-in map's view lists each marker as "title (lat, lng)", one per line
    private static String markers(Intent intent) {
        // The map must be started by class, or getComponent() would be null here.
        assertEquals(MapsActivity.class.getName(), intent.getComponent().getClassName());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        // The map fragment's view is cast to TextView, so this only works while the fragment under
        // R.id.map renders its markers as text.
        return ((TextView) maps.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
    }

    @Test
    public void mapFromTheDetailMarksOriginLastKnownLocationAndDestination() throws Exception {
        ShipmentDetailActivity detail = openDetail("PT100001");
        detail.findViewById(R.id.map_btn).performClick();

        // Markers come in the order origin, last known location, destination, and coordinates are
        // printed as doubles, so -96.7970 appears as -96.797.
        assertEquals("Origin: Dallas, TX (32.7767, -96.797)\n"
                + "Last known location: Texarkana, TX (33.4251, -94.0477)\n"
                + "Destination: Little Rock, AR (34.7465, -92.2896)", markers(shadowOf(detail).getNextStartedActivity()));
    }

    @Test
    public void mapFromTheHistorySkipsAPointWithoutCoordinates() throws Exception {
        ShipmentHistory history = openHistory("PT100008");
        history.findViewById(R.id.map_btn).performClick();

        // Shipment PT100008 has no destination line here: a point without coordinates is left out
        // rather than drawn at zero.
        assertEquals("Origin: Tulsa, OK (36.154, -95.9928)\n"
                + "Last known location: Fayetteville, AR (36.0822, -94.1719)", markers(shadowOf(history).getNextStartedActivity()));
    }
}
