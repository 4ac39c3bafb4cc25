/*
 * Gzip helpers for the network classes. compress turns a string into gzip bytes, compressGzip
 * inflates gzip data held in a string, and uncompressToString inflates a stream;
 * HttpConnectionService and UploadFileAction use the last one for gzip reply bodies. Failures show
 * up as a null or empty result rather than an exception.
 */
package com.quavania.app.android.osp.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class HttpUtils {

    /**
     * 将字符串使用 gzip 压缩，并存为 byte[]
     */
    public static byte[] compress(String source, String encoding) {
        // Null or empty input gives null, not an empty array.
        if (source == null || source.length() == 0) {
            return null;
        }
        // 采用 ByteArrayOutputStream 作缓冲
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 包了一层 gzip 处理
        GZIPOutputStream zipOut;
        try {
            zipOut = new GZIPOutputStream(out);
            zipOut.write(source.getBytes(encoding));
            // close writes the gzip trailer; without it the bytes taken below would be incomplete.
            zipOut.close();
        } catch (IOException e) {
        }
        // If writing threw, this returns whatever had been buffered so far, which may be a partial
        // stream.
        byte[] bytes = out.toByteArray();
        return bytes;
    }


    /**
     * 将字符串按 gzip 数据解压
     */
    public static String compressGzip(String str, String charset) {
        // The string's bytes in charset are read as gzip data and inflated. Null or empty input is
        // returned unchanged, and any failure gives "".
        try {
            if (str != null && str.length() > 0) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ByteArrayInputStream in = new ByteArrayInputStream(
                        str.getBytes(charset));
                GZIPInputStream zin = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int offset = -1;
                while ((offset = zin.read(buffer)) != -1) {
                    out.write(buffer, 0, offset);
                }
                return out.toString(charset);
            }
        } catch (Exception e) {
            return "";
        }
        return str;
    }


    /**
     * 将数据解压
     */
    public static String uncompressToString(InputStream source,
                                            String encoding) {
        String str = null;
        // 最终结果的输出缓冲
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        // 解压缩
        GZIPInputStream zipin;

        try {
            // The gzip header is read at once, so a stream that is not gzip fails here and yields
            // null. The source is not closed here; the callers close it with their Response.
            zipin = new GZIPInputStream(source);
            // 缓冲区
            byte[] buffer = new byte[256];
            // 偏移量
            int offset = -1;
            while ((offset = zipin.read(buffer)) != -1) {
                bout.write(buffer, 0, offset);
            }
            // 根据字符集生成字符串
            str = bout.toString(encoding);
        } catch (IOException e) {
          return null;
        }
        return str;
    }

    public static boolean unGzip(String request){

        return false;

    }

}
