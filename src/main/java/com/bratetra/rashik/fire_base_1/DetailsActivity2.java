/*
 * Shows the description stored for one requester and lets the signed-in user act on it by touching
 * regions of an image. onCreate reads the "Email" and "original" extras and keeps a live listener
 * on Desc/<Email> that fills the text view, and onDestroy detaches it. A touch on imageView3 is
 * looked up as a pixel colour in back_image, and that colour picks one of three actions: delete
 * the matching request and close, message the requester through the SMS app, or open ShowImages.
 * Messaging needs the SEND_SMS permission, so sendSMSMessage stores the number in phoneNo before
 * asking, and onRequestPermissionsResult uses it once the permission is granted.
 */
package com.bratetra.rashik.fire_base_1;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class DetailsActivity2 extends AppCompatActivity implements View.OnTouchListener {

    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase1;
    private DatabaseReference mFirebaseDatabase;
    private FirebaseAuth auth;
    String email;
    ProgressBar progressBar;
    private static final int MY_PERMISSIONS_REQUEST_SEND_SMS = 0;
    /**
     * phoneNo carries the number from sendSMSMessage to the later, asynchronous
     * onRequestPermissionsResult; original is the raw sender address from the intent, matched
     * against the "sender" field of requests.
     */
    String phoneNo,original;
    /**
     * Kept so onDestroy can detach the same listener that onCreate attached.
     */
    private ValueEventListener descListener;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details2);


        final ImageView iv = findViewById(R.id.imageView3);
        if (iv != null) {
            iv.setOnTouchListener(this);
        }
        auth=FirebaseAuth.getInstance();
        email = getIntent().getStringExtra("Email");
        original=getIntent().getStringExtra("original");
       progressBar=findViewById(R.id.progress_bar_4);
        progressBar.setVisibility(View.VISIBLE);
        mFirebaseInstance = FirebaseDatabase.getInstance();

        final TextView tv=findViewById(R.id.request_details);

        // Email goes into the path unchanged, so it must not contain '.', '#', '$', '[' or ']',
        // which the database does not allow in paths.
        mFirebaseDatabase = mFirebaseInstance.getReference("Desc/"+email);
        // Fires once with the current data and again on every change; a missing Desc child gives
        // null, which setText shows as empty text and String.valueOf logs as "null".
        descListener=mFirebaseDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String description = (String) dataSnapshot.child("Desc").getValue();

                progressBar.setVisibility(View.INVISIBLE);
                tv.setText(description);
                Log.e("Email",email);
                Log.e("CHECK",String.valueOf(description));
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(DetailsActivity2.this,databaseError.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Builds a fresh reference to the Desc path instead of using mFirebaseDatabase, because
        // the message branch of onTouch reassigns that field to Users/<email>.
        mFirebaseInstance.getReference("Desc/"+email).removeEventListener(descListener);
    }
    /**
     * Sends nothing itself: it records the number and requests SEND_SMS only when the permission
     * is missing and no rationale is due, leaving the caller to decide whether to open the
     * composer right away.
     */
    protected void sendSMSMessage(String txtphoneNo) {
        phoneNo=txtphoneNo;
        Log.e("AgainPhone",phoneNo);


            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.SEND_SMS)!= PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.SEND_SMS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.SEND_SMS},
                        MY_PERMISSIONS_REQUEST_SEND_SMS);
            }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_SEND_SMS: {
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the phoneNo saved by sendSMSMessage, since the permission result does
                    // not carry the number.
                    Intent smsIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+phoneNo));
                    smsIntent.putExtra("sms_body","From LIFE+");
                    startActivity(smsIntent);
                    Toast.makeText(getApplicationContext(), "SMS sent.", Toast.LENGTH_LONG).show();
                    Log.e("Sendign","Sending");
                }
                return;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        final int action = ev.getAction();
        // These coordinates are relative to the touched imageView3 but are used directly as pixel
        // positions in back_image's bitmap, so the lookup only matches when the two views share
        // position and size.
        final int evX = (int) ev.getX();
        final int evY = (int) ev.getY();
        int touchColor;
        Log.e("Yellow","Yellow");
        // Only ACTION_DOWN is handled, so each press triggers at most one action.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The colour under the touch on back_image picks the action
                touchColor = getHotspotColor(R.id.back_image, evX, evY);
                Log.e("Color",String.valueOf(touchColor));
                // The packed ARGB int is compared exactly, so any other shade, such as an
                // anti-aliased edge pixel, falls through to the next checks.
                if (touchColor==-60396){
                    // Needs a signed-in user, because getEmail is called on getCurrentUser()
                    // directly; the requests live under that user's stripped key.
                    String user=auth.getCurrentUser().getEmail();
                    // Database key is the e-mail without '@', '.', '$' and '#'
                    StringBuilder sb=new StringBuilder(user);
                    int j=0;
                    for(int i=0;i<user.length();i++){
                        if(user.charAt(i)=='@'||user.charAt(i)=='.'||user.charAt(i)=='$'||user.charAt(i)=='#') {
                            sb.deleteCharAt(i - j);
                            j++;
                        }

                    }

                    // Matches only the requests under this user's key whose sender equals the raw
                    // address, so requests from other senders are left alone.
                    Query requestQuery = FirebaseDatabase.getInstance().getReference().child("request").child(sb.toString()).orderByChild("sender").equalTo(original);
                    requestQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // Each match is removed from the database and its raw address from the
                            // local list before the activity finishes; with no match nothing
                            // happens and the activity stays open.
                            for (DataSnapshot requestSnapshot: dataSnapshot.getChildren()) {
                                requestSnapshot.getRef().removeValue();
                                Log.e("Key",dataSnapshot.getKey());
                                DataBaseHelper dataBaseHelper=new DataBaseHelper(DetailsActivity2.this);
                                dataBaseHelper.deleteName(original);
                                DetailsActivity2.this.finish();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
                else if (touchColor==-16725428){//Message
                    // Reads the requester's profile once; the number comes from its phoneNumber
                    // child.
                    mFirebaseDatabase = mFirebaseInstance.getReference("Users/"+email);
                    mFirebaseDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(!dataSnapshot.hasChild("phoneNumber")){
                                Toast.makeText(DetailsActivity2.this,"No phone number found",Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // getValue() is not null here because hasChild confirmed the child,
                            // and toString gives text for a stored number or string alike.
                            String mobile = dataSnapshot.child("phoneNumber").getValue().toString();
                            Log.e("Ph",mobile);
                            sendSMSMessage(mobile);
                            // When sendSMSMessage asked for the permission, onRequestPermissionsResult opens the composer
                            if(ContextCompat.checkSelfPermission(DetailsActivity2.this,Manifest.permission.SEND_SMS)==PackageManager.PERMISSION_GRANTED
                                    ||ActivityCompat.shouldShowRequestPermissionRationale(DetailsActivity2.this,Manifest.permission.SEND_SMS)){
                                Intent smsIntent=new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+mobile));
                                smsIntent.putExtra("sms_body","From LIFE+");
                                startActivity(smsIntent);
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                else if (touchColor==Color.BLACK){

                    Intent intent=new Intent(this,ShowImages.class);
                    intent.putExtra("Email",email);
                    startActivity(intent);
                    Log.e("Images","images");
                }





                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }
    /**
     * Samples the view back_image by enabling its drawing cache, making a bitmap from it and
     * reading one pixel; x and y must lie inside that bitmap, as getPixel requires. Returns 0 when
     * the view or the bitmap is missing.
     */
    public int getHotspotColor (int hotspotId, int x, int y) {
        Log.e("hot","hot");
        ImageView img = findViewById(R.id.back_image);
        if (img == null)
        {
            Log.d("ImageAreasActivity", "Hot spot image not found");
        }
        else
        {
            img.setDrawingCacheEnabled(true);
            Bitmap hotspots = Bitmap.createBitmap(img.getDrawingCache());
            if (hotspots == null)
            {
                Log.d("ImageAreasActivity", "Hot spot bitmap was not created");
            }
            else
            {
                img.setDrawingCacheEnabled(false);
                Log.e("hotspots",String.valueOf(hotspots.getPixel(x,y)));
                return hotspots.getPixel(x, y);
            }
        }
        return 0;
    }
}
