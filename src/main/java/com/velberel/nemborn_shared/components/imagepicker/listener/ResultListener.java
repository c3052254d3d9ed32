package com.velberel.nemborn_shared.components.imagepicker.listener;

/**
 * Receives the outcome of a picker step, or null when the user cancelled it.
 */
public interface ResultListener<T> {
    void onResult(T t);
}
