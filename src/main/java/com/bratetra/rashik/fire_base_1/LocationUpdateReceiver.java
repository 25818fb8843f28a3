/*
 * Relays each broadcast it receives to UpdateLocationService, copying the "email" extra and
 * passing "sendBlood" on under the new key "sendingBlood".
 */
package com.bratetra.rashik.fire_base_1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class LocationUpdateReceiver extends BroadcastReceiver {
    public LocationUpdateReceiver() {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String email=intent.getStringExtra("email");
        String blood=intent.getStringExtra("sendBlood");
        Intent service_intent=new Intent(context,UpdateLocationService.class);
        service_intent.putExtra("sendingBlood",blood);
        service_intent.putExtra("email",email);
        // Every broadcast starts the service again with that broadcast's extras.
        context.startService(service_intent);
        Log.e("AlarmReceiver","Inside Alarm Receiver");
    }
}
