package com.google.android.gms.games;

/** Play Games stand-in (the Play Games SDK is not served here): a loaded value. */
public class AnnotatedData<T> {
    private final T data;

    AnnotatedData(T data) {
        this.data = data;
    }

    public T get() {
        return data;
    }
}
