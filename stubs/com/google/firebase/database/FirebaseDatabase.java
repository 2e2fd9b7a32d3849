/*
 * Stand-in for the Firebase Realtime Database client (not served). The database "server" is a JSON
 * document in the Realtime Database export format, read from the file that the system property
 * firebase.database.file names (stubs/database.json, a small sample, when it is unset). Queries
 * are evaluated on it for real; results arrive on the main looper, as with the real client. A
 * listener stays attached until it is removed; documentChanged() is the server's push after a write.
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

    /**
     * The document has changed: each listener still attached to it gets its location again where
     * that has changed, as the real service pushes a change. Listeners of another document are dropped.
     */
    public static void documentChanged() {
        Query.push(file());
    }

    static String file() {
        return System.getProperty(FILE_PROPERTY, "stubs/database.json");
    }

    /** The whole document, read anew for each delivery: org.json values, JSONObject for nodes. */
    static Object read(String file) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        return new JSONTokener(text).nextValue();
    }
}
