/*
 * Shows the entries stored under the database node named by the "Blood" extra, each with the part
 * of its username before '@', its availability and its distance from this device. onStart
 * registers network location updates, asking for coarse location first if needed, and the listener
 * writes the public latitude and longitude fields. onCreate starts InsertDataTask, which polls
 * those fields on a worker thread. When the task returns, onPostExecute builds the
 * FirebaseRecyclerAdapter only if a fix arrived, so every row's distance uses the fields the
 * listener filled. Tapping an available row opens MapsActivity with this device's coordinates, the
 * row's distance and the row's key.
 */
package com.bratetra.rashik.fire_base_1;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ListActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private RecyclerView listView;
    private FirebaseDatabase mFirebaseInstance;
    private FirebaseAuth auth;
    private LocationListener locationListener;
    private LocationManager locationManager;

    /**
     * Both stay 0 until the location listener writes them. doInBackground waits on latitude alone,
     * while onPostExecute reports no location only when both are still 0.
     */
    public double latitude,longitude;
    private String item;
    /**
     * Both point at the same blood-group node. The first feeds the adapter and is repointed when a
     * row is tapped; the second carries the child listener added in onResume.
     */
    private DatabaseReference mFirebaseDatabase,mFirebaseDatabase1;
    private ChildEventListener childListener;
    /**
     * Request code that onRequestPermissionsResult matches, so it can tell that the answer belongs
     * to this location request.
     */
    private static final int PERMISSION_ACCESS_COARSE_LOCATION = 12;
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Log.e("OnCreate","OnCreate");
        listView=findViewById(R.id.BloodList);
        final Intent intent=getIntent();
        // A group label such as "A+", as SecondFragment sends it, used directly as the top-level
        // node name.
        item=intent.getStringExtra("Blood");

        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(this));
        mFirebaseInstance=FirebaseDatabase.getInstance();
        mFirebaseDatabase=mFirebaseInstance.getReference(item);
        mFirebaseDatabase1=mFirebaseInstance.getReference(item);
        progressBar=findViewById(R.id.progressbar);
        // Runs alongside the location registration in onStart; the task never asks for a location
        // itself and only waits for the fields to change.
        new InsertDataTask().execute("");



    }
    @Override
    protected void onStart() {
        super.onStart();

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Keeps only the latest fix in the shared fields and ignores status and enable events. A
        // disabled provider sends the user to the system location settings screen.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();


            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);

            }
        };
        Log.e("Itme",item);
        // The request is asynchronous, so when permission is missing the check below fails as
        // well, and registration happens later in onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION},
                    PERMISSION_ACCESS_COARSE_LOCATION);
        }
// Permission was already granted, instead request location updates.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // A minimum time and distance of 0 deliver every update the network provider reports.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
                    locationListener);
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        // Pairs with the registration in onStart, so updates stop while the activity is not
        // visible; latitude and longitude keep their last values.
        locationManager.removeUpdates(locationListener);
    }
    @Override
    protected void onResume(){
        super.onResume();
        // A listener is added on each resume and removed on pause. Changes under the blood node
        // are only logged.
        childListener=mFirebaseDatabase1.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                Log.e("Changed","CHanged");
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }
    @Override
    protected void onPause(){
        super.onPause();
        mFirebaseDatabase1.removeEventListener(childListener);
    }
    /**
     * Waits off the main thread for a location fix. The progress bar shown in onPreExecute stays
     * up until a row is bound or the wait ends without a fix.
     */
    private class InsertDataTask extends AsyncTask<Object,Object,String> {
        @Override
        protected String doInBackground(Object... params) {
            Log.e("Background","Background");
            // Wait in 5 second steps until a location fix arrives or the attempts run out
            int c=1;
            do{
                // c runs from 1 to 10 with one 5 s sleep per step, so with no fix the loop ends
                // after 9 sleeps, about 45 s. A nonzero latitude ends it at the next while check.
                if(c>=10){
                    break;
                }
                if(latitude==0){
                    c++;
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        // An interrupt is only printed, and the loop goes on counting.
                        e.printStackTrace();
                    }
                }



            }while (latitude==0);
            // The returned string is never inspected; onPostExecute decides by the coordinates
            // alone.
            return "Executed";
        }
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result) {
            // No fix means both fields are still 0. A fix where only one coordinate is 0 still
            // builds the list.
            if((latitude==0)&&(longitude==0)){
                Toast.makeText(ListActivity.this,"Your Location is unavailable",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
            else{
                // Re-reads the extra and rebuilds the reference, which gives the same node as
                // onCreate.
                Intent intent=getIntent();
                item=intent.getStringExtra("Blood");
                mFirebaseInstance=FirebaseDatabase.getInstance();
                mFirebaseDatabase=mFirebaseInstance.getReference(item);
                Log.e("Link",mFirebaseDatabase.toString());
                // Binds each child of the node as a User into a list_row view held by
                // userViewHolder.
                final FirebaseRecyclerAdapter<User,userViewHolder> adapter= new FirebaseRecyclerAdapter<User, userViewHolder>(User.class,R.layout.list_row,userViewHolder.class,mFirebaseDatabase){
                    @Override
                    protected void populateViewHolder(final userViewHolder viewHolder, final User model, final int position) {
                        Log.e("Inside","Inside");
                        // The bar hides when the first row is bound, so with an empty node it
                        // stays visible.
                        progressBar.setVisibility(View.INVISIBLE);
                        viewHolder.setEmailText(model.getUsername());
                        viewHolder.setStatus(model.getValidity(),model.getUsername());

                        User user=new User();
                        // The arguments interleave the row's values with the device's: row
                        // latitude, device latitude, row longitude, device longitude.
                        final double dist=user.distFrom(Double.valueOf(model.getLattitude()),latitude,Double.valueOf(model.getLongitude()),longitude);
                        // Shows the full double text followed by "Km"; for example, a result of
                        // 3.25 becomes "Distance: 3.25Km" through setDist.
                        viewHolder.setDist(String.valueOf(dist).concat("Km"));
                        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Rows whose validity is not exactly "true" ignore taps.
                                if(model.getValidity().equals("true")){
                                    // MapsActivity reads this key as "Id" and loads Users/<Id>.
                                    // The row's position now, as rows above it may have come or gone
                                    String id=String.valueOf(getRef(viewHolder.getAdapterPosition()).getKey());

                                    mFirebaseInstance=FirebaseDatabase.getInstance();
                                    mFirebaseDatabase=mFirebaseInstance.getReference(id);
                                    Intent intent=new Intent(ListActivity.this,MapsActivity.class);
                                    // Every extra is sent as a string, and MapsActivity parses the
                                    // latitude and longitude back with new Double.
                                    intent.putExtra("latitude",String.valueOf(latitude));
                                    intent.putExtra("longitude",String.valueOf(longitude));
                                    intent.putExtra("distance",String.valueOf(dist));
                                    intent.putExtra("Id",id) ;
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                };
                // The adapter is set only here, so without a fix the list stays empty.
                listView.setAdapter(adapter);
            }
        }
    }




    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Holds one list_row view, and each setter looks up its TextView on every bind.
     */
    public static class userViewHolder extends RecyclerView.ViewHolder{
        View mView;
        public userViewHolder(View itemView){
            super(itemView);
            mView=itemView;
        }
        public void setEmailText(String emailText){
            TextView emailView = mView.findViewById(R.id.emailText);
            StringBuilder emailNewString=new StringBuilder("");
            for(int i=0;i<emailText.length();i++){
                if(emailText.charAt(i)!='@'){
                    emailNewString.append(emailText.charAt(i));
                }
                else if(emailText.charAt(i)=='@'){
                    break;
                }
            }
            emailView.setText(emailNewString.toString());
        }

        public void setDist(String dis){
            TextView distanceView = mView.findViewById(R.id.DisText);

            distanceView.setText("Distance: "+dis);
        }
        public void setStatus(String val,String name){
            TextView statusView = mView.findViewById(R.id.Status);
            Log.e("Status",val);
            // Only the exact strings "true" and "false" change the view. Any other value leaves
            // the text and colour as the layout or an earlier bind left them.
            if(val.equals("true")){
                statusView.setText("Available");
                statusView.setTextColor(Color.GREEN);
            }
            if(val.equals("false")){
                Log.e("red",name);
                Log.e("red","1");
                statusView.setText("Not Available");
                statusView.setTextColor(Color.RED);
            }



        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("Bug","Working");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ACCESS_COARSE_LOCATION: {

                // An empty grantResults array, which means the request was interrupted, falls
                // through to the denial toast just like a refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Checks again before registering the same listener that onStart would have
                    // registered.
                    if (ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        Log.e("List","List");
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                                0, 0, locationListener);
                    }

                } else {
                    Toast.makeText(this,"Need your location!",Toast.LENGTH_SHORT).show();

                }
            }
        }

    }
}
