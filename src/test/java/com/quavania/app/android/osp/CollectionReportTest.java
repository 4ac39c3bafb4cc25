/*
 * Drives the order collection report end to end: each test seeds orders straight into the server's
 * store through put, logs in, opens the 查询汇总 tile, then reads the five tab titles and footer lines
 * while switching filters through the top bar's popups. tabs and footers read the screen, filter
 * and popup pick menu items, and pickDate and saveOneCaseAndAudit cover the date pickers and the
 * order page. The assertions show that filters stack: a status chosen on one tab still holds after
 * the day changes, and one tab's filter leaves the other tabs' counts alone.
 */
package com.quavania.app.android.osp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.quavania.app.android.osp.view.fragment.query.collection.QueryOrderCollectionFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The collection report, from the home tile 查询汇总: five tabs with their counts and footer
 * totals over the orders the server keeps, narrowed by date, status and the other filters.
 */
public class CollectionReportTest extends AreaTestBase {

    /**
     * One day in milliseconds; seeded orders are placed whole days back from now so the report's
     * today, yesterday and range choices can tell them apart.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void fiveTabsCountAndTotalTodaysOrdersAndAStatusOrDayNarrowsThem() {
        long now = System.currentTimeMillis();
        // The sales footer sums totalPrice less prePrice: XS1 gives 100 − 10 = 90 and XS2 gives
        // 200, so today's total is 290; XS3 sits a day back and only counts once the day changes.
        put("salesOrders", now, "salesOrderCode", "XS1", "status", "1", "totalPrice", 100.0, "prePrice", 10.0);
        put("salesOrders", now, "salesOrderCode", "XS2", "status", "2", "totalPrice", 200.0, "prePrice", 0.0);
        put("salesOrders", now - DAY, "salesOrderCode", "XS3", "status", "2", "totalPrice", 50.0, "prePrice", 0.0);
        // Transfers total their details' salesTotalPrice under 总成本价 (30 here); the other tables
        // use paymentPrice (40), amount less preAmount (60 − 10 = 50) and totalPrice (20).
        put("transferOrders", now, "inventoryTransferOrderCode", "DB1", "status", "1",
                "_details", List.of(Map.of("productCode", "P0001", "salesTotalPrice", 30.0)));
        put("receiveOrders", now, "receiveOrderCode", "SK1", "status", "2", "paymentPrice", 40.0);
        put("preReceiveOrders", now, "preBalanceOrderCode", "YS1", "status", "1", "amount", 60.0, "preAmount", 10.0);
        put("salesBackOrders", now, "salesBackOrderCode", "TH1", "status", "1", "totalPrice", 20.0);
        launchAndLogin();
        tile("查询汇总");
        waitFor(() -> tabs().equals(List.of("销售单(2)", "调拨单(1)", "收款单(1)", "预收款单(1)", "退货单(1)")));
        assertEquals(List.of("总销售额：290元", "总成本价：30元", "总金额：40元", "预收款总额：50元", "总退货额：20元"), footers());

        // Status item 2 keeps only the unaudited sales, which leaves XS1 and its 90.
        filter(2);
        dialogAction("末审核");
        waitFor(() -> tabs().get(0).equals("销售单(1)"));
        assertEquals("总销售额：90元", footers().get(0));

        // Item 1 of the date popup moves the report a day back; with the unaudited filter still
        // on, every tab counts 0, since XS3 has status 2.
        popup(activity.findViewById(R.id.query_order_collection_page_topbar), 1);
        waitFor(() -> tabs().equals(List.of("销售单(0)", "调拨单(0)", "收款单(0)", "预收款单(0)", "退货单(0)")));
        filter(2);
        // Clearing the status filter on the earlier day brings in XS3 alone: 50.
        dialogAction("全部");
        waitFor(() -> tabs().get(0).equals("销售单(1)"));
        assertEquals("总销售额：50元", footers().get(0));
    }

    @Test
    public void theReturnsTabHasItsOwnStatusFilter() {
        long now = System.currentTimeMillis();
        put("salesOrders", now, "salesOrderCode", "XS1", "status", "1", "totalPrice", 100.0, "prePrice", 0.0);
        put("salesBackOrders", now, "salesBackOrderCode", "TH1", "status", "1", "totalPrice", 20.0);
        put("salesBackOrders", now, "salesBackOrderCode", "TH2", "status", "2", "totalPrice", 5.0);
        launchAndLogin();
        tile("查询汇总");
        waitFor(() -> tabs().get(4).equals("退货单(2)"));
        ((ViewPager) activity.findViewById(R.id.query_order_collection_page_view_pager)).setCurrentItem(4, false);
        idle();
        // With the returns tab shown, filter item 2 is the returns' own status menu; 已审核 keeps TH2
        // (5), while the sales tab still shows XS1 and 100.
        filter(2);
        dialogAction("已审核");
        waitFor(() -> tabs().get(4).equals("退货单(1)"));
        assertEquals(List.of("销售单(1)", "总销售额：100元", "总退货额：5元"), List.of(tabs().get(0), footers().get(0), footers().get(4)));
    }

    @Test
    public void staffCustomerAndWarehouseFiltersNarrowTheirTabs() {
        long now = System.currentTimeMillis();
        put("receiveOrders", now, "receiveOrderCode", "SK1", "status", "2", "paymentPrice", 40.0);
        // SK2 differs from SK1 only by its creator, and SK3 only by its paying customer and
        // status, so each filter below keeps a single receipt.
        put("receiveOrders", now, "receiveOrderCode", "SK2", "status", "2", "paymentPrice", 15.0, "createStaffCode", "S0002");
        put("receiveOrders", now, "receiveOrderCode", "SK3", "status", "1", "paymentPrice", 7.0, "paidPartnerCode", "CP0002");
        put("transferOrders", now, "inventoryTransferOrderCode", "DB1", "status", "1", "inventoryTransferSourceWarehouseCode", "W001",
                "inventoryTransferDestWarehouseCode", "W002", "_details", List.of(Map.of("salesTotalPrice", 30.0)));
        put("transferOrders", now, "inventoryTransferOrderCode", "DB2", "status", "1", "inventoryTransferSourceWarehouseCode", "W002",
                "inventoryTransferDestWarehouseCode", "W001", "_details", List.of(Map.of("salesTotalPrice", 12.0)));
        launchAndLogin();
        tile("查询汇总");
        waitFor(() -> tabs().get(2).equals("收款单(3)") && tabs().get(1).equals("调拨单(2)"));
        ViewPager pager = activity.findViewById(R.id.query_order_collection_page_view_pager);
        pager.setCurrentItem(2, false);
        idle();
        filter(0);
        // Choosing 李强 keeps only SK2, the receipt created by S0002: count 1 and 15.
        tap("李强");
        waitFor(() -> tabs().get(2).equals("收款单(1)"));
        assertEquals("总金额：15元", footers().get(2));
        filter(0);
        // Staff goes back to 张明 before the customer filter, so 华联超市城东店 narrows the receipts to SK3
        // alone, 7.
        tap("张明");
        filter(1);
        tap("华联超市城东店");
        waitFor(() -> tabs().get(2).equals("收款单(1)") && footers().get(2).equals("总金额：7元"));

        pager.setCurrentItem(1, false);
        idle();
        filter(0);
        // On the transfer tab the first filter item is the warehouse menu; 车销仓 keeps DB2 alone,
        // whose details total 12.
        dialogAction("车销仓");
        waitFor(() -> tabs().get(1).equals("调拨单(1)"));
        assertEquals("总成本价：12元", footers().get(1));
    }

    @Test
    public void aChosenRangeTakesTheDaysPickedInTheDatePickers() {
        long now = System.currentTimeMillis();
        // XS1 sits two days back and XS2 five, so a range starting three days back takes only XS1
        // and its 70.
        put("salesOrders", now - 2 * DAY, "salesOrderCode", "XS1", "status", "2", "totalPrice", 70.0, "prePrice", 0.0);
        put("salesOrders", now - 5 * DAY, "salesOrderCode", "XS2", "status", "2", "totalPrice", 30.0, "prePrice", 0.0);
        launchAndLogin();
        tile("查询汇总");
        waitFor(() -> tabs().equals(List.of("销售单(0)", "调拨单(0)", "收款单(0)", "预收款单(0)", "退货单(0)")));
        // Item 2 of the date popup opens the range dialog, whose first two EditTexts are the start
        // and end fields.
        popup(activity.findViewById(R.id.query_order_collection_page_topbar), 2);
        List<View> fields = new ArrayList<>();
        findAll(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class, fields);
        pickDate(fields.get(0), now - 3 * DAY);
        pickDate(fields.get(1), now);
        // Each field must show its picked day in the form day builds.
        assertEquals(List.of(day(now - 3 * DAY), day(now)), List.of(((EditText) fields.get(0)).getText().toString(), ((EditText) fields.get(1)).getText().toString()));
        dialogAction("确定");
        waitFor(() -> tabs().get(0).equals("销售单(1)"));
        assertEquals("总销售额：70元", footers().get(0));
    }

    /** Clicks the date field and sets that day in its date picker. */
    private static void pickDate(View field, long millis) {
        // Clicking the field opens its date picker; idle lets it show before the dialogs are
        // searched.
        field.performClick();
        idle();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // A loading dialog may have opened over the picker.
        DatePickerDialog picker = null;
        // The loop keeps the last DatePickerDialog among the shown dialogs, so a dialog of another
        // kind shown over it, such as a loading dialog, is passed over.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            picker = dialog instanceof DatePickerDialog ? (DatePickerDialog) dialog : picker;
        }
        // Calendar.MONTH is zero-based, as is the month updateDate takes, so the value passes
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button writes the day into the field; idle runs what the click posts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String day(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // Builds year-month-day with the month moved from Calendar's zero-based index to 1–12, no
        // zero padding, and a trailing space: month index 2 on day 5 ends in "-3-5 ".
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH) + " ";
    }

    private static void findAll(View root, Class<?> type, List<View> found) {
        // A matching view is added and its children are not searched; other groups are walked
        // depth first in child order.
        if (type.isInstance(root)) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                findAll(((ViewGroup) root).getChildAt(i), type, found);
            }
        }
    }

    @Test
    public void theHomeFiguresSalesAndOrderCountOpenTheReport() {
        launchAndLogin();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        // The first two home grid cells each open the report; back must bring the grid again
        // before the next cell is clicked.
        for (int figure = 0; figure < 2; figure++) {
            // The lambda below needs an effectively final copy of the loop index.
            int position = figure;
            waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
            waitFor(() -> activity.getCurrentFragment() instanceof QueryOrderCollectionFragment);
            activity.onBackPressed();
            waitFor(() -> activity.findViewById(R.id.recyclerView) != null);
        }
    }

    @Test
    public void anOrderSavedAndAuditedOnItsPageChangesItsRowAndTheFooter() {
        // One line of 2 cases at 55 each, 110 in all; after saveOneCaseAndAudit sets the quantity
        // to 1, each footer shows 55.
        List<Map<String, Object>> lines = List.of(Map.of("id", "L1", "productCode", "P0001", "productName", "可口可乐330ml",
                "unitDefinedType", "c", "unitDefinedName", "箱", "total", 2.0, "salePrice", 55.0, "totalSalePrice", 110.0));
        long now = System.currentTimeMillis();
        // The sales order and the return share the same line and warehouse W002, so the same steps
        // can edit both.
        put("salesOrders", now, "salesOrderCode", "XS1", "status", "1", "statusName", "未审核", "totalPrice", 110.0,
                "prePrice", 0.0, "salesOrderWarehouseCode", "W002", "details", lines);
        put("salesBackOrders", now, "salesBackOrderCode", "TH1", "status", "1", "statusName", "未审核", "totalPrice", 110.0,
                "prePrice", 0.0, "salesBackOrderWarehouseCode", "W002", "details", lines);
        launchAndLogin();
        tile("查询汇总");
        saveOneCaseAndAudit(0, "XS1");
        saveOneCaseAndAudit(4, "TH1");
        assertEquals(List.of("总销售额：55元", "总退货额：55元"), List.of(footers().get(0), footers().get(4)));
    }

    /** On the tab, opens the order's row, saves its line as one case, audits it, and comes back to its row, now 已审核. */
    private void saveOneCaseAndAudit(int tab, String code) {
        ((ViewPager) activity.findViewById(R.id.query_order_collection_page_view_pager)).setCurrentItem(tab, false);
        // Waits for the order's row on that tab, then opens it and then its product line.
        waitFor(() -> page(code) != null);
        clickUp(page(code));
        waitFor(() -> page("可口可乐330ml") != null);
        clickUp(page("可口可乐330ml"));
        // The quantity field is the sibling right after the 数量 label in the same parent.
        ViewGroup count = (ViewGroup) page("数量").getParent();
        ((EditText) count.getChildAt(count.indexOfChild(page("数量")) + 1)).setText("1");
        clickUp(activity.findViewById(R.id.editOrderInfoOK));
        // Submitting the change, then auditing and confirming in the dialog, turns the order's
        // status to 已审核.
        tap("提交修改");
        tap("审核");
        dialogAction("审核");
        waitFor(() -> page("已审核") != null);
        activity.onBackPressed();
        // Back on the report, the row holding the code must now show 已审核, which proves the list
        // reloaded.
        waitFor(() -> activity.getCurrentFragment() instanceof QueryOrderCollectionFragment && find(row(page(code)), "已审核") != null);
    }

    private static View row(View view) {
        // Climbs parents until the one above is the RecyclerView, returning that list item's root
        // so the search covers the whole row.
        return view.getParent() instanceof RecyclerView ? view : row((View) view.getParent());
    }

    /** Opens the current tab's filter menu and picks its item. */
    private void filter(int item) {
        // This button opens the filter menu of the tab on show, so the same index means a
        // different filter per tab.
        popup(activity.findViewById(R.id.topbar_right_change_button), item);
    }

    /** Clicks the view (the button itself, or the date button right of it), then the popup's item. */
    private void popup(View button, int item) {
        // For the top bar, the click goes to its date button rather than the bar itself.
        if (button.getId() == R.id.query_order_collection_page_topbar) {
            button = dateButton((ViewGroup) button);
        }
        button.performClick();
        idle();
        // The popup's list is the ListView in the latest popup window; the item's index is passed
        // as both position and id.
        ListView list = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        list.performItemClick(list.getChildAt(item), item, item);
        idle();
    }

    private View dateButton(ViewGroup topBar) {
        // The date button's label reads 今天 or 昨天 depending on the day chosen, so either is
        // searched.
        View button = find(topBar, "今天");
        return button != null ? button : find(topBar, "昨天");
    }

    private List<String> tabs() {
        QMUITabSegment segment = activity.findViewById(R.id.query_order_collection_page_view_pager_tab_segment);
        List<String> texts = new ArrayList<>();
        // Reads tabs 0 to 4: sales, transfer, receipt, pre-receipt, returns, the order every
        // assertion uses.
        for (int i = 0; i < 5; i++) {
            texts.add(String.valueOf(segment.getTab(i).getText()));
        }
        return texts;
    }

    /** The five tabs' footers, each tab shown in turn as a person swipes. */
    private List<String> footers() {
        // Each tab's page is shown in turn before reading it, and the tab in view beforehand is
        // restored at the end so later filter calls act on it.
        ViewPager pager = activity.findViewById(R.id.query_order_collection_page_view_pager);
        int shown = pager.getCurrentItem();
        List<String> texts = new ArrayList<>();
        // Index i of starts is the footer label of tab i.
        String[] starts = {"总销售额：", "总成本价：", "总金额：", "预收款总额：", "总退货额："};
        for (int i = 0; i < 5; i++) {
            pager.setCurrentItem(i, false);
            idle();
            texts.add(textStarting(pager, starts[i]));
        }
        pager.setCurrentItem(shown, false);
        idle();
        return texts;
    }

    private static String textStarting(View root, String start) {
        // Depth-first search returning the first TextView whose text begins with start, or null.
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().startsWith(start)) {
            return ((android.widget.TextView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String found = textStarting(((ViewGroup) root).getChildAt(i), start);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An order of the staff member S0001 for CP0001, created at that time, with the fields given. */
    private static void put(String table, long createTime, Object... fields) {
        // Insertion order is kept; the defaults go in first and any field given afterwards
        // replaces its default, as createStaffCode or paidPartnerCode do in the filter test.
        Map<String, Object> order = new LinkedHashMap<>();
        // The given time is stored as both creation and order time, so the report's day filters
        // see it whichever one they read.
        order.put("createTime", createTime);
        order.put("orderTime", createTime);
        order.put("businessStaffCode", "S0001");
        order.put("createStaffCode", "S0001");
        order.put("customerPartnerCode", "CP0001");
        order.put("customerPartnerName", "东湖便利店");
        order.put("paidPartnerCode", "CP0001");
        order.put("partnerCode", "CP0001");
        // fields are taken as key, value pairs in turn.
        for (int i = 0; i < fields.length; i += 2) {
            order.put((String) fields[i], fields[i + 1]);
        }
        // Added under the store's lock, as the server's own requests take it.
        store(s -> s.table(table).add(order));
    }
}
