/*
 * Schedules one-shot and repeating millisecond timers and delivers their ticks to an IRxNext
 * callback on the Android main thread. Each public method returns its own Disposable, which the
 * caller later passes to cancel. The static field is a separate single slot that the package's
 * observer classes fill through setDisposable and empty through cancelDisposable, so a newer
 * registration replaces the older one.
 */
package one.widebox.smartpunch.components.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class RxTimerUtil {
    // subscription held for the observer-based timers
    private static Disposable disposable;

    static void setDisposable(Disposable d) {
        disposable = d;
    }

    static void cancelDisposable() {
        cancel(disposable);
    }

    /**
     * Emits a single 0 after the delay. Errors are only logged, so a failure never reaches the
     * callback.
     */
    public static Disposable timer(long milliseconds, final IRxNext next) {
        return Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (next != null) {
                        next.doNext(aLong);
                    }
                }, throwable -> LogUtil.d("RxTimerUtil.timer error: " + throwable.getMessage()));
    }

    /**
     * Uses the period as the initial delay as well, so the first tick carries 0 after one full
     * period and the count then rises by one per period.
     */
    public static Disposable interval(long milliseconds, final IRxNext next) {
        return Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (next != null) {
                        next.doNext(aLong);
                    }
                }, throwable -> LogUtil.d("RxTimerUtil.interval error: " + throwable.getMessage()));
    }

    /**
     * Waits initialDelay before tick 0 and then ticks every milliseconds; for example, 0 and 1000
     * fire at once and then once a second.
     */
    public static Disposable interval(long initialDelay, long milliseconds, final IRxNext next) {
        return Observable.interval(initialDelay, milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (next != null) {
                        next.doNext(aLong);
                    }
                }, throwable -> LogUtil.d("RxTimerUtil.interval error: " + throwable.getMessage()));
    }

    /**
     * Null and already disposed subscriptions are skipped, so calling this twice on the same
     * Disposable does no harm.
     */
    public static void cancel(Disposable mDisposable) {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
