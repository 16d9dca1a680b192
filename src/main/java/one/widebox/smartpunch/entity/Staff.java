/*
 * Defines a Realm-stored staff member, keyed by id. It holds a staff number, a title, a name, up
 * to three card numbers, a photo URL and two timestamps. StaffService's batch upsert writes every
 * field except the two timestamps. Its updateLastUpdate method writes lastUpdate alone, so
 * updateStaffTime is never set by the code shown here.
 */
package one.widebox.smartpunch.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class Staff extends RealmObject {

    @PrimaryKey
    private Long id;

    private String staffNo;

    /**
     * cardNo, cardNo2 and cardNo3 are separate nullable columns. Each is copied as-is from the DTO
     * on upsert.
     */
    private String cardNo;

    private String title;

    private String cardNo2;

    private String cardNo3;

    private String name;

    private String photoUrl;

    /**
     * Not written by StaffService, so it keeps whatever value an earlier writer stored.
     */
    private Date updateStaffTime;

    /**
     * Set only through StaffService.updateLastUpdate, one staff at a time.
     */
    private Date lastUpdate;


    @Override
    public String toString() {
        // title is not printed, and updateStaffTime appears under the key "updateStaffTimes".
        return "Staff{" +
                "id=" + id +
                ", staffNo=" + staffNo +
                ", name='" + name + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", cardNo2='" + cardNo2 + '\'' +
                ", cardNo3='" + cardNo3 + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", updateStaffTimes=" + updateStaffTime +
                ", lastUpdate=" + lastUpdate +
                '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public void setStaffNo(String staffNo) {
        this.staffNo = staffNo;
    }

    public String getTitle() {
        return title;
    }

    public void  setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo2() {
        return cardNo2;
    }

    public void setCardNo2(String cardNo2) {
        this.cardNo2 = cardNo2;
    }

    public String getCardNo3() {
        return cardNo3;
    }

    public void setCardNo3(String cardNo3) {
        this.cardNo3 = cardNo3;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public Date getUpdateStaffTime() {
        return updateStaffTime;
    }

    public void setUpdateStaffTime(Date updateStaffTime) {
        this.updateStaffTime = updateStaffTime;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
