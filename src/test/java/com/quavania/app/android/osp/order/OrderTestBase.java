package com.quavania.app.android.osp.order;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.quavania.app.android.osp.AppTestBase;
import com.quavania.app.android.osp.R;

import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;

import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.view.blue.BlueToothConstant;
import com.quavania.app.android.osp.view.fragment.util.scan.ScanBarCodeFragment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Before;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Steps shared by the sales-return and purchase tests: tiles, texts on screen, dialogs, lists. */
public abstract class OrderTestBase extends AppTestBase {

    /** Robolectric keeps static fields between tests: no draft from an earlier test. */
    @Before
    public void noDrafts() {
        StoreObject.cleanAll();
    }

    /** Logs in and opens the home tile with that name. */
    protected void openTile(String name) {
        launchAndLogin();
        tile(name);
    }

    /** Opens the home tile with that name. */
    protected void tile(String name) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        for (int position = 6; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            idle();
            View cell = grid.findViewHolderForAdapterPosition(position).itemView;
            if (name.equals(((TextView) cell.findViewById(R.id.item_name)).getText().toString())) {
                Object home = activity.getCurrentFragment();
                cell.performClick();
                waitFor(() -> activity.getCurrentFragment() != home);
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /** The current page's view. */
    protected View page() {
        return activity.getCurrentFragment().getView();
    }

    /** Clicks the shown view whose text is that text, in the newest window (dialog, popup, page) that has one. */
    protected void clickText(String text) {
        View view = null;
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = windows.size() - 1; i >= 0 && view == null; i--) {
            view = findText(windows.get(i), text);
        }
        if (view != null && view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            list.performItemClick(view, list.indexOfChild(view), 0);
            idle();
            return;
        }
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.hasOnClickListeners() && !(view instanceof QMUIDialogMenuItemView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    protected View dialogOrPage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : page();
    }

    protected static View findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** All texts shown under the view, in order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Clicks the row at the position of the list. */
    protected static void clickRow(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1600);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The edit fields under the view, in order. */
    protected static List<EditText> edits(View root) {
        List<EditText> edits = new ArrayList<>();
        if (root instanceof EditText && root.isShown()) {
            edits.add((EditText) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                edits.addAll(edits(((ViewGroup) root).getChildAt(i)));
            }
        }
        return edits;
    }

    /** In the product picker: taps the product's row and types the counts (and prices) in its dialog's fields, in order. */
    protected void chooseProduct(int row, String... fields) {
        RecyclerView products = page().findViewById(R.id.query_product_list_recycler_view_by_customer);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > row);
        clickRow(products, row);
        List<EditText> edits = edits(dialogOrPage());
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                edits.get(i).setText(fields[i]);
            }
        }
        clickText("确定");
    }

    protected String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    protected void openRow(RecyclerView list) {
        clickRow(list, 0);
        RecyclerView lines = page().findViewById(R.id.one_order_detail_info);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() > 0);
    }

    /** Scrolls the list down in small steps, as a finger does, until it holds that many rows. */
    protected static void scrollUntil(RecyclerView list, int rows) {
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() < rows; i++) {
            list.scrollBy(0, 20);
            idle();
        }
        waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    /** Stores the Bluetooth printer, switches Bluetooth on and returns what the printer receives on its socket. */
    protected ByteArrayOutputStream printer() throws Exception {
        StoreUtils.putBlueTooth(activity, new BlueToothStore("XP-58", "00:11:22:33:44:55", "58mm"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ShadowBluetoothDevice.reset();
        BluetoothSocket socket = adapter.getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString(BlueToothConstant.BLUE_UUID));
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            // The pipe reports "broken" while no writing thread is alive (between the connection
            // and the printing thread): keep reading until it is closed.
            for (int n = 0; n >= 0; ) {
                try {
                    n = sink.read(buffer);
                    synchronized (printed) {
                        printed.write(buffer, 0, Math.max(n, 0));
                    }
                } catch (IOException e) {
                    n = String.valueOf(e.getMessage()).contains("closed") ? -1 : 0;
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        return printed;
    }

    protected static String receipt(ByteArrayOutputStream printed) throws IOException {
        synchronized (printed) {
            return new String(printed.toByteArray(), "GBK");
        }
    }

    /** Waits, at most thirty seconds, until the receipt's last line (the print setting's remark) arrives. */
    protected static void waitForReceipt(ByteArrayOutputStream printed) throws Exception {
        for (int i = 0; i < 1500 && !receipt(printed).contains("谢谢惠顾"); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(receipt(printed), receipt(printed).contains("谢谢惠顾"));
    }

    /** Taps the scan icon beside the product picker's search box and shows the camera a Code 128 barcode of the code. */
    protected void scan(String code) throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View search = edits(page()).get(0);
        ViewGroup bar = (ViewGroup) search.getParent();
        bar.getChildAt(bar.indexOfChild(search) + 1).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ScanBarCodeFragment);
        Fragment scanner = activity.getCurrentFragment();
        Field field = ScanBarCodeFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix bars = new Code128Writer().encode(code, BarcodeFormat.CODE_128, size.width - 40, size.height / 2);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int bx = x - 20;
                int by = y - size.height / 4;
                boolean black = bx >= 0 && by >= 0 && bx < bars.getWidth() && by < bars.getHeight() && bars.get(bx, by);
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(() -> activity.getCurrentFragment() != scanner);
    }
}
