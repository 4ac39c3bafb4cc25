/*
 * Stand-in for Html2Bitmap (com.izettle.html2bitmap, not served by any registry). The library
 * renders HTML in an off-screen WebView; that renderer is not rebuilt. This plain stand-in draws
 * the HTML's text (tags stripped, rows and blocks on their own lines) in black on white into a
 * Bitmap of the library's default width, without waiting on the main thread.
 */
package com.izettle.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.izettle.html2bitmap.content.WebViewContent;

/**
 * Turns HTML into a Bitmap: {@code new Html2Bitmap.Builder()...build().getBitmap()}.
 */
public class Html2Bitmap {
    private static final int BITMAP_WIDTH = 480;
    private static final int PADDING = 16;
    private static final float TEXT_SIZE = 20f;

    private final WebViewContent mContent;

    private Html2Bitmap(WebViewContent content) {
        mContent = content;
    }

    /**
     * Draws the content's text; the Bitmap is as tall as the text needs.
     */
    public Bitmap getBitmap() {
        String text = textOf(mContent.getHtml());
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(TEXT_SIZE);
        StaticLayout layout = StaticLayout.Builder
                .obtain(text, 0, text.length(), paint, BITMAP_WIDTH - 2 * PADDING)
                .build();
        Bitmap bitmap = Bitmap.createBitmap(BITMAP_WIDTH, layout.getHeight() + 2 * PADDING,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(PADDING, PADDING);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * The visible text: head, style and script parts and images dropped, table rows on their own
     * lines and cells apart, entities decoded.
     */
    private static String textOf(String html) {
        if (html == null) {
            return "";
        }
        String body = html.replaceAll("(?is)<(head|style|script)\\b[^>]*>.*?</\\1\\s*>", "")
                .replaceAll("(?i)<img\\b[^>]*>", "")
                .replaceAll("(?i)</tr\\s*>", "<br>")
                .replaceAll("(?i)</t[dh]\\s*>", "&nbsp;&nbsp;");
        return Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY).toString().trim();
    }

    /**
     * Collects what to render.
     */
    public static class Builder {
        private WebViewContent mContent;

        public Builder() {
        }

        /**
         * The library renders in a WebView of this context; the stand-in draws without one.
         */
        public Builder setContext(Context context) {
            return this;
        }

        public Builder setContent(WebViewContent content) {
            mContent = content;
            return this;
        }

        public Html2Bitmap build() {
            return new Html2Bitmap(mContent);
        }
    }
}
