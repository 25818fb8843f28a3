/*
 * Launcher screen: a signed-in user is sent straight to StatusActivity. Anyone else types an
 * e-mail, which is trimmed, checked for emptiness and passed to InfoActivity in the "Info" extra.
 */
package com.bratetra.rashik.fire_base_1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;

/**
 * The launcher: a signed-in user goes to the home screen, anyone else gives an e-mail for InfoActivity.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            startActivity(new Intent(this, StatusActivity.class));
            // Finishing keeps this screen off the back stack, and the return skips setContentView.
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        final EditText email = findViewById(R.id.email);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Because of the trim, input made only of spaces counts as empty and gets the
                // toast.
                String text = email.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Enter your e-mail", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(LoginActivity.this, InfoActivity.class);
                intent.putExtra("Info", text);
                // This screen is not finished here, so pressing back in InfoActivity returns to
                // it.
                startActivity(intent);
            }
        });
    }
}
