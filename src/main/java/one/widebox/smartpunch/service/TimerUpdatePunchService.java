/*
 * Runs a background thread from creation to destruction that calls uploadPunchPost and findDevice,
 * then waits three minutes (180000 ms) before repeating.
 */
package one.widebox.smartpunch.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TimerUpdatePunchService extends Service {
    private UpdatePunchTime thread;

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new UpdatePunchTime();
        thread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An interrupt during sleep raises InterruptedException and returns. One arriving during
        // the web calls makes the next sleep throw at once, so no further cycle starts.
        thread.interrupt();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class UpdatePunchTime extends Thread {
        @Override
        public void run() {
            super.run();
            while (!thread.isInterrupted()) {
                WebServiceClient.uploadPunchPost();
                WebServiceClient.findDevice();
                try {
                    sleep(180000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
