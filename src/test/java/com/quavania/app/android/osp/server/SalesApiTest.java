/*
 * Exercises the sales-order endpoints over HTTP with customer CP0001, warehouse W002 and product
 * P0001, and checks results both in the replies and directly in the store. order builds a body of
 * whole cases at 55 each, with 50 paid and a chosen balance amount, so every amount follows from
 * the case count. The seeded figures traced below are 50 units in stock, 24 units per case and a
 * customer balance of 200.
 */
package com.quavania.app.android.osp.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ospserver.OspServer;
import ospserver.Store;

/**
 * The sales-order rules of the backend replacement: what saving, changing, auditing and reversing
 * an order keep and move (codes, statuses, held and taken stock, the customer's balance), and
 * what they refuse; the list's filters and totals; the customer's prices from audited orders.
 */
public class SalesApiTest extends HttpTestBase {

    private static final String ORDER = "/e-customer/on-shop/sales/sales-order";

    @Test
    public void savingMakesCodesAndHoldsStockAndChangingKeepsLinesWhenNoneAreSent() throws Exception {
        // needPaymentPrice is 2 × 55 − 50 paid − 20 from the balance = 40; together the two orders
        // hold 3 cases, 72 units, as occupied stock.
        Map<?, ?> first = data(save(2, 20.0));
        Map<?, ?> second = data(save(1, 0.0));
        // A code is XS, eight digits, then a four-digit count that rises with each saved order.
        assertTrue(((String) first.get("salesOrderCode")).matches("XS\\d{8}0001"));
        assertTrue(((String) second.get("salesOrderCode")).endsWith("0002"));
        assertEquals(List.of("1", "未审核", 110.0, 40.0, "东湖便利店", "车销仓"), List.of(first.get("status"), first.get("statusName"),
                first.get("totalPrice"), first.get("needPaymentPrice"), first.get("customerPartnerName"), first.get("salesOrderWarehouseName")));
        assertEquals(72, stock().occupy, 0.001);

        Map<String, Object> staff = new LinkedHashMap<>(Map.of("salesOrderCode", first.get("salesOrderCode"), "sendStaffCode", "S0001"));
        staff.put("paymentPrice", 90.0);
        // No details are sent, so the lines and the 20 of balance stay: 110 − 90 − 20 leaves 0 to
        // pay, and the held stock does not move.
        Map<?, ?> changed = data(call("PUT", ORDER, staff));
        assertEquals(List.of("S0001", "张明", 110.0, 0.0), List.of(changed.get("sendStaffCode"), changed.get("sendStaffName"),
                changed.get("totalPrice"), changed.get("needPaymentPrice")));
        assertEquals(72, stock().occupy, 0.001);
        Map<String, Object> lessLines = new LinkedHashMap<>(Map.of("salesOrderCode", first.get("salesOrderCode"), "details", List.of(line(1))));
        // Sending one case would make the total 55, below the 90 now paid, so the change is
        // refused and the 72 held units stay.
        assertEquals("付款金额不能大于单据金额", call("PUT", ORDER, lessLines).get("msg"));
        assertEquals(72, stock().occupy, 0.001);

        assertEquals("您还没有选择任何商品", call("POST", ORDER, Map.of("customerPartnerCode", "CP0001", "salesOrderWarehouseCode", "W002")).get("msg"));
        // This body has neither customer nor lines and gets the customer refusal, while the one
        // before had a customer and got the lines refusal, so the customer is checked first.
        assertEquals("请选择客户", call("POST", ORDER, Map.of("salesOrderWarehouseCode", "W002")).get("msg"));
        Map<String, Object> overpaid = order(1, 0.0);
        overpaid.put("paymentPrice", 60.0);
        // 60 paid against one case of 55 is refused when saving, as it is when changing.
        assertEquals("付款金额不能大于单据金额", call("POST", ORDER, overpaid).get("msg"));
    }

    @Test
    public void auditTakesStockAndBalanceOnceAndReverseGivesThemBack() throws Exception {
        // 3 cases are 72 units against 50 in stock; the save still succeeds, and only the audit
        // refuses.
        String tooMuch = (String) data(save(3, 0.0)).get("salesOrderCode");
        assertEquals("可口可乐330ml库存不足", audit(tooMuch).get("msg"));
        Map<String, Object> rich = order(1, 0.0);
        // 10 cases come to 550, so 50 + 201 does not overpay and the save passes. 201 exceeds the
        // balance of 200, and this refusal comes even though 240 units would also exceed the
        // stock, so the balance is checked before the stock.
        rich.put("balanceAmount", 201.0);
        rich.put("details", List.of(line(10)));
        assertEquals("客户预收款余额不足", audit((String) data(call("POST", ORDER, rich)).get("salesOrderCode")).get("msg"));

        String code = (String) data(save(2, 20.0)).get("salesOrderCode");
        assertEquals("未审核的销售单不需要红冲", red(code).get("msg"));
        // Audit takes the 48 units of 2 cases off the 50, leaving 2, and takes the 20 of balance
        // off 200, leaving 180.
        assertEquals("2", data(audit(code)).get("status"));
        assertEquals(2, stock().total, 0.001);
        assertEquals(180.0, customer().get("preBalance"));
        assertEquals("该销售单已经审核", audit(code).get("msg"));
        Map<String, Object> edit = new LinkedHashMap<>(Map.of("salesOrderCode", code, "sendStaffCode", "S0001"));
        assertEquals("该销售单已经审核，不能修改", call("PUT", ORDER, edit).get("msg"));

        // Reversing gives both back exactly once; a second reversal is refused.
        assertEquals("5", data(red(code)).get("status"));
        assertEquals(50, stock().total, 0.001);
        assertEquals(200.0, customer().get("preBalance"));
        assertEquals("该销售单已经红冲", red(code).get("msg"));
    }

    @Test
    public void listFiltersAndTotalsAndPricesComeFromAuditedOrders() throws Exception {
        String audited = (String) data(save(1, 0.0)).get("salesOrderCode");
        audit(audited);
        save(1, 0.0);
        // Of the two orders, only the second is still status 1.
        Map<?, ?> open = call("GET", ORDER + "-query-all?page=1&size=20&status=1&customerPartnerCode=CP0001", null);
        assertEquals(1, ((List<?>) open.get("data")).size());
        Map<?, ?> all = call("GET", ORDER + "-query-all?page=2&size=1", null);
        // Page 2 of size 1 holds the audited order, which was saved first, so the list runs newest
        // first; total counts both orders.
        assertEquals(List.of(2, 2, audited), List.of(all.get("totalPage"), ((Number) all.get("total")).intValue(),
                ((Map<?, ?>) ((List<?>) all.get("data")).get(0)).get("salesOrderCode")));
        // 110 is both orders' 55, so the ext total covers the whole list, not only the one order
        // on this page.
        assertEquals(110.0, ((Map<?, ?>) all.get("ext")).get("totalTotalPrice"));
        // start and end are epoch milliseconds; both orders fall inside a window of one minute
        // either side of now, and none falls after a start one minute ahead.
        long now = System.currentTimeMillis();
        assertEquals(2, ((List<?>) call("GET", ORDER + "-query-all?start=" + (now - 60000) + "&end=" + (now + 60000), null).get("data")).size());
        assertEquals(0, ((List<?>) call("GET", ORDER + "-query-all?start=" + (now + 60000), null).get("data")).size());

        Map<?, ?> prices = data(call("GET", "/e-customer/on-shop/data/partner-one-price?customerPartnerCode=CP0001", null));
        // Two orders at 55 exist but productScore is 1, so only the audited order feeds prices and
        // score; the balance stays 200 because neither order used any.
        assertEquals(Map.of("P0001", Map.of("large", 55.0)), prices.get("customerPartnerPriceMap"));
        assertEquals(Map.of("P0001", 1), prices.get("productScore"));
        assertEquals(200.0, prices.get("preBalance"));

        Map<String, Object> print = Map.of("orderCode", audited, "type", "1");
        data(call("POST", "/e-customer/on-shop/sales/app-sales-order-print", print));
        // The second print of the same order reports count 2, so each print call adds one.
        assertEquals(2, data(call("POST", "/e-customer/on-shop/sales/app-sales-order-print", print)).get("count"));
        assertEquals("销售单不存在", call("POST", "/e-customer/on-shop/web-socket/remote-print",
                Map.of("orderCode", "XS0", "orderType", "XS")).get("msg"));
    }

    private Map<?, ?> save(int cases, double balance) throws Exception {
        return call("POST", ORDER, order(cases, balance));
    }

    /** Cases of cola at 55 from 车销仓 (50 cans) for 东湖便利店 (balance 200), 50 paid in cash. */
    private static Map<String, Object> order(int cases, double balance) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("customerPartnerCode", "CP0001");
        order.put("salesOrderWarehouseCode", "W002");
        order.put("sendStaffCode", "S0002");
        order.put("paymentPrice", 50.0);
        order.put("balanceAmount", balance);
        order.put("details", List.of(line(cases)));
        return order;
    }

    private static Map<String, Object> line(int cases) {
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("productCode", "P0001");
        line.put("unitDefinedType", "c");
        line.put("total", cases);
        line.put("salePrice", 55.0);
        line.put("totalSalePrice", 55.0 * cases);
        return line;
    }

    private Map<?, ?> audit(String code) throws Exception {
        return call("POST", ORDER + "-audit", Map.of("salesOrderCode", code));
    }

    private Map<?, ?> red(String code) throws Exception {
        return call("POST", ORDER + "-red-action", Map.of("salesOrderCode", code));
    }

    /**
     * Read straight from the store, not through HTTP; occupy rose as orders were saved, and total
     * falls on audit.
     */
    private static Store.Stock stock() {
        return OspServer.get().store.stock("W002", "P0001");
    }

    private static Map<String, Object> customer() {
        return OspServer.get().store.find("customers", "customerPartnerCode", "CP0001");
    }
}
