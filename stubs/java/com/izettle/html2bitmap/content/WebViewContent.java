/*
 * Stand-in for Html2Bitmap (com.izettle.html2bitmap, not served by any registry): the content to
 * render, here an HTML string.
 */
package com.izettle.html2bitmap.content;

/**
 * HTML handed to Html2Bitmap.
 */
public class WebViewContent {
    private final String mHtml;

    private WebViewContent(String html) {
        mHtml = html;
    }

    public static WebViewContent html(String html) {
        return new WebViewContent(html);
    }

    public String getHtml() {
        return mHtml;
    }
}
