/*
 * Passes each tick of a subscribed Long stream to an optional IRxNext callback, and stores its
 * subscription in RxTimerUtil's shared slot. Errors and completion are ignored.
 */
package one.widebox.smartpunch.components.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class RxIntervalObserver implements Observer<Long> {
    final RxTimerUtil.IRxNext next;

    RxIntervalObserver(RxTimerUtil.IRxNext next) {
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
    }

    @Override
    public void onComplete() {
    }

}
