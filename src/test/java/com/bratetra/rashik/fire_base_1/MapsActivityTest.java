/*
 * Robolectric tests of MapsActivity, started with a donor key under "Id", the viewer's own
 * coordinates as strings and a ready-made "distance" string. With a signed-in user and the donor's
 * record at Users/bobexamplecom, the map must show the expected lines and the distance toast must
 * appear. The request button then writes the sender's address under
 * request/bobexamplecom/annexamplecom. The second test writes the record only after the map is
 * ready, so late data must still draw the same map.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest extends AppTest {
    private static ActivityController<MapsActivity> start() {
        Intent start = new Intent(context(), MapsActivity.class).putExtra("Id", "bobexamplecom")
                .putExtra("latitude", "27.7").putExtra("longitude", "85.3").putExtra("distance", "111.2");
        return Robolectric.buildActivity(MapsActivity.class, start);
    }

    private static void assertMap(MapsActivity activity) {
        TextView map = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The lines come in drawing order: the donor marker and a zoom-14 camera on it, then the
        // own marker taken from the extras (27.7, 85.3), a zoom-10 camera still on the donor, and
        // a line from donor to own location.
        assertEquals("Donor Location: 28.7, 85.3\nCamera: 28.7, 85.3 zoom 14.0\nYour Location: 27.7, 85.3\n"
                + "Camera: 28.7, 85.3 zoom 10.0\nLine: 28.7, 85.3 to 27.7, 85.3\n", map.getText().toString());
    }

    @Test
    public void showsDonorAndOwnLocationThenSendsRequest() {
        signIn("ann@example.com");
        db("Users/bobexamplecom").setValue(new User("bob@example.com", "98", "28.7", "85.3", "true"));
        MapsActivity activity = start().setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        idle();

        assertMap(activity);
        // The toast repeats the "distance" extra as given, with no rounding: "111.2" becomes
        // "Distance: 111.2km".
        assertEquals("Distance: 111.2km", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.map_request).performClick();
        assertEquals("Request send", ShadowToast.getTextOfLatestToast());
        assertEquals("ann@example.com", read("request/bobexamplecom/annexamplecom/sender"));
    }

    @Test
    public void leavingEarlyOrALateDonorRecordDoesNotCrash() {
        start().setup().pause().stop().destroy();
        MapsActivity activity = start().setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        db("Users/bobexamplecom").setValue(new User("bob@example.com", "98", "28.7", "85.3", "true"));
        idle();
        assertMap(activity);
    }
}
