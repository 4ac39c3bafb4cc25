package com.quavania.app.android.osp.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.view.fragment.salesback.SalesBackOrderFragment;
import com.quavania.app.android.osp.view.fragment.salesback.SalesBackOrderListItemFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;

/** Sales returns from the home tile 退货单: the new-return form, the list, one return and its actions. */
public class SalesBackOrderTest extends OrderTestBase {

    private List<Map<String, Object>> kept() {
        return OspServer.get().store.table("salesBackOrders");
    }

    /** Opens the tile and fills warehouse 车销仓 and customer 东湖便利店. */
    private void startReturn() {
        openTile("退货单");
        click(R.id.sales_order_select_warehouse);
        clickText("车销仓");
        click(R.id.sales_order_select_customer);
        RecyclerView customers = page().findViewById(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> customers.getAdapter() != null && customers.getAdapter().getItemCount() > 0);
        clickRow(customers, 0);
    }

    /** In the product picker: taps the product's row and types the counts (and prices) in its dialog's fields, in order. */
    private void chooseProduct(int row, String... fields) {
        RecyclerView products = page().findViewById(R.id.query_product_list_recycler_view_by_customer);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > row);
        clickRow(products, row);
        List<EditText> edits = edits(dialogOrPage());
        for (int i = 0; i < fields.length; i++) {
            if (fields[i] != null) {
                edits.get(i).setText(fields[i]);
            }
        }
        clickText("确定");
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    private void submit() {
        click(R.id.submit_sales_order);
        clickText("提交");
    }

    @Test
    public void newReturnIsSubmittedAndKeptByTheServer() {
        startReturn();
        click(R.id.sales_order_send_staff);
        RecyclerView staff = page().findViewById(R.id.query_list_recycler_view_by_customer);
        waitFor(() -> staff.getAdapter() != null && staff.getAdapter().getItemCount() > 1);
        clickRow(staff, 1);
        type(R.id.sales_order_remark, "破损退回");
        click(R.id.step_product_button);
        chooseProduct(0, "2");
        click(R.id.choose_product_ok);
        assertEquals("车销仓", text(R.id.sales_order_select_warehouse));
        assertEquals("东湖便利店", text(R.id.sales_order_select_customer));
        assertEquals("李强", text(R.id.sales_order_send_staff));
        assertEquals("总金额:110.0元", text(R.id.count_total_sales_price));

        submit();
        waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> order = kept().get(0);
        assertTrue(String.valueOf(order.get("salesBackOrderCode")).startsWith("TH"));
        assertEquals("1", order.get("status"));
        assertEquals(110.0, order.get("totalPrice"));
        assertEquals("W002", order.get("salesBackOrderWarehouseCode"));
        assertEquals("CP0001", order.get("customerPartnerCode"));
        assertEquals("S0002", order.get("sendStaffCode"));
        assertEquals("破损退回", order.get("remark"));
        Map<?, ?> line = (Map<?, ?>) ((List<?>) order.get("details")).get(0);
        assertEquals("P0001", line.get("productCode"));
        assertEquals("c", line.get("unitDefinedType"));
        assertEquals(2.0, line.get("total"));
    }
}
