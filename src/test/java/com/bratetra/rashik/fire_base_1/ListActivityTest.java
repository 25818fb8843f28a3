/*
 * Robolectric tests for the donor list of one blood group, started with "Blood" set to "A+".
 * Donors are written to both A+/<key> and Users/<key>. Once a location arrives, each row shows the
 * name, the distance from User.distFrom and an availability label coloured by the validity text.
 * Other tests cover a refused permission, a missing location, listener registration across a
 * restart and the distance formula itself.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListActivityTest extends AppTest {
    private static ActivityController<ListActivity> start() {
        Intent intent = new Intent(context(), ListActivity.class).putExtra("Blood", "A+");
        return Robolectric.buildActivity(ListActivity.class, intent).setup();
    }

    private static void donor(String key, String email, String validity) {
        // Every donor sits at 28.7, 85.3 and shares the phone "98"; only validity differs.
        User user = new User(email, "98", "28.7", "85.3", validity);
        db("A+/" + key).setValue(user);
        db("Users/" + key).setValue(user);
    }

    @Test
    public void listsDonorsWithDistanceAndOpensAvailableOneOnMap() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        donor("annexamplecom", "ann@example.com", "true");
        donor("bobexamplecom", "bob@example.com", "false");
        ListActivity activity = start().get();
        simulateLocation(27.7, 85.3);
        runBackground();

        RecyclerView list = activity.findViewById(R.id.BloodList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // Computed with the same method so the test follows its formatting; 28.7 to 27.7 at the
        // same longitude is about 111.19 km.
        String km = String.valueOf(new User().distFrom(28.7, 27.7, 85.3, 85.3));
        assertRow(list, 0, "ann", "Distance: " + km + "Km", "Available", Color.GREEN);
        assertRow(list, 1, "bob", "Distance: " + km + "Km", "Not Available", Color.RED);

        list.getChildAt(1).performClick();
        // A row for an unavailable donor opens nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(0).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("annexamplecom", map.getStringExtra("Id"));
        // The map gets the user's own location, not the donor's coordinates.
        assertEquals("27.7", map.getStringExtra("latitude"));
        assertEquals("85.3", map.getStringExtra("longitude"));
        assertEquals(km, map.getStringExtra("distance"));
    }

    private static void assertRow(RecyclerView list, int row, String name, String distance, String status, int color) {
        assertEquals(name, ((TextView) list.getChildAt(row).findViewById(R.id.emailText)).getText().toString());
        assertEquals(distance, ((TextView) list.getChildAt(row).findViewById(R.id.DisText)).getText().toString());
        TextView statusText = list.getChildAt(row).findViewById(R.id.Status);
        assertEquals(status, statusText.getText().toString());
        assertEquals(color, statusText.getCurrentTextColor());
    }

    @Test
    public void refusedPermissionAsksForLocationAndNoFixSaysUnavailable() throws InterruptedException {
        ListActivity activity = start().get();
        // A denial for request code 12 must produce the "Need your location!" toast.
        activity.onRequestPermissionsResult(12, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Need your location!", ShadowToast.getTextOfLatestToast());

        // With no location ever arriving, the interrupted wait ends with the unavailable toast.
        runBackgroundWithoutFix();
        assertEquals("Your Location is unavailable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restartKeepsOneLocationListener() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Going through stop and start must leave exactly one network listener, so a listener that
        // is not removed on stop, or is added twice, fails here.
        start().pause().stop().start();
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    }

    @Test
    public void distanceIsGreatCircleKilometres() {
        // One degree of latitude at a 6371 km radius is 6371 × π/180 ≈ 111.19 km, and equal points
        // give 0.
        assertEquals(111.19, new User().distFrom(27.0, 28.0, 85.0, 85.0), 0.01);
        assertEquals(0.0, new User().distFrom(27.7, 27.7, 85.3, 85.3), 1e-9);
    }
}
