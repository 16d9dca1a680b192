/*
 * Reads and writes the stored Company in Realm. findCompany returns a detached copy of the first
 * row, or null. saveOrUpdate maps a CompanyDto onto a Company via convert inside an async Realm
 * transaction, then reports the outcome to a Handler. To get the async callbacks, saveOrUpdate
 * turns the calling thread into a Looper thread and blocks in Looper.loop until a callback quits
 * it. The caller must therefore run it on a worker thread that has no Looper yet.
 */
package one.widebox.smartpunch.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import io.realm.Realm;

import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.dto.CompanyDto;
import one.widebox.smartpunch.entity.Company;
import one.widebox.smartpunch.internal.MyApplication;

import static one.widebox.smartpunch.internal.ApplicationConstants.ADDITIONAL;
import static one.widebox.smartpunch.internal.ApplicationConstants.REQUEST_SUCCESSFUL_CODE;

public class CompanyService {

    public Company findCompany() {
        // Each call opens its own Realm instance, and every return path closes it.
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        Company realmCompany = realm.where(Company.class).findFirst();
        if (realmCompany == null) {
            realm.close();
            return null;
        }

        // copyFromRealm yields an unmanaged object that stays usable after the Realm is closed
        // below; a managed object would not.
        Company detachedCompany = realm.copyFromRealm(realmCompany);
        realm.close();
        return detachedCompany;
    }

    /**
     * Mutates and returns the same Company passed in, which is either a managed row inside the
     * transaction or a fresh unmanaged one. Null DTO strings become "" and null DTO Booleans
     * become false, so stored values are mostly non-null.
     */
    private static Company convert(Company company, CompanyDto companyDto) {

        // Copied with no null default, unlike the string fields below.
        company.setCompanyId(companyDto.getCompanyId());

        String name = companyDto.getName();
        company.setName(name == null ? "" : name);

        String url = companyDto.getUrl();
        company.setUrl(url == null ? "" : url);

        String workCalendarUrl = companyDto.getWorkCalendarUrl();
        company.setWorkCalendarUrl(workCalendarUrl == null ? "" : workCalendarUrl);

        String authenUrl = companyDto.getAuthenUrl();
        company.setAuthenUrl(authenUrl == null ? "" : authenUrl);

        String scanpointApiUrl = companyDto.getScanpointApiUrl();
        company.setScanpointApiUrl(scanpointApiUrl == null ? "" : scanpointApiUrl);

        Boolean isActive = companyDto.getActive();
        company.setActive(isActive == null ? false : isActive);

        Boolean canChangePassword = companyDto.getCanChangePassword();
        company.setCanChangePassword(canChangePassword == null ? false : canChangePassword);

        Boolean canCheckInOut = companyDto.getCanCheckInOut();
        company.setCanCheckInOut(canCheckInOut == null ? false : canCheckInOut);

        Boolean canReadPunch = companyDto.getCanReadPunch();
        company.setCanReadPunch(canReadPunch == null? false : canReadPunch);

        Boolean canReadAttendance = companyDto.getCanReadAttendance();
        company.setCanReadAttendance(canReadAttendance == null ? false : canReadAttendance);

        Boolean canReadLeave = companyDto.getCanReadLeave();
        company.setCanReadLeave(canReadLeave == null ? false : canReadLeave);

        Boolean canReadHoliday = companyDto.getCanReadHoliday();
        company.setCanReadHoliday(canReadHoliday == null ? false : canReadHoliday);

        Boolean canReadWorkCalendar = companyDto.getCanReadWorkCalendar();
        company.setCanReadWorkCalendar(canReadWorkCalendar == null ? false : canReadWorkCalendar);

        Boolean openWifi = companyDto.getOpenWifi();
        company.setOpenWifi(openWifi == null ? false : openWifi);

        Boolean strictWifiAddress = companyDto.getStrictWifiAddress();
        company.setStrictWifiAddress(strictWifiAddress == null || StringHelper.isBlank(String.valueOf(strictWifiAddress)) ? false : strictWifiAddress);

        Boolean openGeo = companyDto.getOpenGeo();
        company.setOpenGeo(openGeo == null ? false : openGeo);

        Boolean openScan = companyDto.getOpenScan();
        company.setOpenScan(openScan == null ? false : openScan);

        Boolean openQRCode = companyDto.getOpenQRCode();
        company.setOpenQRCode(openQRCode == null ? false : openQRCode);

        Boolean openCamera = companyDto.getOpenCamera();
        company.setOpenCamera(openCamera == null ? false : openCamera);

        Boolean canReadLeaveSummary = companyDto.getCanReadLeaveSummary();
        company.setCanReadLeaveSummary(canReadLeaveSummary == null ? false : canReadLeaveSummary);

        Boolean canApplyLeave = companyDto.getCanApplyLeave();
        company.setCanApplyLeave(canApplyLeave == null ? false : canApplyLeave);

        Boolean canApplyHalfDay = companyDto.getCanApplyHalfDay();
        company.setCanApplyHalfDay(canApplyHalfDay == null ? false : canApplyHalfDay);

        Boolean canReadLeaveOfDepartment = companyDto.getCanReadLeaveOfDepartment();
        // Unlike the other flags, this value gets no false default, so a null from the DTO is
        // passed through as given.
        company.setCanReadLeaveOfDepartment(canReadLeaveOfDepartment);

        String androidMinAppCode = companyDto.getAndroidMinAppCode();
        company.setAndroidMinAppCode(androidMinAppCode == null ? "" : androidMinAppCode);

        return company;
    }

    public void saveOrUpdate(final CompanyDto companyDto, final Handler handler) {
        // Looper.prepare throws if the thread already has a Looper, so this must not run on the
        // main thread or be called twice on one thread.
        Looper.prepare();
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());

        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Matches on companyId. A company not yet stored is created with id 1, and
                // copyToRealmOrUpdate then inserts it or updates the row holding that key.
                Company realmCompany = realm.where(Company.class).equalTo("companyId", companyDto.getCompanyId()).findFirst();
                if (realmCompany == null) {
                    realmCompany = new Company();
                    realmCompany.setId(1L);
                }
                // For a row found above, convert has already changed it in place, and
                // copyToRealmOrUpdate leaves it managed.
                realm.copyToRealmOrUpdate(convert(realmCompany, companyDto));
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // A null handler is allowed; the looper is still quit, so the caller's thread
                // returns from saveOrUpdate.
                if (handler != null) {
                    Message message = new Message();
                    message.what = REQUEST_SUCCESSFUL_CODE;
                    handler.sendMessage(message);
                }
                // Quitting this thread's Looper ends Looper.loop below, which is what lets
                // saveOrUpdate return.
                Looper.myLooper().quit();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (handler != null) {
                    Message message = new Message();
                    // ADDITIONAL signals failure; the Throwable is not forwarded to the handler.
                    message.what = ADDITIONAL;
                    handler.sendMessage(message);
                }
                Looper.myLooper().quit();
            }
        });
        realm.close();
        // Blocks the calling thread until the success or error callback quits the Looper.
        Looper.loop();
    }
}
