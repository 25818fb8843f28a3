/*
 * Robolectric tests for the requests list on the home screen and for DataBaseHelper. Requests live
 * under request/<signed-in key>/<requester key>/sender. The tests check that entries present at
 * start and entries added later both show, that each requester is also written once to the local
 * table, that an empty node shows the placeholder image and a toast, and that a destroyed screen
 * stops copying new requests.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest extends AppTest {
    @Test
    public void listsRequestersOnceEachAndOpensRequesterMap() {
        signIn("bob@example.com");
        db("request/bobexamplecom/annexamplecom/sender").setValue("ann@example.com");
        StatusActivity activity = Robolectric.setupActivity(StatusActivity.class);
        idle();
        // Added after the screen is up, so the list must follow live changes.
        db("request/bobexamplecom/catexamplecom/sender").setValue("cat@example.com");
        idle();

        RecyclerView list = activity.findViewById(R.id.RequestedBlood2);
        // Measuring and laying out makes the RecyclerView create its rows, which it does not do
        // without a layout pass.
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        assertEquals(2, list.getChildCount());
        assertEquals("ann", ((TextView) list.getChildAt(0).findViewById(R.id.showRequest1)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ikaras).getVisibility());
        // Exactly two names in arrival order, so no requester was stored twice.
        assertEquals(Arrays.asList("ann@example.com", "cat@example.com"), new DataBaseHelper(activity).getAllName());

        list.getChildAt(0).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity2.class.getName(), map.getComponent().getClassName());
        // The map screen gets the key as "Email" and the plain address as "original".
        assertEquals("annexamplecom", map.getStringExtra("Email"));
        assertEquals("ann@example.com", map.getStringExtra("original"));
    }

    @Test
    public void noRequestShowsImageAndSaysSo() {
        signIn("bob@example.com");
        StatusActivity activity = Robolectric.setupActivity(StatusActivity.class);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ikaras).getVisibility());
        assertEquals("No Request found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedHomeScreenNoLongerListens() {
        signIn("bob@example.com");
        Robolectric.buildActivity(StatusActivity.class).setup().pause().stop().destroy();
        db("request/bobexamplecom/annexamplecom/sender").setValue("ann@example.com");
        idle();
        // Had the listener survived destroy, the new request would have reached the local table.
        assertFalse(new DataBaseHelper(context()).checkIfExist("ann@example.com"));
    }

    @Test
    public void dataBaseHelperKeepsAndDeletesNames() {
        DataBaseHelper names = new DataBaseHelper(context());
        assertFalse(names.checkIfExist("ann@example.com"));
        names.addName("ann@example.com");
        names.addName("cat@example.com");
        assertTrue(names.checkIfExist("ann@example.com"));
        names.deleteName("ann@example.com");
        assertFalse(names.checkIfExist("ann@example.com"));
        assertEquals(Arrays.asList("cat@example.com"), names.getAllName());
    }
}
