/* Stand-in for Firebase Authentication (see FirebaseAuth). */
package com.google.firebase.auth;

public class FirebaseUser {
}
