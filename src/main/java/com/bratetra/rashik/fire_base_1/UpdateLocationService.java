/*
 * Background service that takes one network-provider location and writes its latitude and
 * longitude, as strings, to both copies of one donor record, Users/<key> and <sendingBlood>/<key>,
 * so the two copies stay in step. Without coarse-location permission it stops at once; otherwise
 * it stops itself after the location arrives.
 */
package com.bratetra.rashik.fire_base_1;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Takes one network location fix and stores it for the user "email" under Users/ and under the
 * blood group "sendingBlood", then stops.
 */
public class UpdateLocationService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Database key is the e-mail without '@', '.', '$' and '#'
        final String key = intent.getStringExtra("email").replaceAll("[@.$#]", "");
        final String blood = intent.getStringExtra("sendingBlood");
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // requestSingleUpdate needs this permission; without it the command ends and nothing is
        // written.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // stopSelf with a startId stops the service only if no later start has arrived.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // A null Looper delivers the location on the calling thread's looper, which here is the
        // main thread.
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                DatabaseReference root = FirebaseDatabase.getInstance().getReference();
                for (DatabaseReference user : new DatabaseReference[]{root.child("Users").child(key), root.child(blood).child(key)}) {
                    user.child("lattitude").setValue(String.valueOf(location.getLatitude()));
                    user.child("longitude").setValue(String.valueOf(location.getLongitude()));
                }
                // Stopping only after the writes keeps the service alive while it waits for the
                // location.
                stopSelf(startId);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, null);
        // Not sticky: if the process is killed, the system does not restart the service for this
        // command.
        return START_NOT_STICKY;
    }
}
