package one.widebox.smartpunch.dto;

/**
 * The server's record of this terminal: its id and its two secrets.
 */
public class DeviceInfoDto {
    private Long id;
    private String deviceSecret;
    private String base32Secret;

    public Long getId() {
        return id;
    }

    public String getDeviceSecret() {
        return deviceSecret;
    }

    public String getBase32Secret() {
        return base32Secret;
    }
}
