// Stand-in for com.google.firebase.database.Query: a read of one path of the in-memory tree
// (LocalTree), with the ordering, bounds and limit the app combines.
package com.google.firebase.database;

public class Query {
    final String path;
    private String orderBy;
    private boolean hasStart, hasEnd, hasEqual;
    private Object start, end, equal;
    private int limitLast;

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(path);
        q.orderBy = orderBy;
        q.hasStart = hasStart;
        q.hasEnd = hasEnd;
        q.hasEqual = hasEqual;
        q.start = start;
        q.end = end;
        q.equal = equal;
        q.limitLast = limitLast;
        return q;
    }

    public Query orderByChild(String child) {
        Query q = copy();
        q.orderBy = child;
        return q;
    }

    public Query orderByKey() {
        Query q = copy();
        q.orderBy = "$key";
        return q;
    }

    public Query startAt(String value) {
        Query q = copy();
        q.hasStart = true;
        q.start = value;
        return q;
    }

    public Query endAt(String value) {
        Query q = copy();
        q.hasEnd = true;
        q.end = value;
        return q;
    }

    public Query endAt(double value) {
        Query q = copy();
        q.hasEnd = true;
        q.end = value;
        return q;
    }

    public Query equalTo(String value) {
        Query q = copy();
        q.hasEqual = true;
        q.equal = value;
        return q;
    }

    public Query limitToLast(int limit) {
        Query q = copy();
        q.limitLast = limit;
        return q;
    }

    public void keepSynced(boolean keepSynced) {
    }

    /** Answers once, on the main looper. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalTree.answer(this, listener);
    }

    /** Answers now and after every write that changes this path, on the main looper. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalTree.listen(this, listener);
        return listener;
    }

    /** Stops the listener's answers to this path. */
    public void removeEventListener(ValueEventListener listener) {
        LocalTree.unlisten(path, listener);
    }

    DataSnapshot snapshot() {
        Object node = LocalTree.get(path);
        boolean filtered = orderBy != null || hasStart || hasEnd || hasEqual || limitLast > 0;
        if (filtered) {
            node = LocalTree.children(node, orderBy, hasStart, start, hasEnd, end, hasEqual, equal, limitLast);
        }
        return new DataSnapshot(new DatabaseReference(path), node);
    }
}
