/*
 * Builds a receipt as one byte buffer and sends it to a Bluetooth printer through BTPrinting. The
 * constructor opens the printer at the address in the BlueToothStore and, on success, sends ESC @
 * (the ESC/POS initialize command). The put, print and add methods then append text, rules and
 * wrapped column rows to printByte, and printAction sends that buffer in 1000-byte chunks and
 * closes the link. When the open failed, addByte and addByteBoNewRow skip every append, so
 * printAction has nothing to send. Widths are counted in GBK bytes; printLine, print4Col and
 * print5Col pick 48-byte lines for the "80mm" paper type and 32-byte lines otherwise.
 */
package com.quavania.app.android.osp.pos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.common.Utils;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.view.blue.PrinterUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PrintFlow {

    /**
     * Supplies the printer address to check and the paper type read by each layout method.
     */
    private BlueToothStore blueToothStore;

    private BTPrinting btPrinting;

    /**
     * Assigned only in the constructor; addByte and addByteBoNewRow drop data while it is false.
     */
    private boolean connectionSuccess;

    /**
     * Holds the whole pending job; each append replaces it with a larger copy made by byteMerger.
     */
    private byte[] printByte = new byte[0];

    private XPrinterFactory xPrinterFactory = new XPrinterFactory();

    /**
     * bluetooth io
     * @param blueToothStore bluetooth store
     */
    public PrintFlow(BlueToothStore blueToothStore) {
        this.blueToothStore = blueToothStore;
        this.btPrinting = new BTPrinting();
        // The open happens once, here, so an instance whose open failed stays unable to buffer
        // anything.
        this.connectionSuccess = this.check();
        if (connectionSuccess) {
            // ESC @ resets the printer's formatting before any job bytes are written.
            printNoClose(new byte[] { 0x1b, 0x40 });
        }
    }

    /**
     * status
     * @return  boolean
     */
    public boolean isCollection() {
        // Reports the constructor's open result; it stays unchanged after printAction or close
        // shuts the link.
        return connectionSuccess;
    }

    /**
     * print title
     * @param title   title
     */
    public void putTitle(final String title) {
        try {
            // Title text ends in a newline, is followed by a single space in the normal style, and
            // addByte then adds a final newline.
            addByte(byteMerger(addNewRow(xPrinterFactory.normalText(title, 3, 1, false)),
                    xPrinterFactory.normalText(" ", 0, 3, false)));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * add one new line
     * @param bytes bytes
     * @return  bytes
     */
    private byte[] addNewRow(byte[] bytes) {
        return byteMerger(bytes, new byte[] { (byte) '\n' });
    }

    private byte[] addNew1Row() {
        return new byte[] { (byte) '\n' };
    }

    private byte[] addNew2Row() {
        return new byte[] { (byte) '\n', (byte) '\n' };
    }

    private byte[] addNew3Row() {
        return new byte[] { (byte) '\n', (byte) '\n', (byte) '\n' };
    }

    /**
     * print bolder text
     * @param text  text
     */
    public void putBolder(String text) {
        try {
            addByte(xPrinterFactory.normalText(text, 0, 3, true));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * print normal text
     * @param text   text
     */
    public void putNormal(String text) {
        try {
            addByte(xPrinterFactory.normalText(text, 0, 3, false));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * print line
     */
    public void printLine() {
        // The dash count matches the line width: 48 bytes for 80mm paper, 32 otherwise.
        int num = 32;
        if (StringUtils.equalString(this.blueToothStore.getPaperType(), "80mm")) {
            num = 48;
        }
        int m = 0;
        byte[] bytes = new byte[num];
        while (m < num) {
            bytes[m] = '-';
            m++;
        }
        addByte(bytes);
    }

    /**
     * four cols
     * @param col1 col1
     * @param col2 col2
     * @param col3 col3
     * @param col4 col4
     */
    public void print4Col(final String col1, final String col2, final String col3, final String col4) {
        FlagObject<String> col1_ = new FlagObject<>(col1);
        FlagObject<String> col2_ = new FlagObject<>(col2);
        FlagObject<String> col3_ = new FlagObject<>(col3);
        FlagObject<String> col4_ = new FlagObject<>(col4);

        byte[] merge = new byte[0];
        int col1Len;
        int col2Len;

        // Widths fill the line exactly: 18 + 3 × 10 = 48 and 14 + 3 × 6 = 32.
        if (StringUtils.equalString(this.blueToothStore.getPaperType(), "80mm")) {
            col1Len = 18;
            col2Len = 10;
        } else {
            col1Len = 14;
            col2Len = 6;
        }
        // Each pass emits one printed row; calculateOneCol takes what fits and leaves the rest in
        // its FlagObject. For example, on 58mm paper "Chicken noodle soup" in col1 (width 14, pp
        // 2) prints "Chicken nood" plus 2 spaces, then "le soup" plus 7 spaces on the next row,
        // which has the other columns blank.
        do {
            byte[] bytes = calculateOneCol(col1_, col1Len, 2);
            if (merge.length != 0) {
                bytes = byteMerger(merge,bytes);
            }
            bytes = byteMerger(bytes, calculateOneCol(col2_, col2Len, 2));
            bytes = byteMerger(bytes, calculateOneCol(col3_, col2Len, 2));
            bytes = byteMerger(bytes, calculateOneCol(col4_, col2Len, 2));
            merge = bytes;
            merge = addNewRow(merge);
        } while (!StringUtils.isNullOrEmpty(col1_.getValue())
                || !StringUtils.isNullOrEmpty(col2_.getValue())
                || !StringUtils.isNullOrEmpty(col3_.getValue())
                || !StringUtils.isNullOrEmpty(col4_.getValue()));
        // Rows already end in a newline, so the variant that adds none is used.
        addByteBoNewRow(merge);
    }

    /**
     * 5 cols
     * @param col1  col1
     * @param col2  col2
     * @param col3   col3
     * @param col4   col4
     * @param col5    col5
     */
    public void print5Col(final String col1, final String col2, final String col3, final String col4,
                          final String col5) {
        FlagObject<String> col1_ = new FlagObject<>(col1);
        FlagObject<String> col2_ = new FlagObject<>(col2);
        FlagObject<String> col3_ = new FlagObject<>(col3);
        FlagObject<String> col4_ = new FlagObject<>(col4);
        FlagObject<String> col5_ = new FlagObject<>(col5);

        byte[] merge = new byte[0];

        int col1Len;
        int col2Len;

        // Widths fill the line: 16 + 4 × 8 = 48 and 12 + 4 × 5 = 32; pp 1 keeps at least one space
        // between columns.
        if (StringUtils.equalString(this.blueToothStore.getPaperType(), "80mm")) {
            col1Len = 16;
            col2Len = 8;
        } else {
            col1Len = 12;
            col2Len = 5;
        }

        do {
            byte[] bytes = calculateOneCol(col1_, col1Len, 1);
            if (merge.length != 0) {
                bytes = byteMerger(merge,bytes);
            }
            bytes = byteMerger(bytes, calculateOneCol(col2_, col2Len, 1));
            bytes = byteMerger(bytes, calculateOneCol(col3_, col2Len, 1));
            bytes = byteMerger(bytes, calculateOneCol(col4_, col2Len, 1));
            bytes = byteMerger(bytes, calculateOneCol(col5_, col2Len, 1));
            merge = bytes;
            merge = addNewRow(merge);
        } while (!StringUtils.isNullOrEmpty(col1_.getValue())
                || !StringUtils.isNullOrEmpty(col2_.getValue())
                || !StringUtils.isNullOrEmpty(col3_.getValue())
                || !StringUtils.isNullOrEmpty(col4_.getValue())
                || !StringUtils.isNullOrEmpty(col5_.getValue()));
        addByteBoNewRow(merge);
    }

    /**
     * 6 cols
     * @param name  name
     * @param col1  col1
     * @param col2   col2
     * @param col3   col3
     * @param col4    col4
     * @param col5     col5
     */
    public void print6Col(final String name, final String col1, final String col2, final String col3,
                          final String col4, final String col5) {

        FlagObject<String> headName_1 = new FlagObject<>("");
        FlagObject<String> headName_2 = new FlagObject<>("");
        FlagObject<String> name_ = new FlagObject<>(name);
        FlagObject<String> col1_ = new FlagObject<>(col1);
        FlagObject<String> col2_ = new FlagObject<>(col2);
        FlagObject<String> col3_ = new FlagObject<>(col3);
        FlagObject<String> col4_ = new FlagObject<>(col4);
        FlagObject<String> col5_ = new FlagObject<>(col5);
        byte[] merge;

        // Widths ignore paper type: a 7-byte head column, 9 for col1 and 8 for col2 to col5,
        // giving 7 + 9 + 32 = 48; imp is the 48-byte line used to place a wrapped name.
        int colx = 7;
        int ppx = 1;
        int nppx = 9;
        int imp = 48;


        merge = calculateHeadName(name_, imp, colx, headName_1);
        // "2" means the name ended with its own newline, so the first data row also needs the
        // blank head column.
        boolean flag = StringUtils.equalString(headName_1.getValue(), "2");
        int index = 0;
        do {
            // headName_2 is never filled, so calculateOneCol returns colx spaces as an indent
            // under the name; the first row skips it when the name was padded inline (flag "1")
            // and already fills that column.
            if (index == 0 && flag) {
                byte[] bytes = calculateOneCol(headName_2, colx, ppx);
                merge = byteMerger(merge, bytes);
            } else if (index != 0) {
                byte[] bytes = calculateOneCol(headName_2, colx, ppx);
                merge = byteMerger(merge, bytes);
            }
            byte[] bytes = calculateOneCol(col1_, nppx, ppx);
            merge = byteMerger(merge, bytes);
            bytes = calculateOneCol(col2_, colx + 1, ppx);
            merge = byteMerger(merge, bytes);
            bytes = calculateOneCol(col3_, colx + 1, ppx);
            merge = byteMerger(merge, bytes);
            bytes = calculateOneCol(col4_, colx + 1, ppx);
            merge = byteMerger(merge, bytes);
            bytes = calculateOneCol(col5_, colx + 1, ppx);
            merge = byteMerger(merge, bytes);
            merge = addNewRow(merge);
            index += 1;
        } while (!StringUtils.isNullOrEmpty(headName_2.getValue()) ||
                !StringUtils.isNullOrEmpty(col1_.getValue()) ||
                !StringUtils.isNullOrEmpty(col2_.getValue()) ||
                !StringUtils.isNullOrEmpty(col3_.getValue()) ||
                !StringUtils.isNullOrEmpty(col4_.getValue()) ||
                !StringUtils.isNullOrEmpty(col5_.getValue()));

        addByteBoNewRow(merge);
    }

    /**
     * 4 Col Row Style
     * @param name  name
     * @param col1  col1
     * @param col2  col2
     * @param col3  col3
     */
    public void print4ColRowStyle(final String name, final String col1, final String col2, final String col3) {
        FlagObject<String> headName_1 = new FlagObject<>("");
        FlagObject<String> headName_2 = new FlagObject<>("");
        FlagObject<String> name_ = new FlagObject<>(name);
        FlagObject<String> col1_ = new FlagObject<>(col1);
        FlagObject<String> col2_ = new FlagObject<>(col2);
        FlagObject<String> col3_ = new FlagObject<>(col3);
        byte[] merge;

        int imp = 48;
        int colx = 11;
        int childx = 10;

        // The name or indent column and col1 use colx, col2 and col3 use childx: 11 + 11 + 10 + 10
        // on 80mm, 7 + 7 + 6 + 6 otherwise.
        if (StringUtils.equalString(this.blueToothStore.getPaperType(), "80mm")) {
            colx = 11;
            imp = 48;
            childx = 10;
        } else {
            imp = 32;
            colx = 7;
            childx = 6;
        }


        merge = calculateHeadName(name_, imp, colx, headName_1);
        boolean flag = StringUtils.equalString(headName_1.getValue(), "2");
        int index = 0;
        do {
            if (index == 0 && flag) {
                byte[] bytes = calculateOneCol(headName_2, colx, 1);
                merge = byteMerger(merge, bytes);
            } else if (index != 0) {
                byte[] bytes = calculateOneCol(headName_2, colx, 1);
                merge = byteMerger(merge, bytes);
            }
            byte[] bytes = calculateOneCol(col1_, colx, 1);
            index += 1;
            merge = byteMerger(merge, bytes);
            bytes = calculateOneCol(col2_, childx, 1);
            merge = byteMerger(merge, bytes);
            bytes = calculateOneCol(col3_, childx, 1);
            merge = byteMerger(merge, bytes);
            merge = addNewRow(merge);
        } while (!StringUtils.isNullOrEmpty(headName_2.getValue()) ||
                !StringUtils.isNullOrEmpty(col1_.getValue()) ||
                !StringUtils.isNullOrEmpty(col2_.getValue()) ||
                !StringUtils.isNullOrEmpty(col3_.getValue()));
        addByteBoNewRow(merge);

    }


    /**
     * calculate name
     * @param name   name
     * @param imp    imp
     * @param cx    cx
     * @param flagName   flagName
     * @return byte[]
     */
    private byte[] calculateHeadName(FlagObject<String> name, int imp, int cx, FlagObject<String> flagName) {
        try {
            byte[] bytes;
            // With cx 7 and imp 48: a 3-byte name gets 4 spaces and flag "1"; a 20-byte name gets
            // a newline and flag "2"; a 50-byte name has 50 % 48 = 2 bytes on its last line, gets
            // 5 spaces and flag "1". A name of exactly cx bytes falls to the last branch, where p
            // = 7 is not below 7, so it gets a newline and flag "2".
            byte[] temp = name.getValue().getBytes("GBK");
            int len = temp.length;
            if (len < cx) {
                int len2 = cx - len;
                byte[] bytes2 = new byte[len2];
                for (int i = 0; i < len2; i++) {
                    bytes2[i] = 0x20;
                }
                bytes = byteMerger(temp, bytes2);
                flagName.setValue("1");
            } else if ((len > cx) && (len <= imp)) {
                bytes = addNewRow(temp);
                flagName.setValue("2");
            } else {
                int p = len % imp;
                if (p < cx) {
                    int len2 = cx - p;
                    byte[] bytes2 = new byte[len2];
                    for (int i = 0; i < len2; i++) {
                        bytes2[i] = 0x20;
                    }
                    bytes = byteMerger(temp, bytes2);
                    flagName.setValue("1");
                } else {
                    bytes = byteMerger(temp, new byte[] { (byte) '\n' });
                    flagName.setValue("2");
                }
            }
            return bytes;
        } catch (Exception e) {
            byte[] bytes = new byte[cx];
            for (int i = 0; i < cx; i++) {
                bytes[i] = 0x20;
            }
            return bytes;
        }
    }

    /**
     * calculate merge
     * @param col col1
     * @param num  num
     * @param pp  rate
     * @return   new byte[]
     */
    private byte[] calculateOneCol(FlagObject<String> col, final int num, final int pp) {
        // Consumes characters from the front until their GBK bytes reach num - pp, stores the
        // remainder back in col, or "" once all is taken, then pads with spaces to exactly num
        // bytes. Each character encodes to one or two bytes, so the kept text is at most num - pp
        // + 1 bytes and with pp ≥ 1 the padding never goes negative. Example: num 10, pp 2,
        // "ABCDEFGHIJ" gives "ABCDEFGH  " and leaves "IJ". An empty value skips the loop and gives
        // num spaces.
        try {
            String col1 = col.getValue();
            int len = col1.length();
            byte[] docuM = new byte[0];
            for (int i = 0; i < len; i++) {
                byte[] temp = col1.substring(i, i + 1).getBytes("GBK");
                if (docuM.length == 0) {
                    docuM = temp;
                } else {
                    docuM = byteMerger(docuM, temp);
                }
                // Reaching the limit on the last character stores the empty substring, which also
                // ends the callers' loops.
                if (docuM.length >= num - pp) {
                    String col2 = col1.substring(i + 1, len);
                    col.setValue(col2);
                    break;
                } else if (i >= len - 1 ){
                    col.setValue("");
                }
            }
            int len2 = num - docuM.length;
            byte[] xx = new byte[len2];
            for (int i = 0; i < len2; i++) {
                xx[i] = 0x20;
            }
            if (docuM.length != 0) {
                docuM = byteMerger(docuM, xx);
            } else {
                docuM = xx;
            }

           return docuM;
        } catch (Exception e) {
            // A null value lands here: the column prints as num spaces and col keeps its value.
            byte[] docuM = new byte[num];
            for (int i = 0; i < num; i++) {
                docuM[i] = 0x20;
            }
            return docuM;
        }
    }

    /**
     * add byte
     * @param byteL byteL
     */
    public void addByte(byte[] byteL) {

        // A disconnected instance never grows the buffer.
        if (!this.connectionSuccess) {
            return;
        }
        // Every piece added here ends in a newline; addByteBoNewRow is for data that already ends
        // its rows.
        byteL = addNewRow(byteL);
        if (printByte.length == 0) {
            printByte = byteL;
        } else {
            printByte = byteMerger(printByte,  byteL);
        }

    }

    /**
     * add byte
     * @param printByte printByte
     */
    public void addByteBoNewRow(byte[] printByte) {
        if (!this.connectionSuccess) {
            return;
        }
        if (this.printByte.length == 0) {
            this.printByte = printByte;
        } else {
            this.printByte = byteMerger(this.printByte, printByte);
        }
    }

    /**
     * Mergee
     * @param byte_1  bl
     * @param byte_2 by
     * @return  byte
     */
    private byte[] byteMerger(byte[] byte_1, byte[] byte_2){
        // Builds a new array and leaves both inputs untouched, so every append copies the whole
        // buffer so far.
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    /**
     * get new bitmap
     * @param url  url
     * @return Bitmap
     */
    public Bitmap getBitmap(String url) {
        URL imgUrl;
        HttpURLConnection con = null;
        InputStream inputStream = null;
        Bitmap bitmap = null;
        try {
            imgUrl = new URL(url);
            URLConnection urlConnection = imgUrl.openConnection();
            // A non-HTTP URL fails this cast; the catch logs it and null is returned.
            con = (HttpURLConnection) urlConnection;
            // Content length is -1 when the server does not send it, which selects the default
            // buffer size below.
            int file = con.getContentLength();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            // The buffer size comes from Content-Length when it is known. Any failure here is
            // logged and leaves the result null.
            BufferedInputStream bufferedInputStream = file > 0
                    ? new BufferedInputStream(inputStream, file)
                    : new BufferedInputStream(inputStream);
            bitmap = BitmapFactory.decodeStream(bufferedInputStream);
            bufferedInputStream.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing again here covers the paths where an exception skipped the closes above;
            // disconnect releases the connection.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (con != null) {
                con.disconnect();
            }
        }
        return bitmap;
    }

    /**
     * Print action
     */
    public void printAction() {

        // addNew1Row's newline plus addByte's own newline feed two lines after the last content.
        addByte(this.addNew1Row());

        int start = 0;
        int end = 1000;

        // The chunk count is the buffer length over 1000, rounded up with ROUND_CEILING: 2350
        // bytes give 3 chunks.
        int app = CalculateNumber.getInstance().add(this.printByte.length).
                divide(end, 0, BigDecimal.ROUND_CEILING).getInteger();

        for (int index = 0; index < app; index++) {
            // Only the final chunk shrinks: at index 2, 2350 - 2000 = 350 < 1000, so end becomes
            // 350 and the copy starts at 2000. end changes only on that last pass, so index * end
            // still gives the right offset in the test.
            if ((this.printByte.length - (index * end)) < end) {
                end = this.printByte.length - (index * end);
            }
            byte[] temp = new byte[end];
            System.arraycopy(this.printByte, start, temp, 0, end);
            // A pause of Utils.sleep(400) precedes each chunk to pace writes to the printer.
            Utils.sleep(400);
            printNoClose(temp);
            start = start + end;
        }
        // The link is closed after the job; printByte keeps its contents and connectionSuccess
        // stays true.
        this.btPrinting.Close();
    }

    public void close() {
        this.btPrinting.Close();
    }

    //Bitmap to byte data
    public byte[] draw2PxPoint(Bitmap bitmap) {

        // The buffer holds the 6-byte header, each band's 5-byte command, 3 bytes per column and
        // a newline, and the 3-byte trailer. A 384x240 image needs 6 + 10*(5+1152+1) + 3 = 11589.
        int length = ((bitmap.getHeight() + 23) / 24) * (bitmap.getWidth() * 3 + 6) + 9;
        float height = bitmap.getHeight() / 24.0F;
        byte[] bitmapArray = new byte[length];
        int p = 0;
        // line spacing 0, centered
        bitmapArray[p++] = 0x1B;
        bitmapArray[p++] = 0x33;
        bitmapArray[p++] = 0x00;
        bitmapArray[p++] = 0x1B;
        bitmapArray[p++] = 0x61;
        bitmapArray[p++] = 0x1;

        // Each pass emits one 24-dot band: ESC * 33 with the width as low and high bytes, 3 bytes
        // per pixel column, then a line feed. The float height makes the loop run ceil(h / 24)
        // times: a height of 250 gives 11 bands.
        for (int row = 0; row < height; row++) {
            bitmapArray[p++] = 0x1B;
            bitmapArray[p++] = 0x2A;
            bitmapArray[p++] = 0x21;
            // Width 384 is sent as 128 and 1.
            bitmapArray[p++] = (byte) (bitmap.getWidth() % 256);
            bitmapArray[p++] = (byte) (bitmap.getWidth() / 256);
            for (int col = 0; col < bitmap.getWidth(); col++) {
                for (int rowBit = 0; rowBit < 3; rowBit++) {
                    for (int colBit = 0; colBit < 8; colBit++) {
                        byte bt = this.px2Byte(col, row * 24 + rowBit * 8 + colBit, bitmap);
                        // Adding the byte to itself plus the bit doubles it and appends the bit,
                        // so after 8 pixels the topmost is bit 7: bits 1, 0, 1 give 1, 2, 5.
                        bitmapArray[p] += bitmapArray[p] + bt;
                    }
                    p++;
                }
            }
            bitmapArray[p++] = 0x0A;
        }

        // ESC 2 restores the default line spacing before a final line feed.
        bitmapArray[p++] = 0x1B;
        bitmapArray[p++] = 0x32;
        bitmapArray[p++] = 0x0A;

        // Copies out only the p bytes actually written.
        byte[] bytes = new byte[p];
        System.arraycopy(bitmapArray, 0, bytes, 0, p);

        return bytes;
    }

    /**
     * according to x y to get data 0 - the background color
     * 1 - the dot represents a print
     * @param x  x
     * @param y   y
     * @param bitmap  bitmap
     * @return byte
     */
    public static byte px2Byte(int x, int y, Bitmap bitmap) {
        // Coordinates past the image return 0, so the rows of the last band below the bitmap print
        // white.
        if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
            byte b;
            int pixel = bitmap.getPixel(x, y);
            // Channels are taken from the ARGB int; alpha is ignored.
            int red = (pixel & 0x00ff0000) >> 16;
            int green = (pixel & 0x0000ff00) >> 8;
            int blue = pixel & 0x000000ff;
            int gray = RGB2Gray(red, green, blue);
            // Dark pixels print: pure red gives gray 76, so it returns 1.
            if (gray < 128) {
                b = 1;
            } else {
                b = 0;
            }
            return b;
        }
        return 0;
    }

    private static int RGB2Gray(int r, int g, int b) {
        // The weights sum to 1, so the truncated result stays in 0 to 255.
        return (int) (0.29900 * r + 0.58700 * g + 0.11400 * b); // gray值
    }

    /**
     * Print qr Code
     * @param data data
     * @param size size
     * @return arrayList
     */
    public ArrayList<byte[]> printQr(final String data, final int size) throws IOException {
        // Only builds the command list; nothing goes to printByte or the printer, so the caller
        // writes the entries in order.
        ArrayList<byte[]> arrayList = new ArrayList<>();
        // Each PrinterUtils field is added right after its doSet call, so the setter must run
        // before that read.
        PrinterUtils.doSetQrSize(size);
        arrayList.add(PrinterUtils.setCodeSize);
        arrayList.add(PrinterUtils.setCodeLevel);
        PrinterUtils.doSetCode(data);
        arrayList.add(PrinterUtils.setCode);
        // The data text with two CRLFs, in GBK, is copied into a fresh array and placed before
        // printCode.
        String print = data + "\r\n\r\n";
        byte[] pBytes = print.getBytes( "GBK");
        byte[] bytes = new byte[pBytes.length];
        PrinterUtils.CopyArray(pBytes, bytes);
        arrayList.add(bytes);
        arrayList.add(PrinterUtils.printCode);
        byte[] code = new byte[arrayList.size()];
        return arrayList;
    }

    /**
     * printer check
     * @return boolean
     */
    public boolean check() {
        // Fails when there is no store or BTPrinting cannot open the store's address.
        if (this.blueToothStore == null) {
            return false;
        }
        if (!this.btPrinting.Open(this.blueToothStore.getAddress())) {
            return false;
        }
        return true;
    }

    /**
     * no flush write
     * @param data   data
     * @return int
     */
    public int printNoClose(byte[] data) {
        // Returns WriteNoFlush's result for the whole array.
        return this.btPrinting.WriteNoFlush(data, 0, data.length);
    }

    public BlueToothStore getBlueToothStore() {
        return blueToothStore;
    }

    /**
     * Only later paper-type reads see the new store; the link opened in the constructor stays, and
     * connectionSuccess is not re-evaluated.
     */
    public void setBlueToothStore(BlueToothStore blueToothStore) {
        this.blueToothStore = blueToothStore;
    }
}
