/*
 * Runs the home screen's work and about tabs against the test server from login onward: refreshing
 * the figures, the staff page, the version check with its download and install, the QR code page,
 * the privacy page, logout and relogin, and the Bluetooth printer page. Tests seed or change the
 * server's store under its lock, then drive views through find and findAll, which search the view
 * tree, and read dialogs, toasts, started activities, permissions and Bluetooth through
 * Robolectric's shadows. The printer steps run in order: printerPage opens the page and starts a
 * scan, found feeds discovered devices, and printed reads what the app writes to the socket.
 */
package com.quavania.app.android.osp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.cache.partner.PartnerCache;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.activity.OSPLoginActivity;
import com.quavania.app.android.osp.view.blue.BlueToothActivity;
import com.quavania.app.android.osp.view.browser.QDWebExplorerFragment;
import com.quavania.app.android.osp.view.fragment.customer.PartnerManagerFragment;
import com.quavania.app.android.osp.view.fragment.home.MainHomeFragment;
import com.quavania.app.android.osp.view.fragment.home.SystemUpgradeFragment;
import com.quavania.app.android.osp.view.fragment.home.staffinfo.CustomerStaffInformationFragment;
import com.quavania.app.android.osp.view.fragment.showwechatpic.ShowWeChatCommonPictureFragment;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.widget.QMUIProgressBar;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;
import com.qmuiteam.qmui.widget.tab.QMUITabView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;

/**
 * The home page's work tab (pull to refresh, staff page, version check and upgrade) and its about
 * tab (QR code, privacy page, Bluetooth printer, logout), from the app's start.
 */
public class HomeAboutTest extends AppTestBase {

    @Test
    public void pullToRefreshAsksAgainForFiguresAndStartUpData() {
        launchAndLogin();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // Cell 1 reads 0 before any order exists today, so the later 1 proves the refresh asked
        // again.
        waitFor(() -> "0".equals(cellNumber(grid, 1)));
        // The seed's version is the app's own: no upgrade dialog.
        assertNull(upgradeDialog());
        // Today's order of 64.5 and a copy of the first customer under a new code and name are
        // added after the first load, so they can only appear if the pull fetches again.
        addTodaysOrder("S0001", 64.5);
        Map<String, Object> customer = new LinkedHashMap<>(OspServer.get().store.table("customers").get(0));
        customer.put("customerPartnerCode", "CP0099");
        customer.put("customerPartnerName", "新开小卖部");
        addRecord("customers", customer);

        // The pull must reload both the figures, cell 0 the sales total and cell 1 the order
        // count, and the start-up data that fills PartnerCache.
        pull((QMUIPullRefreshLayout) activity.findViewById(R.id.pull_to_refresh));
        waitFor(() -> "64.5".equals(cellNumber(grid, 0)) && "1".equals(cellNumber(grid, 1)));
        waitFor(() -> PartnerCache.getPartnerRedisBos().stream()
                .anyMatch(p -> "新开小卖部".equals(p.getPartnerName())));
    }

    @Test
    public void logoAndStaffNameOpenTheStaffPage() {
        launchAndLogin();
        // The company name filling in marks the home data as loaded.
        waitFor(() -> ((TextView) activity.findViewById(R.id.company_name)).length() > 0);
        click(R.id.company_logo_image_linearlayout);
        assertTrue(activity.getCurrentFragment() instanceof CustomerStaffInformationFragment);
        waitFor(() -> rowDetails().contains("13800000001"));
        // The staff page's detail texts in row order: company, staff name, login code and phone.
        assertEquals(List.of("示例商贸有限公司", "张明", "demo", "13800000001"), rowDetails());
        // After going back, the account row must open the same staff page.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        click(R.id.account_info_linearlayout);
        assertTrue(activity.getCurrentFragment() instanceof CustomerStaffInformationFragment);
    }

    @Test
    public void newerVersionOffersTheUpgradeWhichDownloadsAndInstalls() throws Exception {
        // 10006 lies above the seed's version, and setVersion names it 1.1.6, the text the dialog
        // must show.
        setVersion(10006);
        launchAndLogin();
        waitFor(() -> upgradeDialog() != null);
        AlertDialog dialog = upgradeDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), TextView.class, v -> "版本升级1.1.6".equals(v.getText().toString())));
        // Storage permission, install permission and mounted storage are all set before the
        // positive button, so the download runs straight through.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof SystemUpgradeFragment);

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package must be offered through the app's FileProvider authority as a view intent of
        // the package-archive type.
        assertEquals("com.quavania.app.android.osp.fileprovider", install.getData().getAuthority());
        // The package lies in the app's own files folder, which no other app can write.
        assertTrue(install.getData().getPath().startsWith("/files/"));
        // The content path begins with /files, which maps onto the app's files directory;
        // stripping it finds the written file to compare byte for byte with the server's.
        File apk = new File(activity.getFilesDir(), install.getData().getPath().replaceFirst("^/files", ""));
        assertArrayEquals(OspServer.get().store.file("osp-android-app.apk").bytes, Files.readAllBytes(apk.toPath()));
        // The progress moves on as the screen draws it.
        QMUIProgressBar progress = activity.findViewById(R.id.circleProgressBar);
        // The bar is drawn onto an off-screen canvas of its own size until it reports 100.
        Canvas screen = new Canvas(Bitmap.createBitmap(progress.getWidth(), progress.getHeight(), Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            progress.draw(screen);
            return progress.getProgress() == 100;
        });
    }

    @Test
    public void laterClosesTheUpgradeDialog() {
        setVersion(10006);
        launchAndLogin();
        waitFor(() -> upgradeDialog() != null);
        // The negative button closes the dialog and leaves the home fragment in place.
        upgradeDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(upgradeDialog());
        assertTrue(activity.getCurrentFragment() instanceof MainHomeFragment);
    }

    @Test
    public void upgradeWithoutInstallPermissionOpensItsSettingFirst() {
        setVersion(10006);
        launchAndLogin();
        waitFor(() -> upgradeDialog() != null);
        // Install permission is turned off after the dialog shows, so the positive button goes
        // down the permission path.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        upgradeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Nothing goes on until storage may be written.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Drains any activity started for result so far and checks none is pending, so the
        // settings page cannot have opened before storage was granted.
        shadowOf(activity).getNextStartedActivityForResult();
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        // A grant result of 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // listFiles gives null when the path is not a directory, so the download folder was never
        // created.
        assertNull(new File(activity.getFilesDir(), "quavania").listFiles());
    }

    @Test
    public void qrCodePageShowsThePictureAndSavesItToTheGallery() {
        aboutRow("公众号二维码");
        assertTrue(activity.getCurrentFragment() instanceof ShowWeChatCommonPictureFragment);
        View share = find(activity.getWindow().getDecorView(), TextView.class, v -> "分享二维码".equals(v.getText().toString()));
        // Waits for the share button to turn visible before using it.
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        assertNotNull(find(activity.getWindow().getDecorView(), TextView.class,
                v -> "扫一扫关注公众号，并点击收到的小程序，进行绑定".equals(v.getText().toString())));

        share.performClick();
        idle();
        // Sharing to WeChat must end in the 手机不支持分享 toast here.
        sheetItem("分享到微信");
        waitFor(() -> "手机不支持分享".equals(ShadowToast.getTextOfLatestToast()));

        share.performClick();
        idle();
        sheetItem("保存到本地");
        // Saving asks for permissions first; the test grants them and answers with request code
        // 101 and two granted results.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(101, asked, new int[]{0, 0});
        waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one non-empty file must land in the 云销无忧 folder of external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "云销无忧").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void privacyPageShowsTheServersPage() {
        aboutPage();
        click(R.id.ys_view);
        assertTrue(activity.getCurrentFragment() instanceof QDWebExplorerFragment);
        assertNotNull(find(activity.getWindow().getDecorView(), QMUIQQFaceView.class, v -> "隐私政策".equals(String.valueOf(v.getText()))));
        WebView page = activity.findViewById(R.id.web_explorer_webview);
        // The web view must load ys.html from the server address held in the osp.server system
        // property.
        assertEquals(System.getProperty("osp.server") + "/ys.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsTheLoginAndAnotherStaffLogsIn() {
        // S0002's record is copied, given a login code and password, and written back at index 1
        // of the staff table, so the test relies on S0002 being the second staff row.
        Map<String, Object> other = new LinkedHashMap<>(OspServer.get().store.find("staff", "customerStaffCode", "S0002"));
        other.put("customerStaffLoginCode", "liqiang");
        other.put("_password", "654321");
        synchronized (OspServer.get().store) {
            OspServer.get().store.table("staff").set(1, other);
        }
        // An order of 30 today for S0002 lets the relogin show that the figures follow the
        // logged-in staff.
        addTodaysOrder("S0002", 30);
        aboutPage();
        // The token is read before logout so the server's session for it can be checked
        // afterwards.
        String token = StoreUtils.getTokenFromCache(activity);
        row("退出");
        assertTrue(activity.getCurrentFragment() instanceof OSPLoginActivity);
        // Logout must leave an empty token in the cache, clear PartnerCache, and make the server
        // drop the session.
        assertEquals("", StoreUtils.getTokenFromCache(activity));
        assertTrue(PartnerCache.getPartnerRedisBos().isEmpty());
        waitFor(() -> OspServer.get().store.session(token) == null);

        login("liqiang", "654321");
        // The login code field vanishing marks the login page as gone.
        waitFor(() -> activity.findViewById(R.id.login_code) == null);
        TextView staff = activity.findViewById(R.id.staff_name);
        waitFor(() -> "李强".equals(staff.getText().toString()));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> "30".equals(cellNumber(grid, 0)));
        // Grid cell 6 must open the partner manager.
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerManagerFragment);
    }

    @Test
    public void printerIsFoundChosenTestedAndStored() throws Exception {
        BlueToothActivity printers = printerPage();
        // A phone and a printer are both found, yet the list must hold one item, so only the
        // imaging device is listed.
        found(printers, "66:55:44:33:22:11", "手机", BluetoothClass.Device.Major.PHONE);
        found(printers, "00:11:22:33:44:55", "XP-58", BluetoothClass.Device.Major.IMAGING);
        RecyclerView list = printers.findViewById(R.id.one_order_detail_info);
        assertEquals(1, list.getAdapter().getItemCount());
        clickIn(printers.getWindow().getDecorView(), "XP-58");
        // btn58 picks 58mm paper, checked below as the stored paper type.
        printers.findViewById(R.id.btn58).performClick();
        // The reader starts before connecting so it collects everything the app writes until the
        // link closes.
        Future<byte[]> printed = printed();
        printers.findViewById(R.id.collection_button).performClick();
        // The page must finish after a successful connect.
        waitFor(printers::isFinishing);

        byte[] slip = printed.get(10, TimeUnit.SECONDS);
        // The slip must start with bytes 27 and 64 and carry 连接成功 as GBK text.
        assertEquals(27, slip[0]);
        assertEquals(64, slip[1]);
        assertTrue(new String(slip, "GBK").contains("连接成功"));
        // The chosen printer's name, address and paper size must be stored.
        BlueToothStore stored = StoreUtils.getBlueTooth(activity);
        assertEquals("XP-58", stored.getName());
        assertEquals("00:11:22:33:44:55", stored.getAddress());
        assertEquals("58mm", stored.getPaperType());
    }

    @Test
    public void refusedPrinterGivesAMessageAndStoresNothing() throws Exception {
        BlueToothActivity printers = printerPage();
        found(printers, "00:11:22:33:44:55", "XP-80", BluetoothClass.Device.Major.IMAGING);
        // The printer's end refuses: the host's socket connects to nothing.
        BluetoothSocket refused = socket();
        shadowOf(refused).setConnectException(new IOException("connection refused"));
        refused.close();
        // Connecting before any row is chosen only gives the 请选择一个打印机再连接 toast.
        printers.findViewById(R.id.collection_button).performClick();
        assertEquals("请选择一个打印机再连接", ShadowToast.getTextOfLatestToast());
        clickIn(printers.getWindow().getDecorView(), "XP-80");
        printers.findViewById(R.id.collection_button).performClick();
        // A failed connect must show 蓝牙打印机连接失败, store nothing and keep the page open.
        waitFor(() -> "蓝牙打印机连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StoreUtils.getBlueTooth(activity));
        assertTrue(!printers.isFinishing());
    }

    @Test
    public void closingBluetoothPrintForgetsThePrinter() {
        launchAndLogin();
        // A printer stored beforehand must preselect the 58mm button and be marked 已连接 once found
        // again.
        StoreUtils.putBlueTooth(activity, new BlueToothStore("XP-80", "00:11:22:33:44:55", "58mm"));
        BlueToothActivity printers = printerPage();
        assertTrue(((RadioButton) printers.findViewById(R.id.btn58)).isChecked());
        found(printers, "00:11:22:33:44:55", "XP-80", BluetoothClass.Device.Major.IMAGING);
        assertNotNull(find(printers.getWindow().getDecorView(), TextView.class, v -> "已连接".equals(v.getText().toString())));
        clickIn(printers.getWindow().getDecorView(), "关闭蓝牙打印");
        // Confirming 关闭 in the dialog must finish the page and remove the stored printer.
        clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        assertTrue(printers.isFinishing());
        assertNull(StoreUtils.getBlueTooth(activity));
    }

    // ----- steps -----

    private void aboutPage() {
        launchAndLogin();
        aboutTab();
    }

    private void aboutTab() {
        // Of the QMUITabViews in the window, index 1 is the about tab.
        List<QMUITabView> tabs = findAll(activity.getWindow().getDecorView(), QMUITabView.class, v -> true);
        tabs.get(1).performClick();
        idle();
    }

    private void aboutRow(String text) {
        aboutPage();
        row(text);
    }

    private void row(String text) {
        // Clicks the first QMUICommonListItemView whose text equals the given one.
        find(activity.getWindow().getDecorView(), QMUICommonListItemView.class,
                v -> text.equals(v.getText().toString())).performClick();
        idle();
    }

    private static void sheetItem(String text) {
        clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** About → 连接打印机 with the host's Bluetooth on; then 扫描, allowing what it asks. */
    private BlueToothActivity printerPage() {
        // Launching only when no activity exists lets a test store a printer first and then reuse
        // its logged-in activity.
        if (activity == null) {
            launchAndLogin();
        }
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        // The host adapter is switched on and the device shadow's shared state reset before this
        // test's devices are made.
        shadowOf(manager.getAdapter()).setEnabled(true);
        ShadowBluetoothDevice.reset();
        aboutTab();
        row("连接打印机");
        // The row's started activity is only recorded, so Robolectric builds and sets up
        // BlueToothActivity from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        BlueToothActivity printers = Robolectric.buildActivity(BlueToothActivity.class, intent).setup().get();
        printers.findViewById(R.id.scan_button).performClick();
        // The person allows what the page asks for.
        String[] asked = shadowOf(printers).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        // Request code 100 with an all-zero result array grants every permission asked; discovery
        // must then be running.
        printers.onRequestPermissionsResult(100, asked, new int[asked.length]);
        idle();
        assertTrue(manager.getAdapter().isDiscovering());
        return printers;
    }

    /** The adapter's discovery reports a device of that class. */
    private static void found(BlueToothActivity printers, String address, String name, int majorClass) {
        // The BluetoothClass is built from a parcel holding just the major class int, then
        // ACTION_FOUND carrying the device is broadcast as discovery would.
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(majorClass);
        parcel.setDataPosition(0);
        shadowOf(device).setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        printers.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    /** The RFCOMM socket the host hands out for the printer's serial-port service. */
    private static BluetoothSocket socket() throws IOException {
        return ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    /** What reaches the printer, read on its own thread until the app closes the link. */
    private static Future<byte[]> printed() throws IOException {
        // The sink yields what the app writes to this socket; readAllBytes blocks until the stream
        // ends, so it runs on a separate thread and the test waits on the Future.
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        return Executors.newSingleThreadExecutor().submit(sink::readAllBytes);
    }

    /** A finger pulling the list down and letting go. */
    private static void pull(QMUIPullRefreshLayout layout) {
        dragDown(layout, 100, 900, 20);
        // The screen's frames run the layout's scroll back to the refresh position; then its delay.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static AlertDialog upgradeDialog() {
        // Returns the first AlertDialog still showing, whatever its content; shown dialogs that
        // have since closed are passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private List<String> rowDetails() {
        List<String> details = new ArrayList<>();
        // Collects each list row's detail text in tree order.
        for (QMUICommonListItemView row : findAll(activity.getWindow().getDecorView(), QMUICommonListItemView.class, v -> true)) {
            details.add(row.getDetailText().toString());
        }
        return details;
    }

    private static void setVersion(int version) {
        synchronized (OspServer.get().store) {
            // versionName is derived from the code: 10006 − 10000 = 6 gives 1.1.6.
            OspServer.get().store.one("version").put("version", version);
            OspServer.get().store.one("version").put("versionName", "1.1." + (version - 10000));
        }
    }

    private static void addTodaysOrder(String staffCode, double totalPrice) {
        Map<String, Object> order = new LinkedHashMap<>();
        // Only creation time, staff, total and status 1 are set, enough for the home figures.
        order.put("createTime", System.currentTimeMillis());
        order.put("businessStaffCode", staffCode);
        order.put("totalPrice", totalPrice);
        order.put("status", "1");
        addRecord("salesOrders", order);
    }

    private static void addRecord(String table, Map<String, Object> record) {
        synchronized (OspServer.get().store) {
            OspServer.get().store.table(table).add(record);
        }
    }

    static String cellNumber(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // Null while the cell has no view holder yet, so waitFor can poll until it appears.
        return holder == null ? null
                : ((TextView) holder.itemView.findViewById(R.id.number_appear)).getText().toString();
    }

    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        List<T> all = findAll(root, type, test);
        // The first match in pre-order, or null.
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends View> List<T> findAll(View root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        // A matching view is added and its children are still searched, so nested matches all come
        // back in pre-order.
        if (type.isInstance(root) && test.test(type.cast(root))) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type, test));
            }
        }
        return found;
    }
}
