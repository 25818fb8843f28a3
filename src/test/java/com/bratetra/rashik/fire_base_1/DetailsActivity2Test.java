/*
 * Robolectric tests for the request-details screen. The first test seeds a description, a
 * requester record, a pending request and a local name, then taps three spots on one image at y
 * 45. At x 250 the tap opens ShowImages, at x 150 it asks for SMS permission and opens the
 * composer once that is granted, and at x 50 it removes the request from the database and the
 * local list and closes the screen. The second test checks that the message spot needs a stored
 * phone number and opens the composer only when tapped.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailsActivity2Test extends AppTest {
    @Test
    public void showsDescriptionAndItsThreeBlocksAct() {
        signIn("bob@example.com");
        db("Desc/annexamplecom/Desc").setValue("Need A+ blood");
        db("Users/annexamplecom").setValue(new User("ann@example.com", "9800000000", "28.7", "85.3", "true"));
        db("request/bobexamplecom/annexamplecom/sender").setValue("ann@example.com");
        // The local row lets the last tap check that the name is deleted again.
        new DataBaseHelper(context()).addName("ann@example.com");
        Intent start = new Intent(context(), DetailsActivity2.class)
                .putExtra("Email", "annexamplecom").putExtra("original", "ann@example.com");
        DetailsActivity2 activity = Robolectric.buildActivity(DetailsActivity2.class, start).setup().get();
        idle();
        assertEquals("Need A+ blood", ((TextView) activity.findViewById(R.id.request_details)).getText().toString());
        // The progress bar is hidden once the description has loaded.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progress_bar_4).getVisibility());

        tap(activity, 250);
        Intent images = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowImages.class.getName(), images.getComponent().getClassName());
        assertEquals("annexamplecom", images.getStringExtra("Email"));

        tap(activity, 150);
        assertEquals(Manifest.permission.SEND_SMS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity, so it is taken off
        // here before the composer intent is read.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        // Granting in this callback is what opens the composer, with no second tap.
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.SEND_SMS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertSms(shadowOf(activity).getNextStartedActivity());
        assertEquals("SMS sent.", ShadowToast.getTextOfLatestToast());

        tap(activity, 50);
        assertNull(read("request/bobexamplecom/annexamplecom"));
        assertFalse(new DataBaseHelper(context()).checkIfExist("ann@example.com"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messageAreaOpensComposerOncePerTapAndOnlyWithAPhone() {
        signIn("bob@example.com");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        // Stored with a null phone number, so the first tap finds none.
        db("Users/annexamplecom").setValue(new User("ann@example.com", null, "28.7", "85.3", "true"));
        Intent start = new Intent(context(), DetailsActivity2.class).putExtra("Email", "annexamplecom");
        DetailsActivity2 activity = Robolectric.buildActivity(DetailsActivity2.class, start).setup().get();
        idle();
        tap(activity, 150);
        assertEquals("No phone number found", ShadowToast.getTextOfLatestToast());
        db("Users/annexamplecom/phoneNumber").setValue("9800000000");
        idle();
        // A phone number that arrives later does not open the composer by itself.
        assertNull(shadowOf(activity).getNextStartedActivity());

        tap(activity, 150);
        assertSms(shadowOf(activity).getNextStartedActivity());
        db("Users/annexamplecom/phoneNumber").setValue("9811111111");
        idle();
        // Changing the number after a tap must not open a second composer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertSms(Intent sms) {
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:9800000000", sms.getDataString());
        assertEquals("From LIFE+", sms.getStringExtra("sms_body"));
    }

    private static void tap(DetailsActivity2 activity, float x) {
        // Only an ACTION_DOWN at y 45 is sent, so the x coordinate alone picks the block.
        activity.findViewById(R.id.imageView3).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 45, 0));
        idle();
    }
}
