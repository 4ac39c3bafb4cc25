/*
 * Provides a fixed map from the two payment-method labels to the codes "1" and "2", built once
 * when the class loads.
 */
package com.quavania.app.android.osp.util;

import java.util.HashMap;
import java.util.Map;

public class DataHelper {
    private static Map<String, String> paymentMethod;

    static {
        paymentMethod = new HashMap<>();
        paymentMethod.put("现结", "1");
        paymentMethod.put("记账", "2");
    }

    /**
     * Returns the shared map itself, so any change a caller makes is seen by every later caller.
     */
    public static Map<String, String> getPaymentMethod() {
        return paymentMethod;
    }
}
