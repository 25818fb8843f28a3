/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: accounts are kept
 * in memory. Creating an account signs its user in; an e-mail that already has an account fails.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Set<String> accounts = new HashSet<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // The password is ignored and the e-mail unchecked here; the real service rejects
        // malformed addresses and passwords under six characters.
        if (!accounts.add(email)) {
            return Tasks.forException(new IllegalStateException("The email address is already in use"));
        }
        currentUser = new FirebaseUser(email);
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }
}
