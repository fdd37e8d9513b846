// Stand-in for io.realm.RealmObject (Realm Java 4.x): base class of the stored models.
// A model object becomes "managed" once a Realm holds it (returned by findFirst/findAll/copyToRealmOrUpdate).
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** The store that holds this object; null while the object is unmanaged. Never serialised. */
    transient RealmStore realmStore;

    public boolean isManaged() {
        return realmStore != null;
    }
}
