/*
 * Robolectric test for the periodic location refresh. A broadcast to LocationUpdateReceiver with
 * "email" and "sendBlood" must start UpdateLocationService with the group renamed to
 * "sendingBlood". One simulated location must then overwrite the old latitude both under Users/
 * and under the group node before the service stops itself.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationRefreshTest extends AppTest {
    @Test
    public void alarmBroadcastStoresNewCoordinatesInBothPlaces() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The old "1.0" values show that the later reads see the new writes, not leftovers.
        db("Users/annexamplecom/lattitude").setValue("1.0");
        db("O+/annexamplecom/lattitude").setValue("1.0");
        context().sendBroadcast(new Intent(context(), LocationUpdateReceiver.class)
                .putExtra("email", "ann@example.com").putExtra("sendBlood", "O+"));
        idle();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("O+", started.getStringExtra("sendingBlood"));
        UpdateLocationService service = Robolectric.buildService(UpdateLocationService.class, started)
                .create().startCommand(0, 1).get();
        simulateLocation(27.7, 85.3);

        for (String user : new String[]{"Users/annexamplecom", "O+/annexamplecom"}) {
            assertEquals("27.7", read(user + "/lattitude"));
            assertEquals("85.3", read(user + "/longitude"));
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
