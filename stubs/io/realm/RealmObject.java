// Stand-in for Realm Java (served, but it needs native code and a Gradle bytecode transformer that
// can't run here): base class of stored model classes. An object returned by a query or by
// copyToRealm is the stored one ("managed"): edits to it are saved at commitTransaction.
package io.realm;

public abstract class RealmObject {
    transient boolean managed;

    /** Removes this stored object; only inside a write transaction. */
    public final void deleteFromRealm() {
        if (!managed) throw new IllegalStateException("Object not managed by Realm, so it cannot be removed.");
        Realm.checkInTransaction();
        Realm.remove(this);
        managed = false;
    }
}
