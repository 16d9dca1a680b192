package one.widebox.smartpunch.components.interfaces;

import java.util.List;

/**
 * Answer to BaseActivity.requestRunPermission: all granted, or the permissions denied.
 */
public interface PermissionListener {
    void onGranted();

    void onDenied(List<String> deniedPermissions);
}
