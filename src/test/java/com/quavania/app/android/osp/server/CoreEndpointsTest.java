/*
 * Exercises an in-process server through the app's own action classes under Robolectric, covering
 * login and logout, the start-up cache loads, lookups and daily figures, picture upload, and
 * refusal without a token. Before each test, setUp starts the server, empties its store, sets the
 * osp.server property to its address and clears CommonData. Each action reports to a HandlerProxy:
 * Replies records every {what, obj} pair, and await calls waitFor, which drives the main looper
 * until one arrives. loggedIn stores the session in StoreUtils and sets the token in CommonData,
 * and later calls in a test rely on that. keep writes records straight into the server's tables.
 */
package com.quavania.app.android.osp.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.order.CustomerOrderRemarkDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.report.StaffAppCollectionDataDetail;
import com.quavania.app.android.osp.bo.staff.CustomerLoginResponse;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.common.CustomerChannelCache;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.cache.partner.PartnerCache;
import com.quavania.app.android.osp.cache.product.ProductCache;
import com.quavania.app.android.osp.cache.warehouse.WarehousePermissionData;
import com.quavania.app.android.osp.http.common.version.GetVersionService;
import com.quavania.app.android.osp.http.common.version.VersionDetail;
import com.quavania.app.android.osp.http.login.LoginAction;
import com.quavania.app.android.osp.http.login.RefreshCustomerStaffAction;
import com.quavania.app.android.osp.http.login.logout.OSPAPPLoginOutAction;
import com.quavania.app.android.osp.http.order.remark.QueryOrderRemarkAction;
import com.quavania.app.android.osp.http.report.ordercount.StaffAppCollectionAction;
import com.quavania.app.android.osp.http.showwechatqrcode.QueryCustomerCommonQRCodeAction;
import com.quavania.app.android.osp.http.staff.search.QueryCustomerStaffSearchAction;
import com.quavania.app.android.osp.net.UploadFileAction;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ospserver.OspServer;

/**
 * The backend replacement's login, start-up and home endpoints, reached through the app's own
 * actions as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreEndpointsTest {

    private Activity activity;
    private String base;

    @Before
    public void setUp() {
        // start returns the server's base address, and the assertions on file URLs are built from
        // it.
        base = OspServer.start();
        // Reset so that sessions and records added by keep in an earlier test do not leak into
        // this one.
        OspServer.get().store.reset();
        System.setProperty("osp.server", base);
        // The activity serves as the Context that the actions and StoreUtils take.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The waitFor conditions below rely on these getters staying null or empty until a reply
        // fills them, so the caches start cleared.
        CommonData.cleanAll();
    }

    @Test
    public void loginChecksThePasswordAndLogoutEndsTheToken() {
        // A wrong password comes back as an ERROR reply carrying the server's message in obj, not
        // as an exception.
        Object[] wrong = login("demo", "bad");
        assertEquals(DataPoolAdapter.ERROR, wrong[0]);
        assertEquals("用户名或密码错误", wrong[1]);

        CustomerLoginResponse session = loggedIn();
        CustomerStaffDetail staff = session.getCustomerStaffDetail();
        assertEquals("张明", staff.getCustomerStaffRealName());
        assertEquals("示例商贸有限公司", staff.getCustomerName());
        // The logo address is built on the server's base address.
        assertEquals(base + "/files/logo.png", staff.getCustomerLogo());
        assertEquals("张明", StoreUtils.getStaffName(activity));

        // No listener is registered here, so the test waits on the staff detail appearing in
        // CommonData instead.
        new RefreshCustomerStaffAction(activity).refreshCustomerStaffDetail();
        waitFor(() -> CommonData.getCustomerStaffDetail() != null);
        assertEquals("13800000001", CommonData.getCustomerStaffDetail().getCustomerStaffTelNumber());
        assertEquals(Long.valueOf(1), CommonData.getCustomerStaffDetail().getAreas().get(0));

        new OSPAPPLoginOutAction().loginOut(activity);
        // Logout is confirmed on the server side: the store's session lookup by the old token
        // returns null.
        waitFor(() -> OspServer.get().store.session(session.getToken()) == null);
        // A fresh action with a listener, so the refused refresh can be read as a reply whose obj
        // is the server's message.
        RefreshCustomerStaffAction refresh = new RefreshCustomerStaffAction(activity);
        Replies replies = new Replies();
        refresh.registerDataNotification(replies);
        refresh.refreshCustomerStaffDetail();
        assertEquals("登录已失效，请重新登录", replies.await()[1]);
    }

    @Test
    public void startUpLoadsFillTheAppsCaches() {
        loggedIn();
        ReloadCommonData.reloadStaticAppData(activity);
        // The start-up load sends several requests whose replies may arrive in any order, so the
        // wait is on all the caches at once.
        waitFor(() -> PartnerCache.getPartnerRedisBos() != null && WarehousePermissionData.getWarehouse() != null
                && WarehouseInventory.getWarehouseInventory("W001") != null && WarehouseInventory.getWarehouseInventory("W002") != null
                && CommonData.getProductCatalogTrees() != null && CommonData.getVisitSettingDetail() != null
                && ProductCache.getProductDetailList() != null && !CustomerChannelCache.getInstance().getCustomerChannel().isEmpty());

        // If no partner has code CP0001, get() throws NoSuchElementException and the test fails
        // there.
        PartnerRedisBo shop = PartnerCache.getPartnerRedisBos().stream()
                .filter(partner -> partner.getPartnerCode().equals("CP0001")).findFirst().get();
        assertEquals("[1][2]", shop.getAreaIds());
        // The warehouse permissions are a map keyed by use, such as "sales" and "backsales".
        assertEquals("W002", WarehousePermissionData.getWarehouse().get("backsales").get(0).getWarehouseCode());
        assertEquals(2, WarehousePermissionData.getWarehouse().get("sales").size());
        // 250 bags at 6 a pack and 24 a case: 10 cases, 1 pack, 4 bags
        ProductInventoryDetail noodles = WarehouseInventory.getWarehouseInventory("W001").get("P0002");
        // 10 cases take 240 bags, and the remaining 10 make 1 pack of 6 plus 4 bags. The delta of
        // 0 demands exactly that split.
        assertArrayEquals(new double[]{10, 1, 4},
                new double[]{noodles.getLargeTotal(), noodles.getBigTotal(), noodles.getSmallTotal()}, 0);
        assertEquals(2, CommonData.getProductCatalogTrees().get(0).getChildren().size());
        assertEquals("Y", CommonData.getVisitSettingDetail().getNeedFaceImage());
        ProductDetail cola = ProductCache.getProductDetailList().get(0);
        assertEquals("[PC01][PC0101]", cola.getProductCatalogs());
        assertEquals("可口可乐", cola.getBrandName());
        assertEquals(3, CustomerChannelCache.getInstance().getCustomerChannel().size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void lookupsAndTodaysFiguresComeFromTheServersData() {
        loggedIn();
        Replies staff = new Replies();
        QueryCustomerStaffSearchAction.getInstance().registerDataNotification("CoreEndpointsTest", staff);
        QueryCustomerStaffSearchAction.getInstance().queryStaffSearch(activity);
        assertEquals("李强", ((List<CustomerStaffDetail>) staff.await()[1]).get(1).getCustomerStaffRealName());

        // (a QR code address kept from an earlier query comes first, then the server's)
        Replies qrCode = new Replies();
        QueryCustomerCommonQRCodeAction qrCodeAction = new QueryCustomerCommonQRCodeAction();
        qrCodeAction.registerDataNotification(qrCode);
        qrCodeAction.queryCommonQRCode(activity);
        assertEquals(base + "/files/we-chat-account.png", qrCode.await()[1]);

        Replies remarks = new Replies();
        QueryOrderRemarkAction.getInstance().resetResponse();
        QueryOrderRemarkAction.getInstance().registerDataNotification("CoreEndpointsTest", remarks);
        QueryOrderRemarkAction.getInstance().queryOrderRemark(activity);
        // The reply's obj is the remark list, and index 2 is its third entry.
        assertEquals("破损换货", ((List<CustomerOrderRemarkDetail>) remarks.await()[1]).get(2).getCustomerOrderRemarkName());

        long now = System.currentTimeMillis();
        // Of the orders below, only the first counts: it was created today by S0001 and has status
        // "1".
        keep("salesOrders", "createTime", now, "businessStaffCode", "S0001", "totalPrice", 120.5, "status", "1");
        keep("salesOrders", "createTime", now, "businessStaffCode", "S0001", "totalPrice", 80.0, "status", "5");
        // 86400000 ms is one day, so this order falls before today and stays out of the figures.
        keep("salesOrders", "createTime", now - 86400000L, "businessStaffCode", "S0001", "totalPrice", 60.0, "status", "2");
        keep("salesOrders", "createTime", now, "businessStaffCode", "S0002", "totalPrice", 50.0, "status", "1");
        keep("salesBackOrders", "createTime", now, "businessStaffCode", "S0001", "totalPrice", 20.5, "status", "2");
        // Customer records use underscore-prefixed field names for their creator and creation
        // time.
        keep("customers", "_createTime", now, "_createStaffCode", "S0001", "customerPartnerCode", "CP0004");
        StaffAppCollectionDataDetail figures = todaysFigures();
        // 120.5 from the single counted order minus the 20.5 back order gives 100.0. The status
        // "5" order, yesterday's order and S0002's order add nothing.
        assertEquals(100.0, figures.getTotalPrice(), 0.001);
        assertEquals(Integer.valueOf(1), figures.getTotalOrderCount());
        // One partner count, from the customer that S0001 created today.
        assertEquals(Integer.valueOf(1), figures.getTotalPartnerCount());
    }

    @Test
    public void uploadedPictureIsServedBack() throws Exception {
        loggedIn();
        File picture = new File(activity.getCacheDir(), "shelf.jpg");
        // The bytes are arbitrary and are compared byte for byte after the round trip.
        Files.write(picture.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Replies replies = new Replies();
        // uploadPicture takes an Android Handler rather than a HandlerProxy, so this main-looper
        // handler forwards to Replies. waitFor's idling is what delivers the message.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.handleMessage(msg);
            }
        };
        // Even with this upload address, the returned URL must lie under the test server's
        // /files/, as the next asserts check.
        UploadFileAction.uploadPicture(activity, picture.getPath(),
                "https://api.example/e-customer/on-shop/data-multipart/upload/product-logo-image", handler);
        Object[] reply = replies.await();
        // Success arrives here as what == 1, not as DataPoolAdapter.RESULT.
        assertEquals(1, reply[0]);
        assertTrue(((String) reply[1]).startsWith(base + "/files/"));
        // The file is fetched back over HTTP from the URL the server returned.
        try (InputStream served = new URL((String) reply[1]).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void withoutATokenOnlyTheVersionCheckAnswers() {
        // No loggedIn call is made, and setUp cleared CommonData, so no token is set.
        Replies version = new Replies();
        GetVersionService.getInstance().registerDataNotification("CoreEndpointsTest", version);
        GetVersionService.getInstance().getLatestVersion();
        assertEquals(Integer.valueOf(10005), ((VersionDetail) version.await()[1]).getVersion());

        Replies staff = new Replies();
        QueryCustomerStaffSearchAction.getInstance().registerDataNotification("CoreEndpointsTest", staff);
        QueryCustomerStaffSearchAction.getInstance().queryStaffSearch(activity);
        Object[] refused = staff.await();
        // Refusal takes the same ERROR form as a wrong password, with the message in obj.
        assertEquals(DataPoolAdapter.ERROR, refused[0]);
        assertEquals("请先登录", refused[1]);
    }

    /** Logs in with the seeded staff and keeps the session as the login page does. */
    private CustomerLoginResponse loggedIn() {
        Object[] reply = login("demo", "123456");
        assertEquals(DataPoolAdapter.RESULT, reply[0]);
        CustomerLoginResponse session = (CustomerLoginResponse) reply[1];
        // putCustomerInformation reports success as a boolean, which must be true.
        assertTrue(StoreUtils.putCustomerInformation(activity, session));
        // Actions made after this point in the test rely on the token held in CommonData.
        CommonData.setToken(session.getToken());
        return session;
    }

    private Object[] login(String login, String password) {
        Replies replies = new Replies();
        LoginAction.getInstance().registerDataNotification("CoreEndpointsTest", replies);
        LoginAction.getInstance().login(login, password, "uuid-1", "cid-1");
        return replies.await();
    }

    private StaffAppCollectionDataDetail todaysFigures() {
        Replies replies = new Replies();
        StaffAppCollectionAction figures = new StaffAppCollectionAction();
        figures.registerDataNotification(replies);
        figures.queryOrderCount(activity);
        // Index 1 of a reply is the message's obj.
        return (StaffAppCollectionDataDetail) replies.await()[1];
    }

    /** Adds a record (key, value pairs) to one of the server's tables. */
    private static void keep(String table, Object... pairs) {
        Map<String, Object> record = new LinkedHashMap<>();
        // Pairs alternate key then value. An odd count throws ArrayIndexOutOfBoundsException at
        // pairs[i + 1], and a key that is not a String throws ClassCastException.
        for (int i = 0; i < pairs.length; i += 2) {
            record.put((String) pairs[i], pairs[i + 1]);
        }
        // The add is made while holding the store's monitor, so it cannot interleave with other
        // code that synchronizes on the same store.
        synchronized (OspServer.get().store) {
            OspServer.get().store.table(table).add(record);
        }
    }

    /** Collects what the replies bring a handler: {what, obj}. */
    private static class Replies implements HandlerProxy {
        /**
         * Replies queue in arrival order, and await takes the oldest, so several replies to one
         * Replies are read in order.
         */
        private final List<Object[]> got = new ArrayList<>();

        @Override
        public void handleMessage(Message msg) {
            got.add(new Object[]{msg.what, msg.obj});
        }

        /**
         * Blocks the test until at least one reply is queued, then removes and returns it. If
         * nothing arrives, waitFor fails the test.
         */
        Object[] await() {
            waitFor(() -> !got.isEmpty());
            return got.remove(0);
        }
    }

    /** Runs the main looper until the condition holds (at most about 10 s). */
    private static void waitFor(BooleanSupplier condition) {
        // 500 rounds with a 20 ms sleep give roughly 10 s, plus the time spent idling.
        for (int i = 0; i < 500; i++) {
            // idle runs the tasks queued on the main looper, which is where the actions' handler
            // callbacks run.
            shadowOf(Looper.getMainLooper()).idle();
            // The check comes before the first sleep, so a condition that already holds returns at
            // once.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep becomes a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // fail throws AssertionError, so the test stops here when time runs out.
        fail("no reply from the server in time");
    }
}
