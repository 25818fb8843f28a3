/* Stand-in for the Google Maps renderer's map: writes what is drawn as lines of its TextView. */
package com.google.android.gms.maps;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {
    private final TextView map;

    GoogleMap(TextView map) {
        this.map = map;
    }

    /**
     * Returns nothing here and only appends a line, where the library returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        map.append(options.getTitle() + ": " + options.getPosition() + "\n");
    }

    public void addPolyline(PolylineOptions options) {
        map.append("Line: " + TextUtils.join(" to ", options.getPoints()) + "\n");
    }

    public void animateCamera(CameraUpdate update) {
        map.append("Camera: " + update + "\n");
    }
}
