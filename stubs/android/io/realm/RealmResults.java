// Stand-in for Realm's RealmResults: the served Realm needs a native library that the JVM lacks.
// A snapshot of the rows a query found, with their keys so that they can be deleted.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Object> keys;

    RealmResults(Realm realm, Class<E> clazz, List<Object> keys, List<E> rows) {
        super(rows);
        this.realm = realm;
        this.clazz = clazz;
        this.keys = keys;
    }

    public boolean deleteAllFromRealm() {
        realm.remove(clazz, keys);
        clear();
        return !keys.isEmpty();
    }
}
