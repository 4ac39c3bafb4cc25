/*
 * Exercises the sales-return and purchase endpoints over HTTP against the freshly seeded store,
 * reading stock for P0001 straight from the store. Each line is two cases of P0001, with its price
 * under the key each order type uses: salePrice for returns and costPrice for purchases. The stock
 * checks rest on 24 units per case, so an audit moves 48 units, into W002 for a return and into
 * W001 for a purchase. A red flush moves them back.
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
 * The rules of the sales-return and purchase endpoints of the backend replacement: what they
 * refuse, which order statuses allow what, how stock moves on audit and red-flush in each
 * direction, and the list's filters.
 */
public class SalesBackPurchaseApiTest extends HttpTestBase {

    private static final String RETURN = "/e-customer/on-shop/sales/sales-back-order";
    private static final String PURCHASE = "/e-customer/on-shop/purchase/purchase-order";

    @Test
    public void aReturnIsRefusedWithoutLinesOrCustomerAndOnlyItsStatusAllowsEachStep() throws Exception {
        // The lines check is reached with a customer present, and the customer check with lines
        // present, so each refusal is shown on its own.
        assertEquals("您还没有选择任何商品", call("POST", RETURN, Map.of("customerPartnerCode", "CP0001",
                "salesBackOrderWarehouseCode", "W002")).get("msg"));
        assertEquals("请选择客户", call("POST", RETURN, Map.of("salesBackOrderWarehouseCode", "W002",
                "details", List.of(line("salePrice", 55.0)))).get("msg"));
        Map<String, Object> order = new LinkedHashMap<>(Map.of("customerPartnerCode", "CP0001", "salesBackOrderWarehouseCode", "W002",
                "paymentPrice", 20.0, "prePrice", 10.0, "details", List.of(line("salePrice", 55.0))));
        Map<?, ?> kept = data(call("POST", RETURN, order));
        String code = (String) kept.get("salesBackOrderCode");
        assertTrue(code, code.matches("TH\\d{8}0001"));
        // 2 × 55 = 110; debtPrice and needPaymentPrice are both 110 − 20 paid − 10 prepaid = 80.
        assertEquals(List.of("1", 110.0, 80.0, 80.0, "东湖便利店"), List.of(kept.get("status"), kept.get("totalPrice"),
                kept.get("debtPrice"), kept.get("needPaymentPrice"), kept.get("customerPartnerName")));

        Map<String, Object> code1 = Map.of("salesBackOrderCode", code);
        // Each step depends on the status: a red flush needs an audited return, an audit needs an
        // unaudited one, and an audited return can no longer be changed.
        assertEquals("只有已审核的单据可以红冲", call("POST", RETURN + "-red-action", code1).get("msg"));
        data(call("POST", RETURN + "-audit", code1));
        // Auditing a return puts its two cases, 48 units, back into W002's 50.
        assertEquals(50 + 48, stock("W002").total, 0.001);
        assertEquals("只有未审核的单据可以审核", call("POST", RETURN + "-audit", code1).get("msg"));
        assertEquals("单据已审核，不能修改", call("PUT", RETURN, Map.of("salesBackOrderCode", code,
                "details", List.of(line("salePrice", 55.0)))).get("msg"));
        data(call("POST", RETURN + "-red-action", code1));
        assertEquals(50, stock("W002").total, 0.001);
        assertEquals("单据不存在", call("POST", RETURN + "-audit", Map.of("salesBackOrderCode", "TH0")).get("msg"));
    }

    @Test
    public void aPurchaseAddsStockOnAuditAndTakesItBackOnRedFlush() throws Exception {
        assertEquals("请选择供应商", call("POST", PURCHASE, Map.of("purchaseOrderWarehouseCode", "W001",
                "details", List.of(line("costPrice", 45.0)))).get("msg"));
        String code = (String) data(call("POST", PURCHASE, Map.of("supplierCode", "SP0001", "purchaseOrderWarehouseCode", "W001",
                "details", List.of(line("costPrice", 45.0))))).get("purchaseOrderCode");
        assertTrue(code, code.startsWith("CG"));
        // The PUT replaces the lines, so the total is 2 × 40 = 80 rather than 90 at the saved
        // price of 45.
        Map<?, ?> changed = data(call("PUT", PURCHASE, Map.of("purchaseOrderCode", code,
                "details", List.of(line("costPrice", 40.0)))));
        assertEquals(80.0, changed.get("totalPrice"));
        data(call("POST", PURCHASE + "-audit", Map.of("purchaseOrderCode", code)));
        // Audit adds 48 units to W001's seeded 480.
        assertEquals(480 + 48, stock("W001").total, 0.001);
        data(call("POST", PURCHASE + "-red-action", Map.of("purchaseOrderCode", code)));
        assertEquals(480, stock("W001").total, 0.001);
    }

    @Test
    public void theReturnListFiltersByStatusAndCustomer() throws Exception {
        for (String customer : List.of("CP0001", "CP0002", "CP0001")) {
            data(call("POST", RETURN, Map.of("customerPartnerCode", customer, "salesBackOrderWarehouseCode", "W002",
                    "details", List.of(line("salePrice", 55.0)))));
        }
        // Rows are read by position: index 2 is the third return saved, which is for CP0001.
        String last = (String) OspServer.get().store.table("salesBackOrders").get(2).get("salesBackOrderCode");
        data(call("POST", RETURN + "-audit", Map.of("salesBackOrderCode", last)));
        Map<?, ?> reply = call("GET", RETURN + "-query-all?page=1&size=20&customerPartnerCode=CP0001", null);
        // Two of the three returns are for CP0001, whether audited or not.
        assertEquals(2, ((List<?>) reply.get("data")).size());
        reply = call("GET", RETURN + "-query-all?page=1&size=20&status=2", null);
        // Only the audited return has status 2.
        assertEquals(last, ((Map<?, ?>) ((List<?>) reply.get("data")).get(0)).get("salesBackOrderCode"));
        assertEquals(1L, ((Number) reply.get("total")).longValue());
    }

    private static Map<String, Object> line(String priceKey, double price) {
        return new LinkedHashMap<>(Map.of("productCode", "P0001", "productName", "可口可乐330ml", "unitDefinedType", "c",
                "unitDefinedName", "箱", "total", 2.0, priceKey, price));
    }

    private static Store.Stock stock(String warehouse) {
        return OspServer.get().store.stock(warehouse, "P0001");
    }
}
