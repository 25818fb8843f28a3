/*
 * Robolectric test of the blood-group picker inside StatusActivity. An ACTION_DOWN on the front
 * view at a group's block opens ListActivity with that group under "Blood". A touch outside every
 * block only shows a hint toast. Native graphics mode runs Android's real graphics code, on which
 * the pixel coordinates of the taps depend.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SecondFragmentTest extends AppTest {
    @Test
    public void tapOnGroupOpensItsDonorListAndBackgroundAsksForGroup() {
        signIn("ann@example.com");
        StatusActivity activity = Robolectric.setupActivity(StatusActivity.class);
        idle();

        // B+ is the block in the second column of the fourth row
        tap(activity, 170, 250);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("B+", list.getStringExtra("Blood"));

        // The top-left corner lies outside every block, so no intent is started and only the toast
        // appears.
        tap(activity, 5, 5);
        assertEquals("Tap any blood group", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void tap(StatusActivity activity, float x, float y) {
        // A lone ACTION_DOWN is enough: the assertions after it show the picker acts on the press
        // itself, with no ACTION_UP needed.
        activity.findViewById(R.id.front).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
