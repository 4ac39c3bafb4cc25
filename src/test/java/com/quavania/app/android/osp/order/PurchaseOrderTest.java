/*
 * Drives the purchase-order screens through the home tile 采购单 against the in-process OspServer and
 * checks both what the screen shows and what the server keeps. newPurchase fills the form and
 * submit posts it, waiting for the 创建成功 toast. Each test then reads the server's purchaseOrders
 * table through kept(). The map taken from that table is the one the server edits later, so
 * asserts made after an edit, audit or red flush read the new values from the same object.
 */
package com.quavania.app.android.osp.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.view.fragment.purchase.PurchaseOrderFragment;
import com.quavania.app.android.osp.view.fragment.purchase.PurchaseOrderListItemFragment;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import ospserver.OspServer;

/** Purchase orders from the home tile 采购单, and the supplier picker. */
public class PurchaseOrderTest extends OrderTestBase {

    /**
     * The server's live table, not a copy of it, so index 0 is the order the test just created in
     * a store that started empty.
     */
    private List<Map<String, Object>> kept() {
        return OspServer.get().store.table("purchaseOrders");
    }

    private RecyclerView suppliers() {
        // The supplier picker uses the same list id as the customer picker in the sales-return
        // tests.
        RecyclerView suppliers = page().findViewById(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> suppliers.getAdapter() != null && suppliers.getAdapter().getItemCount() > 0);
        return suppliers;
    }

    /** Opens the tile (logged in), picks 总仓 and the supplier in the picker's row, adds 2 箱 of the first product. */
    private void newPurchase(int supplierRow, String count) {
        tile("采购单");
        click(R.id.sales_order_select_warehouse);
        clickText("总仓");
        click(R.id.sales_order_select_customer);
        // Row 1 is 顺达食品经销, whose code the first test expects to be SP0002; the audit test uses row
        // 0.
        clickRow(suppliers(), supplierRow);
        click(R.id.step_product_button);
        // Only the first field of the product dialog is typed, so 2 箱 at the default price; the
        // first test expects 45.0 each, 90.0 in all.
        chooseProduct(0, count);
        click(R.id.choose_product_ok);
    }

    private void submit() {
        click(R.id.submit_sales_order);
        // 提交 confirms the dialog that the submit button opens; the toast shows only once the
        // server has answered.
        clickText("提交");
        waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newPurchaseAtTheWholesalePriceIsSubmittedAndKept() {
        launchAndLogin();
        newPurchase(1, "2");
        assertEquals("顺达食品经销", text(R.id.sales_order_select_customer));
        assertEquals("总金额:90.0元", text(R.id.count_total_sales_price));
        click(R.id.topbar_right_change_button);
        clickText("支付");
        // Field 1 takes the cash and field 3 shows the debt that follows: 90 − 60 = 30.00.
        List<EditText> pay = edits(page());
        pay.get(1).setText("60");
        assertEquals("30.00", pay.get(3).getText().toString());
        click(R.id.editPaymentPriceOK);
        assertEquals("欠款:30.00元", text(R.id.payment_info_area_debt));

        submit();
        Map<String, Object> order = kept().get(0);
        assertTrue(String.valueOf(order.get("purchaseOrderCode")).startsWith("CG"));
        assertEquals("1", order.get("status"));
        assertEquals("SP0002", order.get("supplierCode"));
        assertEquals("W001", order.get("purchaseOrderWarehouseCode"));
        assertEquals(90.0, order.get("totalPrice"));
        assertEquals(60.0, order.get("cashPrice"));
        assertEquals(30.0, order.get("debtPrice"));
        Map<?, ?> line = (Map<?, ?>) ((List<?>) order.get("details")).get(0);
        assertEquals(45.0, line.get("costPrice"));
        assertEquals(2.0, line.get("total"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSupplierPickerPagesSearchesAndShowsOnlyActiveSuppliers() {
        // Adds 21 suppliers; only the 21st gets status "1", so it is the one the picker must never
        // show, even after all pages are loaded.
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> supplier = new LinkedHashMap<>();
            supplier.put("supplierCode", "SPX" + i);
            supplier.put("supplierName", "批发商" + i);
            supplier.put("status", i == 21 ? "1" : "2");
            OspServer.get().store.table("suppliers").add(supplier);
        }
        // Real draws and animations let scrolling and pull-to-refresh behave as on a device; these
        // are static settings, so the finally block resets them for later tests.
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
        try {
            openTile("采购单");
            click(R.id.sales_order_select_customer);
            RecyclerView suppliers = suppliers();
            // The first page holds 20 rows; scrolling loads the next page until there are 22.
            assertEquals(20, suppliers.getAdapter().getItemCount());
            layout(page());
            scrollUntil(suppliers, 22);
            layout(page());
            assertTrue(!texts(page()).contains("批发商21"));

            // The second text is typed while the search for the first is still out.
            edits(page()).get(0).setText("批发");
            // The second text replaces the first at once, so the list must end with the one match
            // for 顺达, not with the results for 批发.
            edits(page()).get(0).setText("顺达");
            waitFor(() -> suppliers.getAdapter().getItemCount() == 1);
            // A supplier added since shows after pulling the list down.
            OspServer.get().store.table("suppliers").add(new LinkedHashMap<>(Map.of("supplierCode", "SP0009", "supplierName", "顺达二厂", "status", "2")));
            // 顺达二厂 was added after the search ran, so only the pull-to-refresh brings the count
            // from 1 to 2.
            pull(page().findViewById(R.id.swiperRefreshHome));
            waitFor(() -> suppliers.getAdapter().getItemCount() == 2);
            clickRow(suppliers, 0);
            assertEquals("顺达食品经销", text(R.id.sales_order_select_customer));
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
            ShadowView.setUseRealViewAnimations(false);
        }
    }

    @Test
    public void aPurchaseIsListedEditedAuditedAndRedFlushed() {
        launchAndLogin();
        newPurchase(0, "2");
        submit();
        Map<String, Object> order = kept().get(0);
        tile("采购单");
        openFirstKept();
        assertTrue(activity.getCurrentFragment() instanceof PurchaseOrderListItemFragment);
        layout(page());
        assertTrue(texts(page()).toString(), texts(page()).containsAll(List.of(String.valueOf(order.get("purchaseOrderCode")), "未审核", "总金额:90.0元")));

        clickRow(page().findViewById(R.id.one_order_detail_info), 0);
        // Field 2 of the line dialog holds the count; 3 箱 at 45.0 gives 135.0.
        edits(page()).get(2).setText("3");
        click(R.id.editOrderInfoOK);
        layout(page());
        assertTrue(texts(page()).toString(), texts(page()).containsAll(List.of("×3箱", "总金额:135.0元", "提交修改")));
        click(R.id.submit_sales_order);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // order is the map kept() returned before the edit, so this passes only because the server
        // changes it in place.
        assertEquals(135.0, order.get("totalPrice"));

        double stock = OspServer.get().store.stock("W001", "P0001").total;
        click(R.id.topbar_right_change_button);
        // The first 审核 is in the top-bar menu, the second confirms the dialog.
        clickText("审核");
        clickText("审核");
        waitFor(() -> texts(page()).contains("已审核"));
        assertEquals("2", order.get("status"));
        // Auditing adds the line to the warehouse stock: 72 for the 3 箱, and the red flush below
        // takes it off again.
        assertEquals(stock + 72, OspServer.get().store.stock("W001", "P0001").total, 0.001);
        assertTrue(texts(page()).toString(), texts(page()).contains("总金额:135.0元"));

        click(R.id.topbar_right_change_button);
        clickText("红冲");
        clickText("红冲");
        waitFor(() -> texts(page()).contains("已红冲"));
        assertEquals("5", order.get("status"));
        assertEquals(stock, OspServer.get().store.stock("W001", "P0001").total, 0.001);
    }

    @Test
    public void withAStoredPrinterANewPurchaseIsPrintedAfterSubmitAndFromItsPage() throws Exception {
        launchAndLogin();
        ByteArrayOutputStream printed = printer();
        // 1.5 箱 at 45.0 gives the total 67.50 checked on the receipt.
        newPurchase(1, "1.5");
        click(R.id.submit_sales_order);
        clickText("提交");
        waitFor(() -> texts(dialogOrPage()).contains("是否打印单据？"));
        clickText("打印");
        waitForReceipt(printed);
        String code = String.valueOf(kept().get(0).get("purchaseOrderCode"));
        for (String part : List.of(code, "顺达食品经销", "总仓", "共1行  1.5箱", "总额:67.50", "(1次)")) {
            assertTrue(part + " in " + receipt(printed), receipt(printed).contains(part));
        }

        // The form page must close before the tile is opened again, or the list would be opened
        // from the old page.
        waitFor(() -> !(activity.getCurrentFragment() instanceof PurchaseOrderFragment));
        tile("采购单");
        openFirstKept();
        // A fresh stream, so the second receipt is checked apart from the first; (2次) and
        // appPrintCount 2 show the server counted both prints.
        ByteArrayOutputStream again = printer();
        clickText("打印");
        waitForReceipt(again);
        assertTrue(receipt(again), receipt(again).contains(code) && receipt(again).contains("(2次)"));
        assertEquals(2, kept().get(0).get("appPrintCount"));
    }
}
