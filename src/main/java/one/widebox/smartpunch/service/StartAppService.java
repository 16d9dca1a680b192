/*
 * Relaunches this app's own launch activity two seconds after the service receives a start
 * command, then stops itself. The delayed work runs through a Handler bound to the thread that
 * created the service.
 */
package one.widebox.smartpunch.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import one.widebox.smartpunch.components.utils.LogUtil;

public class StartAppService extends Service {
    private Handler handler = new Handler();
    private String packageName;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        packageName = getApplicationContext().getPackageName();
        // The 2000 ms delay is counted from each start command, so repeated starts each queue
        // their own launch and stopSelf call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.e("App kill後重新啟動=" + packageName);
                //启动app
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
                startActivity(launchIntent);
                stopSelf();
            }
        }, 2000);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
