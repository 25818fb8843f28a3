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

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapsActivity2Test extends AppTest {
    @Test
    public void showsRequesterThenOpensDetails() {
        db("Users/annexamplecom").setValue(new User("ann@example.com", "98", "28.7", "85.3", "true"));
        Intent start = new Intent(context(), MapsActivity2.class)
                .putExtra("Email", "annexamplecom").putExtra("original", "ann@example.com");
        MapsActivity2 activity = Robolectric.buildActivity(MapsActivity2.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idle();

        TextView map = (TextView) activity.getSupportFragmentManager().findFragmentById(R.id.map2).getView();
        assertEquals("Donor Location: 28.7, 85.3\nCamera: 28.7, 85.3 zoom 14.0\n", map.getText().toString());

        activity.findViewById(R.id.details_request).performClick();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity2.class.getName(), details.getComponent().getClassName());
        assertEquals("annexamplecom", details.getStringExtra("Email"));
        assertEquals("ann@example.com", details.getStringExtra("original"));
    }
}
