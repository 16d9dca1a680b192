/*
 * Base class for the Realm data helpers. Each method opens its own Realm from the app
 * configuration, runs one synchronous write or query, and closes the Realm before returning.
 * Writes are upserts keyed on the primary key, and an optional Handler is told of success with
 * REQUEST_SUCCESSFUL_CODE after the transaction. Reads return detached copies, so callers can use
 * results after the Realm is closed.
 */
package one.widebox.smartpunch.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.List;

import one.widebox.smartpunch.internal.MyApplication;

import static one.widebox.smartpunch.internal.ApplicationConstants.REQUEST_SUCCESSFUL_CODE;

public class BaseDBHelper {
    protected <T extends RealmObject> void saveOrUpdate(final T t, Handler handler) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(t);
            }
        });
        realm.close();
        // The message is sent only after the transaction has committed; if the transaction throws,
        // no message is sent.
        if (handler != null) {
            Message msg = new Message();
            msg.what = REQUEST_SUCCESSFUL_CODE;
            handler.sendMessage(msg);
        }
    }

    protected <T extends RealmObject> void saveOrUpdate(final List<T> ts, Handler handler) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(ts);
            }
        });
        realm.close();
        if (handler != null) {
            Message msg = new Message();
            msg.what = REQUEST_SUCCESSFUL_CODE;
            handler.sendMessage(msg);
        }
    }

    private <T> T newInstance(Class<T> target) {
        try {
            return target.newInstance();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A null id or a missing match gives a fresh empty instance rather than null, so callers check
     * its id for null to detect absence.
     */
    protected <T extends RealmObject> T findById(Class<T> target, Long id) {
        if (id == null) return newInstance(target);
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        T t = realm.where(target).equalTo("id", id).findFirst();
        // copyFromRealm detaches the result so that it outlives the realm.close below.
        t = t != null ? realm.copyFromRealm(t) : newInstance(target);
        realm.close();
        return t;
    }

    /**
     * Deletes the object whose id field matches, if there is one, inside a synchronous transaction.
     */
    protected <T extends RealmObject> void delete(Class<T> target, Long id) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                T t = realm.where(target).equalTo("id", id).findFirst();
                if (t != null) {
                    t.deleteFromRealm();
                }
            }
        });
        realm.close();
    }
}
