/*
 * Saves a photo for each staff record that has a non-blank photo URL, on a background thread,
 * holding a Realm instance for the duration of the loop and closing it in finally.
 */
package one.widebox.smartpunch.thread;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;

import one.widebox.smartpunch.components.utils.DownloadHelper;
import one.widebox.smartpunch.components.utils.LogUtil;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.dto.StaffDto;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.service.DeviceInfoService;

public class DownloadPhotoThread extends Thread {
    private StaffDto[] dtos;
    private Context context;

    public DownloadPhotoThread(StaffDto[] dtos, Context context) {
        this.dtos = dtos;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        try {
            DownloadHelper downloadHelper = new DownloadHelper(MyApplication.getContext());
            // This is read once for all staff, and each URL's "$N" placeholder is replaced with
            // this device's secret before download.
            DeviceInfo deviceInfo = new DeviceInfoService().findDeviceInfo();
            // Any exception, including a null array or one failed download, is caught outside the
            // loop, ends the remaining downloads and is only logged.
            for (StaffDto dto : dtos) {
                String photoUrl = dto.getPhotoUrl();
                if (StringHelper.isNotBlank(photoUrl)) {
                    photoUrl = photoUrl.replace("$N", deviceInfo.getDeviceSecret());
                    downloadHelper.savePicture(String.valueOf(dto.getStaffNo()), dto.getId(), photoUrl);
                }
            }
        } catch (Exception e) {
            LogUtil.w("SmartPunch TouchUploadPhotoThread-Exception " + Log.getStackTraceString(e));
        } finally {
            realm.close();
        }

    }
}
