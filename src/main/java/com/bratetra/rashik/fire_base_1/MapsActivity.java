/*
 * Shows a donor's stored location and this device's location on one map, joined by a line, and
 * toasts the distance passed in from ListActivity. A value listener reads the donor from
 * Users/<Id>, while the map fragment is asked for only after a 6 s delay. Whichever of the two
 * finishes last draws the markers, and lat and lon are the state they share. The request button
 * writes the signed-in user's email under request/<Id>. onDestroy cancels the pending delay and
 * removes the listener.
 */
package com.bratetra.rashik.fire_base_1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private ImageView button;
    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;
    private FirebaseAuth auth;
    String lat,lat2,lon,lon2;
    String dist,key,id;
    private Handler handler;
    private ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);


        final Intent intent = getIntent();
        // All four extras come from ListActivity as strings: the donor's key, this device's
        // latitude and longitude, and the precomputed distance.
        key= intent.getStringExtra("Id");
        lat2=getIntent().getStringExtra("latitude");
        lon2=getIntent().getStringExtra("longitude");
        dist=getIntent().getStringExtra("distance");

        mFirebaseInstance=FirebaseDatabase.getInstance();
        mFirebaseDatabase=mFirebaseInstance.getReference("Users/"+key);


        Toast.makeText(this,"Please wait a moment",Toast.LENGTH_SHORT).show();

        // Fills lat and lon asynchronously; a map that came ready before both were set is drawn
        // when they arrive.
        listener=mFirebaseDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Computed before lat and lon are overwritten, so it is true only when onMapReady
                // already ran and returned early for lack of coordinates. Later changes find both
                // set and do not redraw, so the markers stay at the first position.
                boolean waiting=mMap!=null&&(lat==null||lon==null);
                // Read under the child key "lattitude" as spelled. A missing child gives null,
                // which keeps onMapReady from drawing.
                lat=(String) dataSnapshot.child("lattitude").getValue();
                lon=(String) dataSnapshot.child("longitude").getValue();

                Log.e("CHECK","DataChanged");
                if(waiting) onMapReady(mMap);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MapsActivity.this,databaseError.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

        Toast.makeText(this,"Please wait",Toast.LENGTH_SHORT).show();
        button=findViewById(R.id.map_request);
        handler= new Handler();

        // The map is requested 6000 ms after creation, which gives the listener time to deliver
        // first; the waiting flag above covers the case where it has not.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Get the SupportMapFragment and request notification
                // when the map is ready to be used.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                mapFragment.getMapAsync(MapsActivity.this);
            }
        }, 6000);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the delayed map request if the activity is destroyed within those 6 s, so no
        // fragment lookup runs afterwards.
        handler.removeCallbacksAndMessages(null);
        // Builds a new reference to Users/<Id> because the button may have repointed
        // mFirebaseDatabase to request/<Id>.
        FirebaseDatabase.getInstance().getReference("Users/"+key).removeEventListener(listener);
    }
    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds markers for the donor and the user, joins them with a line
     * and sets up the request button.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Set before the coordinate check so the button works even when nothing is drawn. A second
        // onMapReady call from the listener replaces it with an identical one.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                auth=FirebaseAuth.getInstance();
                mFirebaseInstance=FirebaseDatabase.getInstance();
                mFirebaseDatabase=mFirebaseInstance.getReference("request/"+key);
                String email = auth.getCurrentUser().getEmail();
                StringBuilder mail=new StringBuilder(email);
                // Strip characters that are not allowed in database keys
                int d=0;
                for(int i=0;i<email.length();i++){
                    if(((email.charAt(i)=='@')||(email.charAt(i)=='.')||(email.charAt(i)=='$')||(email.charAt(i)=='#'))){
                        mail.deleteCharAt(i-d);
                        d++;
                    }
                }
                // Stores the unmodified email as sender under request/<Id>/<stripped email>, and
                // repeated taps rewrite the same value. A user must be signed in, since
                // getCurrentUser is dereferenced directly.
                mFirebaseDatabase.child(mail.toString()).child("sender").setValue(email);
                Toast.makeText(MapsActivity.this,"Request send",Toast.LENGTH_SHORT).show();

            }
        });
        mMap = googleMap;
        // If the coordinates are not loaded yet, the map is kept and the listener calls back here
        // when they arrive.
        if(lat==null||lon==null) return;
        // The donor position read from the database.
        LatLng donor = new LatLng(new Double(lat), new Double(lon));
        mMap.addMarker(new MarkerOptions().position(donor).title("Donor Location"));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(donor,14));

        // lat2 and lon2 are parsed from the extras, so both must be present and numeric.
        final LatLng user=new LatLng(new Double(lat2),new Double(lon2));
        mMap.addMarker(new MarkerOptions().position(user).title("Your Location"));
        // This zoom 10 animation cancels the zoom 14 one above, so the camera ends at zoom 10
        // centred on the donor.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(donor,10));

        mMap.addPolyline(new PolylineOptions().add(donor).add(user));

        // dist is the raw double text sent by ListActivity, so "km" is added here.
        Toast.makeText(this,"Distance: "+dist.concat("km"),Toast.LENGTH_LONG).show();
    }

}
