/*
 * Stand-in for the Realtime Database client (see FirebaseDatabase): ordering and filtering of the
 * children of a location as the real service does it. Children are in key order by default;
 * orderByChild sorts on a child's value and orderByPriority on ".priority", ties in key order;
 * equalTo keeps the children whose ordering value equals it.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class Query {

    static final String PRIORITY = ".priority";

    final List<String> path;
    private final String orderBy;
    private final boolean filtered;
    private final Object equalTo;

    Query(List<String> path, String orderBy, boolean filtered, Object equalTo) {
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalTo = equalTo;
    }

    public Query orderByChild(String child) {
        return new Query(path, child, filtered, equalTo);
    }

    public Query orderByPriority() {
        return new Query(path, PRIORITY, filtered, equalTo);
    }

    public Query equalTo(boolean value) {
        return new Query(path, orderBy, true, value);
    }

    /** The listeners still attached, in the order they were attached. */
    private static final List<Registration> ATTACHED = new ArrayList<>();

    /** Reads the document now and delivers the result, or the error, on the main looper. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Registration registration = new Registration(this, listener, FirebaseDatabase.file());
        ATTACHED.add(registration);
        registration.deliver();
        return listener;
    }

    /** Detaches the listener from this location, whatever query it was attached with. */
    public void removeEventListener(ValueEventListener listener) {
        ATTACHED.removeIf(r -> r.listener == listener && r.query.path.equals(path));
    }

    static void push(String file) {
        ATTACHED.removeIf(r -> !r.file.equals(file));
        for (Registration registration : new ArrayList<>(ATTACHED))
            registration.deliver();
    }

    private static class Registration {

        final Query query;
        final ValueEventListener listener;
        final String file;
        private String delivered;

        Registration(Query query, ValueEventListener listener, String file) {
            this.query = query;
            this.listener = listener;
            this.file = file;
        }

        /** Posts the location's value unless it is the one delivered last; an error detaches. */
        void deliver() {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                Object node = FirebaseDatabase.read(file);
                for (String key : query.path)
                    node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
                String value = String.valueOf(node);
                if (value.equals(delivered))
                    return;
                delivered = value;
                DataSnapshot snapshot = new DataSnapshot(query.path.isEmpty() ? null
                        : query.path.get(query.path.size() - 1), node, query.children(node));
                main.post(() -> {
                    if (ATTACHED.contains(this))
                        listener.onDataChange(snapshot);
                });
            } catch (Exception e) {
                DatabaseError error = DatabaseError.fromException(e);
                main.post(() -> {
                    if (ATTACHED.remove(this))
                        listener.onCancelled(error);
                });
            }
        }
    }

    private List<DataSnapshot> children(Object node) {
        List<DataSnapshot> children = DataSnapshot.children(node);
        if (filtered)
            children.removeIf(child -> !Objects.equals(orderValue(child), equalTo));
        Comparator<DataSnapshot> byKey = (a, b) -> compareKeys(a.key, b.key);
        children.sort(Comparator.<DataSnapshot>comparingInt(c -> rank(orderValue(c)))
                .thenComparing((a, b) -> compareValues(orderValue(a), orderValue(b)))
                .thenComparing(byKey));
        return children;
    }

    private Object orderValue(DataSnapshot child) {
        if (orderBy == null)
            return null;
        if (orderBy.equals(PRIORITY))
            return child.priority();
        return child.child(orderBy).getValue();
    }

    /** The order of kinds: null, false, true, numbers, strings, objects. */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (Boolean.FALSE.equals(value)) return 1;
        if (Boolean.TRUE.equals(value)) return 2;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    private static int compareValues(Object a, Object b) {
        if (a instanceof Number && b instanceof Number)
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String && b instanceof String)
            return ((String) a).compareTo((String) b);
        return 0;
    }

    /** Keys that are 32-bit integers come first, in numeric order; then the others as strings. */
    static int compareKeys(String a, String b) {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<String> keys(JSONObject object) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!key.startsWith("."))
                keys.add(key);
        }
        keys.sort(Query::compareKeys);
        return keys;
    }
}
