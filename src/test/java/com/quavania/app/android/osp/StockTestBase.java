package com.quavania.app.android.osp;

import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.view.fragment.util.scan.ScanBarCodeFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
        openTileAgain(name);
    }

    /** Waits for the data the app loads after logging in, with the server's stock. */
    protected void waitForStartData() {
        waitFor(() -> CommonData.loadFinish(activity) && loaded("W001") && loaded("W002"));
    }

    /** From the home page, opens the tile of that name. */
    protected void openTileAgain(String name) {
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> CommonData.loadFinish(activity));
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            grid.scrollToPosition(position);
            idle();
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
            TextView label = holder == null ? null : holder.itemView.findViewById(R.id.item_name);
            if (label != null && name.contentEquals(label.getText())) {
                Object before = activity.getCurrentFragment();
                holder.itemView.performClick();
                waitFor(() -> activity.getCurrentFragment() != before);
                return;
            }
        }
        fail("no tile " + name);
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

    /** The app's windows, the newest (a dialog or popup) first. */
    @SuppressWarnings("unchecked")
    protected static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> all = new ArrayList<>((List<View>) views.get(instance));
            java.util.Collections.reverse(all);
            return all;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown TextView whose text starts with the given one, in the newest window that has one. */
    protected static TextView text(String text) {
        for (View window : windows()) {
            TextView found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The last shown TextView under the view whose text starts with the given one. */
    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        TextView found = view instanceof TextView && ((TextView) view).getText().toString().startsWith(text) ? (TextView) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView inner = find(((ViewGroup) view).getChildAt(i), text);
                found = inner == null ? found : inner;
            }
        }
        return found;
    }

    /** Waits for the text to show, then clicks it (or the nearest parent that takes clicks). */
    protected static void clickText(String text) {
        waitFor(() -> text(text) != null);
        View view = text(text);
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            list.performItemClick(view, list.getPositionForView(view), 0);
            idle();
            return;
        }
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The quantity fields of the dialog on top, from the largest unit down. */
    protected static EditText[] dialogFields() {
        List<EditText> fields = new ArrayList<>();
        collectFields(windows().get(0), fields);
        return fields.toArray(new EditText[0]);
    }

    protected static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText && view.isShown()) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** From the home page: the tile 库存表, the warehouse, and its stock. */
    protected void openStockTable(String warehouse) {
        openTileAgain("库存表");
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
        while (find(row, prefix) == null) {
            row = (View) row.getParent();
        }
        return find(row, prefix).getText().toString();
    }

    /** The search box of the page's top bar. */
    protected EditText searchField() {
        List<EditText> fields = new ArrayList<>();
        collectFields(activity.getWindow().getDecorView(), fields);
        for (EditText field : fields) {
            if ("请输入商品名称/编码".contentEquals(field.getHint())) {
                return field;
            }
        }
        throw new AssertionError("no search box");
    }

    /**
     * Taps the scan icon of the picker's search bar and holds the barcode before Robolectric's
     * camera: one preview frame with the code drawn across it.
     */
    protected void scan(String barcode) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        View bar = searchField();
        ((ViewGroup) bar.getParent()).getChildAt(1).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ScanBarCodeFragment);
        Field field = ScanBarCodeFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.getCurrentFragment());
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new Code128Writer().encode(barcode, BarcodeFormat.CODE_128, size.width, size.height / 2);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean black = y >= size.height / 4 && y < size.height / 4 + code.getHeight() && code.get(x, y - size.height / 4);
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        waitFor(() -> !(activity.getCurrentFragment() instanceof ScanBarCodeFragment));
    }

    /** The quantity fields of the line's page. */
    protected EditText[] pageFields() {
        waitFor(() -> activity.findViewById(R.id.edit_one_inventory_transfer_item) != null);
        List<EditText> fields = new ArrayList<>();
        ViewGroup area = activity.findViewById(R.id.edit_one_inventory_transfer_item);
        collectFields(area, fields);
        return fields.toArray(new EditText[0]);
    }

    /** Types into a field, as a person does: focus it, then type. */
    protected void typeInto(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** Waits, as a person does, until no dialog (such as 加载中) is left over the page. */
    protected static void waitForPage() {
        waitFor(() -> windows().size() == 1);
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A warehouse's stock of a product at the server, in small units. */
    protected static double stock(String warehouse, String product) {
        Store store = OspServer.get().store;
        synchronized (store) {
            return store.stock(warehouse, product).total;
        }
    }

    protected static List<Map<String, Object>> table(String name) {
        Store store = OspServer.get().store;
        synchronized (store) {
            return new ArrayList<>(store.table(name));
        }
    }
}
