/*
 * Shared Robolectric base for the app tests. Before each test it resets the Firebase singletons,
 * queues AsyncTask work in a list instead of running it, and turns on the network provider. Tests
 * then drain that queue with runBackground or runBackgroundWithoutFix, and flush the main looper
 * with idle so that posted callbacks, listeners and toasts have run before any assertion. Static
 * helpers seed and read database paths, sign users in and feed in locations.
 */
package com.bratetra.rashik.fire_base_1;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives each test an empty database, nobody signed in, network location on, and AsyncTasks that wait
 * for runBackground.
 */
abstract class AppTest {
    /**
     * Work handed to the AsyncTask executor waits here until a runBackground call.
     */
    private final List<Runnable> background = new ArrayList<>();

    @Before
    public void newServices() throws Exception {
        for (Class<?> service : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class}) {
            // Clearing the cached "instance" makes the next getInstance create a new object, so no
            // data or user carries over from an earlier test.
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // Turned on so the activities can request network locations, which simulateLocation then
        // answers.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    void runBackground() {
        runBackgroundTasks();
        idle();
    }

    void runBackgroundTasks() {
        // Looping over a copy lets tasks queue more work without breaking the iteration; anything
        // queued during the loop waits for the next call.
        for (Runnable task : new ArrayList<>(background)) {
            background.remove(task);
            task.run();
        }
    }

    /** Runs the background tasks, interrupting each 5 s sleep so that a wait for a fix gives up at once. */
    void runBackgroundWithoutFix() throws InterruptedException {
        Thread waiting = new Thread(this::runBackgroundTasks);
        // As a daemon, a hung thread cannot keep the test JVM alive.
        waiting.setDaemon(true);
        waiting.start();
        // Up to 500 rounds of 10 ms gives roughly 5 s before the assertion fails.
        for (int i = 0; i < 500 && waiting.isAlive(); i++) {
            waiting.interrupt();
            waiting.join(10);
        }
        assertFalse("the wait for a fix never ends", waiting.isAlive());
        idle();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void simulateLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).simulateLocation(location);
        idle();
    }

    static LocationManager locationManager() {
        return (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
    }

    static void signIn(String email) {
        // Creating the account also makes it the current user, which is why one test clears
        // currentUser afterwards.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "123456");
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    /** The value stored at path, as a listener gets it. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Idling lets the callback run before the value is read; a path with nothing stored yields
        // null.
        idle();
        return value[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
