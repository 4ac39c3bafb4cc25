package com.quavania.app.android.osp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import ospserver.OspServer;
import ospserver.Store;

/**
 * The stock table from the home tile 库存表: a warehouse's products with their actual, available
 * and held stock per unit, the 所有商品 / 有库存的商品 / 空库存 filter and the search.
 */
public class StockTableTest extends StockTestBase {

    @Test
    public void warehouseStockShowsPerUnitWithFilterAndSearch() {
        Store store = OspServer.get().store;
        synchronized (store) {
            store.stock("W002", "P0001").occupy = 26;
        }
        launchAndLogin();
        waitForStartData();
        openStockTable("车销仓");
        assertEquals("实际库存:2箱2听", rowText("可口可乐330ml", R.id.inventory_total));
        assertEquals("可用库存:1箱", rowText("可口可乐330ml", R.id.inventory_remain));
        assertEquals("占用库存:1箱2听", rowText("可口可乐330ml", R.id.inventory_occupy));

        // 车销仓 keeps no 康师傅绿茶: only it is shown under 空库存, and hidden under 有库存的商品.
        clickText("筛选");
        clickText("空库存");
        waitFor(() -> text("可口可乐330ml") == null);
        assertEquals("实际库存:0", rowText("康师傅绿茶500ml", R.id.inventory_total));
        clickText("筛选");
        clickText("有库存的商品");
        waitFor(() -> text("可口可乐330ml") != null);
        assertNull(text("康师傅绿茶500ml"));

        typeInto(searchField(), "冰红茶");
        waitFor(() -> text("可口可乐330ml") == null);
        assertEquals("实际库存:1箱5瓶", rowText("统一冰红茶500ml", R.id.inventory_total));
        typeInto(searchField(), "");
        waitFor(() -> text("可口可乐330ml") != null);
    }

    /** Chosen before its stock has come in, a warehouse's table waits for that stock. */
    @Test
    public void tableWaitsForTheChosenWarehousesStock() {
        launchAndLogin();
        waitForStartData();
        Map<String, ProductInventoryDetail> stock = WarehouseInventory.getMap().remove("W002");
        tile("库存表");
        click(R.id.inventory_adjust_select_warehouse);
        clickText("车销仓");
        click(R.id.start_adjustment);
        WarehouseInventory.putWarehouseInventory("W002", stock);
        waitFor(() -> activity.findViewById(R.id.query_all_inventory_data_list) != null);
        assertEquals("实际库存:2箱2听", rowText("可口可乐330ml", R.id.inventory_total));
    }

    /** A warehouse whose stock never comes in: the loading dialog closes after the 30 s wait. */
    @Test
    public void loadingEndsWhenTheStockNeverComes() {
        launchAndLogin();
        waitForStartData();
        WarehouseInventory.getMap().remove("W002");
        tile("库存表");
        click(R.id.inventory_adjust_select_warehouse);
        clickText("车销仓");
        click(R.id.start_adjustment);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        for (int second = 0; second < 35 && loading.isShowing(); second++) {
            sleep(1000);
            idle();
        }
        assertFalse(loading.isShowing());
    }
}
