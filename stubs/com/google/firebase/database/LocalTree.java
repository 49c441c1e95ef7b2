// Stand-in for the Firebase Realtime Database server and client cache: one in-memory JSON tree
// shared by every reference, the model <-> map mapping, query filtering and value listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Nodes are TreeMap (children by Firebase key order), Long, Double, Boolean or String; a missing
 * node is null. Nodes are never changed once stored: a write copies the maps along its path, so a
 * snapshot keeps the state it was taken from and the REST server can read without locking.
 */
public final class LocalTree {
    private static volatile Object root;
    static volatile boolean online = true;
    private static final List<Object[]> listeners = new ArrayList<>(); // {Query, ValueEventListener}

    /** Firebase key order: 32-bit integer keys first, numerically, then the others as strings. */
    public static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Long x = intKey(a), y = intKey(b);
            if (x != null && y != null) return x.compareTo(y);
            if (x != null || y != null) return x != null ? -1 : 1;
            return a.compareTo(b);
        }
    };

    private LocalTree() {
    }

    private static Long intKey(String k) {
        if (!k.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(k);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? v : null;
    }

    static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String p : path.split("/")) if (!p.isEmpty()) parts.add(p);
        return parts.toArray(new String[0]);
    }

    static String join(String parent, String child) {
        String c = String.join("/", split(child));
        return parent.isEmpty() ? c : c.isEmpty() ? parent : parent + "/" + c;
    }

    /** The node at a '/' path under the given node, or null. */
    public static Object at(Object node, String path) {
        for (String k : split(path)) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(k);
        }
        return node;
    }

    /** The stored node at a path ("" is the root); ".info/connected" is the online flag. */
    public static Object get(String path) {
        if (path.equals(".info") || path.startsWith(".info/")) {
            return at(Collections.singletonMap("connected", online), path.substring(5));
        }
        return at(root, path);
    }

    /** Stores a value (anything setValue accepts; null removes) and tells the listeners. */
    public static synchronized void set(String path, Object value) {
        Object old = root;
        root = replace(root, split(path), 0, toTree(value));
        for (Object[] r : new ArrayList<>(listeners)) {
            String p = ((Query) r[0]).path;
            boolean related = p.isEmpty() || path.isEmpty() || p.equals(path)
                    || p.startsWith(path + "/") || path.startsWith(p + "/");
            if (related && !Objects.equals(at(old, p), at(root, p))) answer((Query) r[0], (ValueEventListener) r[1]);
        }
    }

    private static Object replace(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) copy.putAll(castMap(node));
        Object child = replace(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) copy.remove(keys[i]); else copy.put(keys[i], child);
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }

    static synchronized void listen(Query query, ValueEventListener listener) {
        listeners.add(new Object[]{query, listener});
        answer(query, listener);
    }

    static synchronized void unlisten(String path, ValueEventListener listener) {
        for (Object[] r : new ArrayList<>(listeners)) {
            if (r[1] == listener && ((Query) r[0]).path.equals(path)) listeners.remove(r);
        }
    }

    /** Replaces the whole tree and forgets every listener: a fresh database. */
    public static synchronized void reset(Object value) {
        listeners.clear();
        root = toTree(value);
    }

    static synchronized void setOnline(boolean value) {
        online = value;
        for (Object[] r : new ArrayList<>(listeners)) {
            if (((Query) r[0]).path.startsWith(".info")) answer((Query) r[0], (ValueEventListener) r[1]);
        }
    }

    /** Takes the query's snapshot now and posts it to the listener on the main looper. */
    static void answer(Query query, final ValueEventListener listener) {
        final DataSnapshot snapshot = query.snapshot();
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    // ---- queries ----

    private static int rank(Object v) {
        return v == null ? 0 : v instanceof Boolean ? 1 : v instanceof Number ? 2 : v instanceof String ? 3 : 4;
    }

    /** Firebase value order: null, false, true, numbers, strings, objects. */
    static int compareValues(Object a, Object b) {
        int r = rank(a) - rank(b);
        if (r != 0 || a == null) return r;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    /**
     * The children of a node filtered and ordered as a query asks. orderBy is null (key order),
     * "$key" or a child path; start, end and equal are bounds (unused when hasX is false);
     * limitLast 0 means no limit. Returns the node itself when it has no children, null when
     * nothing is left.
     */
    public static Object children(Object node, final String orderBy, boolean hasStart, Object start,
                                  boolean hasEnd, Object end, boolean hasEqual, Object equal, int limitLast) {
        if (!(node instanceof Map)) return node;
        final boolean byKey = orderBy == null || orderBy.equals("$key");
        List<Map.Entry<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : castMap(node).entrySet()) {
            Object v = byKey ? e.getKey() : at(e.getValue(), orderBy);
            if (hasStart && cmp(byKey, v, start) < 0) continue;
            if (hasEnd && cmp(byKey, v, end) > 0) continue;
            if (hasEqual && cmp(byKey, v, equal) != 0) continue;
            list.add(e);
        }
        if (!byKey) {
            Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int c = compareValues(at(a.getValue(), orderBy), at(b.getValue(), orderBy));
                    return c != 0 ? c : KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        if (limitLast > 0 && list.size() > limitLast) list = list.subList(list.size() - limitLast, list.size());
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : list) out.put(e.getKey(), e.getValue());
        return out.isEmpty() ? null : out;
    }

    private static int cmp(boolean byKey, Object v, Object bound) {
        if (byKey) return KEY_ORDER.compare((String) v, String.valueOf(bound));
        return compareValues(v, bound);
    }

    // ---- mapping ----

    /** Firebase property name of a getter/setter: getUser_id -> user_id, isVerified -> verified. */
    private static String property(String method, int prefix) {
        char[] c = method.substring(prefix).toCharArray();
        for (int i = 0; i < c.length && Character.isUpperCase(c[i]); i++) c[i] = Character.toLowerCase(c[i]);
        return new String(c);
    }

    /** A value as the tree stores it; ServerValue.TIMESTAMP becomes the current time. */
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) return ((Number) v).longValue();
        if (v instanceof Enum) return ((Enum<?>) v).name();
        Map<String, Object> in = new LinkedHashMap<>();
        // Becomes this machine's clock at the moment of the write, whereas the real database has
        // the server fill in its own time.
        if (ServerValue.TIMESTAMP.equals(v)) {
            return System.currentTimeMillis();
        } else if (v instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) in.put(String.valueOf(e.getKey()), e.getValue());
        } else if (v instanceof List) {
            List<?> l = (List<?>) v;
            for (int i = 0; i < l.size(); i++) in.put(String.valueOf(i), l.get(i));
        } else {
            // Public fields, then getters, are read with no look at annotations. The real client
            // honours @Exclude and @PropertyName, so here an excluded or renamed property is still
            // written under its plain name.
            for (Field f : v.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    in.put(f.getName(), read(f, v));
                }
            }
            for (Method m : v.getClass().getMethods()) {
                String n = m.getName();
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || n.equals("getClass")) continue;
                if (n.startsWith("get") && n.length() > 3 && m.getReturnType() != void.class) {
                    in.put(property(n, 3), invoke(m, v));
                } else if (n.startsWith("is") && n.length() > 2
                        && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                    in.put(property(n, 2), invoke(m, v));
                }
            }
        }
        TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> e : in.entrySet()) {
            Object c = toTree(e.getValue());
            if (c != null) out.put(e.getKey(), c);
        }
        return out.isEmpty() ? null : out;
    }

    private static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static Object invoke(Method m, Object o) {
        try {
            return m.invoke(o);
        } catch (Exception e) {
            throw new RuntimeException("Could not call " + m, e);
        }
    }

    /** A tree node as the given type (as DataSnapshot.getValue(Class) does). */
    @SuppressWarnings("unchecked")
    static <T> T fromTree(Object node, Type type) {
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (node == null) return null;
        if (c == Object.class || c.isInstance(node) && !(node instanceof Map)) return (T) node;
        if (node instanceof Number) {
            Number n = (Number) node;
            if (c == Long.class || c == long.class) return (T) (Long) n.longValue();
            // Narrowing uses intValue, so a stored Long beyond 32 bits wraps silently. The real
            // client throws a DatabaseException for a value out of int range.
            if (c == Integer.class || c == int.class) return (T) (Integer) n.intValue();
            if (c == Double.class || c == double.class) return (T) (Double) n.doubleValue();
            if (c == Float.class || c == float.class) return (T) (Float) n.floatValue();
            // A stored number read as String becomes its decimal text here, whereas the real
            // client refuses to convert a number to String and throws.
            if (c == String.class) return (T) String.valueOf(n);
        }
        if (node instanceof Boolean && c == boolean.class) return (T) node;
        if (node instanceof Map && Map.class.isAssignableFrom(c)) return (T) node;
        if (node instanceof Map && List.class.isAssignableFrom(c)) {
            Type item = type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            List<Object> list = new ArrayList<>();
            for (Object v : castMap(node).values()) list.add(fromTree(v, item));
            return (T) list;
        }
        if (!(node instanceof Map) || c.isPrimitive() || c.getName().startsWith("java.")) {
            // Values that cannot be converted throw a plain RuntimeException here; the real client
            // throws DatabaseException.
            throw new RuntimeException("Can't convert " + node.getClass().getSimpleName() + " to " + c.getName());
        }
        try {
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object model = ctor.newInstance();
            Map<String, Method> setters = new TreeMap<>();
            for (Method m : c.getMethods()) {
                if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers())) {
                    setters.put(property(m.getName(), 3), m);
                }
            }
            for (Map.Entry<String, Object> e : castMap(node).entrySet()) {
                // Setters are tried first, then public non-final fields. A key with neither is
                // skipped silently here, where the real client logs a warning naming the class
                // that lacks a setter or field for it.
                Method setter = setters.get(e.getKey());
                if (setter != null) {
                    Object v = fromTree(e.getValue(), setter.getGenericParameterTypes()[0]);
                    setter.invoke(model, v);
                    continue;
                }
                Field f = publicField(c, e.getKey());
                if (f != null) {
                    Object v = fromTree(e.getValue(), f.getGenericType());
                    f.set(model, v);
                }
            }
            return (T) model;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't make " + c.getName(), e);
        }
    }

    private static Field publicField(Class<?> c, String name) {
        try {
            Field f = c.getField(name);
            return Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) ? null : f;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
