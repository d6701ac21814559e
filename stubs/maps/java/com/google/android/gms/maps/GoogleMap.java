// Stand-in for Google Maps' GoogleMap (the real SDK needs Play services on a device):
// each marker becomes a line of text, "title (latitude, longitude)".
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    private final TextView view;
    private CameraUpdate camera;

    GoogleMap(TextView view) {
        this.view = view;
    }

    public void addMarker(MarkerOptions options) {
        if (view.length() > 0) {
            view.append("\n");
        }
        view.append(options.getTitle() + " (" + options.getPosition().latitude + ", " + options.getPosition().longitude + ")");
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
