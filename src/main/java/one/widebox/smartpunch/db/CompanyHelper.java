/*
 * Stores and reads the company record. convert copies a CompanyDto onto a Company, turning null
 * strings into empty strings and most null flags into false. saveOrUpdate runs that copy as an
 * async Realm upsert from a worker thread and reports success or failure to a Handler. findCompany
 * returns a detached copy of the first stored company, or null when none is stored.
 */
package one.widebox.smartpunch.db;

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

public class CompanyHelper extends BaseDBHelper {
    /**
     * A null target gets a new Company. The id is never touched, so the caller must set it;
     * companyId is copied without a null check.
     */
    private static Company convert(Company company, CompanyDto dto) {
        if (company == null) company = new Company();
        company.setCompanyId(dto.getCompanyId());

        String name = dto.getName();
        company.setName(name == null ? "" : name);
        String url = dto.getUrl();
        company.setUrl(url == null ? "" : url);
        String workCalendarUrl = dto.getWorkCalendarUrl();
        company.setWorkCalendarUrl(workCalendarUrl == null ? "" : workCalendarUrl);
        String authenUrl = dto.getAuthenUrl();
        company.setAuthenUrl(authenUrl == null ? "" : authenUrl);
        String scanpointApiUrl = dto.getScanpointApiUrl();
        company.setScanpointApiUrl(scanpointApiUrl == null ? "" : scanpointApiUrl);
        Boolean active = dto.getActive();
        company.setActive(active == null ? false : active);
        Boolean canChangePassword = dto.getCanChangePassword();
        company.setCanChangePassword(canChangePassword == null ? false : canChangePassword);
        Boolean canCheckInOut = dto.getCanCheckInOut();
        company.setCanCheckInOut(canCheckInOut == null ? false : canCheckInOut);
        Boolean canReadPunch = dto.getCanReadPunch();
        company.setCanReadPunch(canReadPunch == null ? false : canReadPunch);
        Boolean canReadAttendance = dto.getCanReadAttendance();
        company.setCanReadAttendance(canReadAttendance == null ? false : canReadAttendance);
        Boolean canReadLeave = dto.getCanReadLeave();
        company.setCanReadLeave(canReadLeave == null ? false : canReadLeave);
        Boolean canReadHoliday = dto.getCanReadHoliday();
        company.setCanReadHoliday(canReadHoliday == null ? false : canReadHoliday);
        Boolean canReadWorkCalendar = dto.getCanReadWorkCalendar();
        company.setCanReadWorkCalendar(canReadWorkCalendar == null ? false : canReadWorkCalendar);

        Boolean openWifi = dto.getOpenWifi();
        company.setOpenWifi(openWifi == null ? false : openWifi);
        Boolean strictWifiAddress = dto.getStrictWifiAddress();
        company.setStrictWifiAddress(strictWifiAddress == null ? false : StringHelper.isBlank(String.valueOf(strictWifiAddress)) ? false : strictWifiAddress);
        Boolean openGeo = dto.getOpenGeo();
        company.setOpenGeo(openGeo == null ? false : openGeo);
        Boolean openScan = dto.getOpenScan();
        company.setOpenScan(openScan == null ? false : openScan);
        Boolean openQRCode = dto.getOpenQRCode();
        company.setOpenQRCode(openQRCode == null ? false : openQRCode);
        Boolean openCamera = dto.getOpenCamera();
        company.setOpenCamera(openCamera == null ? false : openCamera);
        Boolean canReadLeaveSummary = dto.getCanReadLeaveSummary();
        company.setCanReadLeaveSummary(canReadLeaveSummary == null ? false : canReadLeaveSummary);
        Boolean canApplyLeave = dto.getCanApplyLeave();
        company.setCanApplyLeave(canApplyLeave == null ? false : canApplyLeave);
        Boolean canApplyHalfDay = dto.getCanApplyHalfDay();
        company.setCanApplyHalfDay(canApplyHalfDay == null ? false : canApplyHalfDay);
        company.setCanReadLeaveOfDepartment(dto.getCanReadLeaveOfDepartment());

        String androidMinAppCode = dto.getAndroidMinAppCode();
        company.setAndroidMinAppCode(androidMinAppCode == null ? "" : androidMinAppCode);
        return company;
    }

    /**
     * Takes the first Company the query finds, with no ordering applied; new records from the save
     * path get id 1.
     */
    public Company findCompany() {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        Company company = realm.where(Company.class).findFirst();
        if (company != null) {
            // The copy is detached, so it can still be read after the close below.
            company = realm.copyFromRealm(company);
        } else {
            realm.close();
            return null;
        }
        realm.close();
        return company;
    }

    /**
     * Must run on a background thread that has no Looper yet. It prepares one so the async
     * callbacks have a queue, then blocks in Looper.loop until the result is delivered.
     */
    public void saveOrUpdate(final CompanyDto dto, Handler handler) {
        // Looper.prepare throws if the thread already has a Looper, which is why the thread must
        // start without one.
        Looper.prepare();
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        // The transaction body runs on Realm's background executor, and the success and error
        // callbacks are delivered back through this thread's Looper. That is why the Looper.loop
        // below is needed.
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // A company not yet stored under this companyId gets id 1 before conversion. An
                // existing match keeps its id and has its fields overwritten by convert inside the
                // transaction.
                Company company = realm.where(Company.class).equalTo("companyId", dto.getCompanyId()).findFirst();
                if (company == null) {
                    company = new Company();
                    company.setId(1L);
                }
                realm.copyToRealmOrUpdate(convert(company, dto));
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = REQUEST_SUCCESSFUL_CODE;
                    handler.sendMessage(msg);
                }
                // Quitting ends the Looper.loop below so that saveOrUpdate can return. The error
                // path does the same but sends ADDITIONAL as the message code.
                Looper.myLooper().quit();
            }

        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = ADDITIONAL;
                    handler.sendMessage(msg);
                }
                Looper.myLooper().quit();
            }
        });
        realm.close();
        // Blocks this thread while it processes queued messages, until one of the callbacks quits
        // the Looper.
        Looper.loop();
    }
}
