/* Stand-in for the Realtime Database client (see FirebaseDatabase): a node of the document. */
package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    final String key;
    private final Object node;
    private final List<DataSnapshot> children;

    DataSnapshot(String key, Object node, List<DataSnapshot> children) {
        this.key = key;
        this.node = node;
        this.children = children;
    }

    static List<DataSnapshot> children(Object node) {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject && !((JSONObject) node).has(".value"))
            for (String key : Query.keys((JSONObject) node))
                children.add(snapshot(key, ((JSONObject) node).opt(key)));
        return children;
    }

    private static DataSnapshot snapshot(String key, Object node) {
        return new DataSnapshot(key, node, children(node));
    }

    public Iterable<DataSnapshot> getChildren() {
        return children;
    }

    public DataSnapshot child(String path) {
        Object child = node;
        for (String segment : path.split("/"))
            child = child instanceof JSONObject ? ((JSONObject) child).opt(segment) : null;
        // The key here is the whole given path, such as "a/b"; the real client keys a child
        // snapshot by its last segment, "b".
        return snapshot(path, child);
    }

    /** Boolean, Long, Double, String, Map or List as the real client gives; null where nothing is. */
    public Object getValue() {
        return value(node);
    }

    Object priority() {
        return node instanceof JSONObject ? value(((JSONObject) node).opt(Query.PRIORITY)) : null;
    }

    private static Object value(Object node) {
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            if (object.has(".value"))
                return value(object.opt(".value"));
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : Query.keys(object))
                map.put(key, value(object.opt(key)));
            return map;
        }
        if (node instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) node).length(); i++)
                list.add(value(((JSONArray) node).opt(i)));
            return list;
        }
        if (node instanceof Integer)
            return ((Integer) node).longValue();
        if (node instanceof Double && ((Double) node) == Math.rint((Double) node))
            return ((Double) node).longValue();
        return node == JSONObject.NULL ? null : node;
    }
}
