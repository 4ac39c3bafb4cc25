/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the order lists of the collection report.
 */
package ospserver;

import static ospserver.Store.money;
import static ospserver.Store.num;
import static ospserver.Store.out;
import static ospserver.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The five order lists of the collection report (sales, transfers, receive orders, prepayments,
 * returns): the orders the store keeps, narrowed by the filters and the creation-time range the
 * app sends, newest first, one page of them, with the totals over all matching orders in ext
 * (reversed orders, status "5", count in the list but not in the totals).
 */
final class ReportApi {

    private ReportApi() {
    }

    static void register(OspServer server) {
        Store store = server.store;

        server.route("GET", "/e-customer/on-shop/sales/sales-order-query-all", true, req -> {
            List<Map<String, Object>> orders = select(store, "salesOrders", req, "orderCode", "salesOrderCode",
                    "customerPartnerCode", "customerPartnerCode", "businessStaffCode", "businessStaffCode", "status", "status");
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("totalTotalPrice", sum(orders, "totalPrice"));
            ext.put("totalPrePrice", sum(orders, "prePrice"));
            ext.put("totalAfterPrePrice", money(sum(orders, "totalPrice") - sum(orders, "prePrice")));
            ext.put("totalCashPrice", sum(orders, "paymentPrice"));
            ext.put("totalDebtPrice", sum(orders, "needPaymentPrice"));
            return OspServer.Reply.page(orders, req).ext(ext);
        });
        server.route("GET", "/e-customer/on-shop/sales/sales-back-order-query-all", true, req -> {
            List<Map<String, Object>> orders = select(store, "salesBackOrders", req, "orderCode", "salesBackOrderCode",
                    "customerPartnerCode", "customerPartnerCode", "businessStaffCode", "businessStaffCode", "status", "status");
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("totalTotalPrice", sum(orders, "totalPrice"));
            ext.put("totalPrePrice", sum(orders, "prePrice"));
            return OspServer.Reply.page(orders, req).ext(ext);
        });
        server.route("GET", "/e-customer/on-shop/warehouse/transfer-inventory-query-all", true, req -> {
            List<Map<String, Object>> orders = select(store, "transferOrders", req, "orderCode", "inventoryTransferOrderCode",
                    "businessStaffCode", "businessStaffCode", "status", "status",
                    "inventoryTransferDestWarehouseCode", "inventoryTransferDestWarehouseCode",
                    "inventoryTransferSourceWarehouseCode", "inventoryTransferSourceWarehouseCode");
            double cost = 0;
            for (Map<String, Object> order : orders) {
                // The lines are kept under _details, which the listed copies leave out.
                Object lines = store.find("transferOrders", "inventoryTransferOrderCode", order.get("inventoryTransferOrderCode")).get("_details");
                if (!"5".equals(order.get("status")) && lines instanceof List) {
                    for (Object line : (List<?>) lines) {
                        cost += num(((Map<?, ?>) line).get("salesTotalPrice"));
                    }
                }
            }
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("totalCostPrice", money(cost));
            return OspServer.Reply.page(orders, req).ext(ext);
        });
    }

    /**
     * The table's orders, newest first, whose fields equal the given params (pairs of param name
     * and field name; an absent param does not narrow) and whose createTime lies in start..end.
     */
    private static List<Map<String, Object>> select(Store store, String table, OspServer.Req req, String... paramAndField) {
        long start = req.param("start") == null ? Long.MIN_VALUE : Long.parseLong(req.param("start"));
        long end = req.param("end") == null ? Long.MAX_VALUE : Long.parseLong(req.param("end"));
        List<Map<String, Object>> orders = new ArrayList<>();
        for (Map<String, Object> order : store.table(table)) {
            long time = (long) num(order.get("createTime"));
            boolean match = time >= start && time <= end;
            for (int i = 0; i < paramAndField.length && match; i += 2) {
                String wanted = req.param(paramAndField[i]);
                match = wanted == null || wanted.equals(str(order.get(paramAndField[i + 1])));
            }
            if (match) {
                orders.add(out(order));
            }
        }
        orders.sort((a, b) -> Long.compare((long) num(b.get("createTime")), (long) num(a.get("createTime"))));
        return orders;
    }

    /** The field's sum over the orders that were not reversed. */
    private static double sum(List<Map<String, Object>> orders, String field) {
        double total = 0;
        for (Map<String, Object> order : orders) {
            if (!"5".equals(order.get("status"))) {
                total += num(order.get(field));
            }
        }
        return money(total);
    }
}
