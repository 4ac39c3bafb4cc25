/*
 * Drives the sales-order pages end to end under Robolectric and checks the screens, toasts and
 * dialogs, and the server's tables and stock. Tests either build an order through the pages, with
 * pickHeader then addProducts, or post one straight to the server with postOrder and open it from
 * the list or by its code. menu, payField, openLine and fieldBeside reach the order page's
 * controls. Reads of the server's store take its monitor, and orders returns a snapshot list.
 * noDraft runs before each test, so a draft kept by one test never reaches the next.
 */
package com.quavania.app.android.osp.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.AppTestBase;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.share.BlueToothStore;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.fragment.product.AddNewProductFragment;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderFragment;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderListItemFragment;

import java.util.ArrayList;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;
import ospserver.Store;

/**
 * The sales-order jobs from the home tile 销售单: a new order's header, products, lines, payment,
 * submit and print; the list; an order opened, audited, reversed, changed, printed, sent to the
 * remote printer and shared; against the backend replacement.
 */
public class SalesOrderTest extends AppTestBase {

    @Before
    public void noDraft() {
        // Robolectric keeps static fields between tests: no draft order from an earlier test.
        StoreObject.cleanAll();
    }

    /**
     * Job 1: the header fields, the date dialog on the order's date, the draft kept when leaving,
     * another customer's prices on 刷新, 清空.
     */
    @Test
    public void newOrderHeaderIsKeptAsADraftAndCleared() {
        openSalesOrder();
        pickHeader();
        type(R.id.sales_order_remark, "上午送到");
        click(R.id.sales_order_order_time);
        // The date dialog opens on today's day. DatePicker months count from zero, so updateDate
        // with month 10 shows as month 11 in the field, and reopening the dialog starts on the
        // chosen day 3.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.DAY_OF_MONTH), date.getDatePicker().getDayOfMonth());
        date.updateDate(2026, 10, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-11-3 ", text(R.id.sales_order_order_time));
        click(R.id.sales_order_order_time);
        assertEquals(3, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getDayOfMonth());
        ShadowDialog.getLatestDialog().dismiss();

        // Leaving with back and reopening from the tile shows the same warehouse, customer, staff
        // and remark as before.
        activity.onBackPressed();
        idle();
        tile("销售单");
        assertEquals(List.of("车销仓", "东湖便利店", "李强", "上午送到"), List.of(text(R.id.sales_order_select_warehouse),
                text(R.id.sales_order_select_customer), text(R.id.sales_order_send_staff), text(R.id.sales_order_remark)));

        // Seeds a past order for customer CP0002 with status "2" and a case price of 50 for P0001;
        // 刷新 later applies that price once CP0002's name is picked.
        Map<String, Object> line = new LinkedHashMap<>(Map.of("productCode", "P0001", "unitDefinedType", "c", "salePrice", 50.0));
        Map<String, Object> sold = new LinkedHashMap<>(Map.of("customerPartnerCode", "CP0002", "status", "2", "details", List.of(line)));
        synchronized (OspServer.get().store) {
            OspServer.get().store.table("salesOrders").add(sold);
        }
        addProducts();
        click(R.id.sales_order_select_customer);
        waitFor(() -> find(page(), "华联超市城东店") != null);
        clickIn(page(), "华联超市城东店");
        clickIn(dialogView(), "刷新");
        // The customer's last case price 50, the list prices 2.5 a can and 25 a pack: 100 + 7.5 + 100.
        waitFor(() -> "总金额:207.5元".equals(text(R.id.count_total_sales_price)));

        // 清空 empties the customer and brings the total back to zero.
        menu("清空");
        assertEquals("", text(R.id.sales_order_select_customer));
        assertEquals("总金额:0元", text(R.id.count_total_sales_price));
    }

    /**
     * Jobs 4, 5, 12: the payment split, submit (the server keeps the order) and, with a stored
     * printer, the receipt printed after 是否打印单据？.
     */
    @Test
    public void orderIsPaidSubmittedAndPrinted() throws Exception {
        launchAndLogin();
        // The printer is stored before printer() is called and before the tile opens; printed
        // collects what the printer receives.
        StoreUtils.putBlueTooth(activity, new BlueToothStore("XP-58", "00:11:22:33:44:55", "58mm"));
        ByteArrayOutputStream printed = printer();
        tile("销售单");
        pickHeader();
        addProducts();
        // 110 for 2 cases at 55, 6.87 for 3 cans at 2.29, and 96 for 4 packs at 24.
        assertEquals("总金额:212.87元", text(R.id.count_total_sales_price));

        menu("支付");
        EditText discount = payField(1);
        EditText cash = payField(2);
        EditText debt = payField(3);
        EditText balance = payField(4);
        assertEquals("212.87", payField(0).getText().toString());
        // Debt is the total less the discount, cash and balance: 212.87 − 2.87 − 100 = 110.00. A
        // balance of 500 is cut to 200, which takes the debt to 110 − 200 = −90.00; with a balance
        // of 50, the debt is 60.00.
        discount.setText("2.87");
        cash.setText("100");
        assertEquals("110.00", debt.getText().toString());
        balance.setText("500");
        assertEquals("200", balance.getText().toString());
        assertEquals("-90.00", debt.getText().toString());
        balance.setText("50");
        assertEquals("60.00", debt.getText().toString());
        click(R.id.editPaymentPriceOK);
        assertEquals(List.of("现金:100.00元", "优惠:2.87元", "欠款:60.00元", "预收款:50.00元"), List.of(text(R.id.payment_info_area_cash),
                text(R.id.payment_info_area_pre), text(R.id.payment_info_area_debt), text(R.id.pre_balance_info_area_debt)));

        click(R.id.submit_sales_order);
        clickIn(dialogView(), "提交");
        waitFor(() -> "开单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The submitted order is read back from the server: status "1", a code starting with XS,
        // and the payment split as entered.
        Map<String, Object> order = orders().get(0);
        assertEquals("1", order.get("status"));
        assertTrue(String.valueOf(order.get("salesOrderCode")).startsWith("XS"));
        assertEquals(List.of(212.87, 100.0, 2.87, 50.0, 60.0), List.of(order.get("totalPrice"), order.get("paymentPrice"),
                order.get("prePrice"), order.get("balanceAmount"), order.get("needPaymentPrice")));
        assertEquals(3, ((List<?>) order.get("details")).size());
        // Held, not yet taken: 2 cases and 3 cans of cola; the app reloads the warehouse's stock.
        assertEquals(51.0, OspServer.get().store.stock("W002", "P0001").occupy, 0.001);
        waitFor(() -> Double.valueOf(2).equals(WarehouseInventory.getWarehouseInventory("W002").get("P0001").getLargeOccupy()));

        // After submit, the app asks whether to print. 打印 sends the receipt and the order page
        // closes.
        assertTrue(texts(dialogView()).contains("是否打印单据？"));
        clickIn(dialogView(), "打印");
        waitFor(() -> !(activity.getCurrentFragment() instanceof SalesOrderFragment));
        assertPrinted(printed, (String) order.get("salesOrderCode"), "东湖便利店", "康师傅红烧牛肉面", "总额:212.87", "未收:60.00");
    }

    /** Job 6: 查看 lists 20 orders a page, the next page on scrolling; each row shows its own order. */
    @Test
    public void orderListPagesAndShowsEachOrder() {
        // Seeds 21 orders, XS1001 to XS1021, with totals of 101 to 121 and createTime values one
        // day apart. The first page holds 20 of them, so the 21st needs a second page.
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("salesOrderCode", "XS" + (1000 + i));
            order.put("customerPartnerName", "客户" + i);
            order.put("status", "1");
            order.put("statusName", "未审核");
            order.put("totalPrice", 100.0 + i);
            order.put("prePrice", 1.0);
            order.put("businessStaffName", "张明");
            order.put("createTime", 1765000000000L + i * 86400000L);
            synchronized (OspServer.get().store) {
                OspServer.get().store.table("salesOrders").add(order);
            }
        }
        openSalesOrder();
        RecyclerView list = openList();
        assertEquals(20, list.getAdapter().getItemCount());
        // The first row is XS1021, the order with the highest code and the latest createTime.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(List.of("XS1021", "客户21", "未审核", "120元", "张明"), List.of(text(first, R.id.sales_order_code),
                text(first, R.id.sales_order_customer_name), text(first, R.id.sales_order_status),
                text(first, R.id.sales_order_partner_name), text(first, R.id.sales_order_total_price)));
        assertTrue(text(first, R.id.sales_order_date).startsWith("订单日期:2025-12-"));
        // The scroll sits inside the polled condition, so it repeats on every try until the
        // adapter holds all 21 orders.
        waitFor(() -> {
            list.scrollBy(0, 2000);
            return list.getAdapter().getItemCount() == 21;
        });
    }

    /** Jobs 7, 8: an order opened from the list; audit takes the stock and balance, 红冲 gives them back. */
    @Test
    public void orderIsOpenedAuditedAndReversed() throws Exception {
        // The posted order is 2 cases at 55. Auditing takes its 48 cans out of the warehouse
        // total, frees the held stock, and takes 20 from the balance, so 200 becomes 180 and 110 −
        // 50 − 20 = 40 stays due. 红冲 restores the stock to 50 and the balance to 200, and sets
        // status "5".
        openSalesOrder();
        String code = postOrder();
        RecyclerView list = openList();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> find(page(), "可口可乐330ml") != null);
        assertNotNull(find(page(), code));
        assertEquals("总金额:110.0元", text(R.id.count_total_sales_price));

        menu("审核");
        clickIn(dialogView(), "审核");
        waitFor(() -> "2".equals(orders().get(0).get("status")));
        waitFor(() -> find(page(), "已审核") != null);
        assertEquals(50 - 48, OspServer.get().store.stock("W002", "P0001").total, 0.001);
        assertEquals(0, OspServer.get().store.stock("W002", "P0001").occupy, 0.001);
        assertEquals(180.0, customer().get("preBalance"));
        assertEquals(40.0, orders().get(0).get("needPaymentPrice"));

        menu("红冲");
        clickIn(dialogView(), "红冲");
        waitFor(() -> find(page(), "已红冲") != null);
        assertEquals("5", orders().get(0).get("status"));
        assertEquals(50, OspServer.get().store.stock("W002", "P0001").total, 0.001);
        assertEquals(200.0, customer().get("preBalance"));
    }

    /** Job 3: editing one line's unit and count and deleting another change only those lines. */
    @Test
    public void oneLineIsEditedAndAnotherDeleted() {
        openSalesOrder();
        pickHeader();
        addProducts();
        openLine(R.id.select_product_list_in_sales_order, 1);
        // Rebuilt by the system, the line's page closes to the order, which keeps its lines.
        recreate();
        waitFor(() -> activity.getCurrentFragment() instanceof SalesOrderFragment);
        openLine(R.id.select_product_list_in_sales_order, 1);
        fieldBeside("单位").performClick();
        clickIn(dialogView(), "箱");
        assertEquals("54.96", fieldBeside("售价").getText().toString());
        fieldBeside("数量").setText("6");
        click(R.id.editOrderInfoOK);
        assertEquals("总金额:535.76元", text(R.id.count_total_sales_price));
        openLine(R.id.select_product_list_in_sales_order, 0);
        click(R.id.editDeletionOK);
        clickIn(dialogView(), "确定");
        List<String> lines = texts(page().findViewById(R.id.select_product_list_in_sales_order));
        assertEquals(List.of("可口可乐330ml", "单价:54.96元/箱", "×6箱", "总价:329.76元", "", "康师傅红烧牛肉面", "单价:24.0元/提",
                "×4提", "总价:96.0元", ""), lines);
        assertEquals("总金额:425.76元", text(R.id.count_total_sales_price));
    }

    /** Job 9: on an unaudited order, a new delivery staff, payment, an edited line and an added product are saved. */
    @Test
    public void unauditedOrderIsChangedAndSaved() throws Exception {
        openSalesOrder();
        String code = postOrder();
        openList().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> find(page(), "可口可乐330ml") != null);

        menu("修改送货员");
        waitFor(() -> find(page(), "张明") != null);
        clickIn(page(), "张明");
        // The staff change reaches the server at once, and the order still has its one line until
        // the page's edits are submitted.
        waitFor(() -> "S0001".equals(orders().get(0).get("sendStaffCode")));
        assertEquals(1, ((List<?>) orders().get(0).get("details")).size());

        openLine(R.id.one_order_detail_info, 0);
        fieldBeside("数量").setText("3");
        click(R.id.editOrderInfoOK);
        clickIn(page(), "添加商品");
        waitFor(() -> find(page(), "康师傅红烧牛肉面") != null);
        clickIn(page(), "康师傅红烧牛肉面");
        click(R.id.choose_product_ok);
        edits(page(), "数量").get(1).setText("1");
        click(R.id.config_price_ok);
        menu("支付");
        // 3 cases at 55 (165) plus the added pack at 24 make 189.
        assertEquals("189.00", payField(0).getText().toString());
        payField(2).setText("60");
        click(R.id.editPaymentPriceOK);
        // On an opened order the submit button reads 提交修改, and here the save goes through with no
        // dialog step.
        assertEquals("提交修改", text(R.id.submit_sales_order));
        click(R.id.submit_sales_order);
        waitFor(() -> ((List<?>) orders().get(0).get("details")).size() == 2);
        Map<String, Object> order = orders().get(0);
        // 189 − 60 cash − 20 from the balance posted earlier = 109 still due.
        assertEquals(List.of(189.0, 60.0, 109.0), List.of(order.get("totalPrice"), order.get("paymentPrice"),
                order.get("needPaymentPrice")));

        menu("其它信息");
        assertTrue(texts(dialogView()).containsAll(List.of(code, "未审核", "189.0元")));
    }

    /** Job 12: 打印 on the order page sends the receipt to the stored printer; an unreachable printer is reported. */
    @Test
    public void orderIsPrintedOnTheStoredPrinter() throws Exception {
        // The first 打印 tap comes before printer() is called and gets the toast naming the stored
        // printer. After printer(), the same tap prints the receipt, and the server counts one
        // print.
        openSalesOrder();
        String code = postOrder();
        StoreUtils.putBlueTooth(activity, new BlueToothStore("XP-58", "00:11:22:33:44:55", "80mm"));
        openList().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> find(page(), "可口可乐330ml") != null);

        clickIn(page(), "打印");
        waitFor(() -> "确定蓝牙打印机（XP-58）已经打开？或重新扫描并连接！".equals(ShadowToast.getTextOfLatestToast()));

        ByteArrayOutputStream printed = printer();
        clickIn(page(), "打印");
        waitFor(() -> "打印结束".equals(ShadowToast.getTextOfLatestToast()));
        assertPrinted(printed, code, "东湖便利店", "可口可乐330ml", "总额:110.00", "(1次)");
        assertEquals(1, orders().get(0).get("_printCount"));
    }

    /**
     * Jobs 7, 10, 11: an order opened by its code alone (as receivables and visits open it) shows
     * its header, lines and menu; 远程打印 is recorded by the server; 分享 says when WeChat is
     * absent and saves the picture.
     */
    @Test
    public void orderOpenedByCodeIsSentToRemotePrintAndShared() throws Exception {
        launchAndLogin();
        String code = postOrder();
        // The page is opened from a new SalesOrderListItemFragment given only the code. For this
        // unaudited order the menu holds the six items listed, in that order.
        SalesOrderListItemFragment byCode = new SalesOrderListItemFragment();
        byCode.setOrderCode(code);
        activity.startFragment(byCode);
        waitFor(() -> find(page(), "可口可乐330ml") != null);
        assertTrue(texts(page()).containsAll(List.of(code, "东湖便利店", "总金额:110.0元")));
        click(R.id.topbar_right_change_button);
        assertEquals(List.of("审核", "支付", "修改送货员", "其它信息", "分享", "远程打印"),
                texts(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()));
        // Dismissed so that menu opens the popup again and reads the new window.
        shadowOf(activity.getApplication()).getLatestPopupWindow().dismiss();

        menu("远程打印");
        waitFor(() -> "远程打印已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the remote print request with the order's code.
        assertEquals(code, OspServer.get().store.table("remotePrints").get(0).get("orderCode"));

        menu("分享");
        clickIn(dialogView(), "分享到微信");
        waitFor(() -> "手机不支持分享".equals(ShadowToast.getTextOfLatestToast()));
        // The first share choice ends in the 手机不支持分享 toast. After storage and camera are granted,
        // 保存到本地 succeeds.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        menu("分享");
        clickIn(dialogView(), "保存到本地");
        waitFor(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Job 2: the picker's checks, catalog tree, stock filter and search; prices by unit ratios,
     * gifts, 销/退 and remarks; a count without a price is refused.
     */
    @Test
    public void productsArePickedFilteredAndPriced() {
        // step_product_button is refused with a toast until a warehouse is chosen, and then again
        // until a customer is chosen.
        openSalesOrder();
        click(R.id.step_product_button);
        assertEquals("请选择仓库", ShadowToast.getTextOfLatestToast());
        click(R.id.sales_order_select_warehouse);
        clickIn(dialogView(), "车销仓");
        click(R.id.step_product_button);
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        pickHeader();
        click(R.id.step_product_button);
        waitFor(() -> find(page(), "康师傅绿茶500ml") != null);
        // 茶饮料 hides the cola and 全部 brings it back.
        clickIn(page(), "茶饮料");
        waitFor(() -> find(page(), "可口可乐330ml") == null && find(page(), "统一冰红茶500ml") != null);
        clickIn(page(), "全部");
        waitFor(() -> find(page(), "可口可乐330ml") != null);
        clickIn(page(), "筛选");
        // The row's parent is the popup's ListView; 1 is passed as both the position and the id,
        // and choosing this entry drops the green tea from the list.
        View row = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), "有库存的商品");
        ((ListView) row.getParent()).performItemClick(row, 1, 1);
        waitFor(() -> find(page(), "康师傅绿茶500ml") == null && find(page(), "可口可乐330ml") != null);
        // The search box narrows the list by the typed text, and emptying it restores the full
        // list.
        edits(page(), "请输入商品名称/编码").get(0).setText("红烧");
        waitFor(() -> find(page(), "可口可乐330ml") == null && find(page(), "康师傅红烧牛肉面") != null);
        edits(page(), "请输入商品名称/编码").get(0).setText("");
        waitFor(() -> find(page(), "可口可乐330ml") != null);
        clickIn(page(), "康师傅红烧牛肉面");
        click(R.id.choose_product_ok);

        List<EditText> prices = edits(page(), "单价");
        // Typing 30 as the 提 price sets the 箱 price to 120.0 and the 袋 price to 5.0 (30 ÷ 6 = 5, 5
        // × 24 = 120).
        prices.get(1).setText("30");
        assertEquals(List.of("120.0", "5.0"), List.of(prices.get(0).getText().toString(), prices.get(2).getText().toString()));
        // Emptying the 箱 price keeps the other prices; a 箱 count typed and emptied orders nothing.
        prices.get(0).setText("");
        assertEquals(List.of("30", "5.0"), List.of(prices.get(1).getText().toString(), prices.get(2).getText().toString()));
        edits(page(), "数量").get(0).setText("1");
        edits(page(), "数量").get(0).setText("");
        // The order is 2 提 and 3 袋, plus 1 袋 as a gift.
        edits(page(), "数量").get(1).setText("2");
        edits(page(), "数量").get(2).setText("3");
        edits(page(), "赠送").get(2).setText("1");
        // With the 袋 price emptied, config_price_ok is refused with a dialog naming the product
        // and unit.
        prices.get(2).setText("");
        click(R.id.config_price_ok);
        assertTrue(texts(dialogView()).contains("康师傅红烧牛肉面[袋]没有单价"));
        ShadowDialog.getLatestDialog().dismiss();
        prices.get(2).setText("5");
        page().findViewById(R.id.sales_or_back).performClick();
        edits(page(), "备注").get(1).performClick();
        clickIn(dialogView(), "临期商品");
        click(R.id.config_price_ok);
        // 退: the counts and totals turn negative; the gift stays a gift.
        assertEquals(List.of("康师傅红烧牛肉面", "单价:30.0元/提", "×-2提", "总价:-60.0元", "临期商品", "康师傅红烧牛肉面", "单价:5.0元/袋",
                "×-3袋", "总价:-15.0元", "临期商品", "康师傅红烧牛肉面", "单价:0.0元/袋", "×1袋", "总价:0.0元", "赠品"),
                texts(page().findViewById(R.id.select_product_list_in_sales_order)));
        // −60 − 15 + 0 = −75.
        assertEquals("总金额:-75.0元", text(R.id.count_total_sales_price));
    }

    /** Job 2: a scanned known barcode finds its product; an unknown one offers 添加商品档案. */
    @Test
    public void scannedBarcodeFindsItsProductOrOffersANewOne() throws Exception {
        // The camera is granted before scanning. The known code narrows the picker to the cola,
        // and the unknown code brings up the dialog.
        openSalesOrder();
        pickHeader();
        click(R.id.step_product_button);
        waitFor(() -> find(page(), "康师傅绿茶500ml") != null);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan("6901234500017");
        waitFor(() -> find(page(), "可口可乐330ml") != null && find(page(), "康师傅绿茶500ml") == null);
        scan("6900000000014");
        waitFor(() -> find(dialogView(), "添加商品档案") != null);
        clickIn(dialogView(), "添加商品档案");
        assertTrue(activity.getCurrentFragment() instanceof AddNewProductFragment);
    }

    // ----- steps -----

    protected void openSalesOrder() {
        launchAndLogin();
        tile("销售单");
    }

    /** Warehouse 车销仓, customer 东湖便利店, delivery staff 李强. */
    protected void pickHeader() {
        // Customer and staff come from list pages, so each is waited for before the tap.
        click(R.id.sales_order_select_warehouse);
        clickIn(dialogView(), "车销仓");
        click(R.id.sales_order_select_customer);
        waitFor(() -> find(page(), "东湖便利店") != null);
        clickIn(page(), "东湖便利店");
        click(R.id.sales_order_send_staff);
        waitFor(() -> find(page(), "李强") != null);
        clickIn(page(), "李强");
    }

    /** 2 cases and 3 cans of cola, 4 packs of noodles at their list prices: 110 + 6.87 + 96. */
    protected void addProducts() {
        // The count fields are taken in line order: index 0 is the cola's cases, 1 its cans, and 3
        // the noodles' packs; index 2 stays empty.
        click(R.id.step_product_button);
        waitFor(() -> find(page(), "可口可乐330ml") != null);
        clickIn(page(), "可口可乐330ml");
        clickIn(page(), "康师傅红烧牛肉面");
        click(R.id.choose_product_ok);
        List<EditText> counts = edits(page(), "数量");
        counts.get(0).setText("2");
        counts.get(1).setText("3");
        counts.get(3).setText("4");
        click(R.id.config_price_ok);
    }

    /** Picks the item of the top bar's overflow menu. */
    protected void menu(String item) {
        // The row is found by its text in the latest popup's content. Its index among the
        // ListView's children is passed as the position, with id 0.
        click(R.id.topbar_right_change_button);
        View row = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), item);
        ListView list = (ListView) row.getParent();
        list.performItemClick(row, list.indexOfChild(row), 0);
        idle();
    }

    /** The field of the payment page's row: 0 金额, 1 优惠, 2 现金, 3 欠款, 4 余额. */
    protected EditText payField(int row) {
        // Each row of editArea holds the label first and the field second.
        return (EditText) ((ViewGroup) ((ViewGroup) page().findViewById(R.id.editArea)).getChildAt(row)).getChildAt(1);
    }

    /** Taps the line of the order's list, which opens the line's page. */
    protected void openLine(int listId, int position) {
        // Taps the first text in the row, which opens the line page.
        RecyclerView lines = page().findViewById(listId);
        View row = lines.findViewHolderForAdapterPosition(position).itemView;
        clickIn(row, texts(row).get(0));
    }

    /** The field in the row of the label (the edit pages' rows: label, then field). */
    protected EditText fieldBeside(String label) {
        ViewGroup row = (ViewGroup) find(page(), label).getParent();
        // Takes the label's next sibling in the same row as its field.
        return (EditText) row.getChildAt(row.indexOfChild(find(page(), label)) + 1);
    }

    /** Waits until the printer has received each part (GBK text in the ESC/POS bytes). */
    protected static void assertPrinted(ByteArrayOutputStream printed, String... parts) {
        // The bytes are copied while holding printed's monitor and decoded as GBK on each poll, so
        // the wait ends once every part appears anywhere in the receipt.
        waitFor(() -> {
            String receipt;
            synchronized (printed) {
                receipt = new String(printed.toByteArray(), java.nio.charset.Charset.forName("GBK"));
            }
            return List.of(parts).stream().allMatch(receipt::contains);
        });
    }

    protected RecyclerView openList() {
        clickIn(page(), "查看");
        // Waits for the list, its adapter and at least one item, since the orders are loaded from
        // the server.
        waitFor(() -> page().findViewById(R.id.query_all_order_list) != null
                && ((RecyclerView) page().findViewById(R.id.query_all_order_list)).getAdapter() != null
                && ((RecyclerView) page().findViewById(R.id.query_all_order_list)).getAdapter().getItemCount() > 0);
        return page().findViewById(R.id.query_all_order_list);
    }

    /**
     * Saves an order through the server as the app would: 2 cases of cola from 车销仓 to 东湖便利店,
     * 110 in all, 50 in cash and 20 from the balance. Returns its code.
     */
    protected String postOrder() throws Exception {
        // 2 cases of P0001 at 55 make 110. Paying 50 in cash and 20 from the balance leaves 40
        // due, as the audit test checks.
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("id", "L1");
        line.put("productCode", "P0001");
        line.put("productName", "可口可乐330ml");
        line.put("unitDefinedType", "c");
        line.put("unitDefinedName", "箱");
        line.put("total", 2);
        line.put("salePrice", 55.0);
        line.put("totalSalePrice", 110.0);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("customerPartnerCode", "CP0001");
        order.put("salesOrderWarehouseCode", "W002");
        order.put("businessStaffCode", "S0001");
        order.put("sendStaffCode", "S0002");
        order.put("paymentPrice", 50.0);
        order.put("balanceAmount", 20.0);
        order.put("details", List.of(line));
        // The new salesOrderCode comes inside the reply's data map.
        return (String) ((Map<?, ?>) call("POST", "/e-customer/on-shop/sales/sales-order", order).get("data")).get("salesOrderCode");
    }

    /** A request to the server with the logged-in staff's token; the reply as a map. */
    protected Map<?, ?> call(String method, String path, Object body) throws Exception {
        // The path is appended to the base that OspServer.start() returns, and the token from the
        // app's cache makes the request as the logged-in staff. setDoOutput must come before
        // getOutputStream. getInputStream throws on an error status, so a refused request fails
        // the test.
        HttpURLConnection http = (HttpURLConnection) new URL(OspServer.start() + path).openConnection();
        http.setRequestMethod(method);
        http.setRequestProperty("Authorization", "Bearer " + StoreUtils.getTokenFromCache(activity));
        http.setRequestProperty("Content-Type", "application/json");
        http.setDoOutput(true);
        http.getOutputStream().write(Store.JSON.writeValueAsBytes(body));
        return Store.JSON.readValue(http.getInputStream(), Map.class);
    }

    protected static Map<String, Object> customer() {
        // Reads customer CP0001 under the store's monitor.
        synchronized (OspServer.get().store) {
            return OspServer.get().store.find("customers", "customerPartnerCode", "CP0001");
        }
    }

    protected static String text(View root, int id) {
        // Assumes the id belongs to a TextView under root.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static List<Map<String, Object>> orders() {
        synchronized (OspServer.get().store) {
            // The list is copied under the store's monitor, so the test iterates a stable list;
            // the maps inside are still the store's own.
            return new ArrayList<>(OspServer.get().store.table("salesOrders"));
        }
    }

    protected static View dialogView() {
        // A dialog must have been shown: when none has been, getLatestDialog gives null and this
        // call throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    protected static List<EditText> edits(View root, String hint) {
        // Gathers the matching EditTexts depth-first in view-tree order, so indices such as get(1)
        // follow the layout's order.
        List<EditText> found = new ArrayList<>();
        edits(root, hint, found);
        return found;
    }

    private static void edits(View root, String hint, List<EditText> found) {
        // String.valueOf lets a field that has no hint be compared without a null check.
        if (root instanceof EditText && hint.equals(String.valueOf(((EditText) root).getHint()))) {
            found.add((EditText) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                edits(((ViewGroup) root).getChildAt(i), hint, found);
            }
        }
    }
}
