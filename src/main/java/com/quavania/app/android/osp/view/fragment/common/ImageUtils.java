/*
 * Bitmap helpers for saving to external storage, stamping text and scaling. The save and path
 * methods all use one folder under the external storage root, created on demand, and files get the
 * current time in milliseconds plus .jpg as their name. Each drawTextTo method converts text size
 * and padding from dp to pixels with dp2px, measures the text, picks an x and a baseline y for its
 * corner, and hands off to drawTextToBitmap, which draws on a mutable copy and returns that copy.
 */
package com.quavania.app.android.osp.view.fragment.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 保存图片到图库
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "云销无忧";
        // mkdir makes only the last folder level, which is enough here since its parent is the
        // storage root itself.
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Two saves within the same millisecond get the same name, and the second overwrites the
        // first.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // JPEG quality is 60 out of 100; the compress result becomes the return value, while
            // an IO error returns false.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // 通知图库更新
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so gallery apps list it; this is sent
            // even when compress reported failure.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns a fresh timestamped path in the shared folder without creating the file;
     * saveBitmapFile writes to it.
     */
    public static File getOSPDirect(){
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "云销无忧";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        return file;
    }

    /**
     * Same folder as above, returned itself and created if absent.
     */
    public static File getOSPDirectDirect(){
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                File.separator + "云销无忧";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        return appDir;
    }

    /**
     * Centres the text: with a 400x300 bitmap and text bounds of 100x20 px, x is 150 and the
     * baseline y is 160.
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String text,
                                          int textsize, int textcolor) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textcolor);
        textPaint.setTextSize(dp2px(context, textsize));
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int bmWidth = bitmap.getWidth();
        int bmheight = bitmap.getHeight();
        int x = (bmWidth - textBounds.width()) / 2;
        int y = (bmheight + textBounds.height()) / 2;
        return drawTextToBitmap(bitmap, text, textPaint, textBounds, x, y);
    }

    /**
     * The text top lands paddingTop dp below the edge because the baseline is set one text height
     * lower.
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text,
                                           int textsize, int textcolor, int paddingLeft,
                                           int paddingTop) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textcolor);
        textPaint.setTextSize(dp2px(context, textsize));
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int x = dp2px(context, paddingLeft);
        int y = dp2px(context, paddingTop) + textBounds.height();
        return drawTextToBitmap(bitmap, text, textPaint, textBounds, x, y);
    }

    /**
     * x makes the measured text width end paddingRight dp from the right edge; the baseline sits
     * paddingBottom dp above the bottom.
     */
    public static Bitmap drawTextToRightBottom(Context context, Bitmap bitmap, String text,
                                               int textsize, int textcolor, int paddingRight,
                                               int paddingBottom) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textcolor);
        textPaint.setTextSize(dp2px(context, textsize));
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int bmWidth = bitmap.getWidth();
        int bmheight = bitmap.getHeight();
        int x = bmWidth - textBounds.width() - dp2px(context, paddingRight);
        int y = bmheight - dp2px(context, paddingBottom);
        return drawTextToBitmap(bitmap, text, textPaint, textBounds, x, y);
    }

    /**
     * Same bottom placement as drawTextToRightBottom, but anchored paddingLeft dp from the left
     * edge.
     */
    public static Bitmap drawTextToLeftBottom(Context context, Bitmap bitmap, String text, int textsize,
                                              int textcolor, int paddingLeft, int paddingBottom) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textcolor);
        textPaint.setTextSize(dp2px(context, textsize));
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int bmheight = bitmap.getHeight();
        int x = dp2px(context, paddingLeft);
        int y = bmheight - dp2px(context, paddingBottom);
        return drawTextToBitmap(bitmap, text, textPaint, textBounds, x, y);
    }

    /**
     * Mirrors drawTextToLeftTop on the right side, ending the text paddingRight dp from the right
     * edge.
     */
    public static Bitmap drawTextToRightTop(Context context, Bitmap bitmap, String text,
                                            int textsize, int textcolor, int paddingRight,
                                            int paddingTop) {
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textcolor);
        textPaint.setTextSize(dp2px(context, textsize));
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        int bmWidth = bitmap.getWidth();
        int x = bmWidth - textBounds.width() - dp2px(context, paddingRight);
        int y = dp2px(context, paddingTop) + textBounds.height();
        return drawTextToBitmap(bitmap, text, textPaint, textBounds, x, y);
    }

    @TargetApi(28)
    private static Bitmap drawTextToBitmap(Bitmap bitmap, String text,
                                           Paint paint, Rect bounds, int paddingLeft, int paddingTop) {
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true); // 获取更清晰的图像采样
        paint.setFilterBitmap(true);// 过滤一些
        // Some bitmaps report no config; ARGB_8888 is used then so the copy has a format.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // copy returns a new mutable bitmap, which Canvas needs; the caller's bitmap is left
        // unchanged.
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);


        // The helper's paint gives the size and colour. Its x and y are where the helpers put the
        // first line's baseline, so the layout starts one text height above.
        TextPaint textPaint = new TextPaint(paint);
        // The wrap width is the bitmap width minus x, which matches the shift below, so lines end
        // at the right edge.
        StaticLayout sl = new StaticLayout(text, textPaint, (bitmap.getWidth() - paddingLeft), Layout.Alignment.ALIGN_LEFT, 1.0F, 0F, false);
        canvas.translate(paddingLeft, paddingTop - bounds.height());
        sl.draw(canvas);

        return bitmap;
    }

    /**
     * Draws the source at the origin of a fixed 120x150 bitmap without scaling, so a larger source
     * is cropped, then writes centred text wrapped to 112 px starting at (6, 40).
     */
    public static Bitmap getNewBitMap(Bitmap bitmap, String text) {
        Bitmap textBg = Bitmap.createBitmap(120, 150, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(textBg);
        canvas.drawBitmap(bitmap, 0, 0, null);

        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        // Size 16 is in raw pixels here, unlike the drawTextTo methods which convert from dp.
        textPaint.setTextSize(16);
        StaticLayout sl = new StaticLayout(text, textPaint, (textBg.getWidth() - 8), Layout.Alignment.ALIGN_CENTER, 1.0F, 0F, false);
        canvas.translate(6, 40);
        sl.draw(canvas);
        return textBg;
    }

    /**
     * Stretches to exactly w by h pixels, so the aspect ratio changes when they differ: 200x100 to
     * 100x100 gives scales 0.5 and 1.0.
     */
    public static Bitmap scaleWithWH(Bitmap src, double w, double h) {
        // A zero target size or a null source returns the input as it is.
        if (w == 0 || h == 0 || src == null) {
            return src;
        } else {
            // 记录src的宽高
            int width = src.getWidth();
            int height = src.getHeight();
            // 创建一个matrix容器
            Matrix matrix = new Matrix();
            // 计算缩放比例
            float scaleWidth = (float) (w / width);
            float scaleHeight = (float) (h / height);
            // 开始缩放
            matrix.postScale(scaleWidth, scaleHeight);
            // 创建缩放后的图片
            return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 +
        // 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Writes a full-quality JPEG to a new timestamped file and returns it, or null if writing or
     * encoding fails.
     */
    public static File saveBitmapFile(Bitmap bitmap) {
        File file = getOSPDirect();
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))) {
            // A false from compress is turned into an IOException so it takes the same null path
            // as a write error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                throw new IOException("JPEG encoding failed");
            }
            bos.flush();
            bos.close();
        } catch (IOException e) {
            return null;
        }
        return file;
    }

}
