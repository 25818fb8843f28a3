/*
 * Shows every image stored under Images/<Email> as a column of ImageViews, where <Email> is the
 * extra passed in by the caller. Each child value is read as Base64 text, decoded into bytes and
 * then into a bitmap. The listener stays attached, so the column is rebuilt on every change.
 */
package com.bratetra.rashik.fire_base_1;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the requester's images, stored as Base64 under Images/<Email>, one under another.
 */
public class ShowImages extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images);
        final LinearLayout images = findViewById(R.id.images);
        String email = getIntent().getStringExtra("Email");
        FirebaseDatabase.getInstance().getReference("Images/" + email).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first stops each update from appending a second copy of the images
                // already shown.
                images.removeAllViews();
                // Children arrive in key order, and that order sets the order of images on screen.
                for (DataSnapshot image : dataSnapshot.getChildren()) {
                    byte[] bytes = Base64.decode(String.valueOf(image.getValue()), Base64.DEFAULT);
                    ImageView view = new ImageView(ShowImages.this);
                    // Lets the view keep the bitmap's aspect ratio when the layout resizes it.
                    view.setAdjustViewBounds(true);
                    view.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    images.addView(view);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
}
