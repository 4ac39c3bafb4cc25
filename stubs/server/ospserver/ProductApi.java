/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the product archive's endpoints.
 */
package ospserver;

import static ospserver.Store.num;
import static ospserver.Store.out;
import static ospserver.Store.str;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The brands and units the product page picks from, and adding and changing a product: the
 * server checks the product, names its units' codes, gives a new product its code and keeps it
 * in the products table that the start-up product list is read from.
 */
final class ProductApi {

    /** The fields the product page sends on every save; one it leaves out (a removed picture) is cleared. */
    private static final String[] FORM = {"productName", "productNumber", "specificationNumber", "productCatalogCode",
            "brandCode", "productSmallUnitDefinedName", "productSmallUnitSalePrice", "productSmallUnitWholesalePrice",
            "productSmallUnitBarCode", "productBigUnitDefinedName", "productBigUnitSalePrice",
            "productBigUnitWholesalePrice", "productBigUnitBarCode", "productBigTargetUnitDefinedAmount",
            "productLargeUnitDefinedName", "productLargeUnitSalePrice", "productLargeUnitWholesalePrice",
            "productLargeUnitBarCode", "productLargeTargetUnitDefinedAmount", "productAvatar",
            "productDescriptionImage1", "productDescriptionImage2", "productDescriptionImage3",
            "productDescriptionImage4", "productDescriptionImage5", "productDescriptionImage6"};

    /** The unit sizes: the field prefix and the unit type of each. */
    private static final String[][] SIZES = {{"productSmall", "a"}, {"productBig", "b"}, {"productLarge", "c"}};

    private ProductApi() {
    }

    static void register(OspServer server) {
        Store store = server.store;
        server.route("GET", "/e-customer/on-shop/data/brand-search", true, req -> {
            List<Map<String, Object>> brands = new ArrayList<>();
            for (Map<String, Object> brand : store.table("brands")) {
                brands.add(out(brand));
            }
            return brands;
        });
        server.route("GET", "/e-customer/on-shop/data/unit-defined", true, req -> {
            List<Map<String, Object>> units = new ArrayList<>();
            for (Map<String, Object> unit : store.table("units")) {
                if (req.param("unitDefinedType") == null || req.param("unitDefinedType").equals(unit.get("unitDefinedType"))) {
                    units.add(out(unit));
                }
            }
            return units;
        });
        server.route("POST", "/e-customer/on-shop/data/product-information", true, req -> {
            Map<String, Object> product = new LinkedHashMap<>();
            put(store, product, req.json());
            int number = store.table("products").size();
            do {
                number++;
            } while (store.find("products", "productCode", String.format("P%04d", number)) != null);
            product.put("productCode", String.format("P%04d", number));
            product.put("status", "2");
            product.put("statusName", "启用");
            product.put("_createTime", System.currentTimeMillis());
            product.put("_createStaffCode", req.staff.get("customerStaffCode"));
            store.table("products").add(product);
            return CoreApi.productView(store, product);
        });
        server.route("PUT", "/e-customer/on-shop/data/product-information", true, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> product = store.find("products", "productCode", body.get("productCode"));
            if (product == null) {
                throw new OspServer.Fail("商品不存在");
            }
            put(store, product, body);
            return CoreApi.productView(store, product);
        });
    }

    /** Checks the page's fields and puts them into the product, with the codes of its units. */
    private static void put(Store store, Map<String, Object> product, Map<String, Object> body) {
        if (str(body.get("productName")).trim().isEmpty()) {
            throw new OspServer.Fail("商品名称必填");
        }
        if (store.find("productCatalogs", "productCatalogCode", body.get("productCatalogCode")) == null) {
            throw new OspServer.Fail("商品目录不存在");
        }
        if (!str(body.get("brandCode")).isEmpty() && store.find("brands", "brandCode", body.get("brandCode")) == null) {
            throw new OspServer.Fail("商品品牌不存在");
        }
        if (str(body.get("productSmallUnitDefinedName")).isEmpty()) {
            throw new OspServer.Fail("小单位必填");
        }
        Map<String, Object> checked = new LinkedHashMap<>();
        for (String[] size : SIZES) {
            String name = str(body.get(size[0] + "UnitDefinedName"));
            Map<String, Object> unit = null;
            for (Map<String, Object> one : store.table("units")) {
                if (name.equals(one.get("unitDefinedName")) && size[1].equals(one.get("unitDefinedType"))) {
                    unit = one;
                }
            }
            if (!name.isEmpty() && unit == null) {
                throw new OspServer.Fail("单位不存在: " + name);
            }
            if (!name.isEmpty() && !size[1].equals("a") && num(body.get(size[0] + "TargetUnitDefinedAmount")) <= 0) {
                throw new OspServer.Fail(name + "的换算数量需要大于0");
            }
            checked.put(size[0] + "UnitDefinedCode", unit == null ? null : unit.get("unitDefinedCode"));
            String barCode = str(body.get(size[0] + "UnitBarCode"));
            for (Map<String, Object> other : store.table("products")) {
                if (!barCode.isEmpty() && other != product && (barCode.equals(other.get("productSmallUnitBarCode"))
                        || barCode.equals(other.get("productBigUnitBarCode")) || barCode.equals(other.get("productLargeUnitBarCode")))) {
                    throw new OspServer.Fail("条码" + barCode + "已被商品" + other.get("productName") + "使用");
                }
            }
        }
        for (String field : FORM) {
            checked.put(field, body.get(field));
        }
        checked.forEach((field, value) -> {
            if (value == null || "".equals(value)) {
                product.remove(field);
            } else {
                product.put(field, value);
            }
        });
    }
}
