/*
 * Drives the 调拨单 tile against the OspServer store: the form's refusals, the picker's stock display
 * and filter, draft storage, submitting, reopening a kept transfer from the list, auditing and
 * printing. submitTransfer is the shared setup: it logs in and submits 1箱6听 of 可口可乐 from 总仓 to 车销仓
 * with remark 补货, and openFromList then reopens that first kept transfer by its code.
 * chooseWarehouse waits out the page's stock-loading thread after each choice, so later steps see
 * the chosen warehouse's stock. Results are read both from the server (table, stock) and from the
 * app's WarehouseInventory cache.
 */
package com.quavania.app.android.osp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.quavania.app.android.osp.view.fragment.inventory.transfer.InventoryTransferFragment;
import com.quavania.app.android.osp.view.fragment.inventory.transfer.InventoryTransferLisFragment;
import com.quavania.app.android.osp.view.fragment.inventory.transfer.InventoryTransferProductViewPageFragment;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ospserver.OspServer;
import ospserver.Store;

/**
 * Transfers from the home tile 调拨单: the form's refusals, the picker with both warehouses'
 * stock, lines, emptying, submitting (held in the out warehouse), and opening, changing and
 * auditing a kept transfer (the stock moves).
 */
public class InventoryTransferTest extends StockTestBase {

    /**
     * The step button refuses in a fixed order: the out warehouse is missing, then the in
     * warehouse is missing, then the two warehouses are the same.
     */
    @Test
    public void formRefusesWhatIsMissingAndTheEmptiedDraftKeepsItsOwnKey() {
        openTile("调拨单");
        click(R.id.inventory_transfer_step_product);
        waitForToast("请选择出货仓库");
        chooseWarehouse(R.id.inventory_transfer_out_warehouse, "总仓");
        click(R.id.inventory_transfer_step_product);
        waitForToast("请选择入货仓库");
        chooseWarehouse(R.id.inventory_transfer_in_warehouse, "总仓");
        click(R.id.inventory_transfer_step_product);
        waitForToast("调出库和调入库不能相同");
        chooseWarehouse(R.id.inventory_transfer_in_warehouse, "车销仓");

        click(R.id.inventory_transfer_step_product);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferProductViewPageFragment);
        // The picker row shows the stock of both warehouses, out first and in second, in 箱 and 听.
        assertEquals("出:20箱0听   入:2箱2听", rowText("可口可乐330ml", "出:"));
        // 总仓 has 康师傅绿茶: the filter on the out warehouse's stock keeps it.
        clickText("筛选");
        clickText("总仓有库存的商品");
        waitFor(() -> text("康师傅绿茶500ml") != null);
        enter("可口可乐330ml", "1", "6");
        click(R.id.choose_product_ok);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferFragment);
        // The total combines the single line's 1箱 and 6听.
        assertEquals("总件数:1箱6听", ((TextView) activity.findViewById(R.id.count_total_inventory_transfer_count)).getText().toString());

        // 清空 empties the form; the sales-order draft stays, the transfer draft keeps its key.
        String salesDraft = "{\"remark\":\"销售草稿\"}";
        // A sales-order draft is planted under its own key, both in the draft data and as a stored
        // object. The later checks show that 清空 and the new transfer line leave it untouched.
        StoreUtils.putDraftData(activity, "SalesOrderFragment_EDIT", salesDraft);
        StoreObject.addObject("SalesOrderFragment_EDIT", new Object());
        click(R.id.topbar_right_change_button);
        clickText("清空");
        assertNull(text("可口可乐330ml"));
        // The directions are swapped after 清空, so the filter 总仓有库存的商品 chosen earlier now applies
        // to 车销仓.
        chooseWarehouse(R.id.inventory_transfer_out_warehouse, "车销仓");
        chooseWarehouse(R.id.inventory_transfer_in_warehouse, "总仓");
        click(R.id.inventory_transfer_step_product);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferProductViewPageFragment);
        // The filter was kept: 车销仓 has no 康师傅绿茶, shown again with 所有商品.
        waitFor(() -> text("统一冰红茶500ml") != null);
        assertNull(text("康师傅绿茶500ml"));
        clickText("筛选");
        clickText("所有商品");
        waitFor(() -> text("康师傅绿茶500ml") != null);
        enter("统一冰红茶500ml", "1", "");
        // Entering the line writes the transfer draft under InventoryTransferFragment_EDIT before
        // the picker is closed, and the sales draft keeps its exact text.
        assertTrue(StoreUtils.getDraftData(activity, "InventoryTransferFragment_EDIT").contains("P0003"));
        assertEquals(salesDraft, StoreUtils.getDraftData(activity, "SalesOrderFragment_EDIT"));
        click(R.id.choose_product_ok);

        // A line's page changes it or deletes it; with no lines, the submit is refused.
        clickText("统一冰红茶500ml");
        clickText("删除");
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferFragment);
        // With its only line deleted, the submit is refused before anything reaches the server, so
        // transferOrders stays empty.
        click(R.id.inventory_transfer_submit_action);
        clickText("提交");
        waitForToast("您还没有选择任何商品");
        assertEquals(0, table("transferOrders").size());
        assertEquals(salesDraft, StoreUtils.getDraftData(activity, "SalesOrderFragment_EDIT"));
    }

    /**
     * One product becomes two detail rows on the server. The order's status is "1", which means
     * kept but not yet audited.
     */
    @Test
    public void submittedTransferIsKeptAndHeldInTheOutWarehouse() {
        submitTransfer();
        Map<String, Object> order = table("transferOrders").get(0);
        assertEquals("1", order.get("status"));
        assertEquals("补货", order.get("inventoryTransferReason"));
        assertEquals(2, ((List<?>) order.get("_details")).size());
        // The app's cache holds back the submitted amount: 480 − 30 = 450 small units, which is
        // 18箱 and 18听 at 24 a 箱. The server's stock stays 480 until the audit.
        waitFor(() -> WarehouseInventory.getWarehouseInventory("W001") != null
                && WarehouseInventory.getWarehouseInventory("W001").get("P0001").getLargeRemain() == 18.0);
        assertEquals(18.0, WarehouseInventory.getWarehouseInventory("W001").get("P0001").getSmallRemain(), 0);
        assertEquals(480.0, stock("W001", "P0001"), 0);
    }

    /**
     * The 可口可乐 line is changed to 2箱 and the 统一冰红茶 line is added before 提交修改. After that the
     * action button reads 审核, and the audit moves both lines.
     */
    @Test
    public void openedTransferIsChangedThenAuditedAndTheStockMoves() {
        submitTransfer();
        String code = openFromList();
        assertNotNull(text("补货"));
        clickText("可口可乐330ml");
        EditText[] fields = pageFields();
        typeInto(fields[0], "2");
        typeInto(fields[1], "");
        click(R.id.edit_inventory_transfer_unit_ok);
        clickText("添加商品");
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferProductViewPageFragment);
        enter("统一冰红茶500ml", "1", "");
        click(R.id.choose_product_ok);
        clickText("提交修改");
        waitFor(() -> "审核".contentEquals(((TextView) activity.findViewById(R.id.submit_inventory_transfer_order)).getText()));
        assertEquals(2, ((List<?>) table("transferOrders").get(0).get("_details")).size());
        click(R.id.submit_inventory_transfer_order);
        clickText("审核");
        waitFor(() -> activity.findViewById(R.id.submit_inventory_transfer_order).getVisibility() != View.VISIBLE);
        assertEquals("2", table("transferOrders").get(0).get("status"));
        // 2箱 of 可口可乐 is 2 × 24 = 48 small units, and 1 large unit of 统一冰红茶 (P0003) is 15 small
        // units. Each amount leaves W001 and enters W002.
        assertEquals(480.0 - 48, stock("W001", "P0001"), 0);
        assertEquals(50.0 + 48, stock("W002", "P0001"), 0);
        assertEquals(150.0 - 15, stock("W001", "P0003"), 0);
        assertEquals(20.0 + 15, stock("W002", "P0003"), 0);
        // The list shows the new status.
        activity.onBackPressed();
        idle();
        assertEquals("已审核", rowText(code, R.id.inventory_transfer_order_status));
    }

    @Test
    public void auditIsRefusedWhenTheOutWarehouseLacksTheStock() {
        submitTransfer();
        Store store = OspServer.get().store;
        synchronized (store) {
            // The store's stock is cut to 20, below the 30 small units the transfer needs, so the
            // audit must fail.
            store.stock("W001", "P0001").total = 20;
        }
        openFromList();
        click(R.id.submit_inventory_transfer_order);
        clickText("审核");
        waitForToast("可口可乐330ml库存不足");
        // After the refusal the status stays "1" and neither warehouse's stock changes.
        assertEquals("1", table("transferOrders").get(0).get("status"));
        assertEquals(20.0, stock("W001", "P0001"), 0);
        assertEquals(50.0, stock("W002", "P0001"), 0);
    }

    @Test
    public void submittedTransferPrintsOnTheStoredPrinter() throws Exception {
        // launch comes first so that printer() is set up before submitTransfer, which skips
        // launching when an activity already exists.
        launch();
        ByteArrayOutputStream printed = printer();
        submitTransfer();
        clickText("打印");
        waitForToast("打印结束");
        waitForReceipt(printed);
        String receipt = receipt(printed);
        String code = table("transferOrders").get(0).get("inventoryTransferOrderCode").toString();
        // The receipt carries the order's code, both warehouses, the print count (1次) and a line
        // whose product name is cut short before 1箱. The server's appPrintCount goes up to 1.
        assertTrue(receipt, receipt.contains("单据编号:" + code) && receipt.contains("出货仓库:总仓")
                && receipt.contains("入货仓库:车销仓") && receipt.contains("(1次)") && receipt.contains("1、可口可乐3  1箱"));
        assertEquals(1, table("transferOrders").get(0).get("appPrintCount"));
        // Printed, the form is emptied and closed.
        waitFor(() -> !(activity.getCurrentFragment() instanceof InventoryTransferFragment));
    }

    @Test
    public void declinedPrintStillEmptiesAndClosesTheForm() throws Exception {
        launch();
        printer();
        submitTransfer();
        // 取消 declines the print prompt; the form closes, and when the tile opens it again it is
        // empty.
        clickText("取消");
        waitFor(() -> !(activity.getCurrentFragment() instanceof InventoryTransferFragment));
        tile("调拨单");
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferFragment);
        assertNull(text("可口可乐330ml"));
        assertNull(text("补货"));
    }

    @Test
    public void openedTransferPrintsFromItsPage() throws Exception {
        launch();
        ByteArrayOutputStream printed = printer();
        submitTransfer();
        clickText("取消");
        String code = openFromList();
        clickText("打印");
        waitForToast("打印结束");
        waitForReceipt(printed);
        // Printing from the opened transfer also shows (1次), since the print declined earlier did
        // not count.
        assertTrue(receipt(printed), receipt(printed).contains("单据编号:" + code) && receipt(printed).contains("(1次)"));
    }

    /** From the tile: 总仓 to 车销仓, 1箱6听 可口可乐, remark 补货, submitted. */
    private void submitTransfer() {
        // The activity may already have been launched by a print test, so launching here happens
        // only when there is none.
        if (activity == null) {
            launch();
        }
        login("demo", "123456");
        // The login page's code field disappearing and the start data arriving both come before
        // the home tile is tapped.
        waitFor(() -> activity.findViewById(R.id.login_code) == null);
        waitForStartData();
        tile("调拨单");
        chooseWarehouse(R.id.inventory_transfer_out_warehouse, "总仓");
        chooseWarehouse(R.id.inventory_transfer_in_warehouse, "车销仓");
        click(R.id.inventory_transfer_step_product);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferProductViewPageFragment);
        enter("可口可乐330ml", "1", "6");
        click(R.id.choose_product_ok);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferFragment);
        typeInto(activity.findViewById(R.id.inventory_transfer_remark), "补货");
        click(R.id.inventory_transfer_submit_action);
        clickText("提交");
        waitForToast("提交成功");
    }

    /** Back home, the tile's 查看, and the kept transfer opened: returns its code. */
    private String openFromList() {
        // The code is read from the server before leaving the form, and the list row is then found
        // by that code.
        String code = table("transferOrders").get(0).get("inventoryTransferOrderCode").toString();
        waitFor(() -> !(activity.getCurrentFragment() instanceof InventoryTransferFragment));
        tile("调拨单");
        clickText("查看");
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferLisFragment);
        clickText(code);
        waitFor(() -> text("可口可乐330ml") != null);
        return code;
    }

    /** Chosen before its stock has come in, a warehouse still opens the picker once the stock is there. */
    @Test
    public void pickerWaitsForTheStockOfAWarehouseChosenEarly() {
        openTile("调拨单");
        // W002's stock is taken out of the cache before the picker is opened and put back after
        // the step button is pressed. This makes the in warehouse be chosen while its stock is
        // missing.
        Map<String, ProductInventoryDetail> stock = WarehouseInventory.getMap().remove("W002");
        chooseWarehouse(R.id.inventory_transfer_out_warehouse, "总仓");
        // The in warehouse is picked with plain clicks rather than chooseWarehouse, whose waits
        // would get past the loading before the step button is pressed.
        click(R.id.inventory_transfer_in_warehouse);
        clickText("车销仓");
        click(R.id.inventory_transfer_step_product);
        WarehouseInventory.putWarehouseInventory("W002", stock);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryTransferProductViewPageFragment);
    }

    private void chooseWarehouse(int field, String warehouse) {
        click(field);
        clickText(warehouse);
        waitForPage();
        // The page takes the warehouse's stock on a thread of its own, which the next choice must not overtake.
        waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(LoadThreadWaitingPage.class.getName())));
        idle();
    }

    /** Taps the product in the picker and enters the large and small quantities. */
    private void enter(String product, String large, String small) {
        clickText(product);
        // The dialog is counted as open once it shows its quantity fields. The first field is the
        // large unit and the last is the small one.
        waitFor(() -> dialogFields().length > 0);
        EditText[] fields = dialogFields();
        typeInto(fields[0], large);
        typeInto(fields[fields.length - 1], small);
        clickText("确定");
    }
}
