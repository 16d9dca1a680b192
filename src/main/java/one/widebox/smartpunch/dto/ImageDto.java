package one.widebox.smartpunch.dto;

/**
 * One settings tile: its label, icon, feature key, and whether it shows.
 */
public class ImageDto {
    public String name;
    public int icon;
    public String feature;
    public boolean isOpenNfc;

    public String getFeature() {
        return feature;
    }
}
