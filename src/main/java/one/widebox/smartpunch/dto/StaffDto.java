/*
 * Plain data holder filled by Gson from the server's JSON. It has getters only, so its fields are
 * set directly from the reply's keys of the same names.
 */
package one.widebox.smartpunch.dto;

/**
 * One staff member as the server lists them.
 */
public class StaffDto {
    private Long id;
    private String staffNo;
    private String name;
    private String title;
    private String cardNo;
    /**
     * cardNo, cardNo2 and cardNo3 are three separate card slots; Gson leaves any slot the reply
     * omits as null.
     */
    private String cardNo2;
    private String cardNo3;
    private String photoUrl;

    public Long getId() {
        return id;
    }

    public String getStaffNo() {
        return staffNo;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardNo2() {
        return cardNo2;
    }

    public String getCardNo3() {
        return cardNo3;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
