// Stand-in for Realm's RealmObject: an object is managed while a store holds it.
package io.realm;

public abstract class RealmObject {
    transient Realm.Store store;

    public final void deleteFromRealm() {
        if (store == null) {
            throw new IllegalStateException("Object is not managed by Realm");
        }
        store.delete(this);
    }
}
