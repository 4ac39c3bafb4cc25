/*
 * Checks the app's start and login against the OspServer: the first start, a login whose home page
 * reflects a seeded sales order, a refusal by the server and the page's own refusals of empty
 * fields. cellNumber returns null until a grid cell's view holder is bound, so the waits can poll
 * it repeatedly.
 */
package com.quavania.app.android.osp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.view.activity.OSPLoginActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ospserver.OspServer;

/**
 * The app's start: the login page on a first start, logging in to the home page, and the login
 * page's refusals.
 */
public class LoginHomeTest extends AppTestBase {

    @Test
    public void firstStartShowsOneLoginPage() {
        launch();
        assertNotNull(activity.findViewById(R.id.login_code));
        assertTrue(activity.getCurrentFragment() instanceof OSPLoginActivity);
        // The home page lies under exactly one login page.
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void loginShowsTheHomePageWithTodaysFigures() {
        // A sales order for S0001 created now, with total 128.5, is what the home figures count as
        // today's: the first cell shows the total and the second shows 1 order.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("createTime", System.currentTimeMillis());
        order.put("businessStaffCode", "S0001");
        order.put("totalPrice", 128.5);
        order.put("status", "1");
        synchronized (OspServer.get().store) {
            OspServer.get().store.table("salesOrders").add(order);
        }
        launchAndLogin();
        assertNotNull(StoreUtils.getTokenFromCache(activity));
        // After logging in, the back stack is down to one entry.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        TextView company = activity.findViewById(R.id.company_name);
        TextView staff = activity.findViewById(R.id.staff_name);
        waitFor(() -> "示例商贸有限公司".equals(company.getText().toString()));
        assertEquals("张明", staff.getText().toString());

        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        waitFor(() -> "128.5".equals(cellNumber(grid, 0)) && "1".equals(cellNumber(grid, 1)));
        // The grid holds 6 figure cells followed by 12 tiles, so the tiles are at positions 6 to
        // 17.
        assertEquals(6 + 12, grid.getAdapter().getItemCount());
        List<String> tiles = new ArrayList<>();
        for (int position = 6; position < 18; position++) {
            // Each position is scrolled to and laid out before it is read, because a position off
            // screen has no view holder.
            grid.scrollToPosition(position);
            idle();
            tiles.add(((TextView) grid.findViewHolderForAdapterPosition(position).itemView
                    .findViewById(R.id.item_name)).getText().toString());
        }
        assertEquals(List.of("客户档案", "销售单", "调拨单", "商品档案", "盘点单", "应收款", "采购单",
                "预收款", "查询汇总", "拜访", "退货单", "库存表"), tiles);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        launch();
        login("demo", "wrong");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(activity.findViewById(R.id.login_code));
        // A refused login leaves the cached token as an empty string.
        assertEquals("", StoreUtils.getTokenFromCache(activity));
    }

    @Test
    public void emptyFieldsAreRefusedOnThePage() {
        launch();
        login("", "123456");
        // These toasts are checked without waiting, so the page itself rejects the empty field
        // before any request is made.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login("demo", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNotNull(activity.findViewById(R.id.login_code));
    }

    private static String cellNumber(RecyclerView grid, int position) {
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(position);
        // A position that is not laid out yields null rather than throwing.
        return holder == null ? null
                : ((TextView) holder.itemView.findViewById(R.id.number_appear)).getText().toString();
    }
}
