package com.bm.usecar.util;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus: every subscriber receives each object sent after it subscribed.
 */
public class RxBus {

    private static final Subject<Object, Object> BUS = new SerializedSubject<>(PublishSubject.create());

    public static void send(Object o) {
        BUS.onNext(o);
    }

    public static Observable<Object> toObserverable() {
        return BUS;
    }
}
