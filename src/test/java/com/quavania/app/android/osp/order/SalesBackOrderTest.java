/*
 * Drives the sales-return screens of the home tile 退货单 against the in-process OspServer and checks
 * both the screen and the server's salesBackOrders table. Some tests build a new return through
 * startReturn, chooseProduct and submit and then read kept(). Others put returns straight into the
 * server with storedReturn and open them from the list, the report, or a customer's debt orders.
 * Prices, totals and stock changes are traced as numbers: a 箱 of the first product sells at 55.0,
 * and auditing 2 箱 adds 48 to stock. OrderTestBase clears stored drafts before each test, so a
 * draft seen here comes only from the same test.
 */
package com.quavania.app.android.osp.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.view.fragment.salesback.EditSalesBackOrderItemFragment;
import com.quavania.app.android.osp.view.fragment.salesback.SalesBackOrderFragment;
import com.quavania.app.android.osp.view.fragment.salesback.SalesBackOrderListItemFragment;

import java.io.ByteArrayOutputStream;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;

/** Sales returns from the home tile 退货单: the new-return form, the list, one return and its actions. */
public class SalesBackOrderTest extends OrderTestBase {

    /**
     * The server's live list; maps taken from it change when the server updates the order.
     */
    private List<Map<String, Object>> kept() {
        return OspServer.get().store.table("salesBackOrders");
    }

    /** Opens the tile and fills warehouse 车销仓 and customer 东湖便利店. */
    private void startReturn() {
        // openTile logs in first, so tests that are already logged in call tile and
        // chooseWarehouseAndCustomer instead.
        openTile("退货单");
        chooseWarehouseAndCustomer();
    }

    /** On the new return: warehouse 车销仓 and customer 东湖便利店. */
    private void chooseWarehouseAndCustomer() {
        click(R.id.sales_order_select_warehouse);
        clickText("车销仓");
        click(R.id.sales_order_select_customer);
        RecyclerView customers = page().findViewById(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() > 0);
        // Row 0 is 东湖便利店, which the first test expects the server to store as CP0001.
        clickRow(customers, 0);
    }

    /**
     * Unlike the purchase helper this does not wait, since some callers expect a refusal toast
     * instead of 创建成功.
     */
    private void submit() {
        click(R.id.submit_sales_order);
        clickText("提交");
    }

    @Test
    public void newReturnIsSubmittedAndKeptByTheServer() {
        startReturn();
        click(R.id.sales_order_send_staff);
        RecyclerView staff = page().findViewById(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getItemCount() > 1);
        // Row 1 of the staff list is 李强, kept as S0002.
        clickRow(staff, 1);
        type(R.id.sales_order_remark, "破损退回");
        click(R.id.sales_order_order_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so this picks 5 January; the field shows it as "2026-1-5 "
        // with a trailing space.
        date.updateDate(2026, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2026-1-5 ", text(R.id.sales_order_order_time));
        click(R.id.step_product_button);
        chooseProduct(0, "2");
        click(R.id.choose_product_ok);
        assertEquals("车销仓", text(R.id.sales_order_select_warehouse));
        assertEquals("东湖便利店", text(R.id.sales_order_select_customer));
        assertEquals("李强", text(R.id.sales_order_send_staff));
        assertEquals("总金额:110.0元", text(R.id.count_total_sales_price));

        submit();
        waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = kept().get(0);
        assertTrue(String.valueOf(order.get("salesBackOrderCode")).startsWith("TH"));
        assertEquals("1", order.get("status"));
        assertEquals(110.0, order.get("totalPrice"));
        assertEquals("W002", order.get("salesBackOrderWarehouseCode"));
        assertEquals("CP0001", order.get("customerPartnerCode"));
        assertEquals("S0002", order.get("sendStaffCode"));
        assertEquals("破损退回", order.get("remark"));
        // orderTime is kept as epoch milliseconds; turning it back to a date in the same zone must
        // give the day picked above.
        assertEquals(LocalDate.of(2026, 1, 5), Instant.ofEpochMilli(((Number) order.get("orderTime")).longValue())
                .atZone(ZoneId.systemDefault()).toLocalDate());
        Map<?, ?> line = (Map<?, ?>) ((List<?>) order.get("details")).get(0);
        assertEquals("P0001", line.get("productCode"));
        assertEquals("c", line.get("unitDefinedType"));
        assertEquals(2.0, line.get("total"));
    }

    @Test
    public void linesAreEditedAndDeletedAndThePaymentKeepsTheDebt() {
        startReturn();
        click(R.id.step_product_button);
        // Fields 0 and 3 are typed and the others are left as they are; the "4" in field 3 adds a
        // second line worth 10.0, as the totals below show: 110 + 10 = 120.
        chooseProduct(0, "2", null, null, "4");
        click(R.id.choose_product_ok);
        assertEquals("总金额:120.0元", text(R.id.count_total_sales_price));
        clickRow(page().findViewById(R.id.select_product_list_in_sales_order), 0);
        assertTrue(activity.getCurrentFragment() instanceof EditSalesBackOrderItemFragment);
        // Rebuilt by the system, the line's page closes to the return, which keeps its lines.
        recreate();
        waitFor(() -> activity.getCurrentFragment() instanceof SalesBackOrderFragment);
        RecyclerView lines = page().findViewById(R.id.select_product_list_in_sales_order);
        clickRow(lines, 0);
        // Field 2 is the count: 3 × 55.0 = 165.0 for the first line, plus 10.0 for the second line
        // gives 175.0.
        edits(page()).get(2).setText("3");
        click(R.id.editOrderInfoOK);
        assertEquals("总金额:175.0元", text(R.id.count_total_sales_price));
        clickRow(lines, 1);
        click(R.id.editDeletionOK);
        // Deleting the second line leaves 165.0.
        clickText("确定");
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("总金额:165.0元", text(R.id.count_total_sales_price));

        click(R.id.topbar_right_change_button);
        clickText("支付");
        List<EditText> pay = edits(page());
        // Strips ".00" and ".0" so the check holds however the field formats 165.
        assertEquals("165", pay.get(0).getText().toString().replace(".00", "").replace(".0", ""));
        pay.get(2).setText("15");
        pay.get(1).setText("100");
        // Debt is the total less cash and the amount in field 2: 165 − 100 − 15 = 50.00, kept as
        // paymentPrice, prePrice and debtPrice.
        assertEquals("50.00", pay.get(3).getText().toString());
        click(R.id.editPaymentPriceOK);
        assertEquals("现金:100.00元", text(R.id.payment_info_area_cash));
        assertEquals("欠款:50.00元", text(R.id.payment_info_area_debt));

        submit();
        waitFor(() -> !kept().isEmpty());
        assertEquals(165.0, kept().get(0).get("totalPrice"));
        assertEquals(100.0, kept().get(0).get("paymentPrice"));
        assertEquals(15.0, kept().get(0).get("prePrice"));
        assertEquals(50.0, kept().get(0).get("debtPrice"));
    }

    @Test
    public void anotherCustomerRepricesTheLinesFromItsPricesOnRefresh() {
        Map<String, Object> line = new LinkedHashMap<>(Map.of("productCode", "P0001", "unitDefinedType", "c", "salePrice", 50.0));
        // An audited sales order gives customer CP0002 a price of 50.0 per 箱 for P0001; after the
        // switch to 华联超市城东店 and 刷新 the two 箱 are priced 2 × 50 = 100.
        OspServer.get().store.table("salesOrders").add(new LinkedHashMap<>(Map.of("customerPartnerCode", "CP0002", "status", "2", "details", List.of(line))));
        startReturn();
        click(R.id.step_product_button);
        chooseProduct(0, "2");
        click(R.id.choose_product_ok);
        assertEquals("总金额:110.0元", text(R.id.count_total_sales_price));
        click(R.id.sales_order_select_customer);
        waitFor(() -> shown("华联超市城东店") != null);
        clickText("华联超市城东店");
        clickText("刷新");
        waitFor(() -> "总金额:100.0元".equals(text(R.id.count_total_sales_price)));
        layout(page());
        assertTrue(texts(page()).toString(), texts(page()).containsAll(List.of("单价:50.0元/箱", "总价:100.0元")));
    }

    @Test
    public void aCountWithoutPriceOrAnEmptyOrderIsRefusedAndTheDraftStaysUntilCleared() {
        startReturn();
        submit();
        // With no lines the submit is refused by a toast and nothing is posted; 取消 then closes the
        // dialog.
        assertEquals("您还没有选择任何商品", ShadowToast.getTextOfLatestToast());
        clickText("取消");
        click(R.id.step_product_button);
        // The empty second field leaves the price blank, which the dialog refuses with a toast;
        // with 50 typed, 2 × 50 gives 100.0.
        chooseProduct(0, "2", "");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("价格没有填写"));
        edits(dialogOrPage()).get(1).setText("50");
        clickText("确定");
        click(R.id.choose_product_ok);
        assertEquals("总金额:100.0元", text(R.id.count_total_sales_price));

        // Leaving and opening the tile again brings the draft back.
        activity.onBackPressed();
        idle();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        clickRow(grid, 16);
        assertTrue(activity.getCurrentFragment() instanceof SalesBackOrderFragment);
        assertEquals("东湖便利店", text(R.id.sales_order_select_customer));
        assertEquals("总金额:100.0元", text(R.id.count_total_sales_price));

        click(R.id.topbar_right_change_button);
        // 清空 empties the customer, the lines and the total, and nothing was posted, so kept()
        // stays empty.
        clickText("清空");
        assertEquals("", text(R.id.sales_order_select_customer));
        assertEquals("总金额:0元", text(R.id.count_total_sales_price));
        assertEquals(0, ((RecyclerView) page().findViewById(R.id.select_product_list_in_sales_order)).getAdapter().getItemCount());
        assertTrue(kept().isEmpty());
    }

    /** A return as the app posts it and the server keeps it. */
    private Map<String, Object> storedReturn(String code, String status) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("productCode", "P0001");
        line.put("productName", "可口可乐330ml");
        line.put("unitDefinedType", "c");
        line.put("unitDefinedName", "箱");
        line.put("total", 2.0);
        line.put("salePrice", 55.0);
        line.put("totalSalePrice", 110.0);
        List<Object> lines = new ArrayList<>();
        lines.add(line);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("salesBackOrderCode", code);
        order.put("salesBackOrderWarehouseCode", "W002");
        order.put("salesBackOrderWarehouseName", "车销仓");
        order.put("customerPartnerCode", "CP0001");
        order.put("customerPartnerName", "东湖便利店");
        order.put("status", status);
        order.put("statusName", "1".equals(status) ? "未审核" : "已审核");
        // Adding the table size makes each createTime larger than that of the return stored before
        // it in the same millisecond.
        order.put("createTime", System.currentTimeMillis() + kept().size());
        order.put("orderTime", System.currentTimeMillis());
        order.put("businessStaffCode", "S0001");
        order.put("businessStaffName", "张明");
        order.put("totalPrice", 110.0);
        order.put("debtPrice", 110.0);
        order.put("details", lines);
        kept().add(order);
        return order;
    }

    /** Opens 查看 and the list's first return. */
    private void openReturn() {
        openTile("退货单");
        openFirstKept();
        assertTrue(activity.getCurrentFragment() instanceof SalesBackOrderListItemFragment);
    }

    @Test
    public void theListPagesAndOneReturnIsAuditedThenRedFlushed() {
        for (int i = 1; i <= 21; i++) {
            // %02d gives the codes TH202401010001 to TH202401010021.
            storedReturn(String.format("TH2024010100%02d", i), "1");
        }
        // The 21st return, whose createTime is the largest; after scrolling, row 0 of the list is
        // expected to show it.
        Map<String, Object> order = kept().get(20);
        openTile("退货单");
        clickText("查看");
        RecyclerView list = page().findViewById(R.id.query_all_order_list);
        // The first page holds 20 returns; scrollUntil loads the 21st.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        layout(page());
        scrollUntil(list, 21);
        openRow(list);
        layout(page());
        List<String> shown = texts(page());
        assertTrue(shown.toString(), shown.contains("TH202401010021") && shown.contains("未审核") && shown.contains("总金额:110.0元"));
        double stock = OspServer.get().store.stock("W002", "P0001").total;

        click(R.id.topbar_right_change_button);
        clickText("审核");
        clickText("审核");
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", order.get("status"));
        // Auditing 2 箱 adds 48 to the stock of warehouse W002, and the red flush takes it off
        // again.
        assertEquals(stock + 48, OspServer.get().store.stock("W002", "P0001").total, 0.001);
        layout(page());
        shown = texts(page());
        assertTrue(shown.toString(), shown.contains("已审核") && shown.contains("总价:110.0元") && shown.contains("总金额:110.0元"));

        click(R.id.topbar_right_change_button);
        clickText("红冲");
        clickText("红冲");
        waitFor(() -> texts(page()).contains("已红冲"));
        assertEquals("5", order.get("status"));
        assertEquals(stock, OspServer.get().store.stock("W002", "P0001").total, 0.001);
        click(R.id.topbar_right_change_button);
        // 其它信息 opens a dialog, which is why its texts are read through dialogOrPage.
        clickText("其它信息");
        shown = texts(dialogOrPage());
        assertTrue(shown.toString(), shown.contains("已红冲") && shown.contains("110.0元"));
    }

    /** Waits for the return's page and its lines; returns the texts it shows. */
    private List<String> shownReturn() {
        // Called once for the assert's message and once for its condition; each call waits again
        // and lays the page out so the row texts can be read.
        waitFor(() -> activity.getCurrentFragment() instanceof SalesBackOrderListItemFragment);
        RecyclerView lines = page().findViewById(R.id.one_order_detail_info);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() > 0);
        layout(page());
        return texts(page());
    }

    @Test
    public void anAuditedReturnOpensFromTheReportAndFromTheCustomersDebtOrders() {
        // An audited return with an amount still to pay, and a sales order of the same customer,
        // so both show among that customer's debt orders.
        storedReturn("TH202401010001", "2").put("needPaymentPrice", 110.0);
        OspServer.get().store.table("salesOrders").add(new LinkedHashMap<>(Map.of("salesOrderCode", "XS1", "customerPartnerCode", "CP0001",
                "status", "2", "totalPrice", 200.0, "needPaymentPrice", 200.0, "createTime", 1L)));
        List<String> page = List.of("TH202401010001", "已审核", "×2箱", "总金额:110.0元");
        openTile("查询汇总");
        ((ViewPager) activity.findViewById(R.id.query_order_collection_page_view_pager)).setCurrentItem(4, false);
        waitFor(() -> shown("TH202401010001") != null);
        clickText("TH202401010001");
        assertTrue(shownReturn().toString(), shownReturn().containsAll(page));

        activity.onBackPressed();
        // Two backs close the return and then the report, back to the home grid.
        activity.onBackPressed();
        idle();
        tile("应收款");
        RecyclerView customers = page().findViewById(R.id.query_all_customer_partner_receive_debt_price_list);
        waitFor(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() > 0);
        clickRow(customers, 0);
        click(R.id.choose_partner_debt_order);
        waitFor(() -> shown("TH202401010001") != null);
        clickText("TH202401010001");
        assertTrue(shownReturn().toString(), shownReturn().containsAll(page));
    }

    @Test
    public void anUnauditedReturnIsEditedGetsMoreProductsAndLosesOne() {
        Map<String, Object> order = storedReturn("TH202401010001", "1");
        openReturn();
        clickRow(page().findViewById(R.id.one_order_detail_info), 0);
        edits(page()).get(2).setText("3");
        click(R.id.editOrderInfoOK);
        layout(page());
        assertTrue(texts(page()).toString(), texts(page()).containsAll(List.of("×3箱", "总金额:165.0元", "提交修改")));
        clickText("添加商品");
        // Field 6 of the second product's dialog is the count: ×2袋, worth 174.0 − 165.0 = 9.0.
        chooseProduct(1, null, null, null, null, null, null, "2");
        click(R.id.choose_product_ok);
        layout(page());
        assertTrue(texts(page()).toString(), texts(page()).containsAll(List.of("×3箱", "×2袋", "总金额:174.0元")));
        RecyclerView lines = page().findViewById(R.id.one_order_detail_info);
        clickRow(lines, 1);
        click(R.id.editDeletionOK);
        clickText("确定");
        // The deleted line stays deleted when the page shows again.
        clickText("添加商品");
        // Opening the picker again and confirming with nothing new must not bring back the deleted
        // line.
        click(R.id.choose_product_ok);
        layout(page());
        assertTrue(texts(page()).toString(), texts(page()).contains("总金额:165.0元") && !texts(page()).contains("×2袋"));

        click(R.id.submit_sales_order);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server changes the stored map in place: one line of 3 and a total of 165.0.
        assertEquals(165.0, order.get("totalPrice"));
        List<?> kept = (List<?>) order.get("details");
        assertEquals(1, kept.size());
        assertEquals(3.0, ((Map<?, ?>) kept.get(0)).get("total"));
    }

    @Test
    public void withAStoredPrinterANewReturnIsPrintedAfterSubmitAndFromItsPage() throws Exception {
        launchAndLogin();
        ByteArrayOutputStream printed = printer();
        tile("退货单");
        chooseWarehouseAndCustomer();
        click(R.id.step_product_button);
        chooseProduct(0, "2");
        click(R.id.choose_product_ok);
        submit();
        waitFor(() -> texts(dialogOrPage()).contains("是否打印单据？"));
        clickText("打印");
        waitFor(() -> !(activity.getCurrentFragment() instanceof SalesBackOrderFragment));
        String code = String.valueOf(kept().get(0).get("salesBackOrderCode"));
        waitForReceipt(printed);
        for (String part : List.of("退货单(未审核)", code, "东湖便利店", "车销仓", "2箱", "总额:110.00", "(1次)")) {
            assertTrue(part + " in " + receipt(printed), receipt(printed).contains(part));
        }

        tile("退货单");
        openFirstKept();
        ByteArrayOutputStream again = printer();
        clickText("打印");
        // The toast shows the print has ended before the second receipt is read; appPrintCount 2
        // shows the server counted both prints.
        waitFor(() -> "打印结束".equals(ShadowToast.getTextOfLatestToast()));
        waitForReceipt(again);
        assertTrue(receipt(again), receipt(again).contains(code) && receipt(again).contains("(2次)"));
        assertEquals(2, kept().get(0).get("appPrintCount"));
    }

    @Test
    public void thePickerShowsStockFiltersByCatalogSearchAndScanAndCountsTheChosen() throws Exception {
        startReturn();
        click(R.id.step_product_button);
        RecyclerView products = page().findViewById(R.id.query_product_list_recycler_view_by_customer);
        // Four products in all; the category 方便食品 leaves one, 全部 brings back four.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 4);
        layout(page());
        // The row shows the stock of warehouse 车销仓 in 箱 and 听, then the price per 箱.
        assertTrue(texts(page()).toString(), texts(page()).contains("2箱2听     45.0元/箱"));
        clickText("方便食品");
        waitFor(() -> products.getAdapter().getItemCount() == 1);
        layout(page());
        assertTrue(texts(page()).toString(), texts(page()).contains("康师傅红烧牛肉面"));
        clickText("全部");
        waitFor(() -> products.getAdapter().getItemCount() == 4);
        // A scanned barcode filters the list to the one product with that code, as typing 绿茶 does
        // below.
        scan("6901234500017");
        waitFor(() -> products.getAdapter().getItemCount() == 1);
        layout(page());
        assertTrue(texts(page()).toString(), texts(page()).contains("可口可乐330ml"));
        edits(page()).get(0).setText("绿茶");
        waitFor(() -> products.getAdapter().getItemCount() == 1);
        chooseProduct(0, "1");
        layout(page());
        // After one product is chosen the picker counts it in its summary.
        assertTrue(texts(page()).toString(), texts(page()).contains("已经选择1件商品"));
    }
}
