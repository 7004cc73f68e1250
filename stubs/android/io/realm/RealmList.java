// Stand-in for Realm's RealmList: the served Realm needs a native library that the JVM lacks.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
