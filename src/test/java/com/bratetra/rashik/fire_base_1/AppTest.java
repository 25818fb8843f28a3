package com.bratetra.rashik.fire_base_1;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;

import java.lang.reflect.Field;

/** Gives each test an empty database and nobody signed in. */
abstract class AppTest {
    @Before
    public void newServices() throws Exception {
        for (Class<?> service : new Class<?>[]{FirebaseAuth.class, FirebaseDatabase.class}) {
            Field instance = service.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    static void signIn(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "123456");
    }

    static DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(path);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
