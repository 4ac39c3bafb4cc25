package com.quavania.app.android.osp;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.quavania.app.android.osp.view.fragment.inventory.adjustment.InventoryAdjustmentInventoryViewPageFragment;

import java.util.Map;

import org.junit.Test;

/**
 * Stock-takes from the home tile 盘点单: opening one for a warehouse, counting products, saving,
 * finishing (the stock becomes the count), abandoning, and the list of stock-takes.
 */
public class InventoryAdjustTest extends StockTestBase {

    @Test
    public void finishedCountBecomesTheWarehousesStock() {
        startCount("总仓");
        count("可口可乐330ml", "2", "30");
        click(R.id.choose_product_ok);
        waitFor(() -> text("可口可乐330ml") != null);
        click(R.id.inventory_adjustment_save_and_audit);
        clickText("完成");
        waitForToast("审核成功");
        assertEquals(3 * 24 + 6, stock("W001", "P0001"), 0);
        Map<String, Object> order = table("adjustOrders").get(0);
        assertEquals("2", order.get("status"));
    }

    /** From the tile: chooses the warehouse and starts; the product picker opens. */
    private void startCount(String warehouse) {
        openTile("盘点单");
        click(R.id.inventory_adjust_select_warehouse);
        clickText(warehouse);
        click(R.id.start_adjustment);
        waitFor(() -> activity.getCurrentFragment() instanceof InventoryAdjustmentInventoryViewPageFragment);
    }

    /** Taps the product in the picker and enters the large and small counts. */
    private void count(String product, String large, String small) {
        clickText(product);
        waitFor(() -> text("当前库存") != null);
        EditText[] fields = dialogFields();
        typeInto(fields[0], large);
        typeInto(fields[fields.length - 1], small);
        clickText("确定");
    }
}
