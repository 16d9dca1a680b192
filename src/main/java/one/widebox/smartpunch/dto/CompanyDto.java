/*
 * Carries one company's settings as a plain mutable bean: a numeric id, a name, several URL
 * strings, a set of Boolean switches and a minimum Android app code string. Every field is a
 * reference type with no initializer, so anything not set reads back as null rather than false or
 * zero. The fields match those of the Company Realm entity apart from that entity's primary key
 * id, so values move between the two one getter/setter pair at a time. No constructor, validation
 * or copy logic is defined here.
 */
package one.widebox.smartpunch.dto;

public class CompanyDto {
    /**
     * Wrapper Long, not long, so an unset id stays null and can be told apart from 0.
     */
    private Long companyId;

    private String name;

    /**
     * URL fields are stored exactly as given; nothing here checks their format, trims them or
     * joins them with one another.
     */
    private String url;

    private String workCalendarUrl;

    private String authenUrl;

    private String scanpointApiUrl;

    /**
     * Each Boolean from here on has three states: true, false, or null when no value was ever
     * supplied.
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

    /**
     * Kept separate from openWifi; the two are set and read independently, and nothing here
     * enforces any relation between them.
     */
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
     * Held as a String rather than a number, so any numeric comparison needs a parse first; no
     * format is checked here.
     */
    private String androidMinAppCode;

    public Long getCompanyId() {
        return companyId;
    }

    /**
     * Accepts any Long, including null or a negative value.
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
     * Returns null when active was never set; auto-unboxing that result, as in if
     * (dto.getActive()), throws NullPointerException, while Boolean.TRUE.equals(dto.getActive())
     * treats null as false.
     */
    public Boolean getActive() {
        return active;
    }

    /**
     * Setters take Boolean, so null can be stored on purpose to clear a switch.
     */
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

    /**
     * Getters return the stored reference directly, and setters overwrite it with no validation or
     * change notification.
     */
    public String getAndroidMinAppCode() {
        return androidMinAppCode;
    }

    public void setAndroidMinAppCode(String androidMinAppCode) {
        this.androidMinAppCode = androidMinAppCode;
    }
}
