package one.widebox.smartpunch.dto;

import java.util.Date;

/**
 * One punch as it is sent to the server: the local punch id, the staff id and the time.
 */
public class PunchDto {
    private Long id;
    private Long staffId;
    private Date time;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStaffId() {
        return staffId;
    }

    public void setStaffId(Long staffId) {
        this.staffId = staffId;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
