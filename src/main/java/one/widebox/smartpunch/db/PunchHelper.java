/*
 * Keeps punch records in Realm as a local queue. A new punch gets the id after the current highest
 * and starts unsubmitted. listPunch100 returns up to 100 unsubmitted punches, and
 * saveOrUpdate(Long) or uploadPunch mark punches as submitted. delete180DayPunch removes submitted
 * punches dated on or before the day 180 days back from CalendarHelper.today().
 */
package one.widebox.smartpunch.db;

import android.os.Handler;
import android.os.Message;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Date;
import java.util.List;

import one.widebox.smartpunch.components.utils.CalendarHelper;
import one.widebox.smartpunch.dto.PunchDto;
import one.widebox.smartpunch.entity.Punch;
import one.widebox.smartpunch.internal.MyApplication;

import static one.widebox.smartpunch.internal.ApplicationConstants.REQUEST_SUCCESSFUL_CODE;

public class PunchHelper extends BaseDBHelper {
    public PunchHelper() {
    }

    /**
     * Returns the highest stored id, or 1000 when there are no punches or the top one has a null
     * id, so the first new punch gets 1001.
     */
    public long lastId() {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        Punch punch = realm.where(Punch.class).sort("id", Sort.DESCENDING).findFirst();
        long id = 1000;
        if (punch == null || punch.getId() == null) {
            realm.close();
            return id;
        }
        id = punch.getId();
        realm.close();
        return id;
    }

    public List<Punch> listPunch100() {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        List<Punch> punches = realm.where(Punch.class).equalTo("isSubmit", false).limit(100).findAll();
        punches = realm.copyFromRealm(punches);
        realm.close();
        return punches;
    }

    public List<Punch> listPunchById(Long staffId) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        List<Punch> punches = realm.where(Punch.class).equalTo("staffId", staffId).sort("date", Sort.DESCENDING).findAll();
        punches = realm.copyFromRealm(punches);
        realm.close();
        return punches;
    }

    private Punch convert(PunchDto punchDto) {
        Punch punch = new Punch();
        // For example, if the highest id is 1005 this punch gets 1006, and on an empty table it
        // gets 1001.
        punch.setId(lastId() + 1);
        punch.setStaffId(punchDto.getStaffId());
        punch.setDate(punchDto.getTime());
        punch.setSubmit(false);
        return punch;
    }

    /**
     * Returns the generated id so the caller can pass it to saveOrUpdate(Long) once the punch has
     * been sent.
     */
    public Long saveOrUpdateAndReturnPunchId(PunchDto punchDto) {
        Punch punch = convert(punchDto);
        saveOrUpdate(punch, null);// save but not submit
        return punch.getId();
    }

    public void saveOrUpdate(Long id) {// 此方法只修改 punch 的 isSubmit
        // findById returns an empty Punch for a null or unknown id, and that punch's null id makes
        // the method return without writing.
        Punch punch = findById(id);
        if (punch.getId() == null) return;
        punch.setSubmit(true);
        saveOrUpdate(punch, null);
    }

    public Punch findById(Long id) {
        return findById(Punch.class, id);
    }

    public void delete180DayPunch() {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Cutoff is 180 days before today, and the comparison is less-than-or-equal, so a
                // submitted punch dated exactly on the cutoff is deleted too.
                Date date = CalendarHelper.increaseDays(CalendarHelper.today(), -180);
                RealmResults<Punch> punches = realm.where(Punch.class).equalTo("isSubmit", true)
                        .lessThanOrEqualTo("date", date).findAll();
                punches.deleteAllFromRealm();
            }
        });
        realm.close();
    }

    public void uploadPunch(PunchDto[] punchDtos, Handler handler) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (PunchDto punchDto : punchDtos) {
                    // Every DTO id must match a stored punch. Each managed object is flagged
                    // inside one transaction, so the whole batch commits or fails together.
                    Punch punch = realm.where(Punch.class).equalTo("id", punchDto.getId()).findFirst();
                    punch.setSubmit(true);
                    realm.copyToRealmOrUpdate(punch);
                }
            }
        });
        // The handler gets msg.obj set to "uploadPunch", so it can tell this success apart from
        // other REQUEST_SUCCESSFUL_CODE messages.
        if (handler != null) {
            Message msg = new Message();
            msg.what = REQUEST_SUCCESSFUL_CODE;
            msg.obj = "uploadPunch";
            handler.sendMessage(msg);
        }
        realm.close();
    }
}
