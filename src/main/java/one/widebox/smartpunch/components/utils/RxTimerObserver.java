/*
 * Passes ticks to the callback in the same way as the interval observer. On error or completion it
 * disposes whatever subscription RxTimerUtil currently holds, which is the one most recently
 * registered by either observer and not necessarily its own.
 */
package one.widebox.smartpunch.components.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class RxTimerObserver implements Observer<Long> {
    final RxTimerUtil.IRxNext next;

    RxTimerObserver(RxTimerUtil.IRxNext next) {
        this.next = next;
    }

    @Override
    public void onSubscribe(Disposable d) {
        RxTimerUtil.setDisposable(d);
    }

    @Override
    public void onNext(Long aLong) {
        if (next != null) {
            next.doNext(aLong);
        }
    }

    @Override
    public void onError(Throwable e) {
        RxTimerUtil.cancelDisposable();
    }

    @Override
    public void onComplete() {
        RxTimerUtil.cancelDisposable();
    }

}
