// Stand-in for com.google.firebase.database.DataSnapshot: an unchanging view of one node of the
// in-memory tree (LocalTree); a query's children keep the query's order.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), LocalTree.at(value, path));
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) children.add(child((String) key));
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** Map<String, Object>, Long, Double, Boolean, String, or null where nothing is. */
    public Object getValue() {
        return value;
    }

    /** The value as String, Boolean, Long, Integer, Double or a model class; null where nothing is. */
    public <T> T getValue(Class<T> type) {
        return LocalTree.fromTree(value, type);
    }
}
