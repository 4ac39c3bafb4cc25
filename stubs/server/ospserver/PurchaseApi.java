/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the purchase-order endpoints and the supplier list.
 */
package ospserver;

import static ospserver.Store.header;
import static ospserver.Store.matches;
import static ospserver.Store.out;
import static ospserver.Store.str;
import static ospserver.Store.within;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Purchase orders (table purchaseOrders), kept by the same order book as the sales returns: audit
 * adds the goods to the warehouse, red-flush takes them out again. The supplier list, paged and
 * searched by name.
 */
final class PurchaseApi {

    static final SalesBackApi.Kind PURCHASES = new SalesBackApi.Kind("purchaseOrders", "purchaseOrderCode", "CG",
            "purchaseOrderWarehouseCode", "costPrice", "totalCostPrice", "cashPrice", "suppliers", "supplierCode", "请选择供应商");

    private PurchaseApi() {
    }

    static void register(OspServer server) {
        Store store = server.store;
        String base = "/e-customer/on-shop/purchase/";
        server.route("POST", base + "purchase-order", true, req -> {
            Map<String, Object> order = SalesBackApi.create(store, PURCHASES, req);
            order.put("supplierName", store.find("suppliers", "supplierCode", order.get("supplierCode")).get("supplierName"));
            store.table(PURCHASES.table).add(order);
            return header(order);
        });
        server.route("PUT", base + "purchase-order", true, req -> SalesBackApi.update(store, PURCHASES, req));
        server.route("POST", base + "purchase-order-audit", true, req -> SalesBackApi.audit(store, PURCHASES, req, 1));
        server.route("POST", base + "purchase-order-red-action", true, req -> SalesBackApi.red(store, PURCHASES, req, 1));
        server.route("GET", base + "purchase-order-query-all", true, req -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> order : SalesBackApi.newestFirst(store.table(PURCHASES.table))) {
                if (matches(order, "supplierCode", req.param("supplierCode"))
                        && matches(order, "status", req.param("status")) && within(order, req)) {
                    found.add(header(order));
                }
            }
            return OspServer.Reply.page(found, req);
        });
        server.route("GET", base + "purchase-order-info-query-self", true,
                req -> SalesBackApi.one(store, PURCHASES, req.param("purchaseOrderCode")));
        server.route("POST", base + "app-purchase-order-print", true, req -> SalesBackApi.print(store, PURCHASES, req));

        server.route("GET", "/e-customer/on-shop/data/supplier", true, req -> {
            List<Map<String, Object>> found = new ArrayList<>();
            String name = req.param("supplierName");
            for (Map<String, Object> supplier : store.table("suppliers")) {
                if (matches(supplier, "status", req.param("status"))
                        && (name == null || str(supplier.get("supplierName")).contains(name))) {
                    found.add(out(supplier));
                }
            }
            return OspServer.Reply.page(found, req);
        });
    }
}
