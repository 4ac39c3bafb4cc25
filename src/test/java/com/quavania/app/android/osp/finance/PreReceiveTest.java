/*
 * Drives the prepayment screens against the in-process OspServer store and checks both what the
 * pages show and what the store holds. Each test seeds customers or orders straight into store
 * tables, then opens pages through the FinanceTestBase helpers. The private helpers chain:
 * openCustomers opens the tile and waits for rows, and openRecharge clicks a row and returns the
 * recharge fields. openRechargeFields reads those fields fresh from whatever recharge page is
 * current, so it can be called again after navigating.
 */
package com.quavania.app.android.osp.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.view.fragment.prereceive.PrBalanceRechargeFragment;
import com.quavania.app.android.osp.view.fragment.prereceive.PreReceiveOrderFragment;
import com.quavania.app.android.osp.view.fragment.prereceive.PreReceiveOrderLisFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;

/**
 * Prepayments (预收款): the customers with their balances, new prepayment orders, and a customer's
 * prepayment orders edited and audited, the audit adding to the balance.
 */
public class PreReceiveTest extends FinanceTestBase {

    @Test
    public void customersAreListedWithBalancesPagedSearchedAndRefreshed() throws Exception {
        // Twenty more customers go into the store's customer table before the app opens. With the
        // customers already there the count reads 23, and the first page holds only 20.
        for (int i = 10; i < 30; i++) {
            customers().add(new LinkedHashMap<>(Map.of("customerPartnerCode", "CPX" + i, "customerPartnerName", "客户" + i, "preBalance", 0.0)));
        }
        RecyclerView list = openCustomers();
        TextView count = view(R.id.countCustomerNumber);
        assertEquals("共23客户", count.getText().toString());
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("东湖便利店|余额:200.00元", rowText(row(list, 0)));
        // Scrolls in small steps, at most 200 times, until the list grows past its first page of
        // 20; the bound keeps a list that never loads more from looping forever.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 20; i++) {
            list.scrollBy(0, 30);
            idle();
        }
        waitFor(() -> list.getAdapter().getItemCount() == 23);

        // The search box sits inside the top bar without an id of its own, so it is found as the
        // first EditText under the bar.
        EditText search = findView(view(R.id.topbar), EditText.class);
        search.setText("华联");
        waitFor(() -> rows(list).equals(List.of("华联超市城东店|余额:0.00元")));
        assertEquals("共1客户", count.getText().toString());

        // The balance is changed in the store behind the app, so 35.50 can only appear after a
        // fresh fetch; the row check below shows that the refresh reloads from the server.
        customers().get(1).put("preBalance", 35.5);
        SwipeRefreshLayout refresh = view(R.id.swiperRefreshHome);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, in place of a pull-down gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        waitFor(() -> rows(list).equals(List.of("华联超市城东店|余额:35.50元")));
    }

    @Test
    public void aPrepaymentOrderKeepsAmountCashAndDiscountTogetherAndIsSaved() {
        List<EditText> fields = openRecharge(0);
        EditText amount = fields.get(0);
        EditText cash = fields.get(1);
        EditText discount = fields.get(2);
        // The three amount fields stay tied. Amount 100 fills cash with 100; discount 10 then
        // makes amount 110 (100 cash + 10); cash 80 makes amount 90 (80 + 10).
        amount.setText("100");
        assertEquals("100", cash.getText().toString());
        discount.setText("10");
        assertEquals("110", amount.getText().toString());
        cash.setText("80");
        assertEquals("90", amount.getText().toString());
        fields.get(3).setText("三月预存");
        // The last text on the page is the customer's current balance, 200.00 for the first row's
        // customer.
        List<TextView> texts = textsOf(view(R.id.scroll_child_list));
        assertTrue(texts.get(texts.size() - 1).getText().toString().endsWith("200.00"));

        tap(R.id.save_customer_partner_info);
        waitFor(() -> activity.getCurrentFragment() instanceof PreReceiveOrderFragment);
        // The saved order has status "1" and the last values typed: amount 90, preAmount 10 (the
        // discount), cash 80 and the remark.
        Map<String, Object> kept = table("preReceiveOrders").get(0);
        assertEquals(List.of("CP0001", "1", 90.0, 10.0, 80.0, "三月预存"), List.of(kept.get("partnerCode"), kept.get("status"),
                kept.get("amount"), kept.get("preAmount"), kept.get("cashAmount"), kept.get("remark")));
    }

    @Test
    public void anEmptyOrZeroAmountIsRefused() {
        // Saving with the amount left empty shows one toast and saving with 0 shows a second.
        // Neither leaves the recharge page or writes an order.
        openRecharge(0);
        tap(R.id.save_customer_partner_info);
        String empty = ShadowToast.getTextOfLatestToast();
        assertTrue(empty != null && !empty.isEmpty());
        openRechargeFields().get(0).setText("0");
        tap(R.id.save_customer_partner_info);
        assertTrue(activity.getCurrentFragment() instanceof PrBalanceRechargeFragment);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(table("preReceiveOrders").isEmpty());
    }

    @Test
    public void aPrepaymentOrderIsEditedThenAuditedAddingToTheBalance() {
        // An unaudited order of 50 goes straight into the store. The test keeps this same map, so
        // later assertions read whatever the server writes into it.
        Map<String, Object> order = new LinkedHashMap<>(Map.of("preBalanceOrderCode", "YS1", "partnerCode", "CP0001",
                "partnerName", "东湖便利店", "status", "1", "statusName", "未审核", "amount", 50.0, "preAmount", 0.0,
                "cashAmount", 50.0, "orderTime", daysAgo(0)));
        synchronized (OspServer.get().store) {
            OspServer.get().store.table("preReceiveOrders").add(order);
        }
        openRecharge(0);
        tap("查看");
        waitFor(() -> activity.getCurrentFragment() instanceof PreReceiveOrderLisFragment);
        RecyclerView orders = view(R.id.query_all_order_list);
        waitFor(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        // The row view is held and clicked again after each return to this list.
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("YS1 现金:50元 未审核", text(row, R.id.sales_order_code) + " "
                + text(row, R.id.sales_order_total_price) + " " + text(row, R.id.sales_order_status));

        row.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PrBalanceRechargeFragment);
        openRechargeFields().get(0).setText("60");
        tap(R.id.save_customer_partner_info);
        waitFor(() -> activity.getCurrentFragment() instanceof PreReceiveOrderLisFragment);
        // The save rewrote the stored order in that map: amount 60 instead of 50.
        assertEquals(60.0, order.get("amount"));

        row.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PrBalanceRechargeFragment);
        // Auditing confirms through a dialog, marks the order "2" and adds its 60 to the balance:
        // 200 + 60 = 260.
        tap("审核");
        dialogAction("审核");
        waitFor(() -> activity.getCurrentFragment() instanceof PreReceiveOrderLisFragment);
        assertEquals("2", order.get("status"));
        assertEquals(260.0, customers().get(0).get("preBalance"));
        row.performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PrBalanceRechargeFragment);
        // Once audited, the order opens read-only, with both the save button and the amount field
        // disabled.
        assertFalse(view(R.id.save_customer_partner_info).isEnabled());
        assertFalse(openRechargeFields().get(0).isEnabled());

        // Pops pages until the customer list is on top again. Its first row must then show the new
        // balance, so the list reloads on return.
        while (!(activity.getCurrentFragment() instanceof PreReceiveOrderFragment)) {
            popBack();
        }
        RecyclerView list = view(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> rowText(row(list, 0)).equals("东湖便利店|余额:260.00元"));
    }

    /** From the 预收款 tile: the customer list, loaded. */
    private RecyclerView openCustomers() {
        openTile("预收款");
        RecyclerView list = view(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Opens the new prepayment order of the customer at that row; returns its input fields. */
    private List<EditText> openRecharge(int position) {
        RecyclerView list = openCustomers();
        row(list, position).performClick();
        waitFor(() -> activity.getCurrentFragment() instanceof PrBalanceRechargeFragment);
        return openRechargeFields();
    }

    /** The prepayment page's fields in their order: amount, cash, discount, remark. */
    private List<EditText> openRechargeFields() {
        List<EditText> fields = new ArrayList<>();
        // The page's texts are walked depth-first in layout order and only the editable ones are
        // kept, which gives the order amount, cash, discount, remark.
        for (TextView text : textsOf(view(R.id.scroll_child_list))) {
            if (text instanceof EditText) {
                fields.add((EditText) text);
            }
        }
        return fields;
    }

    /**
     * Collects every TextView in the tree depth-first, children in index order. An EditText counts
     * as a TextView, and a TextView's own children are never searched.
     */
    private static List<TextView> textsOf(View view) {
        List<TextView> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(textsOf(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the store's live customer table, so changes made through it are what the server
     * serves next.
     */
    private static List<Map<String, Object>> customers() {
        return OspServer.get().store.table("customers");
    }
}
