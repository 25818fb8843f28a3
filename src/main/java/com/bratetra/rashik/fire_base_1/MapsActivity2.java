/*
 * Shows one user's stored location as a single map marker and offers a details button that opens
 * DetailsActivity2. A value listener on Users/<Email> fills the coordinate strings, while the map
 * fragment is asked for only after a 5 s delay. Whichever of the two comes last places the marker.
 * The "Email" and "original" extras are passed on unchanged to DetailsActivity2, and onDestroy
 * cancels the pending delay and removes the listener.
 */
package com.bratetra.rashik.fire_base_1;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MapsActivity2 extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private FirebaseDatabase mFirebaseInstance;
    private DatabaseReference mFirebaseDatabase;
    private DatabaseReference mFirebaseDatabase1;


    private FirebaseAuth auth;
    String lattitude,longitude,id,email,original;
    private ImageView confirm;
    private ImageView showMap;
    private ImageView delete;

    String lon,lat,phoneNumber,username;
    private Handler handler;
    private ValueEventListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_2);

        Toast.makeText(this,"Please wait for a moment",Toast.LENGTH_LONG).show();
        // Used unchanged as a path segment under Users, so it must already be in a form that
        // database paths accept.
        email=getIntent().getStringExtra("Email");
        // Not read here; it is only carried on to DetailsActivity2.
        original=getIntent().getStringExtra("original");

        mFirebaseInstance=FirebaseDatabase.getInstance();

        mFirebaseDatabase=mFirebaseInstance.getReference("Users/"+email);

        // Fills the coordinates asynchronously; a map that came ready before lattitude and
        // longitude were set is drawn when they arrive.
        listener=mFirebaseDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Taken before the fields change, so it is true only if the map is ready and was
                // left empty. Once both coordinates are set, later changes do not move the marker.
                boolean waiting=mMap!=null&&(lattitude==null||longitude==null);
                lattitude=(String) dataSnapshot.child("lattitude").getValue();
                longitude=(String) dataSnapshot.child("longitude").getValue();
                phoneNumber=(String) dataSnapshot.child("phoneNumber").getValue();
                username=(String) dataSnapshot.child("username").getValue();
                Log.e("CHECK","DataChanged");
                if(waiting) onMapReady(mMap);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(MapsActivity2.this,databaseError.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });

        Toast.makeText(this,"Please wait",Toast.LENGTH_SHORT).show();
        confirm=findViewById(R.id.details_request);
        handler= new Handler();

        // The fragment is asked for 5000 ms after creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Get the SupportMapFragment and request notification
                // when the map is ready to be used.
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map2);
                mapFragment.getMapAsync(MapsActivity2.this);
            }
        }, 5000);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the delayed map request and detaches the listener from the reference it was
        // added to, which this class never repoints.
        handler.removeCallbacksAndMessages(null);
        mFirebaseDatabase.removeEventListener(listener);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Adds a marker at the donor's location and sets up the details button.
     */
    @Override

    public void onMapReady(GoogleMap googleMap) {
        // Finds the same view onCreate found. The click listener is set before the coordinate
        // check so the details stay reachable without a marker, and repeated onMapReady calls just
        // replace it.
        confirm=findViewById(R.id.details_request);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MapsActivity2.this,DetailsActivity2.class);
                intent.putExtra("Email",email);
                intent.putExtra("original",original);
                startActivity(intent);
            }
        });
        mMap = googleMap;
        // Stops until both coordinates are loaded; the listener's waiting flag brings control back
        // here when they arrive.
        if(lattitude==null||longitude==null) return;

        // The coordinate strings are parsed with new Double, so they must be numeric.
        final LatLng user=new LatLng(new Double(lattitude),new Double(longitude));
        mMap.addMarker(new MarkerOptions().position(user).title("Donor Location"));
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(user,14));
    }
}
