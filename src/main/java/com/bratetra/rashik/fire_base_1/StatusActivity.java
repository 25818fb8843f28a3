/*
 * Home screen. When it is started with an "id7" e-mail, it first builds a User from the other
 * extras and writes it to two places, Users/<key> and <blood group>/<key>, then shows its layout.
 * A launch without extras, as from LoginActivity, skips the writes.
 */
package com.bratetra.rashik.fire_base_1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The home screen: requests received (FirstFragment) and the blood-group picker (SecondFragment).
 * Started by InfoActivity, it first saves the donor under Users/ and under the blood group.
 */
public class StatusActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String current = intent.getStringExtra("id7");
        if (current != null) {
            // Database key is the e-mail without '@', '.', '$' and '#'
            String key = current.replaceAll("[@.$#]", "");
            // id2 is the username, id4 the phone, and id5 and id6 the latitude and longitude;
            // validity starts as "true".
            User user = new User(intent.getStringExtra("id2"), intent.getStringExtra("id4"),
                    intent.getStringExtra("id5"), intent.getStringExtra("id6"), "true");
            DatabaseReference root = FirebaseDatabase.getInstance().getReference();
            root.child("Users").child(key).setValue(user);
            // id3 holds the blood group, which names a top-level node, so the same record is also
            // listed under that group.
            root.child(intent.getStringExtra("id3")).child(key).setValue(user);
        }
        setContentView(R.layout.activity_status);
    }
}
