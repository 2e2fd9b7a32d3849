/*
 * Stand-in for the Firebase Realtime Database client (not served). The database "server" is a JSON
 * document in the Realtime Database export format, read from the file that the system property
 * firebase.database.file names (stubs/database.json, a small sample, when it is unset). Queries
 * are evaluated on it for real; results arrive on the main looper, as with the real client.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class FirebaseDatabase {

    public static final String FILE_PROPERTY = "firebase.database.file";
    private static FirebaseDatabase instance;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<>());
    }

    /** The whole document, read anew for each listener: org.json values, JSONObject for nodes. */
    static Object read() throws IOException, JSONException {
        String file = System.getProperty(FILE_PROPERTY, "stubs/database.json");
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new JSONTokener(text).nextValue();
    }
}
