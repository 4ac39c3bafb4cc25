package com.quavania.app.android.osp.finance;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.AppTestBase;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.view.common.partner.SelectCustomerPartnerFragment;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.popup.QMUIBasePopup;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ospserver.OspServer;

/**
 * Steps shared by the receivable and prepayment tests: opening a home tile, reading list rows of
 * the current page, and putting audited orders into the server's store.
 */
public abstract class FinanceTestBase extends AppTestBase {

    /** Logs in and clicks the home tile of that name; returns the page it opens. */
    protected Fragment openTile(String name) {
        launchAndLogin();
        tile(name);
        return activity.getCurrentFragment();
    }

    /** The view of that id on the current page. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        T found = activity.getCurrentFragment().getView().findViewById(id);
        assertNotNull(found);
        return found;
    }

    /** Clicks the view of that id on the current page. */
    protected void tap(int id) {
        view(id).performClick();
        idle();
    }

    /** On the customer picker, taps the customer of that name. */
    protected void pickCustomer(String name) {
        waitFor(() -> activity.getCurrentFragment() instanceof SelectCustomerPartnerFragment);
        RecyclerView list = view(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            if (row(list, position).getText().toString().equals(name)) {
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no customer " + name);
    }

    /** Taps the item of that text in the popup list kept in the current page's field of that name. */
    protected void choosePopupItem(String field, String text) throws Exception {
        Field popupField = activity.getCurrentFragment().getClass().getDeclaredField(field);
        popupField.setAccessible(true);
        Field windowField = QMUIBasePopup.class.getDeclaredField("mWindow");
        windowField.setAccessible(true);
        PopupWindow window = (PopupWindow) windowField.get(popupField.get(activity.getCurrentFragment()));
        ListView items = findView(window.getContentView(), ListView.class);
        for (int position = 0; position < items.getAdapter().getCount(); position++) {
            if (text.equals(items.getAdapter().getItem(position))) {
                items.performItemClick(null, position, position);
                idle();
                return;
            }
        }
        throw new AssertionError("no popup item " + text);
    }

    /** Goes back one page, as the top bar's back button does. */
    protected void popBack() {
        Fragment page = activity.getCurrentFragment();
        activity.popBackStack();
        waitFor(() -> activity.getCurrentFragment() != page);
    }

    /** Types into the field and moves the focus away from it, as leaving the field does. */
    protected static void typeAndLeave(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
        idle();
    }

    /** Each row's title and detail text ("title|detail") of a list of QMUI list items. */
    protected static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            idle();
            // A row not laid out yet (the list is changing) reads as empty; callers wait for the rows.
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            rows.add(holder == null ? "" : rowText(findView(holder.itemView, QMUICommonListItemView.class)));
        }
        return rows;
    }

    protected static String rowText(QMUICommonListItemView item) {
        return item.getText() + "|" + item.getDetailText();
    }

    /** The first view of that type in the tree, or null. */
    protected static <T extends View> T findView(View view, Class<T> type) {
        return type.cast(find(view, type::isInstance));
    }

    /** Puts an audited sales order (or, with back, a sales return) into the store. */
    protected static Map<String, Object> auditedOrder(boolean back, String code, String customer, double debt, long time) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put(back ? "salesBackOrderCode" : "salesOrderCode", code);
        order.put("customerPartnerCode", customer);
        order.put("totalPrice", debt);
        order.put("paymentPrice", 0.0);
        order.put("needPaymentPrice", debt);
        order.put("createTime", time);
        order.put("orderTime", time);
        order.put("status", "2");
        order.put("statusName", "已审核");
        synchronized (OspServer.get().store) {
            OspServer.get().store.table(back ? "salesBackOrders" : "salesOrders").add(order);
        }
        return order;
    }

    protected static long daysAgo(int days) {
        return System.currentTimeMillis() - days * 86400000L;
    }
}
