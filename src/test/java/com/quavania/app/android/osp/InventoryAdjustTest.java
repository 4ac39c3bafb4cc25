/*
 * Drives the 盘点单 tile against the OspServer store and checks both the screens and the server's
 * adjustOrders rows and stock. Most tests open a count with startCount, enter quantities with
 * count, close the picker with choose_product_ok, then save, audit, abandon or exit, and read the
 * outcome back through table and stock. openList waits until InventoryAdjustmentFragment is no
 * longer current before tapping the tile, so it must follow a step that closes the count. Stock is
 * held in small units, so the assertions rebuild it from the unit factors the screens show: 20箱0听
 * on screen against 480 on the server gives 24听 a 箱.
 */
package com.quavania.app.android.osp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.quavania.app.android.osp.view.fragment.inventory.adjustment.InventoryAdjustmentFragment;
import com.quavania.app.android.osp.view.fragment.inventory.adjustment.InventoryAdjustmentInventoryViewPageFragment;
import com.quavania.app.android.osp.view.fragment.inventory.adjustment.InventoryAdjustmentListFragment;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ospserver.OspServer;
import ospserver.Store;

/**
 * Stock-takes from the home tile 盘点单: opening one for a warehouse, counting products, saving,
 * finishing (the stock becomes the count), abandoning, and the list of stock-takes.
 */
public class InventoryAdjustTest extends StockTestBase {

    /**
     * Entering 2箱 and 30听 shows 3箱6听 once the picker closes, because 30听 holds one whole 箱 of 24
     * (2 + 1 = 3, 30 − 24 = 6). The second column shows the current stock of 20箱0听. Auditing
     * writes 3 × 24 + 6 = 78 small units into W001 and sets the order status to "2".
     */
    @Test
    public void finishedCountBecomesTheWarehousesStock() {
        startCount("总仓");
        count("可口可乐330ml", "2", "30");
        click(R.id.choose_product_ok);
        assertEquals("3箱\n6听", rowText("可口可乐330ml", R.id.select_product_count));
        assertEquals("20箱\n0听", rowText("可口可乐330ml", R.id.select_product_total_price));
        // Save-and-audit asks for confirmation; 完成 sends it, and 审核成功 marks the server's answer.
        click(R.id.inventory_adjustment_save_and_audit);
        clickText("完成");
        waitForToast("审核成功");
        assertEquals(3 * 24 + 6, stock("W001", "P0001"), 0);
        assertEquals("2", table("adjustOrders").get(0).get("status"));
        // The app reloads the warehouse's stock, and the stock table shows the count.
        waitFor(() -> !(activity.getCurrentFragment() instanceof InventoryAdjustmentFragment) && loaded("W001"));
        openStockTable("总仓");
        assertEquals("实际库存:3箱6听", rowText("可口可乐330ml", R.id.inventory_total));
    }

    /**
     * The three dialog fields are 箱, 提 and 袋, as the row text 2箱2提1袋 shows. A 箱 is 4 提 and a 提 is
     * 6 袋, so a 箱 is 24 袋.
     */
    @Test
    public void wholeUnitsCarryUpwardAndTheSavedCountReopensFromTheList() throws Exception {
        startCount("车销仓");
        // The scanned barcode narrows the picker. Waiting for 可口可乐 to disappear makes sure the
        // narrowed list is showing before 康师傅 is tapped.
        scan("6902345600018");
        waitFor(() -> text("可口可乐330ml") == null);
        clickText("康师傅红烧牛肉面");
        waitFor(() -> text("当前库存") != null);
        EditText[] fields = dialogFields();
        typeInto(fields[1], "9");
        typeInto(fields[2], "7");
        // Leaving the big field carried 9 提 into 2 箱 1 提 (4 提 a 箱).
        assertEquals("2", fields[0].getText().toString());
        assertEquals("1", fields[1].getText().toString());
        clickText("确定");
        click(R.id.choose_product_ok);
        // 确定 carried 7 袋 + 1 提 into 2 提 1 袋 (6 袋 a 提).
        assertEquals("2箱\n2提\n1袋", rowText("康师傅红烧牛肉面", R.id.select_product_count));
        // Saving alone keeps the order open, and the stock check after it shows that W002 still
        // holds its original 30.
        click(R.id.inventory_adjustment_save_only);
        waitForToast("保存成功");
        Map<String, Object> order = table("adjustOrders").get(0);
        List<?> lines = (List<?>) order.get("_details");
        assertEquals(1, lines.size());
        assertEquals(30.0, stock("W002", "P0002"), 0);

        openList();
        // The list row is found by the code the server gave the saved order, so this checks the
        // server and the list against each other.
        assertEquals("仓库:车销仓", rowText(order.get("inventoryAdjustmentOrderCode").toString(), R.id.inventory_adjustment_order_warehouse_name));
        clickText(order.get("inventoryAdjustmentOrderCode").toString());
        assertEquals("2箱\n2提\n1袋", rowText("康师傅红烧牛肉面", R.id.select_product_count));
        // need_operator_button is visible on a saved but unaudited count and hidden once it is
        // audited, as the end of this test checks.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.need_operator_button).getVisibility());
        click(R.id.inventory_adjustment_save_and_audit);
        clickText("完成");
        waitForToast("审核成功");
        // 2箱2提1袋 is 2 × 24 + 2 × 6 + 1 = 61 袋, and the audit replaces the old 30.
        assertEquals(2 * 24 + 2 * 6 + 1, stock("W002", "P0002"), 0);
        // An audited count opens read-only.
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryAdjustmentListFragment);
        clickText(order.get("inventoryAdjustmentOrderCode").toString());
        waitFor(() -> text("康师傅红烧牛肉面") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.need_operator_button).getVisibility());
    }

    /**
     * Leaving with back keeps the picked lines as a draft. Tapping the tile again reopens that
     * draft instead of the warehouse chooser, so startCount is not used a second time.
     */
    @Test
    public void draftSurvivesLeavingAndItsLinesCanBeChangedOrDeleted() {
        startCount("总仓");
        count("可口可乐330ml", "1", "");
        count("统一冰红茶500ml", "2", "");
        click(R.id.choose_product_ok);
        activity.onBackPressed();
        idle();
        tile("盘点单");
        assertEquals("1箱\n0听", rowText("可口可乐330ml", R.id.select_product_count));
        click(R.id.inventory_adjustment_add_product);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryAdjustmentInventoryViewPageFragment);
        // The catalog tree and the search narrow the picker's list.
        clickText("茶饮料");
        waitFor(() -> text("可口可乐330ml") == null && text("统一冰红茶500ml") != null);
        typeInto(searchField(), "绿茶");
        waitFor(() -> text("统一冰红茶500ml") == null);
        count("康师傅绿茶500ml", "3", "");
        // Emptying the box shows all products again.
        typeInto(searchField(), "");
        waitFor(() -> text("可口可乐330ml") != null);
        click(R.id.choose_product_ok);
        assertEquals("3箱\n0瓶", rowText("康师傅绿茶500ml", R.id.select_product_count));
        // Tapping a row opens its line page; field 0 is the large unit, and the ok button writes
        // 2箱 back to the row.
        clickText("可口可乐330ml");
        typeInto(pageFields()[0], "2");
        click(R.id.edit_inventory_transfer_unit_ok);
        assertEquals("2箱\n0听", rowText("可口可乐330ml", R.id.select_product_count));
        clickText("统一冰红茶500ml");
        clickText("删除");
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryAdjustmentFragment);
        assertNull(text("统一冰红茶500ml"));
        click(R.id.inventory_adjustment_save_only);
        waitForToast("保存成功");
        // Two lines remain, 可口可乐 and 康师傅绿茶, because the deleted 统一冰红茶 is not sent with the save.
        assertEquals(2, ((List<?>) table("adjustOrders").get(0).get("_details")).size());
    }

    /** A line editor that the system rebuilds, for example on rotation, closes to the stock-take. */
    @Test
    public void lineEditorRebuiltByTheSystemClosesToTheStockTake() {
        startCount("总仓");
        count("可口可乐330ml", "1", "");
        click(R.id.choose_product_ok);
        clickText("可口可乐330ml");
        // recreate rebuilds the activity while the line editor for 可口可乐 is open; the row must
        // still show its earlier 1箱0听.
        recreate();
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryAdjustmentFragment);
        assertEquals("1箱\n0听", rowText("可口可乐330ml", R.id.select_product_count));
    }

    @Test
    public void abandonedCountLeavesTheStockAndExitDropsOnlyTheDraft() {
        startCount("总仓");
        count("可口可乐330ml", "1", "");
        click(R.id.choose_product_ok);
        click(R.id.topbar_right_change_button);
        clickText("放弃盘点");
        clickText("放弃");
        waitForToast("保存成功");
        // Status "4" is the abandoned state. The stock stays at 480 because only an audit writes
        // the count.
        assertEquals("4", table("adjustOrders").get(0).get("status"));
        assertEquals(480.0, stock("W001", "P0001"), 0);

        // A warehouse being counted can't be counted twice; 退出盘点 keeps the server's count.
        waitFor(() -> !(activity.getCurrentFragment() instanceof InventoryAdjustmentFragment));
        tile("盘点单");
        click(R.id.inventory_adjust_select_warehouse);
        clickText("总仓");
        // A second count opens a new order; closing the picker with choose_product_ok without
        // picking anything leads back to the stock-take page.
        click(R.id.start_adjustment);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryAdjustmentInventoryViewPageFragment);
        click(R.id.choose_product_ok);
        click(R.id.topbar_right_change_button);
        clickText("退出盘点");
        // Products were picked and not saved: it asks first.
        clickText("退出");
        waitFor(() -> !(activity.getCurrentFragment() instanceof InventoryAdjustmentFragment));
        // The second order is the one at index 1 and keeps status "1" on the server after 退出, so
        // the warehouse stays marked as being counted.
        assertEquals("1", table("adjustOrders").get(1).get("status"));
        tile("盘点单");
        click(R.id.inventory_adjust_select_warehouse);
        clickText("总仓");
        click(R.id.start_adjustment);
        // Starting again on 总仓 is refused with the open order's code, and no third order is
        // created.
        waitForToast("仓库总仓正在盘点: " + table("adjustOrders").get(1).get("inventoryAdjustmentOrderCode"));
        assertEquals(2, table("adjustOrders").size());
    }

    /**
     * Twenty-five audited orders are put straight into the store. Their codes end in 01 to 25,
     * made by the %02d padding, and all of them are for 车销仓.
     */
    @Test
    public void listShowsTwentyStockTakesAPageAndLoadsMoreWhenScrolledDown() {
        Store store = OspServer.get().store;
        // Every direct write to the store in these tests is made while holding its monitor.
        synchronized (store) {
            for (int i = 1; i <= 25; i++) {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("inventoryAdjustmentOrderCode", String.format("PD2026010100%02d", i));
                order.put("inventoryAdjustmentWarehouseCode", "W002");
                order.put("inventoryAdjustmentWarehouseName", "车销仓");
                order.put("status", "2");
                order.put("statusName", "已审核");
                order.put("createTime", System.currentTimeMillis());
                order.put("_details", new ArrayList<>());
                store.table("adjustOrders").add(order);
            }
        }
        launchAndLogin();
        openList();
        RecyclerView list = activity.findViewById(R.id.query_all_inventory_transfer_order_list);
        // The first page holds twenty of the twenty-five orders.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 20);
        // Newest first.
        assertEquals("PD202601010025", rowText("PD202601010025", R.id.inventory_adjustment_order_code));
        // Scrolling inside the wait repeats until the next page arrives and the adapter reaches
        // all 25.
        waitFor(() -> {
            list.scrollBy(0, 400);
            return list.getAdapter().getItemCount() == 25;
        });
    }

    /** From the tile: chooses the warehouse and starts; the product picker opens. */
    private void startCount(String warehouse) {
        // openTile is used here; the other tests' tile calls run after the app is already on its
        // home page.
        openTile("盘点单");
        click(R.id.inventory_adjust_select_warehouse);
        clickText(warehouse);
        click(R.id.start_adjustment);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryAdjustmentInventoryViewPageFragment);
    }

    /** Taps the product in the picker and enters the large and small counts. */
    private void count(String product, String large, String small) {
        // The 当前库存 text marks the quantity dialog as open. The last field is the smallest unit
        // however many units the product has, and an empty string leaves it blank.
        clickText(product);
        waitFor(() -> text("当前库存") != null);
        EditText[] fields = dialogFields();
        typeInto(fields[0], large);
        typeInto(fields[fields.length - 1], small);
        clickText("确定");
    }

    /** Home (once the page closed), then the tile's 查看: the list of stock-takes. */
    private void openList() {
        // The wait lets the count page close before the home tile is tapped.
        waitFor(() -> !(activity.getCurrentFragment() instanceof InventoryAdjustmentFragment));
        tile("盘点单");
        clickText("查看");
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryAdjustmentListFragment);
    }
}
