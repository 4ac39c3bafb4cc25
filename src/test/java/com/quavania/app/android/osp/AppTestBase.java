package com.quavania.app.android.osp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.blue.BlueToothConstant;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.quavania.app.android.osp.view.fragment.common.LocationThread;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadData;
import com.quavania.app.android.osp.view.fragment.util.scan.ScanBarCodeFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import ospserver.OspServer;

/**
 * Shared start for the app's tests: the backend replacement on 127.0.0.1, osp.server pointing at it,
 * the app started from MainHomeActivity, and the steps a person takes (typing, clicking, waiting).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public abstract class AppTestBase {

    private static int runs;

    protected MainHomeActivity activity;
    protected ActivityController<MainHomeActivity> controller;

    @Before
    public void startServer() {
        System.setProperty("osp.server", OspServer.start());
        OspServer.get().store.reset();
        // Robolectric keeps static fields between tests; the app's memory starts empty.
        CommonData.cleanAll();
        // FileProvider keeps each authority's roots in a static map, but every test gets its own
        // storage folders.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Moves the clock past every earlier test's time: AMap keeps its last fix in static fields,
     * stamped with the clock, which starts again with each test.
     */
    protected static void passEarlierTests() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++runs));
    }

    /** Lets this test's requests end and their replies arrive, so that none reaches the next test. */
    @After
    public void letRequestsEnd() {
        for (int i = 0; i < 500 && requestsRunning(); i++) {
            idle();
            sleep(20);
        }
        idle();
    }

    private static boolean requestsRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                String name = frame.getClassName();
                if (name.startsWith(HttpCollectionThread.class.getName()) || name.startsWith(NewThreadLoadData.class.getName())
                        || name.startsWith(ReloadCommonData.class.getName()) || name.startsWith(LoadThreadWaitingPage.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    protected MainHomeActivity launch() {
        controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Rebuilds the activity and its pages as the system does, for example on a rotation. */
    protected void recreate() {
        controller.recreate();
        activity = controller.get();
        idle();
    }

    /** Starts the app and logs in through the login page. */
    protected MainHomeActivity launchAndLogin() {
        launch();
        login("demo", "123456");
        waitFor(() -> activity.findViewById(R.id.login_code) == null);
        return activity;
    }

    protected void login(String login, String password) {
        type(R.id.login_code, login);
        type(R.id.login_password, password);
        click(R.id.login_button);
    }

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep(20);
        }
        fail("timed out waiting");
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Draws the window into target/NAME.png. */
    public static void screenshot(View window, String name) throws IOException {
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ----- steps shared by the area tests: tiles, texts, clicks, dialogs, windows, GPS fixes -----

    /** From the home page, once the start-up data is in, clicks the grid's tile of that name and waits for its page. */
    protected void tile(String name) {
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null && CommonData.loadFinish(activity));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            idle();
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            TextView label = holder == null ? null : holder.itemView.findViewById(R.id.item_name);
            if (label != null && name.contentEquals(label.getText())) {
                Object before = activity.getCurrentFragment();
                holder.itemView.performClick();
                waitFor(() -> activity.getCurrentFragment() != before);
                return;
            }
        }
        fail("no tile " + name);
    }

    /** The current page's view. */
    protected View page() {
        return activity.getCurrentFragment().getView();
    }

    /** The view of the current page whose text is that text (shown or not), or null. */
    protected View page(String text) {
        return find(page(), text);
    }

    /** Clicks the current page's view with that text, waiting until it is there. */
    protected void tap(String text) {
        waitFor(() -> page(text) != null);
        clickUp(page(text));
    }

    /** Clicks the button of that text in the newest showing dialog that has one. */
    protected static void dialogAction(String text) {
        // The newest showing dialog with that text: a loading dialog may have opened over it.
        List<View> found = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0 && found.isEmpty(); i--) {
            if (dialogs.get(i).isShowing()) {
                found = findAll(dialogs.get(i).getWindow().getDecorView(), v -> v instanceof TextView && shows(v, text));
            }
        }
        assertFalse("no dialog button " + text, found.isEmpty());
        // The buttons come after a title of the same text.
        clickUp(found.get(found.size() - 1));
    }

    /** Clicks the view under the root that shows the text (or its nearest parent that takes clicks). */
    protected static void clickIn(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text + " in " + texts(root), view);
        clickUp(view);
    }

    /** Waits for the text to show in a window, then clicks it (or its nearest parent that takes clicks). */
    protected static void clickText(String text) {
        waitFor(() -> shown(text) != null);
        clickUp(shown(text));
    }

    /** The shown view whose text is that text, in the newest window (dialog, popup, page) that has one, or null. */
    protected static View shown(String text) {
        for (View window : windows()) {
            View found = find(window, v -> v.isShown() && shows(v, text));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest parent that takes clicks; a row of a list through its list. */
    protected static void clickUp(View view) {
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
            idle();
            return;
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && !(view instanceof QMUIDialogMenuItemView)
                && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The first view under the root (shown or not) whose text is that text, or null. */
    protected static View find(View root, String text) {
        return find(root, v -> shows(v, text));
    }

    /** The first view under the root (depth first) that matches, or null. */
    protected static View find(View root, Predicate<View> match) {
        List<View> found = findAll(root, match);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The views under the root that match, depth first. */
    protected static List<View> findAll(View root, Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (match.test(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), match));
            }
        }
        return found;
    }

    /** The last shown TextView under the view whose text starts with the given one, or null. */
    protected static TextView findStart(View root, String start) {
        List<View> found = findAll(root, v -> v.isShown() && v instanceof TextView && ((TextView) v).getText().toString().startsWith(start));
        return found.isEmpty() ? null : (TextView) found.get(found.size() - 1);
    }

    /** Whether the view (a TextView or a QMUI title) shows exactly that text. */
    private static boolean shows(View view, String text) {
        return view instanceof TextView && text.equals(((TextView) view).getText().toString())
                || view instanceof QMUIQQFaceView && text.equals(String.valueOf(((QMUIQQFaceView) view).getText()));
    }

    /** The shown edit fields under the view, in order. */
    protected static List<EditText> edits(View root) {
        List<EditText> edits = new ArrayList<>();
        for (View view : findAll(root, v -> v instanceof EditText && v.isShown())) {
            edits.add((EditText) view);
        }
        return edits;
    }

    /** The text of the current page's view of that id. */
    protected String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    /** The QMUI list item of the list's row at that position, scrolled into view. */
    protected static QMUICommonListItemView row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        return (QMUICommonListItemView) find(list.findViewHolderForAdapterPosition(position).itemView, v -> v instanceof QMUICommonListItemView);
    }

    /** All texts shown under the view, in order. */
    protected static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : findAll(root, v -> v instanceof TextView && v.isShown())) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The app's windows, the newest (a dialog or popup) first. */
    protected static List<View> windows() {
        List<View> windows = new ArrayList<>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"));
        Collections.reverse(windows);
        return windows;
    }

    /** Waits, as a person does, until no dialog (such as 加载中) is left over the page. */
    protected static void waitForPage() {
        waitFor(() -> windows().size() == 1);
    }

    /** Waits for the toast of that text. */
    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A copy of the server's table, taken on the store's lock. */
    protected static List<Map<String, Object>> table(String name) {
        synchronized (OspServer.get().store) {
            return new ArrayList<>(OspServer.get().store.table(name));
        }
    }

    /** Feeds a GPS fix until the app's location thread holds one; returns it as {lat, lon}. */
    protected double[] locate(double lat, double lon) {
        locate(lat, lon, () -> LocationThread.getInstance(activity).getLatitude() != null);
        LocationThread thread = LocationThread.getInstance(activity);
        return new double[]{thread.getLatitude(), thread.getLongitude()};
    }

    /** Feeds a GPS fix to the app's AMap client through the host's location manager until taken holds. */
    protected void locate(double lat, double lon, BooleanSupplier taken) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (int i = 0; i < 300 && !taken.getAsBoolean(); i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setAccuracy(5f);
            // AMap drops fixes that look mocked: it wants satellites, altitude, speed and bearing.
            fix.setAltitude(20);
            fix.setSpeed(0.5f);
            fix.setBearing(90);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            Bundle extras = new Bundle();
            extras.putInt("satellites", 9);
            fix.setExtras(extras);
            shadowOf(manager).simulateLocation(fix);
            // AMap takes the fix on a thread of its own.
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            if (i % 80 == 79) {
                // Now and then AMap's client in this host never asks for fixes: the app builds a new one.
                ReflectionHelpers.setStaticField(LocationThread.class, "locationThread", null);
                LocationThread.getInstance(activity);
            }
        }
        assertTrue("no location fix", taken.getAsBoolean());
    }

    /** Drags a finger down the list, from its top; the spinner's animations run as the screen is drawn. */
    protected static void pull(SwipeRefreshLayout pull) {
        dragDown(pull, 10, 1200, 40);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A finger put down on the view at top, moved down step by step to bottom and lifted there. */
    protected static void dragDown(View view, int top, int bottom, int step) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, top, 0));
        for (int y = top + step; y <= bottom; y += step) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + bottom + 100, MotionEvent.ACTION_UP, x, bottom, 0));
    }

    /** Taps the scan icon beside the product picker's search box and shows the camera a Code 128 barcode of the code. */
    protected void scan(String code) {
        View search = find(activity.getWindow().getDecorView(), v -> v.isShown() && v instanceof EditText
                && "请输入商品名称/编码".equals(String.valueOf(((EditText) v).getHint())));
        ViewGroup bar = (ViewGroup) search.getParent();
        scan(bar.getChildAt(bar.indexOfChild(search) + 1), code);
    }

    /** Taps the scan icon and holds the barcode before Robolectric's camera: one preview frame with the code across it. */
    protected void scan(View icon, String code) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        icon.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ScanBarCodeFragment
                && ReflectionHelpers.getField(activity.getCurrentFragment(), "camera") != null);
        Camera camera = ReflectionHelpers.getField(activity.getCurrentFragment(), "camera");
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
        waitFor(() -> !(activity.getCurrentFragment() instanceof ScanBarCodeFragment));
    }

    /** Stores the Bluetooth printer, switches Bluetooth on and returns what the printer receives on its socket. */
    protected ByteArrayOutputStream printer() throws IOException {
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
            for (int n = 0; n >= 0; ) {
                try {
                    n = sink.read(buffer);
                    synchronized (printed) {
                        printed.write(buffer, 0, Math.max(n, 0));
                    }
                } catch (IOException e) {
                    // The pipe reports "Write end dead" while no writing thread of the app is alive (between
                    // the connection and the printing thread): keep reading until it is closed.
                    n = String.valueOf(e.getMessage()).contains("closed") ? -1 : 0;
                    sleep(10);
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        return printed;
    }

    /** What the printer has received so far, as text. */
    protected static String receipt(ByteArrayOutputStream printed) {
        synchronized (printed) {
            return new String(printed.toByteArray(), Charset.forName("GBK"));
        }
    }

    /** Waits, at most thirty seconds, until the receipt's last line (the print setting's remark) arrives. */
    protected static void waitForReceipt(ByteArrayOutputStream printed) {
        for (int i = 0; i < 1500 && !receipt(printed).contains("谢谢惠顾"); i++) {
            idle();
            sleep(20);
        }
        assertTrue(receipt(printed), receipt(printed).contains("谢谢惠顾"));
    }
}
