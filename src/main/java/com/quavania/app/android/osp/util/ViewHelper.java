/*
 * Reads an EditText's text as a String, returning an empty string instead of null when the view or
 * its text is missing or empty.
 */
package com.quavania.app.android.osp.util;

import android.widget.EditText;

import com.quavania.app.android.osp.common.StringUtils;

public class ViewHelper {
    public static String getEditString(EditText editText) {
        if (editText == null) {
            return "";
        }
        if (editText.getText() == null) {
            return "";
        }
        if (StringUtils.isNullOrEmpty(editText.getText().toString())) {
            return "";
        }
        return editText.getText().toString();
    }
}
