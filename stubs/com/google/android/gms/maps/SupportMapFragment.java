/*
 * Stand-in for the Google Maps renderer, which needs Google Play services on the device: the map is a
 * TextView, and each thing drawn on it writes a line there.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private TextView map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new TextView(inflater.getContext());
        return map;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // No main-thread check here, unlike the library's getMapAsync, which must run on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(new GoogleMap(map));
            }
        });
    }
}
