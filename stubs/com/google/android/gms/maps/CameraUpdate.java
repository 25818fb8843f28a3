/* Stand-in for the Google Maps renderer's camera move. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        // The library's CameraUpdate exposes neither target nor zoom; this stub prints both.
        return target + " zoom " + zoom;
    }
}
