/*
 * Persists one company's settings as a Realm object, keyed by a Long primary key that is separate
 * from the companyId value. It holds the same fields as CompanyDto plus that key, all as nullable
 * wrapper or String types, behind plain getters and setters. toString lists every field in
 * declaration order and quotes the strings, which gives a one-line dump. Realm builds instances
 * through the implicit no-argument constructor, since no other constructor is declared.
 */
package one.widebox.smartpunch.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Extending RealmObject makes each instance either unmanaged, a plain Java object, or managed,
 * tied to a Realm and its thread; a managed one must be changed inside a write transaction.
 */
public class Company extends RealmObject {

    @PrimaryKey
    private Long id;

    /**
     * An ordinary column distinct from id; nothing here ties the two together or requires them to
     * be equal.
     */
    private Long companyId;

    private String name;

    private String url;

    private String workCalendarUrl;

    private String authenUrl;

    private String scanpointApiUrl;

    /**
     * Boolean columns are nullable, so a stored row can hold true, false or null for each switch.
     */
    private Boolean active;

    private Boolean canChangePassword;

    private Boolean canCheckInOut;

    private Boolean canReadPunch;

    private Boolean canReadAttendance;

    private Boolean canReadLeave;

    private Boolean canReadHoliday;

    private Boolean canReadWorkCalendar;

    private Boolean openWifi;

    private Boolean strictWifiAddress;

    private Boolean openGeo;

    private Boolean openScan;

    private Boolean openQRCode;

    private Boolean openCamera;

    private Boolean canReadLeaveSummary;

    private Boolean canApplyLeave;

    private Boolean canApplyHalfDay;

    private Boolean canReadLeaveOfDepartment;

    /**
     * Stored as text, not a number; no format is checked.
     */
    private String androidMinAppCode;

    /**
     * Built by string concatenation, so null fields appear as the word null; string fields are
     * wrapped in single quotes, so a null name prints name='null' and looks the same as the
     * literal text null. With id 1, companyId 7, name HQ and active true, the result is
     * Company{id=1, companyId=7, name='HQ', ..., active=true, ...}.
     */
    @Override
    public String toString() {
        return "Company{" +
                "id=" + id +
                ", companyId=" + companyId +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", workCalendarUrl='" + workCalendarUrl + '\'' +
                ", authenUrl='" + authenUrl + '\'' +
                ", scanpointApiUrl='" + scanpointApiUrl + '\'' +
                ", active=" + active +
                ", canChangePassword=" + canChangePassword +
                ", canCheckInOut=" + canCheckInOut +
                ", canReadPunch=" + canReadPunch +
                ", canReadAttendance=" + canReadAttendance +
                ", canReadLeave=" + canReadLeave +
                ", canReadHoliday=" + canReadHoliday +
                ", canReadWorkCalendar=" + canReadWorkCalendar +
                ", openWifi=" + openWifi +
                ", strictWifiAddress=" + strictWifiAddress +
                ", openGeo=" + openGeo +
                ", openScan=" + openScan +
                ", openQRCode=" + openQRCode +
                ", openCamera=" + openCamera +
                ", canReadLeaveSummary=" + canReadLeaveSummary +
                ", canApplyLeave=" + canApplyLeave +
                ", canApplyHalfDay=" + canApplyHalfDay +
                ", canReadLeaveOfDepartment=" + canReadLeaveOfDepartment +
                ", androidMinAppCode='" + androidMinAppCode + '\'' +
                '}';
    }

    /**
     * Returns Long, so it is null on an unmanaged object whose id was never assigned.
     */
    public Long getId() {
        return id;
    }

    /**
     * Takes a primitive long while the field and getter use Long, so passing a null Long unboxes
     * at the call and throws NullPointerException, and this setter can never store null. Realm
     * also refuses to change the primary key of an object that is already managed.
     */
    public void setId(long id) {
        this.id = id;
    }

    public Long getCompanyId() {
        return companyId;
    }

    /**
     * Accepts null, because this parameter is a Long and not a primitive.
     */
    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWorkCalendarUrl() {
        return workCalendarUrl;
    }

    public void setWorkCalendarUrl(String workCalendarUrl) {
        this.workCalendarUrl = workCalendarUrl;
    }

    public String getAuthenUrl() {
        return authenUrl;
    }

    public void setAuthenUrl(String authenUrl) {
        this.authenUrl = authenUrl;
    }

    public String getScanpointApiUrl() {
        return scanpointApiUrl;
    }

    public void setScanpointApiUrl(String scanpointApiUrl) {
        this.scanpointApiUrl = scanpointApiUrl;
    }

    /**
     * Returns null when the column holds null; unboxing that directly throws NullPointerException.
     */
    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    public Boolean getCanChangePassword() {
        return canChangePassword;
    }

    public void setCanChangePassword(Boolean canChangePassword) {
        this.canChangePassword = canChangePassword;
    }

    public Boolean getCanCheckInOut() {
        return canCheckInOut;
    }

    public void setCanCheckInOut(Boolean canCheckInOut) {
        this.canCheckInOut = canCheckInOut;
    }

    public Boolean getCanReadPunch() {
        return canReadPunch;
    }

    public void setCanReadPunch(Boolean canReadPunch) {
        this.canReadPunch = canReadPunch;
    }

    public Boolean getCanReadAttendance() {
        return canReadAttendance;
    }

    public void setCanReadAttendance(Boolean canReadAttendance) {
        this.canReadAttendance = canReadAttendance;
    }

    public Boolean getCanReadLeave() {
        return canReadLeave;
    }

    public void setCanReadLeave(Boolean canReadLeave) {
        this.canReadLeave = canReadLeave;
    }

    public Boolean getCanReadHoliday() {
        return canReadHoliday;
    }

    public void setCanReadHoliday(Boolean canReadHoliday) {
        this.canReadHoliday = canReadHoliday;
    }

    public Boolean getCanReadWorkCalendar() {
        return canReadWorkCalendar;
    }

    public void setCanReadWorkCalendar(Boolean canReadWorkCalendar) {
        this.canReadWorkCalendar = canReadWorkCalendar;
    }

    public Boolean getOpenWifi() {
        return openWifi;
    }

    public void setOpenWifi(Boolean openWifi) {
        this.openWifi = openWifi;
    }

    public Boolean getStrictWifiAddress() {
        return strictWifiAddress;
    }

    public void setStrictWifiAddress(Boolean strictWifiAddress) {
        this.strictWifiAddress = strictWifiAddress;
    }

    public Boolean getOpenGeo() {
        return openGeo;
    }

    public void setOpenGeo(Boolean openGeo) {
        this.openGeo = openGeo;
    }

    public Boolean getOpenScan() {
        return openScan;
    }

    public void setOpenScan(Boolean openScan) {
        this.openScan = openScan;
    }

    public Boolean getOpenQRCode() {
        return openQRCode;
    }

    public void setOpenQRCode(Boolean openQRCode) {
        this.openQRCode = openQRCode;
    }

    public Boolean getOpenCamera() {
        return openCamera;
    }

    public void setOpenCamera(Boolean openCamera) {
        this.openCamera = openCamera;
    }

    public Boolean getCanReadLeaveSummary() {
        return canReadLeaveSummary;
    }

    public void setCanReadLeaveSummary(Boolean canReadLeaveSummary) {
        this.canReadLeaveSummary = canReadLeaveSummary;
    }

    public Boolean getCanApplyLeave() {
        return canApplyLeave;
    }

    public void setCanApplyLeave(Boolean canApplyLeave) {
        this.canApplyLeave = canApplyLeave;
    }

    public Boolean getCanApplyHalfDay() {
        return canApplyHalfDay;
    }

    public void setCanApplyHalfDay(Boolean canApplyHalfDay) {
        this.canApplyHalfDay = canApplyHalfDay;
    }

    public Boolean getCanReadLeaveOfDepartment() {
        return canReadLeaveOfDepartment;
    }

    public void setCanReadLeaveOfDepartment(Boolean canReadLeaveOfDepartment) {
        this.canReadLeaveOfDepartment = canReadLeaveOfDepartment;
    }

    public String getAndroidMinAppCode() {
        return androidMinAppCode;
    }

    /**
     * Like every setter here, it writes the field without validation; on a managed object the call
     * must run inside a write transaction.
     */
    public void setAndroidMinAppCode(String androidMinAppCode) {
        this.androidMinAppCode = androidMinAppCode;
    }
}
