/*
 * Reads and writes Staff rows in Realm using synchronous transactions on the calling thread.
 * findStaff returns a detached copy by id. saveOrUpdate upserts a batch of StaffDto in one
 * transaction and then posts a message to an optional Handler. updateLastUpdate copies one
 * timestamp onto a stored row, and deleteAll clears the Staff table.
 */
package one.widebox.smartpunch.service;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;

import one.widebox.smartpunch.dto.StaffDto;
import one.widebox.smartpunch.entity.Staff;
import one.widebox.smartpunch.internal.MyApplication;

public class StaffService {

    public Staff findStaff(Long id) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        Staff staff = realm.where(Staff.class).equalTo("id", id).findFirst();
        // The id must match a stored staff, because findFirst's result is copied without a null
        // check.
        Staff detachedStaff = realm.copyFromRealm(staff);
        realm.close();
        return detachedStaff;
    }

    /**
     * Delegates directly to saveOrUpdate; it does no Looper setup of its own.
     */
    public void saveOrUpdateInLooper(final StaffDto[] dtos, Handler handler) {
        saveOrUpdate(dtos, handler);
    }

    public void saveOrUpdate(final StaffDto[] dtos, final Handler handler) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());

        // executeTransaction blocks until commit, so the Handler message below is sent only after
        // the whole batch is written. If any step throws, the batch is rolled back and the
        // exception propagates.
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // An empty array commits an empty transaction, and the handler is still notified.
                for (StaffDto dto : dtos) {
                    Staff realmStaff = realm.where(Staff.class).equalTo("id", dto.getId()).findFirst();
                    if (realmStaff == null) {
                        realmStaff = new Staff();
                        realmStaff.setId(dto.getId());
                    }
                    // updateStaffTime and lastUpdate are not touched, so existing rows keep their
                    // stored values for both.
                    realmStaff.setStaffNo(dto.getStaffNo());
                    realmStaff.setTitle(dto.getTitle());
                    realmStaff.setCardNo(dto.getCardNo());
                    realmStaff.setCardNo2(dto.getCardNo2());
                    realmStaff.setCardNo3(dto.getCardNo3());
                    realmStaff.setName(dto.getName());
                    realmStaff.setPhotoUrl(dto.getPhotoUrl());
                    realm.copyToRealmOrUpdate(realmStaff);
                }
            }
        });

        if (handler != null) {
            Message message = new Message();
            // message.what stays at its default 0, and the string "updateStaffTime" is not used;
            // obj carries "updateStaff".
            message.obj = "updateStaff";
            handler.sendMessage(message);
        }
        realm.close();
    }

    public void updateLastUpdate(Staff staff) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        // Manual begin and commit on the calling thread; a staff with this id must already exist,
        // since findFirst's result is used without a null check.
        realm.beginTransaction();
        Staff realmStaff = realm.where(Staff.class).equalTo("id", staff.getId()).findFirst();
        // Only lastUpdate is taken from the argument; every other field of the stored row is left
        // as it is.
        realmStaff.setLastUpdate(staff.getLastUpdate());
        realm.copyToRealmOrUpdate(realmStaff);
        realm.commitTransaction();
        realm.close();
    }

    public void deleteAll() {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Removes every Staff row in one transaction; other Realm classes are left
                // untouched.
                realm.where(Staff.class)
                        .findAll()
                        .deleteAllFromRealm();
            }
        });
        realm.close();
    }
}
