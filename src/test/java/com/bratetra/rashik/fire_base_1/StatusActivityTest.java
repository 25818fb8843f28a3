/*
 * Robolectric test of StatusActivity started with donor extras id2 to id7. Setup alone must store
 * the donor under Users/annexamplecom and again under the blood-group path A+/annexamplecom. It
 * must then show a layout holding RequestedBlood2 and front.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest extends AppTest {
    @Test
    public void savesDonorUnderUsersAndBloodGroupAndShowsHome() {
        signIn("ann@example.com");
        Intent start = new Intent(context(), StatusActivity.class)
                .putExtra("id2", "ann@example.com").putExtra("id3", "A+").putExtra("id4", "9800000000")
                .putExtra("id5", "27.7").putExtra("id6", "85.3").putExtra("id7", "ann@example.com");
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class, start).setup().get();

        // Map.equals compares entries, so the class of read's result does not matter for this
        // comparison.
        Map<String, Object> user = new TreeMap<>();
        user.put("username", "ann@example.com");
        user.put("phoneNumber", "9800000000");
        user.put("lattitude", "27.7");
        user.put("longitude", "85.3");
        // No extra carries validity; "true" is written by the activity itself.
        user.put("validity", "true");
        assertEquals(user, read("Users/annexamplecom"));
        assertEquals(user, read("A+/annexamplecom"));
        assertNotNull(activity.findViewById(R.id.RequestedBlood2));
        assertNotNull(activity.findViewById(R.id.front));
    }
}
