package one.widebox.smartpunch.components;

/**
 * Holds the callback a permission check reports to.
 */
public class PermissionsManagerCompat {

    public interface OnPermissionsCallback {
        void hasPermissions();

        void noPermissions();
    }
}
