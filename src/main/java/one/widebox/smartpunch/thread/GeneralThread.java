/*
 * Sends a Handler message with the given what code every time milliseconds, forever. Exceptions
 * are printed and the loop continues.
 */
package one.widebox.smartpunch.thread;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public class GeneralThread extends Thread {
    private long time;
    private int message;
    private Handler handler;

    public GeneralThread(long time, int message, Handler handler) {
        this.time = time;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public void run() {
        super.run();
        while (true) {
            try {
                // SystemClock.sleep ignores interrupts, so interrupt cannot end this thread. The
                // Handler decides which thread processes each message.
                SystemClock.sleep(time);
                Message msg = new Message();
                msg.what = message;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
