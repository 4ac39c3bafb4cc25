package com.quavania.app.android.osp.common;

/**
 * A mutable holder, so lambdas and inner classes can set a value the enclosing code reads.
 *
 * @param <T> value type
 */
public class FlagObject<T> {

    private T value;

    public FlagObject() {
    }

    public FlagObject(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
