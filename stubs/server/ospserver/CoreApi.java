/*
 * Replacement for the app's REST backend (which can't be had), for the tests and the app's start
 * here: the endpoints of login, the start-up data loads, the home figures, uploads and pages.
 */
package ospserver;

import static ospserver.Store.num;
import static ospserver.Store.out;
import static ospserver.Store.str;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Login, logout and the session; the staff, version and the data the app loads at start
 * (customers' locations, permitted warehouses and their stock, catalogs, products, channels,
 * visit setting, order remarks, staff); today's figures of the home page; the picture upload and
 * the files it serves back; the privacy page.
 */
final class CoreApi {

    /** The warehouse-permission keys the app reads. */
    private static final String[] PERMISSIONS = {"sales", "backsales", "purchase", "transferwarehouse", "adjustwarehouse", "view"};

    private CoreApi() {
    }

    static void register(OspServer server) throws IOException {
        Store store = server.store;
        store.putFile("logo.png", "image/png", logo());
        store.putFile("we-chat-account.png", "image/png", qrCode(str(store.one("company").get("weChatAccountUrl"))));

        server.route("POST", "/eview/customer-staff/app-login", false, req -> {
            Map<String, Object> body = req.json();
            Map<String, Object> staff = store.find("staff", "customerStaffLoginCode", body.get("login"));
            if (staff == null || str(body.get("login")).isEmpty() || staff.get("_password") == null
                    || !staff.get("_password").equals(body.get("password"))) {
                throw new OspServer.Fail("用户名或密码错误");
            }
            String token = store.login(str(staff.get("customerStaffCode")));
            Store.Session session = store.session(token);
            session.softVersion = str(body.get("softVersion"));
            session.brand = str(body.get("brandName"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("token", token);
            data.put("customerStaffDetail", staffView(store, staff, req));
            return data;
        });
        server.route("POST", "/e-customer/on-shop/data/app-login-refresh", true, req -> {
            Map<String, Object> body = req.json();
            Store.Session session = store.session(req.token);
            session.softVersion = str(body.get("softVersion"));
            session.brand = str(body.get("brand"));
            return null;
        });
        server.route("POST", "/e-customer/on-shop/data/app-login-out", true, req -> {
            store.logout(req.token);
            return null;
        });
        server.route("GET", "/eframe/system-information/current/login", true,
                req -> staffView(store, req.staff, req));
        server.route("GET", "/e-customer/on-shop/data/staff-search", true, req -> {
            List<Map<String, Object>> staff = new ArrayList<>();
            for (Map<String, Object> one : store.table("staff")) {
                staff.add(staffView(store, one, req));
            }
            return staff;
        });
        server.route("GET", "/eview/third-app/check-version/osp-android-app", false, req -> {
            Map<String, Object> version = out(store.one("version"));
            version.put("downloadPath", link(req, version.get("downloadPath")));
            return version;
        });

        server.route("GET", "/e-customer/on-shop/data/partner-location-search", true, req -> {
            List<Map<String, Object>> partners = new ArrayList<>();
            for (Map<String, Object> customer : store.table("customers")) {
                Map<String, Object> partner = new LinkedHashMap<>();
                partner.put("partnerCode", customer.get("customerPartnerCode"));
                partner.put("partnerName", customer.get("customerPartnerName"));
                partner.put("rememberName", customer.get("_rememberName"));
                partner.put("address", customer.get("customerPartnerAddress"));
                partner.put("latitude", customer.get("latitude"));
                partner.put("longitude", customer.get("longitude"));
                StringBuilder areaIds = new StringBuilder();
                for (String area : store.lineage("areas", "customerAreaCode", "customerAreaParentCode",
                        str(customer.get("customerPartnerAreaCode")))) {
                    areaIds.insert(0, "[" + str(store.find("areas", "customerAreaCode", area).get("id")) + "]");
                }
                partner.put("areaIds", areaIds.toString());
                for (Map<String, Object> visit : store.table("visits")) {
                    if (str(visit.get("partnerCode")).equals(str(customer.get("customerPartnerCode")))
                            && Store.isToday(visit.get("visitTime"))) {
                        partner.put("visitStatus", visit.get("status"));
                        partner.put("visitStatusName", visit.get("statusName"));
                    }
                }
                partners.add(partner);
            }
            return partners;
        });
        server.route("GET", "/e-customer/on-shop/data/warehouse-permission-search", true, req -> {
            Map<String, Object> granted = asMap(req.staff.get("_warehousePermissions"));
            boolean admin = "Y".equals(req.staff.get("admin"));
            Map<String, List<Map<String, Object>>> permitted = new LinkedHashMap<>();
            for (String permission : PERMISSIONS) {
                List<Map<String, Object>> warehouses = new ArrayList<>();
                for (Map<String, Object> warehouse : store.table("warehouses")) {
                    Object codes = granted.get(permission);
                    if (admin || codes instanceof List && ((List<?>) codes).contains(warehouse.get("warehouseCode"))) {
                        warehouses.add(out(warehouse));
                    }
                }
                permitted.put(permission, warehouses);
            }
            return permitted;
        });
        server.route("GET", "/e-customer/on-shop/warehouse/product-search-inventory", true, req -> {
            Map<String, Object> warehouse = store.find("warehouses", "warehouseCode", req.param("warehouseCode"));
            if (warehouse == null) {
                throw new OspServer.Fail("仓库不存在");
            }
            Map<String, Object> inventory = new LinkedHashMap<>();
            store.stockOf(str(warehouse.get("warehouseCode"))).forEach((productCode, stock) -> {
                Map<String, Object> product = store.find("products", "productCode", productCode);
                if (product != null) {
                    inventory.put(productCode, inventoryView(product, warehouse, stock));
                }
            });
            return inventory;
        });
        server.route("GET", "/e-customer/on-shop/data/product-catalog", true,
                req -> store.tree("productCatalogs", "productCatalogCode", "productCatalogParentCode"));
        server.route("GET", "/e-customer/on-shop/data/visit-setting", true, req -> out(store.one("visitSetting")));
        server.route("GET", "/e-customer/on-shop/data/product-information-select", true, req -> {
            List<Map<String, Object>> products = new ArrayList<>();
            for (Map<String, Object> product : store.table("products")) {
                products.add(productView(store, product));
            }
            return products;
        });
        server.route("GET", "/e-customer/on-shop/data/channel-search", true, req -> outAll(store.table("channels")));
        server.route("GET", "/e-customer/on-shop/data/order-remark-search", true, req -> outAll(store.table("orderRemarks")));
        server.route("GET", "/e-customer/on-shop/data/common-we-chat-account-scan-no-effect", true,
                req -> req.base + "/files/we-chat-account.png");

        server.route("GET", "/e-customer/on-shop/report/app-main-page-show-data1", true, req -> {
            String staffCode = str(req.staff.get("customerStaffCode"));
            double totalPrice = 0;
            int orders = 0;
            for (Map<String, Object> order : store.table("salesOrders")) {
                if (todayByStaff(order, staffCode)) {
                    totalPrice += num(order.get("totalPrice"));
                    orders++;
                }
            }
            for (Map<String, Object> order : store.table("salesBackOrders")) {
                if (todayByStaff(order, staffCode)) {
                    totalPrice -= num(order.get("totalPrice"));
                }
            }
            int partners = 0;
            for (Map<String, Object> customer : store.table("customers")) {
                if (Store.isToday(customer.get("_createTime")) && staffCode.equals(customer.get("_createStaffCode"))) {
                    partners++;
                }
            }
            Map<String, Object> figures = new LinkedHashMap<>();
            figures.put("totalPrice", Math.round(totalPrice * 100) / 100.0);
            figures.put("totalOrderCount", orders);
            figures.put("totalPartnerCount", partners);
            return figures;
        });

        server.route("POST", "/e-customer/on-shop/data-multipart/upload/product-logo-image", true, req -> {
            OspServer.Part file = req.part("file");
            if (file == null || file.bytes.length == 0) {
                throw new OspServer.Fail("请选择要上传的文件");
            }
            String filename = str(file.filename);
            String extension = filename.lastIndexOf('.') > filename.lastIndexOf('/') ? filename.substring(filename.lastIndexOf('.')) : "";
            String type = file.contentType == null ? "application/octet-stream" : file.contentType;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("httpPath", req.base + "/files/" + store.putFile(type, file.bytes, extension));
            return data;
        });
        server.route("GET", "/files/{name}", false, req -> {
            Store.StoredFile file = store.file(req.pathVars.get(0));
            if (file == null) {
                throw new OspServer.Fail("404", "文件不存在");
            }
            return new OspServer.Raw(file.contentType, file.bytes);
        });
        server.route("GET", "/ys.html", false, req -> {
            try (InputStream page = CoreApi.class.getResourceAsStream("/ospserver/ys.html")) {
                return new OspServer.Raw("text/html; charset=utf-8", page.readAllBytes());
            }
        });
    }

    /** The staff member as the app reads it: the staff fields and the company's. */
    static Map<String, Object> staffView(Store store, Map<String, Object> staff, OspServer.Req req) {
        Map<String, Object> view = out(staff);
        Map<String, Object> company = store.one("company");
        view.put("customerCustomerCode", company.get("customerCustomerCode"));
        view.put("customerName", company.get("customerName"));
        view.put("customerShortName", company.get("customerShortName"));
        view.put("customerAddress", company.get("customerAddress"));
        view.put("customerLogo", link(req, company.get("customerLogo")));
        return view;
    }

    /** The product as the app reads it, with the names of its catalog, brand and supplier. */
    static Map<String, Object> productView(Store store, Map<String, Object> product) {
        Map<String, Object> view = out(product);
        Map<String, Object> catalog = store.find("productCatalogs", "productCatalogCode", product.get("productCatalogCode"));
        Map<String, Object> brand = store.find("brands", "brandCode", product.get("brandCode"));
        Map<String, Object> supplier = store.find("suppliers", "supplierCode", product.get("supplierCode"));
        view.put("productCatalogName", catalog == null ? null : catalog.get("productCatalogName"));
        view.put("brandName", brand == null ? null : brand.get("brandName"));
        view.put("supplierName", supplier == null ? null : supplier.get("supplierName"));
        StringBuilder catalogs = new StringBuilder();
        for (String code : store.lineage("productCatalogs", "productCatalogCode", "productCatalogParentCode",
                str(product.get("productCatalogCode")))) {
            catalogs.insert(0, "[" + code + "]");
        }
        view.put("productCatalogs", catalogs.toString());
        return view;
    }

    /** A product's stock in a warehouse in its three unit sizes (ProductInventoryDetail). */
    static Map<String, Object> inventoryView(Map<String, Object> product, Map<String, Object> warehouse, Store.Stock stock) {
        Map<String, Object> view = new LinkedHashMap<>();
        view.put("productCode", product.get("productCode"));
        view.put("productName", product.get("productName"));
        view.put("warehouseCode", warehouse.get("warehouseCode"));
        view.put("warehouseName", warehouse.get("warehouseName"));
        String[] sizes = {"small", "big", "large"};
        double[] total = Store.split(product, stock.total);
        double[] remain = Store.split(product, stock.total - stock.occupy);
        double[] occupy = Store.split(product, stock.occupy);
        for (int i = 0; i < sizes.length; i++) {
            view.put(sizes[i] + "Total", total[i]);
            view.put(sizes[i] + "Remain", remain[i]);
            view.put(sizes[i] + "Occupy", occupy[i]);
        }
        return view;
    }

    /** An order of today by the staff member that was not reversed (status "5"). */
    private static boolean todayByStaff(Map<String, Object> order, String staffCode) {
        return Store.isToday(order.get("createTime")) && staffCode.equals(order.get("businessStaffCode"))
                && !"5".equals(order.get("status"));
    }

    /** A path on this server ("/files/…") as a full address; other values stay. */
    static String link(OspServer.Req req, Object path) {
        String text = str(path);
        return text.startsWith("/") ? req.base + text : text;
    }

    private static List<Map<String, Object>> outAll(List<Map<String, Object>> records) {
        List<Map<String, Object>> copies = new ArrayList<>();
        for (Map<String, Object> record : records) {
            copies.add(out(record));
        }
        return copies;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
    }

    /** The company logo: a plain coloured badge. */
    private static byte[] logo() throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(0x1E88E5));
        g.fillOval(8, 8, 80, 80);
        g.setColor(Color.WHITE);
        g.fillRect(36, 26, 24, 44);
        g.dispose();
        return png(image);
    }

    /** A QR code of the text. */
    static byte[] qrCode(String text) throws IOException {
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IOException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
