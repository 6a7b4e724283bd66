package com.ralviria.common.api;

import com.ralviria.common.utils.LogTool;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Observer behind every server call: bindObed sends the request on an IO thread and hands the
 * answer to onDataDeal on the main thread. A failure reaches onDataDeal as null.
 */
public abstract class BaseOb<T> implements Observer<T> {

    public BaseOb() {
    }

    /**
     * Subscribes this observer right away, so the request goes out here; the caller need not
     * subscribe again.
     */
    public Observable<T> bindObed(Observable<T> ob) {
        Observable<T> observable = ob.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(this);
        return observable;
    }

    /**
     * Runs on the subscribing thread before the request is sent.
     */
    public void onStart() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
    }

    @Override
    public void onNext(T t) {
        onDataDeal(t);
    }

    @Override
    public void onError(Throwable e) {
        LogTool.e(e);
        onDataDeal(null);
    }

    @Override
    public void onComplete() {
    }

    public abstract void onDataDeal(T t);
}
