package com.quavania.app.android.osp.common;

import java.util.UUID;

/**
 * Random identifiers for handler keys and row ids.
 */
public class RandomUtils {

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }
}
