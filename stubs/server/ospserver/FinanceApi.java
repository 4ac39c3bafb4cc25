/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the endpoints of receivables, receive orders, prepayment orders and the paged customer list.
 */
package ospserver;

import static ospserver.Store.matches;
import static ospserver.Store.money;
import static ospserver.Store.num;
import static ospserver.Store.out;
import static ospserver.Store.str;
import static ospserver.Store.within;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Receivables: what each customer still owes, derived from the audited sales orders (their
 * needPaymentPrice) less the audited sales returns and less what audited receive orders took
 * (paid and discount, per order); receive orders (code SK…, status "1" new, "2" audited).
 * Prepayments: prepayment orders (code YS…), whose audit adds the amount to the customer's
 * balance (preBalance); the paged customer list with those balances.
 */
final class FinanceApi {

    private FinanceApi() {
    }

    static void register(OspServer server) {
        Store store = server.store;

        server.route("GET", "/e-customer/on-shop/data/partner", true, req -> {
            List<Map<String, Object>> customers = new ArrayList<>();
            for (Map<String, Object> customer : store.table("customers")) {
                if (contains(customer.get("customerPartnerName"), req.param("customerPartnerName"))
                        && contains(customer.get("customerPartnerBoosName"), req.param("customerPartnerBoosName"))
                        && (req.param("customerPartnerAreaCode") == null || store.lineage("areas", "customerAreaCode",
                        "customerAreaParentCode", str(customer.get("customerPartnerAreaCode"))).contains(req.param("customerPartnerAreaCode")))) {
                    customers.add(out(customer));
                }
            }
            return OspServer.Reply.page(customers, req);
        });

        server.route("GET", "/e-customer/on-shop/finance/receive-total-debt-all", true, req -> {
            List<Map<String, Object>> totals = new ArrayList<>();
            for (Map<String, Object> customer : store.table("customers")) {
                String code = str(customer.get("customerPartnerCode"));
                if (req.param("paidPartnerCode") != null && !code.equals(req.param("paidPartnerCode"))) {
                    continue;
                }
                double sales = 0;
                double salesBack = 0;
                double debt = 0;
                Object first = null;
                Object last = null;
                for (Map<String, Object> order : debtOrders(store, code)) {
                    if ("XS".equals(order.get("orderType"))) {
                        sales += num(order.get("debtPrice"));
                    } else {
                        salesBack -= num(order.get("debtPrice"));
                    }
                    debt += num(order.get("remainPrice"));
                    first = first == null ? order.get("createTime") : first;
                    last = order.get("createTime");
                }
                if (money(debt) > 0) {
                    Map<String, Object> total = new LinkedHashMap<>();
                    total.put("paidPartnerCode", code);
                    total.put("paidPartnerName", customer.get("customerPartnerName"));
                    total.put("salesPrice", money(sales));
                    total.put("salesBackPrice", money(salesBack));
                    total.put("purePrice", money(sales - salesBack));
                    total.put("debtPrice", money(debt));
                    total.put("startTime", first);
                    total.put("lastTime", last);
                    totals.add(total);
                }
            }
            return OspServer.Reply.page(totals, req);
        });

        server.route("GET", "/e-customer/on-shop/finance/customer-partner-debt", true, req -> {
            long start = (long) num(req.param("start"));
            long end = req.param("end") == null ? Long.MAX_VALUE : (long) num(req.param("end"));
            List<Map<String, Object>> orders = new ArrayList<>();
            for (Map<String, Object> order : debtOrders(store, str(req.param("paidPartnerCode")))) {
                long time = (long) num(order.get("orderTime"));
                if (money(num(order.get("remainPrice"))) != 0 && time >= start && time <= end) {
                    orders.add(order);
                }
            }
            return OspServer.Reply.page(orders, req);
        });

        server.route("POST", "/e-customer/on-shop/finance/receive-order", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> customer = store.find("customers", "customerPartnerCode", body.get("paidPartnerCode"));
            if (customer == null) {
                throw new OspServer.Fail("客户不存在");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("receiveOrderCode", store.nextCode("SK"));
            order.put("paidPartnerCode", customer.get("customerPartnerCode"));
            order.put("paidPartnerName", customer.get("customerPartnerName"));
            order.put("receiveStaffCode", body.get("receiveStaffCode"));
            order.put("createStaffCode", req.staff.get("customerStaffCode"));
            order.put("createTime", System.currentTimeMillis());
            order.put("orderTime", body.get("orderTime") == null ? order.get("createTime") : body.get("orderTime"));
            status(order, "1");
            fillReceiveOrder(store, order, body);
            store.table("receiveOrders").add(order);
            return out(order);
        });

        server.route("PUT", "/e-customer/on-shop/finance/receive-order", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> order = newOrder(store, "receiveOrders", "receiveOrderCode", body.get("receiveOrderCode"), "收款单");
            fillReceiveOrder(store, order, body);
            return out(order);
        });

        server.route("POST", "/e-customer/on-shop/finance/receive-order-audit", true, req -> {
            Map<String, Object> order = newOrder(store, "receiveOrders", "receiveOrderCode",
                    req.json().get("receiveOrderCode"), "收款单");
            // What other receive orders took since this one was saved may leave less to take.
            checkDebts(store, str(order.get("paidPartnerCode")), details(order));
            audit(order, req);
            return out(order);
        });

        server.route("GET", "/e-customer/on-shop/finance/receive-order-query-all", true, req -> {
            List<Map<String, Object>> orders = new ArrayList<>();
            double totalPrice = 0;
            for (Map<String, Object> order : store.table("receiveOrders")) {
                if (matches(order, "paidPartnerCode", req.param("customerPartnerCode"))
                        && matches(order, "status", req.param("status"))
                        && matches(order, "createStaffCode", req.param("createStaffCode")) && within(order, req)) {
                    orders.add(0, out(order));
                    totalPrice += num(order.get("paymentPrice"));
                }
            }
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("totalPrice", money(totalPrice));
            return OspServer.Reply.page(orders, req).ext(ext);
        });

        server.route("GET", "/e-customer/on-shop/finance/receive-order-info-query-self", true, req -> {
            Map<String, Object> order = store.find("receiveOrders", "receiveOrderCode", req.param("receiveOrderCode"));
            if (order == null) {
                throw new OspServer.Fail("收款单不存在");
            }
            Map<String, Map<String, Object>> debts = new LinkedHashMap<>();
            for (Map<String, Object> debt : debtOrders(store, str(order.get("paidPartnerCode")))) {
                debts.put(str(debt.get("orderCode")), debt);
            }
            List<Map<String, Object>> lines = new ArrayList<>();
            for (Map<String, Object> detail : details(order)) {
                Map<String, Object> line = new LinkedHashMap<>(detail);
                Map<String, Object> debt = debts.get(str(detail.get("orderCode")));
                if (debt != null) {
                    line.put("remainPrice", debt.get("remainPrice"));
                    line.put("prePrice", debt.get("prePrice"));
                    line.put("paidPrice", debt.get("paidPrice"));
                    line.put("orderDate", debt.get("orderTime"));
                    line.put("createTime", debt.get("createTime"));
                    line.put("remark", debt.get("remark"));
                }
                lines.add(line);
            }
            return OspServer.Reply.ok(lines).ext(out(order));
        });

        server.route("GET", "/e-customer/on-shop/finance/pre-receive-order", true, req -> {
            List<Map<String, Object>> orders = new ArrayList<>();
            double amount = 0;
            double pre = 0;
            double cash = 0;
            for (Map<String, Object> order : store.table("preReceiveOrders")) {
                if (matches(order, "partnerCode", req.param("partnerCode"))
                        && matches(order, "businessStaffCode", req.param("businessStaffCode"))
                        && matches(order, "preBalanceOrderCode", req.param("orderCode"))
                        && matches(order, "status", req.param("status")) && within(order, req)) {
                    orders.add(0, preReceiveView(store, order));
                    amount += num(order.get("amount"));
                    pre += num(order.get("preAmount"));
                    cash += num(order.get("cashAmount"));
                }
            }
            Map<String, Object> ext = new LinkedHashMap<>();
            ext.put("totalPreReceiveAmount", money(amount));
            ext.put("totalPreAmount", money(pre));
            ext.put("totalCashAmount", money(cash));
            return OspServer.Reply.page(orders, req).ext(ext);
        });

        server.route("POST", "/e-customer/on-shop/finance/pre-receive-order", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> customer = store.find("customers", "customerPartnerCode", body.get("partnerCode"));
            if (customer == null) {
                throw new OspServer.Fail("客户不存在");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("preBalanceOrderCode", store.nextCode("YS"));
            order.put("partnerCode", customer.get("customerPartnerCode"));
            order.put("partnerName", customer.get("customerPartnerName"));
            order.put("businessStaffCode", body.get("businessStaffCode") == null
                    ? req.staff.get("customerStaffCode") : body.get("businessStaffCode"));
            order.put("createStaffCode", req.staff.get("customerStaffCode"));
            order.put("createTime", System.currentTimeMillis());
            order.put("orderTime", body.get("orderTime") == null ? order.get("createTime") : body.get("orderTime"));
            status(order, "1");
            fillPreReceiveOrder(order, body);
            store.table("preReceiveOrders").add(order);
            return preReceiveView(store, order);
        });

        server.route("PUT", "/e-customer/on-shop/finance/pre-receive-order", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> order = newOrder(store, "preReceiveOrders", "preBalanceOrderCode",
                    body.get("preBalanceOrderCode"), "预收款单");
            fillPreReceiveOrder(order, body);
            return preReceiveView(store, order);
        });

        server.route("POST", "/e-customer/on-shop/finance/pre-receive-order-audit", true, req -> {
            Map<String, Object> order = newOrder(store, "preReceiveOrders", "preBalanceOrderCode",
                    req.json().get("preBalanceOrderCode"), "预收款单");
            Map<String, Object> customer = store.find("customers", "customerPartnerCode", order.get("partnerCode"));
            customer.put("preBalance", money(num(customer.get("preBalance")) + num(order.get("amount"))));
            audit(order, req);
            return preReceiveView(store, order);
        });
    }

    /**
     * The customer's audited sales orders ("XS", debt = needPaymentPrice) and sales returns ("TH",
     * debt = −needPaymentPrice), oldest first, each with what audited receive orders took from it
     * (paidPrice, prePrice) and what is left (remainPrice).
     */
    static List<Map<String, Object>> debtOrders(Store store, String customerCode) {
        List<Map<String, Object>> orders = new ArrayList<>();
        addDebts(store, orders, customerCode, "salesOrders", "salesOrderCode", "XS", "销售单", 1);
        addDebts(store, orders, customerCode, "salesBackOrders", "salesBackOrderCode", "TH", "退货单", -1);
        orders.sort(Comparator.comparingDouble(order -> num(order.get("createTime"))));
        for (Map<String, Object> receive : store.table("receiveOrders")) {
            if (!"2".equals(receive.get("status"))) {
                continue;
            }
            for (Map<String, Object> detail : details(receive)) {
                for (Map<String, Object> order : orders) {
                    if (str(detail.get("orderCode")).equals(order.get("orderCode"))) {
                        order.put("paidPrice", money(num(order.get("paidPrice")) + num(detail.get("currentReceivePrice"))));
                        order.put("prePrice", money(num(order.get("prePrice")) + num(detail.get("currentPrePrice"))));
                    }
                }
            }
        }
        for (Map<String, Object> order : orders) {
            order.put("remainPrice", money(num(order.get("debtPrice")) - num(order.get("paidPrice")) - num(order.get("prePrice"))));
        }
        return orders;
    }

    private static void addDebts(Store store, List<Map<String, Object>> orders, String customerCode, String table,
                                 String codeKey, String type, String typeName, int sign) {
        for (Map<String, Object> order : store.table(table)) {
            if ("2".equals(order.get("status")) && customerCode.equals(str(order.get("customerPartnerCode")))
                    && num(order.get("needPaymentPrice")) != 0) {
                Map<String, Object> debt = new LinkedHashMap<>();
                debt.put("orderCode", order.get(codeKey));
                debt.put("orderType", type);
                debt.put("orderTypeName", typeName);
                debt.put("debtPrice", money(sign * num(order.get("needPaymentPrice"))));
                debt.put("paidPrice", 0.0);
                debt.put("prePrice", 0.0);
                debt.put("createTime", order.get("createTime"));
                debt.put("orderTime", order.get("orderTime") == null ? order.get("createTime") : order.get("orderTime"));
                debt.put("remark", order.get("remark"));
                orders.add(debt);
            }
        }
    }

    /** Takes the receive order's remark and details from the body, and its totals from them. */
    private static void fillReceiveOrder(Store store, Map<String, Object> order, Map<String, Object> body) {
        List<Map<String, Object>> given = details(body);
        if (given.isEmpty()) {
            throw new OspServer.Fail("至少需要加载一张欠款");
        }
        Map<String, Map<String, Object>> debts = checkDebts(store, str(order.get("paidPartnerCode")), given);
        List<Map<String, Object>> details = new ArrayList<>();
        double payment = 0;
        double pre = 0;
        for (Map<String, Object> detail : given) {
            Map<String, Object> debt = debts.get(str(detail.get("orderCode")));
            Map<String, Object> line = new LinkedHashMap<>();
            line.put("orderCode", debt.get("orderCode"));
            line.put("orderType", debt.get("orderType"));
            line.put("orderTypeName", debt.get("orderTypeName"));
            line.put("currentReceivePrice", money(num(detail.get("currentReceivePrice"))));
            line.put("currentPrePrice", money(num(detail.get("currentPrePrice"))));
            payment += num(detail.get("currentReceivePrice"));
            pre += num(detail.get("currentPrePrice"));
            details.add(line);
        }
        order.put("details", details);
        order.put("paymentPrice", money(payment));
        order.put("prePrice", money(pre));
        order.put("remark", body.get("remark"));
    }

    /**
     * The customer's debt orders by code, after checking that each detail names one of them and
     * takes no more than is left on it (paid and discount together); fails otherwise.
     */
    private static Map<String, Map<String, Object>> checkDebts(Store store, String customerCode, List<Map<String, Object>> details) {
        Map<String, Map<String, Object>> debts = new LinkedHashMap<>();
        for (Map<String, Object> debt : debtOrders(store, customerCode)) {
            debts.put(str(debt.get("orderCode")), debt);
        }
        for (Map<String, Object> detail : details) {
            Map<String, Object> debt = debts.get(str(detail.get("orderCode")));
            if (debt == null) {
                throw new OspServer.Fail("单据" + str(detail.get("orderCode")) + "不是该客户的欠款单");
            }
            double taken = num(detail.get("currentReceivePrice")) + num(detail.get("currentPrePrice"));
            double remain = num(debt.get("remainPrice"));
            if (remain >= 0 ? money(taken) > remain : money(taken) < remain) {
                throw new OspServer.Fail("单据" + debt.get("orderCode") + "收款超过尚欠金额" + remain);
            }
        }
        return debts;
    }

    /** Takes the prepayment order's amounts and remark from the body; amount = cash + discount. */
    private static void fillPreReceiveOrder(Map<String, Object> order, Map<String, Object> body) {
        double amount = num(body.get("amount"));
        double pre = num(body.get("preAmount"));
        if (money(amount) <= 0) {
            throw new OspServer.Fail("预收款金额必须大于0");
        }
        if (pre < 0 || money(pre) > money(amount)) {
            throw new OspServer.Fail("优惠金额不能超过预收款金额");
        }
        order.put("amount", money(amount));
        order.put("preAmount", money(pre));
        order.put("cashAmount", money(amount - pre));
        order.put("remark", body.get("remark"));
    }

    private static Map<String, Object> preReceiveView(Store store, Map<String, Object> order) {
        Map<String, Object> view = out(order);
        Map<String, Object> customer = store.find("customers", "customerPartnerCode", order.get("partnerCode"));
        view.put("currentPreBalance", customer == null ? null : customer.get("preBalance"));
        return view;
    }

    /** The order of that code, which must still be new (status "1") to be changed. */
    private static Map<String, Object> newOrder(Store store, String table, String codeKey, Object code, String kind) {
        Map<String, Object> order = store.find(table, codeKey, code);
        if (order == null) {
            throw new OspServer.Fail(kind + "不存在");
        }
        if (!"1".equals(order.get("status"))) {
            throw new OspServer.Fail(kind + "已审核，不能修改");
        }
        return order;
    }

    private static void audit(Map<String, Object> order, OspServer.Req req) {
        status(order, "2");
        order.put("auditTime", System.currentTimeMillis());
        order.put("auditStaffCode", req.staff.get("customerStaffCode"));
    }

    private static void status(Map<String, Object> order, String status) {
        order.put("status", status);
        order.put("statusName", "1".equals(status) ? "未审核" : "已审核");
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> details(Map<String, Object> order) {
        Object details = order.get("details");
        return details instanceof List ? (List<Map<String, Object>>) details : new ArrayList<>();
    }

    private static boolean contains(Object value, String part) {
        return part == null || str(value).contains(part);
    }
}
