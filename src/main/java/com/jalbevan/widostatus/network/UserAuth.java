/*
 * Sends the user from the launch screen to the dashboard once a Firebase user is signed in. An
 * existing user goes straight to the delayed navigation; otherwise it first signs in with a fixed
 * email and password.
 */
package com.jalbevan.widostatus.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.jalbevan.widostatus.activity.DashBoardActivity;

public class UserAuth {

    private final Activity mContext;
    private final FirebaseAuth mAuth;
    private final FirebaseUser mUser;

    public UserAuth(Activity mContext) {
        this.mContext = mContext;
        mAuth = FirebaseAuth.getInstance();
        // The current user is read once here, so initUser sees the sign-in state from construction
        // time.
        mUser = mAuth.getCurrentUser();
    }

    public void initUser() {

        if (mUser != null) {
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(mContext, DashBoardActivity.class);
                // These flags clear the existing task, so pressing back does not return to the
                // launching screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                mContext.startActivity(intent);
            }, 3300);
        } else {
            // If sign-in fails, only a toast is shown and no navigation happens.
            mAuth.signInWithEmailAndPassword("USER_EMAIL_PLACEHOLDER", "USER_PASSWORD_PLACEHOLDER")
                    .addOnSuccessListener(authResult -> new Handler().postDelayed(() -> {
                        Intent intent = new Intent(mContext, DashBoardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mContext.startActivity(intent);
                    }, 3300))
                    .addOnFailureListener(e ->
                            Toast.makeText(mContext, "Restart Application", Toast.LENGTH_LONG).show()
                    );
        }
    }

}
