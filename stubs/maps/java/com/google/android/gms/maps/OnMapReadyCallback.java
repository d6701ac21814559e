// Stand-in for Google Maps' OnMapReadyCallback (the real SDK needs Play services on a device).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
