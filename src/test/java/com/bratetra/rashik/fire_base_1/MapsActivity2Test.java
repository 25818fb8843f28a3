/*
 * Robolectric tests of MapsActivity2, started with the key "annexamplecom" under "Email" and the
 * readable address under "original". Once the record at Users/annexamplecom exists, the text map
 * must hold exactly one marker line and one camera line. The details button must then pass both
 * extras on to DetailsActivity2. The second test checks a late record: a first activity is
 * destroyed right after setup, and for a second one the record is written only after its map is
 * ready. The map must still come out the same.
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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapsActivity2Test extends AppTest {
    /**
     * Only builds the controller, so each test chooses how far to run the lifecycle.
     */
    private static ActivityController<MapsActivity2> start() {
        Intent start = new Intent(context(), MapsActivity2.class)
                .putExtra("Email", "annexamplecom").putExtra("original", "ann@example.com");
        return Robolectric.buildActivity(MapsActivity2.class, start);
    }

    private static void assertMap(MapsActivity2 activity) {
        TextView map = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.map2).getView();
        assertEquals("Donor Location: 28.7, 85.3\nCamera: 28.7, 85.3 zoom 14.0\n", map.getText().toString());
    }

    @Test
    public void showsRequesterThenOpensDetails() {
        db("Users/annexamplecom").setValue(new User("ann@example.com", "98", "28.7", "85.3", "true"));
        MapsActivity2 activity = start().setup().get();
        // Advances the main looper's clock by five seconds, so posted and delayed work due in that
        // span runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idle();

        assertMap(activity);

        activity.findViewById(R.id.details_request).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity2.class.getName(), details.getComponent().getClassName());
        assertEquals("annexamplecom", details.getStringExtra("Email"));
        assertEquals("ann@example.com", details.getStringExtra("original"));
    }

    @Test
    public void leavingEarlyOrALateRequesterRecordDoesNotCrash() {
        // This activity is created and destroyed with no idling in between, so anything it posted
        // runs only after it is gone.
        start().setup().pause().stop().destroy();
        MapsActivity2 activity = start().setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        db("Users/annexamplecom").setValue(new User("ann@example.com", "98", "28.7", "85.3", "true"));
        idle();
        assertMap(activity);
    }
}
