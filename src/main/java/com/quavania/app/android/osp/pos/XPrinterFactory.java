package com.quavania.app.android.osp.pos;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Builds ESC/POS bytes for a piece of receipt text: alignment, character size and bold, then the
 * text in GBK (the encoding PrintFlow measures its columns in). No line feed is added.
 */
public class XPrinterFactory {

    /**
     * @param text text to print
     * @param size bit 0 doubles the height, bit 1 the width (0 normal, 3 double both)
     * @param align 1 centre, 2 right, any other value left
     * @param bold bold on or off
     * @return ESC a, GS !, ESC E and the GBK text
     */
    public byte[] normalText(String text, int size, int align, boolean bold) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Every piece sets all three, so nothing carries over from the piece before (such as the
        // centring an image leaves on).
        out.write(new byte[] { 0x1B, 0x61, (byte) (align == 1 || align == 2 ? align : 0) });
        out.write(new byte[] { 0x1D, 0x21, (byte) (((size & 2) != 0 ? 0x10 : 0) | ((size & 1) != 0 ? 0x01 : 0)) });
        out.write(new byte[] { 0x1B, 0x45, (byte) (bold ? 1 : 0) });
        out.write(text.getBytes("GBK"));
        return out.toByteArray();
    }
}
