/*
 * Reads and writes DeviceInfo rows in Realm. The two finders return detached copies, or null when
 * nothing matches. Three saveOrUpdate overloads upsert a row by id in an async transaction. Each
 * one either prepares a Looper on the calling thread and blocks in Looper.loop until a callback
 * quits it, or, in the first overload with prepareLooper false, uses the caller's existing Looper.
 * The first overload changes only the base32 secret. The other two write both secrets, the company
 * id and the display name; one of them also reports to a Handler.
 */
package one.widebox.smartpunch.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.realm.Realm;

import one.widebox.smartpunch.dto.DeviceInfoDto;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.internal.MyApplication;

import static one.widebox.smartpunch.internal.ApplicationConstants.ADDITIONAL;
import static one.widebox.smartpunch.internal.ApplicationConstants.REQUEST_SUCCESSFUL_CODE;

public class DeviceInfoService {

    public DeviceInfo findDeviceInfo() {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        // Returns a detached copy of whichever DeviceInfo row Realm yields first, so it is usable
        // after the close below.
        DeviceInfo realmDeviceInfo = realm.where(DeviceInfo.class).findFirst();
        if (realmDeviceInfo == null) {
            realm.close();
            return null;
        }

        DeviceInfo detachedDeviceInfo = realm.copyFromRealm(realmDeviceInfo);
        realm.close();
        return detachedDeviceInfo;
    }

    /**
     * Filters on the companyId field, not on id; returns the first match copied out of Realm, or
     * null.
     */
    public DeviceInfo findDeviceInfoById(String companyId) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        DeviceInfo realmDeviceInfo = realm.where(DeviceInfo.class).equalTo("companyId", companyId).findFirst();
        if (realmDeviceInfo == null) {
            realm.close();
            return null;
        }

        DeviceInfo detachedDeviceInfo = realm.copyFromRealm(realmDeviceInfo);
        realm.close();
        return detachedDeviceInfo;
    }

    /**
     * With prepareLooper true, the thread must have no Looper yet, and the call blocks until the
     * write finishes. With prepareLooper false, the thread must already run a Looper for the async
     * callbacks, and the call returns right after starting the write.
     */
    public void saveOrUpdate(boolean prepareLooper, final DeviceInfo deviceInfo, final String base32key) {
        if (prepareLooper) {
            Looper.prepare();
        }
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DeviceInfo realmDeviceInfo = realm.where(DeviceInfo.class).equalTo("id", deviceInfo.getId()).findFirst();
                // When no row has this id, the new row gets only the id and the base32 secret; its
                // other fields keep their defaults.
                if (realmDeviceInfo == null) {
                    realmDeviceInfo = new DeviceInfo();
                    realmDeviceInfo.setId(deviceInfo.getId());
                }
                realmDeviceInfo.setBase32Secret(base32key);
                realm.copyToRealmOrUpdate(realmDeviceInfo);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Quits only the Looper this call prepared; a caller-owned Looper keeps running.
                if (prepareLooper) {
                    Looper.myLooper().quit();
                }
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (prepareLooper) {
                    Looper.myLooper().quit();
                }
            }
        });
        realm.close();
        if (prepareLooper) {
            Looper.loop();
        }

    }

    /**
     * handler is used without a null check, so callers must pass one. On success the message
     * carries REQUEST_SUCCESSFUL_CODE and the DTO id as a string in obj, for example id 42 gives
     * "42". On failure it carries ADDITIONAL.
     */
    public void saveOrUpdate(final DeviceInfoDto deviceInfoDto, final String companyId, final String deviceDisplayName, final Handler handler) {
        Looper.prepare();
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Looks up by the DTO id; deviceSecret, base32Secret, companyId and
                // deviceDisplayName are all overwritten, including with null values.
                DeviceInfo realmDeviceInfo = realm.where(DeviceInfo.class).equalTo("id", deviceInfoDto.getId()).findFirst();
                if (realmDeviceInfo == null) {
                    realmDeviceInfo = new DeviceInfo();
                    realmDeviceInfo.setId(deviceInfoDto.getId());
                }
                realmDeviceInfo.setDeviceSecret(deviceInfoDto.getDeviceSecret());
                realmDeviceInfo.setBase32Secret(deviceInfoDto.getBase32Secret());
                realmDeviceInfo.setCompanyId(companyId);
                realmDeviceInfo.setDeviceDisplayName(deviceDisplayName);
                realm.copyToRealmOrUpdate(realmDeviceInfo);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Message message = new Message();
                message.what = REQUEST_SUCCESSFUL_CODE;
                message.obj = String.valueOf(deviceInfoDto.getId());
                handler.sendMessage(message);
                Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Message message = new Message();
                message.what = ADDITIONAL;
                handler.sendMessage(message);
                // The Looper is quit after sending, so loop() below returns whether the write
                // succeeded or failed.
                Looper.myLooper().quit();
            }
        });
        realm.close();
        Looper.loop();
    }

    /**
     * Same write as the Handler overload, but the outcome is not reported. The call simply returns
     * once either callback quits the Looper.
     */
    public void saveOrUpdate(final DeviceInfoDto deviceInfoDto, final String companyId, final String deviceDisplayName) {
        Looper.prepare();
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                DeviceInfo realmDeviceInfo = realm.where(DeviceInfo.class).equalTo("id", deviceInfoDto.getId()).findFirst();
                if (realmDeviceInfo == null) {
                    realmDeviceInfo = new DeviceInfo();
                    realmDeviceInfo.setId(deviceInfoDto.getId());
                }
                realmDeviceInfo.setDeviceSecret(deviceInfoDto.getDeviceSecret());
                realmDeviceInfo.setBase32Secret(deviceInfoDto.getBase32Secret());
                realmDeviceInfo.setCompanyId(companyId);
                realmDeviceInfo.setDeviceDisplayName(deviceDisplayName);
                realm.copyToRealmOrUpdate(realmDeviceInfo);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                Looper.myLooper().quit();
            }
        });
        realm.close();
        Looper.loop();
    }
}
