/*
 * Robolectric tests for the donor-details screen, which is opened with an "Info" e-mail. The main
 * test checks that the screen signs that e-mail in. After a group, a phone number and a GPS
 * location are chosen, Save must start StatusActivity with the id2 to id7 extras and set an alarm
 * that broadcasts to LocationUpdateReceiver. The other tests cover Save with no location and an
 * e-mail that already has an account.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest extends AppTest {
    @Test
    public void saveSetsAlarmAndOpensHomeWithDonorInfo() {
        // Granted so the GPS button may request a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent start = new Intent(context(), InfoActivity.class).putExtra("Info", "ann@example.com");
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, start).setup().get();
        idle();
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());

        Spinner groups = activity.findViewById(R.id.spinner2);
        // The spinner holds eight blood groups, and position 3 is "B-", as the extras below
        // confirm.
        assertEquals(8, groups.getCount());
        groups.setSelection(3);
        idle();
        ((EditText) activity.findViewById(R.id.phoneNumber)).setText("9800000000");
        activity.findViewById(R.id.GPSLocation).performClick();
        // The simulated location answers the request made by the GPS button.
        simulateLocation(27.7, 85.3);
        activity.findViewById(R.id.button_save).performClick();
        // Save does its work on an AsyncTask, so the queued task is run here.
        runBackground();

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("ann@example.com", home.getStringExtra("id2"));
        assertEquals("B-", home.getStringExtra("id3"));
        assertEquals("9800000000", home.getStringExtra("id4"));
        assertEquals("27.7", home.getStringExtra("id5"));
        assertEquals("85.3", home.getStringExtra("id6"));
        // id7 repeats the e-mail; StatusActivity derives the database key from it.
        assertEquals("ann@example.com", home.getStringExtra("id7"));
        assertTrue(activity.isFinishing());

        AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocationUpdateReceiver.class.getName(), broadcast.getComponent().getClassName());
        assertEquals("ann@example.com", broadcast.getStringExtra("email"));
        // The receiver gets the group as "sendBlood"; the service is then started with
        // "sendingBlood".
        assertEquals("B-", broadcast.getStringExtra("sendBlood"));
    }

    @Test
    public void saveWithoutFixSaysLocationFailed() throws InterruptedException {
        Intent start = new Intent(context(), InfoActivity.class).putExtra("Info", "ann@example.com");
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, start).setup().get();
        idle();
        // There is no GPS tap and no location permission, so no location can arrive.
        activity.findViewById(R.id.button_save).performClick();
        runBackgroundWithoutFix();
        assertEquals("Location fetching failed", ShadowToast.getTextOfLatestToast());
        // The progress bar is hidden again after the failure.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar1).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emailWithAnAccountSaysSoAndGoesBack() throws Exception {
        signIn("ann@example.com");
        // signIn left ann as the current user; clearing the field keeps the account but leaves
        // nobody signed in.
        Field user = FirebaseAuth.class.getDeclaredField("currentUser");
        user.setAccessible(true);
        user.set(FirebaseAuth.getInstance(), null);
        Intent start = new Intent(context(), InfoActivity.class).putExtra("Info", "ann@example.com");
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, start).setup().get();
        idle();
        assertEquals("The email address is already in use", ShadowToast.getTextOfLatestToast());
        // The screen closes, so the user goes back to the previous one.
        assertTrue(activity.isFinishing());
    }
}
