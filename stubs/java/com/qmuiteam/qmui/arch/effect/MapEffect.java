/*
 * Stand-in for QMUI's arch module (com.qmuiteam.qmui.arch, not served by any registry): an effect
 * whose payload is a map of named values.
 */
package com.qmuiteam.qmui.arch.effect;

import java.util.Map;

/**
 * An effect sent between fragments, carrying named values.
 */
public class MapEffect {
    private final Map<String, Object> mValues;

    public MapEffect(Map<String, Object> values) {
        mValues = values;
    }

    public Object getValue(String key) {
        return mValues.get(key);
    }
}
