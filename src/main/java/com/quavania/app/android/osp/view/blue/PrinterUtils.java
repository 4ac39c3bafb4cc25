package com.quavania.app.android.osp.view.blue;

import java.nio.charset.Charset;

/**
 * ESC/POS QR-code commands (GS ( k, function 49): set the module size, set the error-correction
 * level, store the data, print what is stored. doSetQrSize and doSetCode fill in the variable
 * parts before the arrays are sent.
 */
public class PrinterUtils {

    /** GS ( k 3 0 49 67 n: module size n dots (1-16); n is set by doSetQrSize. */
    public static byte[] setCodeSize = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, 0x03 };

    /** GS ( k 3 0 49 69 n: error-correction level M (n = 49). */
    public static byte[] setCodeLevel = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, 0x31 };

    /** GS ( k pL pH 49 80 48 d1..dk: the data to encode; built by doSetCode. */
    public static byte[] setCode = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x50, 0x30 };

    /** GS ( k 3 0 49 81 48: prints the stored code. */
    public static byte[] printCode = { 0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x51, 0x30 };

    public static void doSetQrSize(int size) {
        setCodeSize[7] = (byte) size;
    }

    /**
     * The data is sent in GBK; pL pH count it plus the three bytes 49 80 48.
     */
    public static void doSetCode(String data) {
        byte[] bytes = data.getBytes(Charset.forName("GBK"));
        int len = bytes.length + 3;
        byte[] code = new byte[8 + bytes.length];
        code[0] = 0x1D;
        code[1] = 0x28;
        code[2] = 0x6B;
        code[3] = (byte) (len % 256);
        code[4] = (byte) (len / 256);
        code[5] = 0x31;
        code[6] = 0x50;
        code[7] = 0x30;
        System.arraycopy(bytes, 0, code, 8, bytes.length);
        setCode = code;
    }

    /**
     * Copies src into the start of dst, as much as fits.
     */
    public static void CopyArray(byte[] src, byte[] dst) {
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }
}
