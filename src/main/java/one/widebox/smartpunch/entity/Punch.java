/*
 * Defines a Realm-stored punch record that links a staff id to a date and a submit flag, with the
 * id as primary key. Getters and setters wrap each field, and toString prints all four values.
 */
package one.widebox.smartpunch.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Punch extends RealmObject {

    @PrimaryKey
    private Long id;

    private Long staffId;

    private Date date;

    /**
     * Boxed, so a stored value may be null. The accessors drop the "is" prefix and are named
     * getSubmit and setSubmit.
     */
    private Boolean isSubmit;

    @Override
    public String toString() {
        return "Punch{" +
                "id=" + id +
                ", staffId=" + staffId +
                ", date=" + date +
                ", isSubmit=" + isSubmit +
                '}';
    }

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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Boolean getSubmit() {
        return isSubmit;
    }

    public void setSubmit(Boolean submit) {
        isSubmit = submit;
    }
}
