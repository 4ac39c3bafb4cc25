/*
 * Drives the app's customer-visit screens against the in-process test server, seeding visits,
 * orders and customer coordinates as server rows, then checking both what the screens show and
 * what the server kept. Most tests run in one order: seed server data, log in, set the device
 * location, open the visit tile and a customer's workbench, act, then wait for screen or server to
 * settle. The private helpers at the end build the seeded rows (visit, order, place), walk the
 * view tree for list rows, edit boxes and delete badges, and stand in for the camera, the
 * pull-down and the back key. checkedIn bundles the common prelude, placing the customer exactly
 * where the device is. Visit status codes follow the mapping in visit(): "1" in progress, "2"
 * ended, anything else paused, with "3" the one the server writes on pause.
 */
package com.quavania.app.android.osp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.quavania.app.android.osp.view.fragment.bigimage.BigImageFragment;
import com.quavania.app.android.osp.view.fragment.prereceive.PrBalanceRechargeFragment;
import com.quavania.app.android.osp.view.fragment.receive.ReceivePartnerOrderFragment;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderFragment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;

/**
 * Customer visits, from the home tile 拜访: the list, the workbench, check-in by the 50 m rule,
 * pause and resume, photos and remarks, leave, cancel, and the visit records.
 */
public class VisitTest extends AreaTestBase {

    @Test
    public void listShowsNearestFirstWithTodaysStatusAndTheCurrentVisit() {
        launchAndLogin();
        locate(31.2281, 121.4902);
        // CP0002 gets an in-progress visit before the list loads, so its row carries the 拜访中 badge
        // and the banner names it; the rows are then asserted in a fixed order with that customer
        // first.
        visit("CP0002", "1");
        tile("拜访");
        TextView count = activity.findViewById(R.id.countCustomerNumber);
        waitFor(() -> "共2客户".equals(count.getText().toString()));
        assertEquals(List.of("华联超市城东店 拜访中", "东湖便利店 "), rows());
        TextView banner = activity.findViewById(R.id.visit_info_partner_info);
        waitFor(() -> "当前正在拜访:华联超市城东店".equals(banner.getText().toString()));

        // The search box is the first edit box under the top bar; setting its text alone narrows
        // the list, and the count line follows it from 共2客户 to 共1客户.
        EditText search = (EditText) editTexts(activity.findViewById(R.id.topbar)).get(0);
        search.setText("dhb");
        waitFor(() -> rows().equals(List.of("东湖便利店 ")));
        assertEquals("共1客户", count.getText().toString());
        search.setText("");
        waitFor(() -> rows().size() == 2);
        // The finished visit is added after the list has loaded, so only the pull-down refresh
        // brings its 拜访结束 badge in.
        visit("CP0001", "2");
        pullToRefresh();
        waitFor(() -> rows().contains("东湖便利店 拜访结束"));

        // Tapping the banner opens the workbench of the customer being visited, whose name shows
        // in the workbench's top bar.
        clickUp(banner);
        waitFor(() -> activity.findViewById(R.id.visit_status_text) != null);
        assertNotNull(find(activity.findViewById(R.id.visit_partner_main_work_bench_top_bar), "华联超市城东店"));
    }

    @Test
    public void aSecondCheckInOfTheSameCustomerIsRefusedByTheServer() {
        launchAndLogin();
        double[] here = locate(31.2362, 121.4801);
        // The shop sits exactly at the device's location, so check-in needs no distance prompt.
        place("CP0001", here[0], here[1]);
        openVisit("东湖便利店");
        // Seeded after the workbench has opened, this in-progress visit is unknown to the app, so
        // the refusal comes from the server, and its table keeps just this one row.
        visit("CP0001", "1");
        tap("签到");
        dialogAction("签到");
        waitFor(() -> "该客户已经签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, (int) store(s -> s.table("visits").size()));
    }

    @Test
    public void workbenchShowsTheCustomersSummaryAndCheckInNearTheShopIsNormal() {
        // Seeded before login, so the workbench summary can show the order code and its 150 total
        // and 80 still unpaid.
        Map<String, Object> order = order("XS202612010001", "CP0001", "2");
        launchAndLogin();
        double[] here = locate(31.2362, 121.4801);
        // 0.0002 degrees of latitude is about 22 m (one degree is about 111 km), inside the 50 m
        // rule, so check-in is normal and arrivalStatus is "2".
        place("CP0001", here[0] + 0.0002, here[1]);
        openVisit("东湖便利店");
        assertNotNull(find(activity.findViewById(R.id.visit_partner_main_work_bench_top_bar), "东湖便利店"));
        for (String shown : List.of("XS202612010001", "150.00元", "80.00元", "200.00元", "无")) {
            assertNotNull(shown, page(shown));
        }
        tap("签到");
        assertEquals("确认是否现在签到！", dialogText("确认"));
        dialogAction("签到");
        TextView status = activity.findViewById(R.id.visit_status_text);
        waitFor(() -> "拜访中".equals(status.getText().toString()));
        Map<String, Object> kept = store(s -> s.table("visits").get(0));
        assertEquals(List.of("CP0001", "1", "2"), List.of(kept.get("partnerCode"), kept.get("status"), kept.get("arrivalStatus")));
        // The arrival latitude kept is the device's, not the shop's, which lies 0.0002 degrees
        // north.
        assertEquals(here[0], (Double) kept.get("arrivalLatitude"), 1e-9);
    }

    @Test
    public void checkInFartherThan50mIsAbnormalAndACustomerWithoutAPlaceTakesTheVisitsPlace() {
        launchAndLogin();
        double[] here = locate(31.2362, 121.4801);
        // With no place() call the customer keeps the coordinates it was seeded with, which the
        // dialog reports as too far, so arrivalStatus comes back "1".
        openVisit("东湖便利店");
        tap("签到");
        assertTrue(dialogText("当前离店距离为").endsWith("米，请确认是否距离异常签到"));
        dialogAction("签到");
        waitFor(() -> store(s -> s.table("visits").size()) == 1);
        assertEquals("1", store(s -> s.table("visits").get(0).get("arrivalStatus")));

        // CP0002's coordinates are cleared on the server; the check-in below then offers the
        // visit's own position, and the device's latitude ends up on the customer row.
        place("CP0002", null, null);
        back();
        openVisit("华联超市城东店");
        tap("签到");
        assertNotNull(dialogText("当前客户没有定位，请确认是否用本次拜访作为客户的地址"));
        dialogAction("签到");
        waitFor(() -> store(s -> s.table("visits").size()) == 2);
        assertEquals(here[0], (Double) customer("CP0002").get("latitude"), 1e-9);
    }

    @Test
    public void aCustomerWithoutAPlaceIsRefusedWhenTheSettingsSayNo() {
        // Set before login; with firstRefreshLocation "N" a customer without coordinates is
        // refused by a toast before any dialog, and no visit row is created.
        store(s -> s.one("visitSetting").put("firstRefreshLocation", "N"));
        place("CP0001", null, null);
        launchAndLogin();
        locate(31.2362, 121.4801);
        openVisit("东湖便利店");
        tap("签到");
        assertEquals("获取客户地址失败，请修改客户地址信息", ShadowToast.getTextOfLatestToast());
        assertTrue(store(s -> s.table("visits").isEmpty()));
    }

    @Test
    public void pauseAndResume() {
        checkedIn();
        tap("暂离");
        dialogAction("暂停拜访");
        TextView status = activity.findViewById(R.id.visit_status_text);
        waitFor(() -> "拜访暂停".equals(status.getText().toString()));
        assertEquals("3", store(s -> s.table("visits").get(0).get("status")));
        tap("继续");
        dialogAction("继续拜访");
        waitFor(() -> "拜访中".equals(status.getText().toString()));
        assertEquals("1", store(s -> s.table("visits").get(0).get("status")));
    }

    @Test
    public void resumingFartherThan50mIsAbnormal() {
        checkedIn();
        tap("暂离");
        dialogAction("暂停拜访");
        waitFor(() -> "3".equals(store(s -> s.table("visits").get(0).get("status"))));
        // Leaves the workbench, then moves the shop to the literal coordinates rather than to
        // here, and reopens it so the moved shop is in view.
        back();
        place("CP0001", 31.2362, 121.4801);
        openVisit("东湖便利店");
        tap("继续");
        assertTrue(dialogText("当前离店距离为").endsWith("米，请确认是否距离异常恢复拜访"));
        dialogAction("继续拜访");
        waitFor(() -> "1".equals(store(s -> s.table("visits").get(0).get("status"))));
        // The resume is recorded as abnormal in _resumeStatus, "1" as arrivalStatus is for a far
        // check-in.
        assertEquals("1", store(s -> s.table("visits").get(0).get("_resumeStatus")));
    }

    @Test
    public void leaveEndsTheVisitOnTheServerAndInTheList() {
        // Both photo requirements are lifted before login, so 签离 goes straight to its confirm
        // dialog; with the defaults it stops at a toast, as the next test shows.
        store(s -> s.one("visitSetting").put("needFaceImage", "N"));
        store(s -> s.one("visitSetting").put("otherImageLessCount", 0));
        checkedIn();
        tap("签离");
        dialogAction("结束拜访");
        waitFor(() -> activity.findViewById(R.id.visit_status_text) == null);
        // Leaving writes status "2", and the list row then shows 拜访结束.
        assertEquals("2", store(s -> s.table("visits").get(0).get("status")));
        waitFor(() -> rows().contains("东湖便利店 拜访结束"));
    }

    @Test
    public void leaveIsRefusedWithoutTheRequiredPhotos() {
        checkedIn();
        tap("签离");
        assertEquals("你还没有上传门店门面照片", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the server's visit in progress.
        assertEquals("1", store(s -> s.table("visits").get(0).get("status")));
    }

    @Test
    public void cancelDeletesTheVisit() {
        checkedIn();
        tap("取消");
        assertNotNull(dialogText("确认是否取消拜访"));
        dialogAction("取消拜访");
        waitFor(() -> activity.findViewById(R.id.visit_status_text) == null);
        // Cancelling deletes the server row outright, and the list row's badge goes back to blank.
        assertTrue(store(s -> s.table("visits").isEmpty()));
        waitFor(() -> rows().contains("东湖便利店 "));
    }

    @Test
    public void theRemarkIsSavedWhenItsBoxLosesFocus() {
        checkedIn();
        // The first edit box of the workbench fragment is the visit remark; the save is triggered
        // by clearFocus, so the box must hold focus before its text is set.
        EditText remark = (EditText) editTexts(activity.getCurrentFragment().getView()).get(0);
        remark.requestFocus();
        remark.setText("货架已整理");
        remark.clearFocus();
        waitFor(() -> "货架已整理".equals(store(s -> s.table("visits").get(0).get("remark"))));
    }

    @Test
    public void theOrderShortcutsOpenOnlyDuringAVisitForThisCustomer() {
        launchAndLogin();
        double[] here = locate(31.2362, 121.4801);
        place("CP0001", here[0], here[1]);
        openVisit("东湖便利店");
        tap("销售单");
        // Before check-in the shortcut only shows a toast; after it, each shortcut opens its order
        // page for this customer.
        assertEquals("请先签到！", ShadowToast.getTextOfLatestToast());
        tap("签到");
        dialogAction("签到");
        waitFor(() -> "拜访中".equals(((TextView) activity.findViewById(R.id.visit_status_text)).getText().toString()));
        tap("销售单");
        waitFor(() -> activity.getCurrentFragment() instanceof SalesOrderFragment);
        waitFor(() -> page("东湖便利店") != null);
        back();
        tap("收款单");
        waitFor(() -> activity.getCurrentFragment() instanceof ReceivePartnerOrderFragment);
        assertNotNull(page("东湖便利店"));
        back();
        tap("预收款");
        waitFor(() -> activity.getCurrentFragment() instanceof PrBalanceRechargeFragment);
    }

    @Test
    public void recordsOfTodayOrYesterdayOpenTheirWorkbench() {
        // A finished visit for each customer; yesterday's row is then dated 24 hours back.
        Map<String, Object> today = visit("CP0001", "2");
        Map<String, Object> yesterday = visit("CP0002", "2");
        // visit() returns the map held in the server's table, so changing it here changes the kept
        // row.
        store(s -> yesterday.put("visitTime", System.currentTimeMillis() - 24L * 3600 * 1000));
        launchAndLogin();
        locate(31.2362, 121.4801);
        tile("拜访");
        waitFor(() -> activity.findViewById(R.id.countCustomerNumber) != null);
        clickUp(find(activity.findViewById(R.id.topbar), "查询"));
        waitFor(() -> page("东湖便利店") != null);
        assertNull(page("华联超市城东店"));
        // The records page starts on today; picking the popup's item at index 1 switches the
        // range, after which only the older record shows.
        clickUp(find(activity.findViewById(R.id.sales_order_list_page), "今天"));
        ListView popup = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        popup.performItemClick(popup.getChildAt(1), 1, 1);
        waitFor(() -> page("华联超市城东店") != null && page("东湖便利店") == null);
        clickUp(page("华联超市城东店"));
        waitFor(() -> activity.findViewById(R.id.visit_status_text) != null);
        assertEquals("拜访结束", ((TextView) activity.findViewById(R.id.visit_status_text)).getText().toString());
        // The opened record is the seeded one: its visit code matches the server's row.
        assertEquals(yesterday.get("visitCode"), store(s -> s.find("visits", "partnerCode", "CP0002").get("visitCode")));
    }

    @Test
    public void recordsComeThirtyAPageAndScrollingDownLoadsTheNext() {
        // 31 finished visits: one more than a page of 30, so the first load shows 30 and scrolling
        // loads the 31st.
        for (int i = 0; i < 31; i++) {
            visit("CP0001", "2");
        }
        launchAndLogin();
        locate(31.2362, 121.4801);
        tile("拜访");
        waitFor(() -> activity.findViewById(R.id.countCustomerNumber) != null);
        clickUp(find(activity.findViewById(R.id.topbar), "查询"));
        RecyclerView records = activity.findViewById(R.id.query_all_order_list);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 30);
        // 100000 pixels scrolls to the end of the list, whatever the row height, and so triggers
        // the next page's load.
        records.scrollBy(0, 100000);
        waitFor(() -> records.getAdapter().getItemCount() == 31);
    }

    /**
     * Depth-first over the view tree, so edit boxes come in layout order; the list holds View, and
     * callers cast to EditText.
     */
    private static List<View> editTexts(View root) {
        List<View> found = new ArrayList<>();
        if (root instanceof EditText) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(editTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    @Test
    public void photosAreTakenUploadedAddedRemarkedAndDeletedAndThenTheVisitCanEnd() throws Exception {
        checkedIn();
        tap("签离");
        assertEquals("你还没有上传门店门面照片", ShadowToast.getTextOfLatestToast());
        // The face photo comes first; until it is uploaded 签离 complains about it, after that about
        // the missing shelf photo.
        takePicture(after("门头照片"));
        // The page holds the face photo once the server's reply is back.
        waitFor(() -> deleteBadges(activity.getCurrentFragment().getView()).size() == 1);
        // faceImage holds a path whose last segment is the server's file name; non-empty bytes
        // there show the upload reached the server.
        String face = (String) store(s -> s.table("visits").get(0).get("faceImage"));
        assertTrue(OspServer.get().store.file(face.substring(face.lastIndexOf('/') + 1)).bytes.length > 0);
        tap("签离");
        assertEquals("至少需要1张陈列图片", ShadowToast.getTextOfLatestToast());

        ViewGroup shelf = (ViewGroup) after("陈列照片");
        takePicture(((ViewGroup) shelf.getChildAt(shelf.getChildCount() - 1)).getChildAt(0));
        waitFor(() -> images().size() == 1);
        // With one shelf photo the fragment has two edit boxes, the visit remark and the photo's
        // remark; index 1 is the photo's.
        waitFor(() -> editTexts(activity.getCurrentFragment().getView()).size() == 2);
        EditText remark = (EditText) editTexts(activity.getCurrentFragment().getView()).get(1);
        remark.requestFocus();
        remark.setText("新品陈列");
        remark.clearFocus();
        waitFor(() -> "新品陈列".equals(images().get(0).get("remark")));

        takePicture(((ViewGroup) shelf.getChildAt(shelf.getChildCount() - 1)).getChildAt(0));
        waitFor(() -> images().size() == 2);
        // Three badges: the face photo's and one for each shelf photo, in page order; index 2
        // belongs to the second shelf photo, so the remarked first one survives.
        waitFor(() -> deleteBadges(activity.getCurrentFragment().getView()).size() == 3);
        deleteBadges(activity.getCurrentFragment().getView()).get(2).performClick();
        dialogAction("删除");
        waitFor(() -> deleteBadges(activity.getCurrentFragment().getView()).size() == 2);
        assertEquals(1, images().size());
        assertEquals("新品陈列", images().get(0).get("remark"));

        tap("签离");
        dialogAction("结束拜访");
        waitFor(() -> "2".equals(store(s -> s.table("visits").get(0).get("status"))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFacePhotoIsDeletedByItsBadgeAndOpensBig() throws Exception {
        checkedIn();
        takePicture(after("门头照片"));
        waitFor(() -> deleteBadges(activity.getCurrentFragment().getView()).size() == 1);
        // The uploaded photo carries the gold watermark from 10dp in at its top left.
        String face = (String) store(s -> s.table("visits").get(0).get("faceImage"));
        byte[] uploaded = OspServer.get().store.file(face.substring(face.lastIndexOf('/') + 1)).bytes;
        Bitmap photo = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        boolean marked = false;
        // The taken picture is rgb(40, 120, 200), with red 40, so any pixel in this 32 by 120
        // top-left block whose red exceeds 120 must have been drawn by the app.
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 120; y++) {
                marked |= Color.red(photo.getPixel(x, y)) > 120;
            }
        }
        assertTrue(marked);
        // The face section's second child holds the photo; its first child opens the big image.
        View big = ((ViewGroup) ((ViewGroup) after("门头照片")).getChildAt(1)).getChildAt(0);
        big.performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof BigImageFragment);
        back();
        deleteBadges(activity.getCurrentFragment().getView()).get(0).performClick();
        dialogAction("删除");
        waitFor(() -> deleteBadges(activity.getCurrentFragment().getView()).isEmpty());
        // Deleting the face photo leaves faceImage as an empty string on the server, not a missing
        // key.
        assertEquals("", store(s -> s.table("visits").get(0).get("faceImage")));
    }

    /** Clicks the capture view; the camera writes a picture into the page's file and returns OK. */
    private void takePicture(View capture) throws Exception {
        // Clicking and idling lets the app start the camera intent, which the shadow activity
        // records for the test to answer.
        capture.performClick();
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A 320 by 240 picture in one flat colour, written as JPEG at quality 90 to the URI the
        // app named in EXTRA_OUTPUT.
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(40, 120, 200));
        try (OutputStream out = activity.getContentResolver().openOutputStream(target)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent carries no data: the picture reaches the app only through the file at
        // the output URI.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    /** The workbench's section right after the title of that text. */
    private View after(String title) {
        // The title's text view sits in a row directly under main_linear_layout; the section is
        // that row's next sibling. If the parent is not a View, indexOfChild(null) gives -1 and
        // child 0 is returned.
        View titleRow = page(title).getParent() instanceof View ? (View) page(title).getParent() : null;
        ViewGroup main = activity.findViewById(R.id.main_linear_layout);
        return main.getChildAt(main.indexOfChild(titleRow) + 1);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> images() {
        // Copied inside the store call, so the test holds a snapshot rather than the live list the
        // server goes on changing.
        return store(s -> new ArrayList<>((List<Map<String, Object>>) s.table("visits").get(0).get("images")));
    }

    /** The shown delete badges (red images with a click listener), in page order. */
    private static List<View> deleteBadges(View root) {
        List<View> found = new ArrayList<>();
        // A badge is told apart by its drawable's resource, ic_red_delete; hidden ones and ones
        // without a click listener are skipped, and a matched view's children are not searched.
        if (root instanceof ImageView && root.hasOnClickListeners() && root.isShown()
                && shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == R.mipmap.ic_red_delete) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(deleteBadges(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** Logged in at CP0001's shop, on its workbench, checked in. */
    private void checkedIn() {
        launchAndLogin();
        double[] here = locate(31.2362, 121.4801);
        place("CP0001", here[0], here[1]);
        openVisit("东湖便利店");
        tap("签到");
        dialogAction("签到");
        TextView status = activity.findViewById(R.id.visit_status_text);
        waitFor(() -> "拜访中".equals(status.getText().toString()));
    }

    /** From the home page, the visit list's row of that customer. */
    private void openVisit(String name) {
        // Opens the tile only when the list is not already shown, so it also works after back()
        // has returned to the list.
        if (activity.findViewById(R.id.countCustomerNumber) == null) {
            tile("拜访");
        }
        RecyclerView list = activity.findViewById(R.id.query_list_recycler_view_by_customer);
        // Waits for both the adapter and the row, since the list fills after the page opens; the
        // final idle lets the workbench finish its loads.
        waitFor(() -> list.getAdapter() != null && find(list, name) != null);
        clickUp(find(list, name));
        waitFor(() -> activity.findViewById(R.id.visit_status_text) != null);
        idle();
    }

    /** The list's pull-down: the swipe layout's refresh listener, as a pull calls it. */
    private void pullToRefresh() {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperRefreshHome);
        try {
            // The listener sits in the private field mListener; calling it runs the same refresh a
            // pull does without a drag, and a missing field fails the test as an AssertionError.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private static void place(String code, Double lat, Double lon) {
        // A null coordinate clears it; each of the two values is written through its own store
        // call.
        store(s -> s.find("customers", "customerPartnerCode", code).put("latitude", lat));
        store(s -> s.find("customers", "customerPartnerCode", code).put("longitude", lon));
    }

    /** A sales order of 150 with 80 unpaid, kept by the server. */
    private static Map<String, Object> order(String code, String partnerCode, String status) {
        // Ordered map, so the kept row keeps its fields in insertion order; the workbench shows
        // these values as 150.00元 and 80.00元.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("salesOrderCode", code);
        order.put("customerPartnerCode", partnerCode);
        order.put("businessStaffCode", "S0001");
        order.put("totalPrice", 150.0);
        order.put("needPaymentPrice", 80.0);
        order.put("status", status);
        order.put("createTime", System.currentTimeMillis());
        store(s -> s.table("salesOrders").add(order));
        return order;
    }

    /** The list's rows as "name badge" (badge empty when hidden). */
    private List<String> rows() {
        RecyclerView list = activity.findViewById(R.id.query_list_recycler_view_by_customer);
        // Only the rows attached to the view are read, and only once the adapter is set and at
        // least one row is laid out.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView badge = row.findViewById(R.id.visitStatus);
            // Name, a space, then the badge text, so a hidden badge leaves a trailing space, as in
            // "东湖便利店 ".
            rows.add(((QMUICommonListItemView) row.findViewById(R.id.distance_partner_common_info)).getText() + " "
                    + (badge.getVisibility() == View.VISIBLE ? badge.getText() : ""));
        }
        return rows;
    }

    /** A visit of today by the logged-in staff member, kept by the server. */
    private static Map<String, Object> visit(String partnerCode, String status) {
        return store(s -> {
            Map<String, Object> customer = s.find("customers", "customerPartnerCode", partnerCode);
            Map<String, Object> visit = new LinkedHashMap<>();
            // nextCode gives each visit its own code with the prefix BF, so repeated calls, as in
            // the 31-visit test, never clash.
            visit.put("visitCode", s.nextCode("BF"));
            visit.put("partnerCode", partnerCode);
            visit.put("partnerName", customer.get("customerPartnerName"));
            visit.put("staffCode", "S0001");
            visit.put("visitTime", System.currentTimeMillis());
            visit.put("status", status);
            // "1" is named 拜访中, "2" 拜访结束, and any other status 拜访暂停.
            visit.put("statusName", "1".equals(status) ? "拜访中" : "2".equals(status) ? "拜访结束" : "拜访暂停");
            visit.put("faceImage", "");
            visit.put("remark", "");
            // A mutable empty list, ready to take the app's uploaded shelf photos, which images()
            // later reads.
            visit.put("images", new ArrayList<>());
            s.table("visits").add(visit);
            return visit;
        });
    }
}
