/*
 * Exercises the receivable flow end to end against the OspServer store. Audited sales orders are
 * seeded with auditedOrder, and the 应收款 tile lists each owing customer's total. A customer's debt
 * orders are chosen into a receive page, payment and discount are spread over them, and the
 * receive order is saved, edited and audited. For navigation, openDebtChooser reaches the chooser
 * for the first listed customer, chooseAllDebts selects everything and returns the receive page's
 * list, and openReceiveOrder reopens a saved receive order from its row. lines and accessories
 * reduce stored details and row texts to the values the assertions compare.
 */
package com.quavania.app.android.osp.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartnerFragment;
import com.quavania.app.android.osp.view.fragment.receive.ChoosePartnerDebtOrdersFragment;
import com.quavania.app.android.osp.view.fragment.receive.EditOneOrderFragment;
import com.quavania.app.android.osp.view.fragment.receive.ReceiveOrderFragment;
import com.quavania.app.android.osp.view.fragment.receive.ReceivePartnerEditOrderFragment;
import com.quavania.app.android.osp.view.fragment.receive.ViewAllReceiveOrderListFragment;
import com.quavania.app.android.osp.view.fragment.receive.ReceivePartnerOrderFragment;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderListItemFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;

/**
 * Receivables (应收款): the customers that owe, a customer's debt orders, receive orders made,
 * listed, edited and audited, and what the server derives from them.
 */
public class ReceivableTest extends FinanceTestBase {

    @Test
    public void customersThatOweAreListedWithTheirDebt() {
        // Three orders for two customers: CP0001's 100 and 50 add up to 150 on one row, and CP0002
        // shows its 80.
        auditedOrder(false, "XS1", "CP0001", 100, daysAgo(3));
        auditedOrder(false, "XS2", "CP0001", 50, daysAgo(1));
        auditedOrder(false, "XS3", "CP0002", 80, daysAgo(1));
        openTile("应收款");
        RecyclerView list = view(R.id.query_all_customer_partner_receive_debt_price_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("东湖便利店|累计欠款：150.0", "华联超市城东店|累计欠款：80.0"), rows(list));

        // Picking a customer narrows the list to that customer's row. Reopening the picker and
        // tapping its clear view brings both rows back and empties the field.
        tap(R.id.select_partner_in_receive_order_debt);
        pickCustomer("华联超市城东店");
        waitFor(() -> rows(list).equals(List.of("华联超市城东店|累计欠款：80.0")));
        tap(R.id.select_partner_in_receive_order_debt);
        waitFor(() -> activity.getCurrentFragment() instanceof SelectCustomerPartnerFragment);
        tap(R.id.cleanTextView);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("", this.<EditText>view(R.id.select_partner_in_receive_order_debt).getText().toString());
    }

    @Test
    public void debtOrdersAreChosenFilteredByMonthAndOpened() throws Exception {
        // XS2 and XS3 are stamped now and XS1 on the first day of the previous month, so 本月 and 上月
        // each keep one of CP0001's orders.
        long thisMonth = System.currentTimeMillis() - 1000;
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.set(Calendar.DAY_OF_MONTH, 1);
        lastMonth.add(Calendar.MONTH, -1);
        auditedOrder(false, "XS1", "CP0001", 100, lastMonth.getTimeInMillis());
        auditedOrder(false, "XS2", "CP0001", 50, thisMonth);
        auditedOrder(false, "XS3", "CP0002", 70, thisMonth);
        RecyclerView debts = openDebtChooser();
        // Only the first customer's orders are offered; CP0002's XS3 is absent.
        waitFor(() -> rows(debts).equals(List.of("XS1|尚欠：100.0", "XS2|尚欠：50.0")));

        TextView selected = view(R.id.select_debt_all_price);
        // Toggling the second row adds its 50 to the selected total, and toggling it again takes
        // the 50 off. Select-all then sums both rows: 100 + 50 = 150.
        toggle(debts, 1);
        assertEquals("已选择50.00元欠款", selected.getText().toString());
        toggle(debts, 1);
        assertEquals("已选择0.00元欠款", selected.getText().toString());
        tap(R.id.select_all_debt_order);
        assertEquals("已选择150.00元欠款", selected.getText().toString());

        tap(R.id.topbar_right_change_button);
        // The month filter is a popup held in the chooser's sideMoreButtonPopup field;
        // choosePopupItem reaches its list by reflection.
        choosePopupItem("sideMoreButtonPopup", "本月");
        waitFor(() -> rows(debts).equals(List.of("XS2|尚欠：50.0")));
        // Filtering hides rows but keeps the selection, so the total still reads 150 with only XS2
        // visible.
        assertEquals("已选择150.00元欠款", selected.getText().toString());
        tap(R.id.topbar_right_change_button);
        choosePopupItem("sideMoreButtonPopup", "上月");
        waitFor(() -> rows(debts).equals(List.of("XS1|尚欠：100.0")));
        tap(R.id.topbar_right_change_button);
        choosePopupItem("sideMoreButtonPopup", "全部");
        waitFor(() -> rows(debts).size() == 2);

        // Clicking the order code's text opens that sales order instead of toggling the row.
        row(debts, 0).getTextView().performClick();
        idle();
        assertTrue(activity.getCurrentFragment() instanceof SalesOrderListItemFragment);
    }

    @Test
    public void amountsAreSpreadOldestFirstAndOneOrderIsEditedOrDropped() {
        // XS2 is stored first but XS1 is 40 days older, so the rows come out oldest first.
        auditedOrder(false, "XS2", "CP0001", 50, daysAgo(1));
        auditedOrder(false, "XS1", "CP0001", 100, daysAgo(40));
        RecyclerView orders = chooseAllDebts();
        assertEquals(List.of("XS1|销售单  尚欠:100.0", "XS2|销售单  尚欠:50.0"), rows(orders));
        assertEquals("总欠款:150.00", this.<TextView>view(R.id.total_debt_select_debt_order).getText().toString());

        EditText payment = view(R.id.receive_order_payment_price);
        EditText discount = view(R.id.receive_order_payment_pre_price);
        // Discount 10 and payment 120 are spread oldest first. XS1 takes 90 paid plus 10 discount,
        // which covers its 100, and XS2 gets the remaining 30.
        typeAndLeave(discount, "10");
        typeAndLeave(payment, "120");
        assertEquals(List.of("付款:90.0  优惠:10.0", "付款:30.0"), accessories(orders));
        // A payment above what is owed is cut back: 150 total debt minus the 10 discount caps it
        // at 140.
        typeAndLeave(payment, "500");
        assertEquals("140.00", payment.getText().toString());

        row(orders, 1).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof EditOneOrderFragment);
        EditOneOrderFragment edit = (EditOneOrderFragment) activity.getCurrentFragment();
        // On the single-order page a discount of 5 caps that order's payment at 50 - 5 = 45, so 60
        // reads back as 45.00. Confirming writes both values into XS2's row, and XS1 keeps 90 and
        // 10.
        typeAndLeave(edit.prePriceEditText, "5");
        typeAndLeave(edit.paymentPriceEditText, "60");
        assertEquals("45.00", edit.paymentPriceEditText.getText().toString());
        tap(R.id.editPaymentPriceOK);
        waitFor(() -> activity.getCurrentFragment() instanceof ReceivePartnerOrderFragment);
        assertEquals(List.of("付款:90.0  优惠:10.0", "付款:45.0  优惠:5.0"), accessories(orders));

        // Deleting from the single-order page drops XS1 from the receive order, leaving only XS2.
        row(orders, 0).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof EditOneOrderFragment);
        tap(R.id.deleteButton);
        waitFor(() -> activity.getCurrentFragment() instanceof ReceivePartnerOrderFragment);
        assertEquals(List.of("XS2|销售单  尚欠:50.0"), rows(orders));
    }

    @Test
    public void droppingAChosenOrderRefreshesTheTotalsThatAreSubmitted() {
        // Payment 190 spread oldest first over 82, 95 and 38 gives XS1 82, XS2 95 and XS3 13.
        // Dropping XS2 takes its 95 off both totals: debt 215 - 95 = 120 and payment 190 - 95 =
        // 95. The 95 then spreads as XS1 82 and XS3 13 in the submitted order.
        auditedOrder(false, "XS1", "CP0001", 82, daysAgo(3));
        auditedOrder(false, "XS2", "CP0001", 95, daysAgo(2));
        auditedOrder(false, "XS3", "CP0001", 38, daysAgo(1));
        RecyclerView orders = chooseAllDebts();
        EditText payment = view(R.id.receive_order_payment_price);
        typeAndLeave(payment, "190");
        row(orders, 1).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof EditOneOrderFragment);
        tap(R.id.deleteButton);
        waitFor(() -> activity.getCurrentFragment() instanceof ReceivePartnerOrderFragment);
        assertEquals("总欠款:120.00", this.<TextView>view(R.id.total_debt_select_debt_order).getText().toString());
        assertEquals("95.00", payment.getText().toString());
        tap(R.id.submit_receive_order_button);
        dialogAction("提交");
        waitForToast("保存成功");
        assertEquals(List.of(Map.of("orderCode", "XS1", "currentReceivePrice", 82.0),
                Map.of("orderCode", "XS3", "currentReceivePrice", 13.0)), lines(table("receiveOrders").get(0)));
    }

    @Test
    public void aReceiveOrderIsSubmittedAndKeptUnaudited() {
        // Payment 120 clears the older XS1 (100) and puts the remaining 20 on XS2. The saved
        // receive order is unaudited (status "1") and keeps the remark typed.
        auditedOrder(false, "XS1", "CP0001", 100, daysAgo(40));
        auditedOrder(false, "XS2", "CP0001", 50, daysAgo(1));
        chooseAllDebts();
        typeAndLeave(view(R.id.receive_order_payment_price), "120");
        type(R.id.receive_order_remark, "月底结清");
        tap(R.id.submit_receive_order_button);
        dialogAction("提交");
        waitForToast("保存成功");
        assertTrue(activity.getCurrentFragment() instanceof ReceiveOrderFragment);

        Map<String, Object> kept = table("receiveOrders").get(0);
        assertEquals("1", kept.get("status"));
        assertEquals(120.0, kept.get("paymentPrice"));
        assertEquals("月底结清", kept.get("remark"));
        assertEquals(List.of(Map.of("orderCode", "XS1", "currentReceivePrice", 100.0),
                Map.of("orderCode", "XS2", "currentReceivePrice", 20.0)), lines(kept));
    }

    @Test
    public void aReceiveOrderWithoutDebtOrdersIsRefused() {
        auditedOrder(false, "XS1", "CP0001", 100, daysAgo(1));
        openDebtChooser();
        // Backing out of the chooser without choosing leaves the receive page with no orders, so
        // submitting is refused with a toast and nothing is stored.
        popBack();
        tap(R.id.submit_receive_order_button);
        assertEquals("至少需要加载一张欠款", ShadowToast.getTextOfLatestToast());
        assertTrue(table("receiveOrders").isEmpty());
    }

    @Test
    public void aReceiveOrderIsListedEditedAndAuditedLoweringTheDebt() {
        auditedOrder(false, "XS1", "CP0001", 100, daysAgo(1));
        auditedOrder(false, "XS2", "CP0001", 50, daysAgo(0));
        // A saved, unaudited receive order SK1 paying 60 against XS1 alone is seeded. The test
        // keeps the map, so it sees the server's later edits to it.
        Map<String, Object> line = new LinkedHashMap<>(Map.of("orderCode", "XS1", "orderType", "XS",
                "orderTypeName", "销售单", "currentReceivePrice", 60.0, "currentPrePrice", 0.0));
        Map<String, Object> receive = new LinkedHashMap<>(Map.of("receiveOrderCode", "SK1", "paidPartnerCode", "CP0001",
                "paidPartnerName", "东湖便利店", "status", "1", "statusName", "未审核", "paymentPrice", 60.0,
                "prePrice", 0.0, "orderTime", daysAgo(0), "details", new ArrayList<>(List.of(line))));
        synchronized (OspServer.get().store) {
            OspServer.get().store.table("receiveOrders").add(receive);
        }
        openTile("应收款");
        RecyclerView debts = view(R.id.query_all_customer_partner_receive_debt_price_list);
        // An unaudited receipt doesn't lower the debt yet, so the row still shows 100 + 50 = 150.
        waitFor(() -> rows(debts).equals(List.of("东湖便利店|累计欠款：150.0")));
        row(debts, 0).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ReceivePartnerOrderFragment);
        tap("查看");
        RecyclerView receives = view(R.id.query_all_customer_partner_receive_order_list);
        waitFor(() -> receives.getAdapter() != null && receives.getAdapter().getItemCount() == 1);
        View row = receives.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("SK1 付款:60.0元 未审核", text(row, R.id.sales_order_code) + " "
                + text(row, R.id.sales_order_total_price) + " " + text(row, R.id.sales_order_status));

        RecyclerView orders = openReceiveOrder(row);
        // Reopened, SK1 holds only XS1, with its 60 back in the payment field.
        assertEquals(List.of("XS1|销售单  尚欠:100.0"), rows(orders));
        assertEquals("总欠款:100.00", this.<TextView>view(R.id.total_debt_select_debt_order).getText().toString());
        EditText payment = view(R.id.receive_order_payment_price);
        assertEquals("60.00", payment.getText().toString());
        tap(R.id.choose_partner_debt_order);
        waitFor(() -> activity.getCurrentFragment() instanceof ChoosePartnerDebtOrdersFragment);
        RecyclerView choice = view(R.id.partner_all_debt_order_for_select);
        waitFor(() -> rows(choice).size() == 2);
        // The chooser opens with SK1's XS1 already selected (100.00); toggling the second row adds
        // XS2.
        assertEquals("已选择100.00元欠款", this.<TextView>view(R.id.select_debt_all_price).getText().toString());
        toggle(choice, 1);
        tap(R.id.select_debt_order_ok);
        waitFor(() -> activity.getCurrentFragment() instanceof ReceivePartnerEditOrderFragment);
        assertEquals(List.of("XS1|销售单  尚欠:100.0", "XS2|销售单  尚欠:50.0"), rows(orders));
        // Payment 80 is spread oldest first: all 80 goes onto XS1's 100, which leaves 0 for XS2.
        typeAndLeave(payment, "80");
        tap(R.id.submit_receive_order_button);
        dialogAction("提交");
        waitForToast("保存成功");
        assertEquals(80.0, receive.get("paymentPrice"));
        assertEquals(List.of(Map.of("orderCode", "XS1", "currentReceivePrice", 80.0),
                Map.of("orderCode", "XS2", "currentReceivePrice", 0.0)), lines(receive));

        openReceiveOrder(row);
        // Auditing marks SK1 "2", and the held row view shows 已审核.
        tap("审核");
        dialogAction("审核");
        waitFor(() -> activity.getCurrentFragment() instanceof ViewAllReceiveOrderListFragment);
        assertEquals("2", receive.get("status"));
        assertEquals("已审核", text(row, R.id.sales_order_status));
        // An audited receive order opens read-only, with the audit mark visible.
        openReceiveOrder(row);
        assertFalse(view(R.id.submit_receive_order_button).isEnabled());
        assertFalse(view(R.id.receive_order_payment_price).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.audit_image).getVisibility());

        while (!(activity.getCurrentFragment() instanceof ReceiveOrderFragment)) {
            popBack();
        }
        // Back on the customer debt list, picking the customer reloads it: 150 minus the 80
        // audited leaves 70.
        tap(R.id.select_partner_in_receive_order_debt);
        pickCustomer("东湖便利店");
        waitFor(() -> rows(debts).equals(List.of("东湖便利店|累计欠款：70.0")));
    }

    /** Opens the receive order of the row of 查看's list; returns the list of its orders. */
    private RecyclerView openReceiveOrder(View row) {
        row.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ReceivePartnerEditOrderFragment);
        RecyclerView orders = view(R.id.load_customer_partner_receive_debt_price_order);
        // The orders list fills after the page appears, so the wait comes before any row is read.
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() > 0);
        return orders;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The debt chooser for 东湖便利店 with all its orders chosen; returns the receive page's list. */
    private RecyclerView chooseAllDebts() {
        RecyclerView debts = openDebtChooser();
        // Select-all acts on the rows that are loaded, so this wait comes first.
        waitFor(() -> debts.getAdapter() != null && debts.getAdapter().getItemCount() > 0);
        tap(R.id.select_all_debt_order);
        tap(R.id.select_debt_order_ok);
        waitFor(() -> activity.getCurrentFragment() instanceof ReceivePartnerOrderFragment);
        return view(R.id.load_customer_partner_receive_debt_price_order);
    }

    /** Each detail of a kept receive order as its order code and received amount. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> lines(Map<String, Object> order) {
        List<Map<String, Object>> lines = new ArrayList<>();
        // Reads the details list kept inside the stored order map and keeps only the code and
        // received amount, so the assertions ignore every other field. Map.of rejects null values,
        // so each detail must hold both keys.
        for (Map<String, Object> detail : (List<Map<String, Object>>) order.get("details")) {
            lines.add(Map.of("orderCode", detail.get("orderCode"), "currentReceivePrice", detail.get("currentReceivePrice")));
        }
        return lines;
    }

    /** The payment and discount text beside each row of the receive page. */
    private static List<String> accessories(RecyclerView orders) {
        List<String> texts = new ArrayList<>();
        for (int position = 0; position < orders.getAdapter().getItemCount(); position++) {
            // The payment text is taken from the last child of the row's accessory container.
            ViewGroup accessory = row(orders, position).getAccessoryContainerView();
            texts.add(((TextView) accessory.getChildAt(accessory.getChildCount() - 1)).getText().toString());
        }
        return texts;
    }

    /** From the 应收款 tile: 东湖便利店's 收款单, then 选择欠款单; returns the chooser's list. */
    private RecyclerView openDebtChooser() {
        openTile("应收款");
        RecyclerView list = view(R.id.query_all_customer_partner_receive_debt_price_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Clicks the first customer row, which the tests seed as CP0001; the name check below
        // guards that.
        row(list, 0).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof ReceivePartnerOrderFragment);
        assertEquals("东湖便利店", this.<TextView>view(R.id.debt_partner_name).getText().toString());
        tap(R.id.choose_partner_debt_order);
        waitFor(() -> activity.getCurrentFragment() instanceof ChoosePartnerDebtOrdersFragment);
        return view(R.id.partner_all_debt_order_for_select);
    }

    /** Taps the selection icon of the chooser's row. */
    private static void toggle(RecyclerView debts, int position) {
        // The selection icon is the last child of the row's accessory container.
        ViewGroup accessory = row(debts, position).getAccessoryContainerView();
        accessory.getChildAt(accessory.getChildCount() - 1).performClick();
        idle();
    }
}
