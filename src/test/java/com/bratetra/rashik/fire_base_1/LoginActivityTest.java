/*
 * Robolectric tests of LoginActivity's start-up and its login button. Without signIn, the e-mail
 * form stays visible and nothing is started. After signIn, the activity opens StatusActivity and
 * finishes itself. The button shows a toast on an empty e-mail and otherwise opens InfoActivity,
 * with the address under the "Info" extra. Each test gets a fresh activity from setupActivity,
 * already resumed, before it asserts.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {
    @Test
    public void signedOutShowsEmailForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.email).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signedInOpensHomeScreen() {
        // The user is signed in before setupActivity, so the redirect must already have happened
        // while the activity was being created.
        signIn("ann@example.com");
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emailOpensInfoAndEmptyEmailStays() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter your e-mail", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity removes the intent it returns, so after this null check the next
        // call sees only the second click's intent.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.email)).setText("ann@example.com");
        activity.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ann@example.com", next.getStringExtra("Info"));
    }
}
