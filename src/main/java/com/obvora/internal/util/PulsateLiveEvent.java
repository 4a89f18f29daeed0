/*
 * Wraps each observer in an ObserverWrapper that forwards a value only after setValue has marked
 * that wrapper pending. setValue marks every tracked wrapper before calling the superclass.
 * removeObserver accepts either a wrapper or the original observer.
 */
package com.obvora.internal.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.t_2;

import java.util.Iterator;

import q.d_2;

// Delivers only values that are set after an observer has subscribed.
public class PulsateLiveEvent<T> extends t_2<T> {

    /**
     * Holds every wrapper made by observe or observeForever; setValue walks it to mark them, and
     * removeObserver prunes it.
     */
    private d_2<ObserverWrapper<T>> observers = new d_2<>();

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> o) {
        // A new wrapper starts not pending, so any delivery before the next setValue is swallowed.
        ObserverWrapper wrapper = new ObserverWrapper<>(o);
        observers.add(wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void observeForever(Observer<? super T> o) {
        ObserverWrapper wrapper = new ObserverWrapper<>(o);
        observers.add(wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(Observer<? super T> o) {
        if (observers.remove(o)) {
            super.removeObserver(o);
            return;
        }
        Iterator<ObserverWrapper<T>> iterator = observers.iterator();
        while (iterator.hasNext()) {
            ObserverWrapper<T> wrapper = iterator.next();
            if (wrapper.observer == o) {
                iterator.remove();
                super.removeObserver(wrapper);
                // Only the first match is removed, so an observer subscribed twice needs two
                // removeObserver calls.
                break;
            }
        }
    }

    @Override
    public void setValue(T t) {
        // Wrappers are marked before super.setValue runs, so any onChanged call it triggers finds
        // them pending; in the reverse order this value would be dropped.
        for (ObserverWrapper<T> observer : observers) {
            observer.newValue();
        }
        super.setValue(t);
    }

    public static class ObserverWrapper<R> implements Observer<R> {

        private boolean pending = false;
        private final Observer<? super R> observer;

        public ObserverWrapper(Observer<? super R> observer) {
            this.observer = observer;
        }

        public void newValue() {
            pending = true;
        }

        @Override
        public void onChanged(R t) {
            // Clearing the flag first means each setValue lets through at most one onChanged per
            // wrapper.
            if (pending) {
                pending = false;
                observer.onChanged(t);
            }
        }
    }
}
