// Stand-in for Realm's RealmQuery: the served Realm needs a native library that the JVM lacks.
// Filters the rows of one table by the value of a field.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object> keys = new ArrayList<>();
    private final List<E> rows = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz, Map<Object, E> table) {
        this.realm = realm;
        this.clazz = clazz;
        keys.addAll(table.keySet());
        rows.addAll(table.values());
    }

    /**
     * This filters the rows copied at where(), unlike Realm, which evaluates its query at findAll
     * or findFirst and so would see writes made in between.
     */
    public RealmQuery<E> equalTo(String fieldName, Long value) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            Object v = value(rows.get(i), fieldName);
            if (v == null || value == null ? v != value : ((Number) v).longValue() != value) {
                rows.remove(i);
                keys.remove(i);
            }
        }
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, clazz, keys, rows);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Number max(String fieldName) {
        Number max = null;
        for (E row : rows) {
            Number v = (Number) value(row, fieldName);
            if (v != null && (max == null || v.doubleValue() > max.doubleValue())) max = v;
        }
        if (max == null) return null;
        return max instanceof Double || max instanceof Float ? (Number) max.doubleValue() : (Number) max.longValue();
    }

    private Object value(E row, String fieldName) {
        try {
            Field f = Realm.field(clazz, fieldName);
            return f.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(fieldName, e);
        }
    }
}
