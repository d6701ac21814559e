/*
 * Shows one shipment on a map. onCreate reads the shipment from the starting Intent and asks the
 * map fragment for its GoogleMap. Later, onMapReady places up to three markers: the origin, the
 * last known location and the destination. It then fits the camera around the markers that were
 * placed. addMarker places a marker and also widens the bounds builder that the caller passes in.
 * Its 0 or 1 results are added up, so the camera moves only when at least one point went into the
 * bounds.
 */
package com.renlatia.protrans;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.renlatia.protrans.models.DetailsData;

// The map of a shipment: its origin, last known location and destination
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private DetailsData shipment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Null when the Intent has no such extra; onMapReady then leaves the map untouched.
        shipment = (DetailsData) getIntent().getSerializableExtra("shipment_obj");
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady runs later, once the map is ready; shipment is already set by then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (shipment == null) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // Each call adds 1 only if its coordinates parse. For example, an origin and destination
        // with numbers and a last known location with a null latitude give markers = 2, with two
        // points in bounds.
        int markers = addMarker(googleMap, bounds, "Origin: " + shipment.getOrigin(), shipment.getOriLat(), shipment.getOriLong())
                + addMarker(googleMap, bounds, "Last known location: " + shipment.getLKL(), shipment.getLKLLat(), shipment.getLKLLong())
                + addMarker(googleMap, bounds, "Destination: " + shipment.getDestination(), shipment.getDestLat(), shipment.getDestLong());
        // LatLngBounds.Builder.build() throws if no point was included, so the camera is moved
        // only when markers > 0; the last argument is 100 pixels of padding.
        if (markers > 0) {
            // sized by the screen: the map view may not be laid out yet
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                    getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, 100));
        }
    }

    // Puts a marker where the coordinates are known; answers the number of markers put (0 or 1)
    private int addMarker(GoogleMap googleMap, LatLngBounds.Builder bounds, String title, String lat, String lng) {
        LatLng position;
        try {
            // Double.parseDouble throws NullPointerException on a null string and
            // NumberFormatException on text that is not a number; either way this point gets no
            // marker and stays out of bounds.
            position = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        } catch (NullPointerException | NumberFormatException e) {
            return 0;
        }
        googleMap.addMarker(new MarkerOptions().position(position).title(title));
        bounds.include(position);
        return 1;
    }
}
