package one.widebox.smartpunch;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.function.BooleanSupplier;

import one.widebox.smartpunch.entity.Company;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.entity.Staff;
import one.widebox.smartpunch.internal.MyApplication;

/** What the tests share: the stored state they start from, and waiting. */
final class Support {
    private Support() {
    }

    static void save(RealmObject... objects) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        realm.executeTransaction(r -> {
            for (RealmObject object : objects) r.copyToRealmOrUpdate(object);
        });
        realm.close();
    }

    /** Stores company 1 with the given API address and a terminal record, as after registration. */
    static DeviceInfo storeTerminal(String apiUrl, long id, String secret, String base32Secret) {
        Company company = new Company();
        company.setId(1);
        company.setCompanyId(1L);
        company.setName("North School");
        company.setActive(true);
        company.setScanpointApiUrl(apiUrl);
        DeviceInfo device = new DeviceInfo();
        device.setId(id);
        device.setCompanyId("1");
        device.setDeviceSecret(secret);
        device.setBase32Secret(base32Secret);
        device.setDeviceDisplayName("Gate 1");
        save(company, device);
        return device;
    }

    static Staff staff(long id, String staffNo, String name, String cardNo) {
        Staff staff = new Staff();
        staff.setId(id);
        staff.setStaffNo(staffNo);
        staff.setName(name);
        staff.setCardNo(cardNo);
        return staff;
    }

    /** Runs the main looper until the condition holds, giving background threads up to 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
