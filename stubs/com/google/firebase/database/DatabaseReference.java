/* Stand-in for the Realtime Database client (see FirebaseDatabase): a location in the document. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path, null, false, null);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String segment : pathString.split("/"))
            if (!segment.isEmpty())
                childPath.add(segment);
        return new DatabaseReference(childPath);
    }
}
