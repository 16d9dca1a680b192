/*
 * Once created, schedules a single run of three WebServiceClient calls for 10:10:00 of the current
 * day, passing the stored company's id to getCompany, and cancels that schedule when the service
 * is destroyed. Nothing is scheduled when no company is stored, and the timer then stays null.
 */
package one.widebox.smartpunch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.entity.Company;

public class TimerTaskService extends Service {
    private Company company;
    private Timer timer;


    @Override
    public void onCreate() {
        super.onCreate();
        company = DaoManager.getCompanyHelper().findCompany();
        if (company == null)
            return;
        timer = new Timer();
        // Calendar.getInstance starts from now, so only the clock fields change. If 10:10 has
        // already passed today, Timer runs the task at once instead of waiting for the next day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 10);
        calendar.set(Calendar.SECOND, 0);
        Date date = calendar.getTime();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                WebServiceClient.listStaffPost(null);
                WebServiceClient.getCompany(company.getCompanyId().toString(), null,0);//取得公司更新資料及設定
                WebServiceClient.deleteAllPunchPost(null);
            }
        }, date); // 某個時間执行
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
