/*
 * Declares an activity that adds nothing to what AppCompatActivity provides.
 */
package com.bratetra.rashik.fire_base_1;

import android.support.v7.app.AppCompatActivity;

public class SignupActivity extends AppCompatActivity {
}
