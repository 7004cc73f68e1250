// Stand-in for Realm's RealmObject: the served Realm needs a native library that the JVM lacks.
// Objects here are plain copies; changes are stored through Realm's JSON calls.
package io.realm;

public abstract class RealmObject {
}
