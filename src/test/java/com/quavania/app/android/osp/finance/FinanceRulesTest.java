/*
 * Exercises the finance rules through the in-process OspServer's HTTP API rather than through the
 * app. Each test starts the server, resets its store and logs in for a bearer token. It then seeds
 * orders straight into the store and saves and audits receive or prepayment orders through call.
 * Finally it compares chosen fields of reply records, or the message of a refused call, with
 * numbers worked out by hand.
 */
package com.quavania.app.android.osp.finance;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import ospserver.OspServer;

/**
 * The rules the receivable and prepayment pages rest on, as the server keeps them: what is owed,
 * what a receive order may take, and what a prepayment audit adds.
 */
public class FinanceRulesTest {

    /**
     * One mapper writes request bodies and reads replies for all calls.
     */
    private static final ObjectMapper JSON = new ObjectMapper();
    private final HttpClient http = HttpClient.newHttpClient();
    private String base;
    private String token;

    @Before
    public void login() throws Exception {
        // start returns the server's base URL; the store is reset so each test begins from the
        // same data.
        base = OspServer.start();
        OspServer.get().store.reset();
        // token is still null here, so call sends no Authorization header; later calls carry the
        // returned token.
        token = (String) data(call("POST", "/eview/customer-staff/app-login", Map.of("login", "demo", "password", "123456"))).get("token");
    }

    @Test
    public void debtsComeFromAuditedOrdersLessReturnsAndAuditedReceipts() throws Exception {
        // Only XS1's 100 appears in the totals below, so XS2 in status 1 and XS3 in status 5 add
        // nothing.
        order("salesOrders", "salesOrderCode", "XS1", "2", 100, 1000);
        order("salesOrders", "salesOrderCode", "XS2", "1", 70, 2000);
        order("salesOrders", "salesOrderCode", "XS3", "5", 60, 3000);
        order("salesBackOrders", "salesBackOrderCode", "TH1", "2", 30, 4000);
        // The first receipt pays 40 with a discount of 10 and is audited; the second, 20, stays
        // unaudited.
        String audited = receive("XS1", 40, 10);
        call("POST", "/e-customer/on-shop/finance/receive-order-audit", Map.of("receiveOrderCode", audited));
        receive("XS1", 20, 0);

        Map<String, Object> total = call("GET", "/e-customer/on-shop/finance/receive-total-debt-all?page=1&size=20", null);
        // debtPrice 20 = 100 sold − 30 returned − 40 paid − 10 discount; the unaudited 20 is left
        // out.
        assertEquals(List.of(Map.of("paidPartnerCode", "CP0001", "salesPrice", 100.0, "salesBackPrice", 30.0, "debtPrice", 20.0)),
                pick(list(total), "paidPartnerCode", "salesPrice", "salesBackPrice", "debtPrice"));
        Map<String, Object> debts = call("GET", "/e-customer/on-shop/finance/customer-partner-debt?page=1&size=20&paidPartnerCode=CP0001", null);
        // Per order, XS1 remains 100 − 40 − 10 = 50, and the return TH1 stands at −30 with nothing
        // paid.
        assertEquals(List.of(Map.of("orderCode", "XS1", "paidPrice", 40.0, "prePrice", 10.0, "remainPrice", 50.0),
                Map.of("orderCode", "TH1", "paidPrice", 0.0, "prePrice", 0.0, "remainPrice", -30.0)),
                pick(list(debts), "orderCode", "paidPrice", "prePrice", "remainPrice"));
    }

    @Test
    public void aReceiveOrderTakesNoMoreThanIsOwedAndIsFixedOnceAudited() throws Exception {
        order("salesOrders", "salesOrderCode", "XS1", "2", 100, 1000);
        // The put on the returned map marks XS9 as CP0002's, which is why the receipt against XS9
        // is refused below.
        order("salesOrders", "salesOrderCode", "XS9", "2", 100, 1000).put("customerPartnerCode", "CP0002");
        assertEquals("至少需要加载一张欠款", fails("POST", "/e-customer/on-shop/finance/receive-order", Map.of("paidPartnerCode", "CP0001")));
        // 95 paid plus 10 discount is 105, above the 100 owed on XS1.
        assertEquals("单据XS1收款超过尚欠金额100.0", fails("POST", "/e-customer/on-shop/finance/receive-order", receiveBody("XS1", 95, 10)));
        assertEquals("单据XS9不是该客户的欠款单", fails("POST", "/e-customer/on-shop/finance/receive-order", receiveBody("XS9", 10, 0)));

        String first = receive("XS1", 60, 0);
        // Both 60 receipts save even though together they exceed 100; after the first is audited
        // only 40 remains, so auditing the second fails.
        String second = receive("XS1", 60, 0);
        call("POST", "/e-customer/on-shop/finance/receive-order-audit", Map.of("receiveOrderCode", first));
        assertEquals("单据XS1收款超过尚欠金额40.0",
                fails("POST", "/e-customer/on-shop/finance/receive-order-audit", Map.of("receiveOrderCode", second)));
        Map<String, Object> change = receiveBody("XS1", 10, 0);
        change.put("receiveOrderCode", first);
        // Once audited, a receipt can neither be changed by PUT nor audited a second time.
        assertEquals("收款单已审核，不能修改", fails("PUT", "/e-customer/on-shop/finance/receive-order", change));
        assertEquals("收款单已审核，不能修改",
                fails("POST", "/e-customer/on-shop/finance/receive-order-audit", Map.of("receiveOrderCode", first)));
    }

    @Test
    public void aPrepaymentAuditAddsItsAmountToTheBalanceOnce() throws Exception {
        assertEquals("预收款金额必须大于0", fails("POST", "/e-customer/on-shop/finance/pre-receive-order",
                Map.of("partnerCode", "CP0001", "amount", -5)));
        Map<String, Object> saved = data(call("POST", "/e-customer/on-shop/finance/pre-receive-order",
                Map.of("partnerCode", "CP0001", "amount", 100, "preAmount", 10)));
        // It is saved in status 1 with cashAmount 90 = 100 − 10, and currentPreBalance reads 200
        // before any audit.
        assertEquals(List.of("1", 90.0, 200.0), List.of(saved.get("status"), saved.get("cashAmount"), saved.get("currentPreBalance")));
        Map<String, Object> code = Map.of("preBalanceOrderCode", saved.get("preBalanceOrderCode"));
        call("POST", "/e-customer/on-shop/finance/pre-receive-order-audit", code);
        // A second audit is refused, so the amount is added only once.
        assertEquals("预收款单已审核，不能修改", fails("POST", "/e-customer/on-shop/finance/pre-receive-order-audit", code));
        Map<String, Object> partners = call("GET", "/e-customer/on-shop/data/partner?page=1&size=20&customerPartnerName=%E4%B8%9C%E6%B9%96", null);
        // After the audit CP0001's balance is 300, which is 100 above the 200 the save reported:
        // the full amount, not the 90 in cash.
        assertEquals(List.of(Map.of("customerPartnerCode", "CP0001", "preBalance", 300.0)),
                pick(list(partners), "customerPartnerCode", "preBalance"));
    }

    /**
     * Adds an order record straight to the store and returns it. The Map.of values are copied into
     * a LinkedHashMap so the caller can still put into it, and one time fills both createTime and
     * orderTime.
     */
    private static Map<String, Object> order(String table, String codeKey, String code, String status, double debt, long time) {
        Map<String, Object> order = new LinkedHashMap<>(Map.of(codeKey, code, "customerPartnerCode", "CP0001",
                "needPaymentPrice", debt, "status", status, "createTime", time, "orderTime", time));
        synchronized (OspServer.get().store) {
            OspServer.get().store.table(table).add(order);
        }
        return order;
    }

    /**
     * Builds a receive order of CP0001 with one detail line; the outer map is mutable so a code
     * can be added for a PUT.
     */
    private static Map<String, Object> receiveBody(String orderCode, double paid, double discount) {
        return new LinkedHashMap<>(Map.of("paidPartnerCode", "CP0001", "details",
                List.of(Map.of("orderCode", orderCode, "currentReceivePrice", paid, "currentPrePrice", discount))));
    }

    /** Saves a receive order of CP0001 taking that much from the order; returns its code. */
    private String receive(String orderCode, double paid, double discount) throws Exception {
        return (String) data(call("POST", "/e-customer/on-shop/finance/receive-order", receiveBody(orderCode, paid, discount))).get("receiveOrderCode");
    }

    /**
     * Keeps just the named keys of each record, in that order, and a missing key gives null; map
     * equality ignores order, so the result compares equal with Map.of.
     */
    private static List<Map<String, Object>> pick(List<Map<String, Object>> records, String... keys) {
        return records.stream().map(record -> {
            Map<String, Object> picked = new LinkedHashMap<>();
            for (String key : keys) {
                picked.put(key, record.get(key));
            }
            return picked;
        }).collect(java.util.stream.Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> reply) {
        return (List<Map<String, Object>>) reply.get("data");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Map<String, Object> reply) {
        assertEquals(reply.toString(), "0", reply.get("code"));
        return (Map<String, Object>) reply.get("data");
    }

    /** The message of the failure reply of that call. */
    private String fails(String method, String path, Object body) throws Exception {
        Map<String, Object> reply = call(method, path, body);
        assertEquals("1", reply.get("code"));
        return (String) reply.get("msg");
    }

    private Map<String, Object> call(String method, String path, Object body) throws Exception {
        // A null body sends no body; anything else goes as JSON text.
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path)).header("Content-Type", "application/json")
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(JSON.writeValueAsString(body)));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        String reply = http.send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        // Jackson reads 100.0 as a Double and 100 as an Integer, so the asserted doubles match
        // only replies that write decimals; field order is kept.
        return JSON.readValue(reply, new TypeReference<LinkedHashMap<String, Object>>() { });
    }
}
