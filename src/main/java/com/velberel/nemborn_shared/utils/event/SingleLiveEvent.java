/*
 * Wraps MutableLiveData so that each value set is handed to observers once. setValue raises a
 * pending flag, and the wrapping observer passes a change on only if it can clear that flag first.
 */
package com.velberel.nemborn_shared.utils.event;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

// Purpose: Only propagate one-time events
public class SingleLiveEvent<T> extends MutableLiveData<T> {
    private static final String TAG = "SingleLiveEvent";

    private final AtomicBoolean mPending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        hasActiveObservers();
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet reads and clears the flag in one step. With several observers,
                // only the first to run receives the value, and a later redelivery of the same
                // value, such as on re-subscription, is dropped.
                if (mPending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        mPending.set(true);
        super.setValue(t);
    }

    @MainThread
    public void call() {
        // Fires an event that carries no data, so observers receive null.
        setValue(null);
    }
}
