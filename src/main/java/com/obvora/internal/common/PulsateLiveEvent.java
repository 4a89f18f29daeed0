/*
 * Every observer is wrapped in an ObserverWrapper that carries a pending flag. setValue raises the
 * flag on all registered wrappers before dispatching, and each wrapper forwards a value once, then
 * clears its flag. LiveData redelivers a value stored before subscription to a new observer. That
 * new observer's wrapper still has its flag false, so the value is dropped. postValue ends in
 * setValue, so it follows the same path.
 */
package com.obvora.internal.common;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

// A LiveData for one-off events: each observer gets a value set after it subscribed, once.
public class PulsateLiveEvent<T> extends MutableLiveData<T> {

    /**
     * Wrappers keep identity equality, so registering one observer twice stores two separate
     * wrappers.
     */
    private final Set<ObserverWrapper<? super T>> mObservers = new HashSet<>();

    @Override
    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        ObserverWrapper<? super T> wrapper = new ObserverWrapper<>(observer);
        mObservers.add(wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void observeForever(Observer<? super T> observer) {
        ObserverWrapper<? super T> wrapper = new ObserverWrapper<>(observer);
        mObservers.add(wrapper);
        super.observeForever(wrapper);
    }

    @Override
    public void removeObserver(Observer<? super T> observer) {
        Iterator<ObserverWrapper<? super T>> iterator = mObservers.iterator();
        while (iterator.hasNext()) {
            ObserverWrapper<? super T> wrapper = iterator.next();
            // A match is either the wrapper itself, which LiveData hands to its own callers, or
            // the caller's original observer. Only the first match is removed, so an observer
            // registered twice needs two calls.
            if (wrapper == observer || wrapper.mObserver == observer) {
                iterator.remove();
                super.removeObserver(wrapper);
                return;
            }
        }
        // When no wrapper matched, the observer is handed to LiveData unchanged.
        super.removeObserver(observer);
    }

    @Override
    public void setValue(T value) {
        for (ObserverWrapper<? super T> wrapper : mObservers) {
            wrapper.mPending = true;
        }
        super.setValue(value);
    }

    private static class ObserverWrapper<R> implements Observer<R> {
        private final Observer<R> mObserver;
        private boolean mPending = false;

        ObserverWrapper(Observer<R> observer) {
            mObserver = observer;
        }

        @Override
        public void onChanged(R value) {
            if (mPending) {
                mPending = false;
                mObserver.onChanged(value);
            }
        }
    }
}
