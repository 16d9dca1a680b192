/*
 * Persists one device's registration details as a Realm object keyed by a Long id: two secret
 * strings, a company id, a display name and a URL, all stored as given through plain accessors.
 */
package one.widebox.smartpunch.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DeviceInfo extends RealmObject {

    @PrimaryKey
    private Long id;

    private String deviceSecret;

    private String base32Secret;

    /**
     * A String here, while Company holds companyId as a Long, so matching the two needs a
     * conversion.
     */
    private String companyId;

    private String deviceDisplayName;

    private String url;

    /**
     * Realm needs a public no-argument constructor to create instances.
     */
    public DeviceInfo() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public void setDeviceSecret(String deviceSecret) {
        this.deviceSecret = deviceSecret;
    }

    public String getBase32Secret() {
        return base32Secret;
    }

    public void setBase32Secret(String base32Secret) {
        this.base32Secret = base32Secret;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getDeviceDisplayName() {
        return deviceDisplayName;
    }

    public void setDeviceDisplayName(String deviceDisplayName) {
        this.deviceDisplayName = deviceDisplayName;
    }
}
