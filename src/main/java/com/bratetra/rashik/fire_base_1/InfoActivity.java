/*
 * Collects a phone number, blood group and location for the user and then hands them to
 * StatusActivity. On creation it either creates an account with a random password for the e-mail
 * passed as "Info", or takes the e-mail of the signed-in user, and it fills the blood group
 * spinner, whose choice is kept in item. The GPS button asks for coarse location permission and
 * starts network location updates, which store the latest coordinates as strings. The save button
 * starts InsertDataTask, which waits off the main thread for those coordinates, then schedules a
 * repeating broadcast to LocationUpdateReceiver and starts StatusActivity before finishing.
 */
package com.bratetra.rashik.fire_base_1;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InfoActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{
    private EditText phoneNumber;
    private EditText bloodGroup;
    private String email;
    private Spinner bloodGroupSpinner;
    private FirebaseDatabase mFirebaseInstance;
    private FirebaseAuth auth;
    private DatabaseReference mFirebaseDatabase;
    private LocationManager locationManager;
    private LocationListener locationListener;
    private final int MY_PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Null until onLocationChanged runs; InsertDataTask waits on lattitude alone and reads
     * longitude alongside it.
     */
    private String lattitude;
    private String longitude;
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;
    /**
     * Current spinner text; null until onItemSelected runs, which a Spinner does for its first
     * entry once it is laid out.
     */
    private String item;
    private String password;
    private Context context;
    ProgressBar progressBar;
    private Calendar calendar;
    private static final int PERMISSION_ACCESS_COARSE_LOCATION=12;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        alarmMgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        // Start time of the repeating alarm: today at 06:00 local time, with seconds and
        // milliseconds kept from the current time.
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 0);


        // Each account gets its own random password: none is shared between users
        String password=new BigInteger(130,new SecureRandom()).toString(32);
        auth=FirebaseAuth.getInstance();
        progressBar=findViewById(R.id.progressBar1);
        ImageView buttonSave=findViewById(R.id.button_save);
        // With no signed-in user, the e-mail comes from the "Info" extra and a new account is
        // created for it, which also signs that user in; on failure the error is shown and the
        // activity closes.
        if(auth.getCurrentUser()==null){
            email=getIntent().getStringExtra("Info");
            progressBar.setVisibility(View.VISIBLE);
            auth.createUserWithEmailAndPassword(email, password)
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {

                            progressBar.setVisibility(View.GONE);
                            if (task.isSuccessful()) {
                                progressBar.setVisibility(View.INVISIBLE);

                            }else {
                                Toast.makeText(InfoActivity.this,task.getException().getMessage(),Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }

                    });
        }else {
            email= auth.getCurrentUser().getEmail();
        }

         phoneNumber=findViewById(R.id.phoneNumber);



        bloodGroupSpinner=findViewById(R.id.spinner2);
        // The eight ABO and Rh groups in the order the spinner lists them; the chosen text is what
        // later goes to the alarm and to StatusActivity.
        List<String> list=new ArrayList<>();
        list.add("A+");
        list.add("A-");
        list.add("B+");
        list.add("B-");
        list.add("O+");
        list.add("O-");
        list.add("AB+");
        list.add("AB-");

        ArrayAdapter<String> dataAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodGroupSpinner.setAdapter(dataAdapter);
        bloodGroupSpinner.setOnItemSelectedListener(this);


        locationManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Callbacks arrive on the main thread's looper, because updates are requested from UI
        // callbacks; they only store the coordinates as strings.
        locationListener=new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

                lattitude=String.valueOf(location.getLatitude());
                longitude=String.valueOf(location.getLongitude());


            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {

                // Sends the user to the system location settings when the provider is switched
                // off, so it can be turned back on.
                Intent i=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(i);
            }
        };

        ImageView GPS=findViewById(R.id.GPSLocation);
        GPS.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // Without coarse permission this only requests it, and updates start later in
                // onRequestPermissionsResult; with it, network updates start at once with no
                // minimum time or distance.
                if(ActivityCompat.checkSelfPermission(InfoActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                    ActivityCompat.requestPermissions(InfoActivity.this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},PERMISSION_ACCESS_COARSE_LOCATION);
                    if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        return;
                    }
                }
                else if (ActivityCompat.checkSelfPermission(InfoActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED){
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);

                }
            }
        });
    buttonSave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            progressBar.setVisibility(View.VISIBLE);
            Toast.makeText(InfoActivity.this,"Fetching location",Toast.LENGTH_SHORT).show();

            // The argument is ignored; the task only waits for a location.
            new InsertDataTask().execute("");

        }
    });



    }
    protected void onResume(){
        super.onResume();
        progressBar.setVisibility(View.GONE);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Stops location updates so the listener does not outlive the activity.
        locationManager.removeUpdates(locationListener);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stores the displayed text, e.g. "AB+", which is read when the alarm and StatusActivity
        // intents are built.
        item=parent.getItemAtPosition(position).toString();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ACCESS_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Starts the same network updates as the GPS button once the user grants the
                    // permission.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED){
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                    }

                }
            }
        }
    }

    private class InsertDataTask extends AsyncTask<Object,Object,String> {
        // Waits in 5 s steps until a location has been received, giving up after about 45 s
        @Override
        protected String doInBackground(Object... params) {
            Log.e("Background","Background");
          int c=1;
          // c++ < 10 compares before incrementing, so the loop sleeps only while c runs from 1 to
          // 9, and leaves early once lattitude is set.
          while(lattitude==null&&c++<10){
              try{
                  Thread.sleep(5000);
              }catch(InterruptedException e){e.printStackTrace();}
          }
            return "Executed";


        }

        @Override
        protected void onPreExecute(){
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the main thread, so it can start activities and change views.
            if (lattitude != null) {
                // Built here, once the spinner has chosen the blood group the alarm carries
                Intent alarm = new Intent(InfoActivity.this, LocationUpdateReceiver.class);
                alarm.putExtra("email",email);
                alarm.putExtra("sendBlood",item);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so saving
                // again replaces its extras, and setRepeating replaces the earlier alarm for it.
                alarmIntent = PendingIntent.getBroadcast(InfoActivity.this, 0, alarm, PendingIntent.FLAG_UPDATE_CURRENT);

                // RTC_WAKEUP uses wall-clock time and wakes the device; the first run is at the
                // 06:00 time from onCreate, and the third argument is the repeat interval in
                // milliseconds.
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        216000000L, alarmIntent);

                progressBar.setVisibility(View.GONE);

                // The data goes under the keys id2 to id7; id2 is the e-mail chosen in onCreate
                // and id7 the signed-in user's, which are the same once account creation has
                // succeeded.
                Intent intent = new Intent(InfoActivity.this, StatusActivity.class);
                intent.putExtra("id2", email);
                intent.putExtra("id3", item);
                intent.putExtra("id4", phoneNumber.getText().toString());
                intent.putExtra("id5", lattitude);
                intent.putExtra("id6", longitude);
                intent.putExtra("id7", auth.getCurrentUser().getEmail());
                startActivity(intent);
                finish();

            }else{
                // Reached after nine empty polls; the progress bar is hidden and the user can
                // press save again.
                Toast.makeText(InfoActivity.this,"Location fetching failed",Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
        }
    }



}
