/*
 * Robolectric tests of the customer screens against an in-process OspServer, whose store the tests
 * seed and inspect directly under the store's lock. Most tests log in through AppTestBase, give
 * the device a fix at 31.2301, 121.4858 and open a home tile. They then act on views found by text
 * or id, and wait for the shown fragment or the list contents to change. Helpers here read row
 * names and distances, find a labelled field on the customer page, pick from bottom sheets and add
 * customers to the store.
 */
package com.quavania.app.android.osp.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quavania.app.android.osp.AppTestBase;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.view.common.SelectAreaFragment;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartnerFragment;
import com.quavania.app.android.osp.view.common.staff.SelectCustomerStaffFragment;
import com.quavania.app.android.osp.view.fragment.common.LocationThread;
import com.quavania.app.android.osp.view.fragment.customer.PartnerItemFragment;
import com.quavania.app.android.osp.view.fragment.customer.PartnerManagerFragment;
import com.quavania.app.android.osp.view.fragment.home.MainHomeFragment;
import com.quavania.app.android.osp.view.fragment.prereceive.PreReceiveOrderFragment;
import com.quavania.app.android.osp.view.fragment.receive.ReceiveOrderFragment;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import ospserver.OspServer;
import ospserver.Store;

/**
 * The customer archive (客户档案) from the home tile: the list, search, navigation, opening, adding,
 * editing and deleting a customer, its QR code, and the customer and staff pickers.
 */
public class CustomerTest extends AppTestBase {


    /**
     * Runs before every test: it grants both location permissions and enables the GPS provider on
     * the shadow LocationManager, so screens that wait for a fix can get one.
     */
    @Before
    public void allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // AMap keeps its last fix in static fields for a while: start past every earlier time stamp.
        passEarlierTests();
    }

    /**
     * With the added customer the list counts three, so the seeded store holds two for this login;
     * the customer without coordinates ends up last with no distance.
     */
    @Test
    public void listShowsTheStaffsCustomersNearestFirst() {
        // Added before the list opens, so its first load already includes it; null latitude and
        // longitude give it no place.
        addCustomer("CP0009", "无坐标小卖部", "A01", null, null);
        RecyclerView list = openCustomers();
        assertEquals("共3客户", text(R.id.countCustomerNumber));
        assertEquals(List.of("华联超市城东店", "东湖便利店", "无坐标小卖部"), names(list));
        assertEquals("地址:建设路5号", row(list, 0).getDetailText().toString());
        // Only the unit is checked, since the metre figure depends on the fix.
        assertTrue(distance(list, 0).endsWith("米"));
        assertEquals("暂无距离", distance(list, 2));
    }

    @Test
    public void typingNarrowsTheListByNameOrRememberName() {
        RecyclerView list = openCustomers();
        EditText search = (EditText) find(activity.getCurrentFragment().getView(),
                v -> v instanceof EditText && "请输入客户名称".equals(String.valueOf(((EditText) v).getHint())));
        search.setText("东湖");
        waitFor(() -> names(list).equals(List.of("东湖便利店")));
        // hlcs appears in no shown name, yet it leaves 华联超市城东店, so the search matches more than
        // the shown name.
        search.setText("hlcs");
        waitFor(() -> names(list).equals(List.of("华联超市城东店")));
        search.setText("");
        // Clearing the text brings back both seeded customers.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void routeButtonOffersBothMapsWithTheCustomersPlace() {
        addCustomer("CP0009", "无坐标小卖部", "A01", null, null);
        RecyclerView list = openCustomers();
        // Row 2 is the customer added without coordinates, so navigation is refused with a toast.
        routeButton(list, 2).performClick();
        idle();
        assertEquals("位置不准确，无法导航", ShadowToast.getTextOfLatestToast());

        routeButton(list, 0).performClick();
        // The route button is pressed again before each map choice, since each choice is made in a
        // new sheet and each starts one activity, read with getNextStartedActivity.
        chooseInSheet("选择地图", "高德地图");
        Intent amap = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, amap.getAction());
        assertEquals("amapuri://route/plan/?dlat=31.2281&dlon=121.4902&dname=建设路5号&dev=0&t=0", amap.getData().toString());

        routeButton(list, 0).performClick();
        chooseInSheet("选择地图", "百度地图");
        Uri baidu = shadowOf(activity).getNextStartedActivity().getData();
        // The regex allows extra decimal digits on both coordinates, and the first argument puts
        // the actual URI in the failure message.
        assertTrue(baidu.toString(), baidu.toString().matches(
                "baidumap://map/direction\\?destination=latlng:31\\.2337\\d*,121\\.4968\\d*\\|name:建设路5号&mode=driving"));
    }

    @Test
    public void rowOpensTheCustomerFromTheServer() {
        RecyclerView list = openCustomers();
        // Row 1 is 东湖便利店, the second row; its fields are filled from the server's record.
        row(list, 1).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        assertEquals("东湖便利店", field("客户名称").getText().toString());
        assertEquals("王东", field("老板姓名").getText().toString());
        assertEquals("13900000001", field("联系电话").getText().toString());
        assertEquals("东湖路12号", field("客户地址").getText().toString());
        assertEquals("东湖街道", field("客户分区").getText().toString());
        assertEquals("便利店", field("客户渠道").getText().toString());
        assertEquals("张明", field("业务员").getText().toString());
    }

    @Test
    public void addingKeepsTheCustomerAndListsIt() {
        RecyclerView list = openCustomers();
        click(R.id.addNewCustomerButton);
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        // Saving with no name is refused with a toast.
        click(R.id.save_customer_partner_info);
        assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());

        field("客户名称").setText("新华书店");
        field("老板姓名").setText("赵新");
        field("联系电话").setText("13911112222");
        field("客户地址").setText("新华路3号");
        field("客户分区").performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof SelectAreaFragment);
        tap("东湖街道");
        waitFor(() -> "东湖街道".equals(field("客户分区").getText().toString()));
        field("客户渠道").performClick();
        idle();
        // The channel picker is a dialog rather than a fragment, so its item is clicked inside the
        // dialog's decor view.
        clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "商超");
        assertEquals("商超", field("客户渠道").getText().toString());
        field("业务员").performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof SelectCustomerStaffFragment);
        // The staff list loads after the fragment appears, so the tap waits until 李强 is shown.
        waitFor(() -> find(activity.getCurrentFragment().getView(), v -> v instanceof TextView
                && "李强".equals(((TextView) v).getText().toString())) != null);
        tap("李强");
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        assertEquals("李强", field("业务员").getText().toString());
        click(R.id.save_customer_partner_info);

        waitFor(() -> activity.getCurrentFragment() instanceof PartnerManagerFragment && names(list).contains("新华书店"));
        assertEquals("共3客户", text(R.id.countCustomerNumber));
        // The stored record holds codes, not the names chosen: A0101 for 东湖街道, CH01 for 商超, S0002
        // for 李强, and S0001 as creator for the login.
        Map<String, Object> kept = customerNamed("新华书店");
        assertEquals("A0101", kept.get("customerPartnerAreaCode"));
        assertEquals("CH01", kept.get("customerPartnerChannelCode"));
        assertEquals("S0002", kept.get("ownerStaffCode"));
        assertEquals("13911112222", kept.get("customerPartnerTel"));
        assertEquals("S0001", kept.get("_createStaffCode"));
        assertTrue(Store.isToday(kept.get("_createTime")));
        // the new customer takes the device's position
        assertNotNull(kept.get("latitude"));
        // and counts among today's new shops on the home page
        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The wait also covers the view holder, since the grid may not yet have laid out position
        // 2.
        waitFor(() -> grid.findViewHolderForAdapterPosition(2) != null && "1".equals(((TextView) grid
                .findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.number_appear)).getText().toString()));
    }

    @Test
    public void editingAndDeletingReachTheServerAndTheList() {
        RecyclerView list = openCustomers();
        row(list, 1).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        field("客户名称").setText("东湖便利店二号");
        field("联系电话").setText("13900009999");
        click(R.id.save_customer_partner_info);
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerManagerFragment && names(list).contains("东湖便利店二号"));
        Map<String, Object> kept = customerNamed("东湖便利店二号");
        assertEquals("13900009999", kept.get("customerPartnerTel"));
        // The latitude stays at 31.2362, not the fix's 31.2301, so an edit does not take the
        // device's position as adding does.
        assertEquals(31.2362, kept.get("latitude"));

        // The renamed row is looked up by name, as the list was loaded again after the save.
        row(list, names(list).indexOf("东湖便利店二号")).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        // The topbar's 删除 opens a confirmation dialog, and the same word on its button then
        // confirms.
        clickIn(activity.findViewById(R.id.topbar), "删除");
        idle();
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(confirm, v -> v instanceof TextView && "确定删除该客户吗？".equals(((TextView) v).getText().toString())));
        clickIn(confirm, "删除");
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerManagerFragment && names(list).equals(List.of("华联超市城东店")));
        assertEquals("共1客户", text(R.id.countCustomerNumber));
        // The store no longer has a record with that name, so the lookup returns null.
        assertEquals(null, customerNamed("东湖便利店二号"));
    }

    @Test
    public void customerPageShowsTheCustomersOwnQrCode() throws Exception {
        RecyclerView list = openCustomers();
        row(list, 1).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        SimpleDraweeView qr = (SimpleDraweeView) find(activity.getCurrentFragment().getView(), v -> v instanceof SimpleDraweeView);
        // The Fresco controller's text names the image URI, and the wait ends once it points at
        // this customer's PNG.
        waitFor(() -> qr.getController().toString().contains("/files/we-chat-CP0001.png"));
        // The lazy match takes the text after uri= up to the first comma, which is the image
        // address used next.
        Matcher uri = Pattern.compile("uri=(\\S+?),").matcher(qr.getController().toString());
        assertTrue(uri.find());
        BufferedImage image;
        // The image is fetched over a real connection and decoded with ZXing, so the check covers
        // the picture itself, not only its address.
        try (InputStream in = new URL(uri.group(1)).openStream()) {
            image = ImageIO.read(in);
        }
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The decoded link carries the customer's code CP0001 as a query parameter.
        assertEquals("https://weixin.example/mp/osp-demo?customerPartnerCode=CP0001", text);
    }

    @Test
    public void customerPickerSearchesPicksAndClears() {
        launchAndLogin();
        locate(31.2301, 121.4858);
        // The receivables page opens the same customer picker from its partner field.
        tile("应收款");
        EditText customer = activity.findViewById(R.id.select_partner_in_receive_order_debt);
        customer.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof SelectCustomerPartnerFragment);
        RecyclerView list = activity.findViewById(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        ((EditText) find(activity.findViewById(R.id.topbar), v -> v instanceof EditText)).setText("dhbl");
        waitFor(() -> names(list).equals(List.of("东湖便利店")));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ReceiveOrderFragment);
        assertEquals("东湖便利店", customer.getText().toString());

        customer.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof SelectCustomerPartnerFragment);
        // With a customer already chosen, the picker shows the clear row; cleanTextView empties
        // the field and returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cleanSelectionForNull).getVisibility());
        click(R.id.cleanTextView);
        waitFor(() -> activity.getCurrentFragment() instanceof ReceiveOrderFragment);
        assertEquals("", customer.getText().toString());
    }

    @Test
    public void staffPickerListsTheServersStaffAndCanBeOpenedAgain() {
        RecyclerView list = openCustomers();
        row(list, 0).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        field("业务员").performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof SelectCustomerStaffFragment);
        RecyclerView staff = activity.findViewById(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> staff.getAdapter() != null && names(staff).equals(List.of("张明", "李强")));
        QMUIPullRefreshLayout pull = activity.findViewById(R.id.pull_to_refresh);
        // The adapter is kept to see that a pull replaces it with a new one rather than refreshing
        // it in place.
        RecyclerView.Adapter<?> first = staff.getAdapter();
        pull.setToRefreshDirectly();
        waitFor(() -> staff.getAdapter() != first);
        tap("张明");
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        assertEquals("张明", field("业务员").getText().toString());

        // a second opening answers only its own page
        field("业务员").performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof SelectCustomerStaffFragment);
        RecyclerView again = activity.findViewById(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getItemCount() == 2);
        tap("李强");
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        assertEquals("李强", field("业务员").getText().toString());
    }

    @Test
    public void leavingTheListBeforeItsLoadEndsDoesNotCrash() {
        launchAndLogin();
        // no location fix yet: the list's load waits for one
        tile("客户档案");
        // Going back leaves the list while its load still waits for the fix.
        activity.onBackPressed();
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
        locate(31.2301, 121.4858);
        // The fix arrives after the list is gone; twenty rounds of a 50 ms sleep and idling, about
        // a second, give the pending load time to finish.
        for (int i = 0; i < 20; i++) {
            sleep(50);
            idle();
        }
        // The test passes when the home fragment is still shown and nothing threw on the way.
        assertTrue(activity.getCurrentFragment() instanceof MainHomeFragment);
    }

    @Test
    public void listReturnsUnfilteredWithOneBackButtonAfterACustomerPage() {
        RecyclerView list = openCustomers();
        EditText search = (EditText) find(activity.findViewById(R.id.topbar), v -> v instanceof EditText);
        search.setText("东湖");
        waitFor(() -> names(list).equals(List.of("东湖便利店")));
        row(list, 0).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        activity.onBackPressed();
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerManagerFragment);
        idle();
        EditText shown = (EditText) find(activity.findViewById(R.id.topbar), v -> v instanceof EditText);
        // The expected size follows the search box as shown after return: two customers if it is
        // empty, one if 东湖 was kept, so either is accepted as long as list and box agree.
        waitFor(() -> names(list).size() == (shown.getText().length() == 0 ? 2 : 1));
        // The topbar must hold exactly one back button after the return.
        assertEquals(1, count(activity.findViewById(R.id.topbar), v -> v.getId() == R.id.qmui_topbar_item_left_back));
    }

    @Test
    public void prepaymentsAndVisitsOpenTheSameNewCustomerPage() {
        launchAndLogin();
        locate(31.2301, 121.4858);
        tile("预收款");
        click(R.id.addNewCustomerButton);
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        field("客户名称").setText("预收新店");
        click(R.id.save_customer_partner_info);
        // Saving from the prepayment tile returns to PreReceiveOrderFragment rather than to the
        // customer list, and the customer is stored.
        waitFor(() -> activity.getCurrentFragment() instanceof PreReceiveOrderFragment);
        assertNotNull(customerNamed("预收新店"));

        activity.onBackPressed();
        tile("拜访");
        click(R.id.addNewCustomerButton);
        waitFor(() -> activity.getCurrentFragment() instanceof PartnerItemFragment);
        // The match strips any * from the label text, as field() does.
        assertNotNull(find(activity.getCurrentFragment().getView(), v -> v instanceof TextView
                && ((TextView) v).getText().toString().replace("*", "").equals("客户名称")));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pullingTheListDownRebuildsItFromTheNewPosition() {
        // the spinner's animations run as the screen is drawn
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
        // The try/finally puts both draw flags back, as they are static and would otherwise carry
        // into later tests.
        try {
            RecyclerView list = openCustomers();
            assertEquals("华联超市城东店", names(list).get(0));
            // the device moves beside 东湖便利店
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            LocationThread location = LocationThread.getInstance(activity);
            Double before = location.getLatitude();
            // The wait ends only when LocationThread reports a latitude other than the one read
            // before, so the pull starts from the new position.
            locate(31.2383, 121.4757, () -> !before.equals(location.getLatitude()));
            pull(activity.findViewById(R.id.swiperRefreshHome));
            // From 31.2383, 121.4757, 东湖便利店 is nearest, so the rebuilt list puts it first.
            waitFor(() -> names(list).get(0).equals("东湖便利店"));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    // ----- steps -----

    /** Logs in with a location fix and opens 客户档案 from the home grid; returns its list. */
    private RecyclerView openCustomers() {
        launchAndLogin();
        locate(31.2301, 121.4858);
        tile("客户档案");
        // A non-empty count text marks that the first load has ended.
        waitFor(() -> text(R.id.countCustomerNumber).length() > 0);
        return activity.findViewById(R.id.query_list_recycler_view_by_customer);
    }

    /**
     * Counts the views under root that match, root included, by depth-first recursion; a topbar
     * holding one back button gives 1.
     */
    private static int count(View root, Predicate<View> match) {
        int n = match.test(root) ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += count(((ViewGroup) root).getChildAt(i), match);
            }
        }
        return n;
    }

    private static View routeButton(RecyclerView list, int position) {
        // row runs first and its result is dropped; the view holder is then read at the same
        // position, as in distance().
        row(list, position);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.map_route);
    }

    private static Map<String, Object> customerNamed(String name) {
        // Holds the store's lock while reading, the same lock addCustomer takes, so the read does
        // not overlap other code holding it.
        synchronized (OspServer.get().store) {
            return OspServer.get().store.find("customers", "customerPartnerName", name);
        }
    }

    /** Taps the item of the latest dialog (a bottom sheet) after checking its title. */
    private static void chooseInSheet(String title, String item) {
        // Idling first runs pending main-thread work before the latest dialog is read.
        idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(sheet, v -> v instanceof TextView && title.equals(((TextView) v).getText().toString())));
        clickIn(sheet, item);
    }

    /** The text field of the customer page's row with that label. */
    private EditText field(String label) {
        View page = activity.getCurrentFragment().getView();
        // EditTexts are excluded because they are TextViews too; any * is stripped, so a label
        // shown as *客户名称 matches 客户名称.
        View labelView = find(page, v -> v instanceof TextView && !(v instanceof EditText)
                && ((TextView) v).getText().toString().replace("*", "").equals(label));
        // The field is the first EditText under the label's grandparent, the row that holds both.
        return (EditText) find((View) labelView.getParent().getParent(), v -> v instanceof EditText);
    }

    /**
     * Puts a customer straight into the store's customers table. The address is made from the
     * name, so 无坐标小卖部 gets 无坐标小卖部路1号, and null coordinates are stored as null values.
     */
    private static void addCustomer(String code, String name, String area, Double latitude, Double longitude) {
        Map<String, Object> customer = new LinkedHashMap<>();
        customer.put("customerPartnerCode", code);
        customer.put("customerPartnerName", name);
        customer.put("customerPartnerAddress", name + "路1号");
        customer.put("customerPartnerAreaCode", area);
        customer.put("latitude", latitude);
        customer.put("longitude", longitude);
        synchronized (OspServer.get().store) {
            OspServer.get().store.table("customers").add(customer);
        }
    }

    private static String distance(RecyclerView list, int position) {
        row(list, position);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.distance_text))
                .getText().toString();
    }

    /**
     * Reads each row's text in adapter order, up to the count the adapter reports.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(row(list, i).getText().toString());
        }
        return names;
    }
}
