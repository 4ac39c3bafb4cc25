package com.quavania.app.android.osp;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.share.save.StoreObject;

import java.util.Map;

import org.junit.Before;

import ospserver.OspServer;
import ospserver.Store;

/**
 * Steps shared by the stock-take, transfer and stock-table tests: opening a home tile, finding and
 * clicking texts in the app's windows (pages, dialogs, popups), and the server's stock.
 */
public abstract class StockTestBase extends AppTestBase {

    /** Robolectric keeps static fields between tests: the app's drafts in memory start empty. */
    @Before
    public void forgetDrafts() {
        StoreObject.cleanAll();
    }

    /** Logs in, waits for the start-up data, and opens the home tile of that name. */
    protected void openTile(String name) {
        launchAndLogin();
        waitForStartData();
        tile(name);
    }

    /** Waits for the data the app loads after logging in, with the server's stock. */
    protected void waitForStartData() {
        waitFor(() -> CommonData.loadFinish(activity) && loaded("W001") && loaded("W002"));
    }

    /**
     * Whether the app's stock cache of the warehouse holds the server's stock (a request of an
     * earlier test may still come back with older figures).
     */
    protected static boolean loaded(String warehouse) {
        Map<String, ProductInventoryDetail> cached = WarehouseInventory.getWarehouseInventory(warehouse);
        Store store = OspServer.get().store;
        synchronized (store) {
            for (Map.Entry<String, Store.Stock> stock : store.stockOf(warehouse).entrySet()) {
                ProductInventoryDetail detail = cached == null ? null : cached.get(stock.getKey());
                double[] units = Store.split(store.find("products", "productCode", stock.getKey()), stock.getValue().total);
                if (detail == null || detail.getSmallTotal() != units[0] || detail.getBigTotal() != units[1]
                        || detail.getLargeTotal() != units[2]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The shown TextView whose text starts with the given one, in the newest window that has one. */
    protected static TextView text(String text) {
        for (View window : windows()) {
            TextView found = findStart(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The quantity fields of the dialog on top, from the largest unit down. */
    protected static EditText[] dialogFields() {
        return edits(windows().get(0)).toArray(new EditText[0]);
    }

    /** From the home page: the tile 库存表, the warehouse, and its stock. */
    protected void openStockTable(String warehouse) {
        tile("库存表");
        click(R.id.inventory_adjust_select_warehouse);
        clickText(warehouse);
        click(R.id.start_adjustment);
        waitFor(() -> activity.findViewById(R.id.query_all_inventory_data_list) != null);
    }

    /** The text of the view with that id in the list row that shows the product's name. */
    protected static String rowText(String product, int id) {
        waitFor(() -> text(product) != null);
        View row = text(product);
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text starting with the prefix in the list row that shows the product's name. */
    protected static String rowText(String product, String prefix) {
        waitFor(() -> text(product) != null);
        View row = text(product);
        while (findStart(row, prefix) == null) {
            row = (View) row.getParent();
        }
        return findStart(row, prefix).getText().toString();
    }

    /** The search box of the page's top bar. */
    protected EditText searchField() {
        for (EditText field : edits(activity.getWindow().getDecorView())) {
            if ("请输入商品名称/编码".contentEquals(field.getHint())) {
                return field;
            }
        }
        throw new AssertionError("no search box");
    }

    /** The quantity fields of the line's page. */
    protected EditText[] pageFields() {
        waitFor(() -> activity.findViewById(R.id.edit_one_inventory_transfer_item) != null);
        return edits(activity.findViewById(R.id.edit_one_inventory_transfer_item)).toArray(new EditText[0]);
    }

    /** Types into a field, as a person does: focus it, then type. */
    protected void typeInto(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** A warehouse's stock of a product at the server, in small units. */
    protected static double stock(String warehouse, String product) {
        Store store = OspServer.get().store;
        synchronized (store) {
            return store.stock(warehouse, product).total;
        }
    }
}
