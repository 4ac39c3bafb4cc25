package com.quavania.app.android.osp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.cache.partner.PartnerCache;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.activity.OSPLoginActivity;
import com.quavania.app.android.osp.view.browser.QDWebExplorerFragment;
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
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;

/**
 * The home page's work tab (pull to refresh, staff page, version check and upgrade) and its about
 * tab (QR code, privacy page, logout), from the app's start.
 */
public class HomeAboutTest extends AppTestBase {

    @Test
    public void pullToRefreshAsksAgainForFiguresAndStartUpData() {
        launchAndLogin();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> "0".equals(cellNumber(grid, 1)));
        // The seed's version is the app's own: no upgrade dialog.
        assertNull(upgradeDialog());
        addTodaysOrder("S0001", 64.5);
        Map<String, Object> customer = new LinkedHashMap<>(OspServer.get().store.table("customers").get(0));
        customer.put("customerPartnerCode", "CP0099");
        customer.put("customerPartnerName", "新开小卖部");
        addRecord("customers", customer);

        pull(activity.findViewById(R.id.pull_to_refresh));
        waitFor(() -> "64.5".equals(cellNumber(grid, 0)) && "1".equals(cellNumber(grid, 1)));
        waitFor(() -> PartnerCache.getPartnerRedisBos().stream()
                .anyMatch(p -> "新开小卖部".equals(p.getPartnerName())));
    }

    @Test
    public void logoAndStaffNameOpenTheStaffPage() {
        launchAndLogin();
        waitFor(() -> ((TextView) activity.findViewById(R.id.company_name)).length() > 0);
        click(R.id.company_logo_image_linearlayout);
        assertTrue(activity.getCurrentFragment() instanceof CustomerStaffInformationFragment);
        waitFor(() -> rowDetails().contains("13800000001"));
        assertEquals(List.of("示例商贸有限公司", "张明", "demo", "13800000001"), rowDetails());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();
        click(R.id.account_info_linearlayout);
        assertTrue(activity.getCurrentFragment() instanceof CustomerStaffInformationFragment);
    }

    @Test
    public void newerVersionOffersTheUpgradeWhichDownloadsAndInstalls() throws Exception {
        setVersion(10006);
        launchAndLogin();
        waitFor(() -> upgradeDialog() != null);
        AlertDialog dialog = upgradeDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), TextView.class, v -> "版本升级1.1.6".equals(v.getText().toString())));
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
        assertEquals("com.quavania.app.android.osp.fileprovider", install.getData().getAuthority());
        File apk = new File(Environment.getExternalStorageDirectory(), install.getData().getPath().replaceFirst("^/external", ""));
        assertArrayEquals(OspServer.get().store.file("osp-android-app.apk").bytes, Files.readAllBytes(apk.toPath()));
        // The progress moves on as the screen draws it.
        QMUIProgressBar progress = activity.findViewById(R.id.circleProgressBar);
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
        upgradeDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(upgradeDialog());
        assertTrue(activity.getCurrentFragment() instanceof MainHomeFragment);
    }

    @Test
    public void qrCodePageShowsThePictureAndSavesItToTheGallery() {
        aboutRow("公众号二维码");
        assertTrue(activity.getCurrentFragment() instanceof ShowWeChatCommonPictureFragment);
        View share = find(activity.getWindow().getDecorView(), TextView.class, v -> "分享二维码".equals(v.getText().toString()));
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        assertNotNull(find(activity.getWindow().getDecorView(), TextView.class,
                v -> "扫一扫关注公众号，并点击收到的小程序，进行绑定".equals(v.getText().toString())));

        share.performClick();
        idle();
        sheetItem("分享到微信");
        waitFor(() -> "手机不支持分享".equals(ShadowToast.getTextOfLatestToast()));

        share.performClick();
        idle();
        sheetItem("保存到本地");
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(activity.getApplication()).grantPermissions(asked);
        activity.onRequestPermissionsResult(101, asked, new int[]{0, 0});
        waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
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
        assertEquals(System.getProperty("osp.server") + "/ys.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void logoutClearsTheLoginAndAnotherStaffLogsIn() {
        Map<String, Object> other = new LinkedHashMap<>(OspServer.get().store.find("staff", "customerStaffCode", "S0002"));
        other.put("customerStaffLoginCode", "liqiang");
        other.put("_password", "654321");
        synchronized (OspServer.get().store) {
            OspServer.get().store.table("staff").set(1, other);
        }
        addTodaysOrder("S0002", 30);
        aboutRow("退出");
        assertTrue(activity.getCurrentFragment() instanceof OSPLoginActivity);
        assertEquals("", StoreUtils.getTokenFromCache(activity));
        assertTrue(PartnerCache.getPartnerRedisBos().isEmpty());

        login("liqiang", "654321");
        waitFor(() -> activity.findViewById(R.id.login_code) == null);
        TextView staff = activity.findViewById(R.id.staff_name);
        waitFor(() -> "李强".equals(staff.getText().toString()));
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> "30.0".equals(cellNumber(grid, 0)) || "30".equals(cellNumber(grid, 0)));
        waitFor(() -> !PartnerCache.getPartnerRedisBos().isEmpty());
    }

    // ----- steps -----

    private void aboutPage() {
        launchAndLogin();
        List<QMUITabView> tabs = findAll(activity.getWindow().getDecorView(), QMUITabView.class, v -> true);
        tabs.get(1).performClick();
        idle();
    }

    private void aboutRow(String text) {
        aboutPage();
        find(activity.getWindow().getDecorView(), QMUICommonListItemView.class,
                v -> text.equals(v.getText().toString())).performClick();
        idle();
    }

    private static void sheetItem(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View label = find(root, TextView.class, v -> text.equals(v.getText().toString()));
        while (!label.hasOnClickListeners()) {
            label = (View) label.getParent();
        }
        label.performClick();
        idle();
    }

    /** A finger pulling the list down and letting go. */
    private static void pull(QMUIPullRefreshLayout layout) {
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        // The screen's frames run the layout's scroll back to the refresh position; then its delay.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static AlertDialog upgradeDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private List<String> rowDetails() {
        List<String> details = new ArrayList<>();
        for (QMUICommonListItemView row : findAll(activity.getWindow().getDecorView(), QMUICommonListItemView.class, v -> true)) {
            details.add(row.getDetailText().toString());
        }
        return details;
    }

    private static void setVersion(int version) {
        synchronized (OspServer.get().store) {
            OspServer.get().store.one("version").put("version", version);
            OspServer.get().store.one("version").put("versionName", "1.1." + (version - 10000));
        }
    }

    private static void addTodaysOrder(String staffCode, double totalPrice) {
        Map<String, Object> order = new LinkedHashMap<>();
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
        return holder == null ? null
                : ((TextView) holder.itemView.findViewById(R.id.number_appear)).getText().toString();
    }

    static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
        List<T> all = findAll(root, type, test);
        return all.isEmpty() ? null : all.get(0);
    }

    static <T extends View> List<T> findAll(View root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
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
