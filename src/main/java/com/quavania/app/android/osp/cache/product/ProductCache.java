/*
 * Keeps the product list in static fields, saves it through StoreUtils, and filters it by catalog,
 * group and search text. Storage and readiness work as in the partner cache: setProductDetailList
 * sets the in-memory list and, with an activity, the stored copy; isFinishLoad can reload that
 * copy from storage, and queries read it when the in-memory list is null. Queries return clones,
 * optionally ranked by a sales map.
 */
package com.quavania.app.android.osp.cache.product;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ProductCache {

    private static List<ProductDetail> productDetailList;
    /**
     * Fallback list for queries: the same reference after setProductDetailList with an activity,
     * or the list read back from storage.
     */
    private static List<ProductDetail> productDetailListFromCache;
    private static boolean load;

    public static List<ProductDetail> getProductDetailList() {
        return productDetailList;
    }

    public static void setProductDetailList(Activity m, List<ProductDetail> productDetailList) {
        ProductCache.productDetailList = productDetailList;
        if (m != null) {
            StoreUtils.putProductForStorage(m, productDetailList);
            productDetailListFromCache = ProductCache.productDetailList;
        }
        load = true;
    }

    public static void clean() {
        if (productDetailList != null) {
            productDetailList.clear();
            productDetailListFromCache  = null;
        }
        load = false;
    }

    /**
     * True if a list was set or a stored copy is held; otherwise loads the stored copy when an
     * activity is given, and a null activity gives false.
     */
    public static boolean isFinishLoad(Activity m) {
        if (load) {
            return load;
        }
        if (productDetailListFromCache != null) {
            return true;
        }
        if (m != null) {
            productDetailListFromCache = StoreUtils.getProductForStorage(m);
        } else {
            return false;
        }
        return productDetailListFromCache != null;
    }

    /**
     * Returns matching products as clones, so setting scores never changes the cached objects.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static List<ProductDetail> queryProductDetailListByCondition(String catalogCode, String searchName, String productName,
                                                                        Map<String, Integer> hasSaleMap, String groupCode) {
        // The search text is the product name when one is given, otherwise searchName, trimmed.
        String searchText = StringUtils.isNotNullAndEmpty(productName) ? productName : searchName;
        searchText = StringUtils.getTrimString(searchText);
        List<ProductDetail> list = new ArrayList<>();
        List<ProductDetail> productDetails = null;
        if (ProductCache.productDetailList == null) {
            productDetails = productDetailListFromCache;
        } else {
            productDetails = productDetailList;
        }
        if (CollectionUtils.isEmpty(productDetails)) {
            return list;
        }
        ProductDetail product;
        for (int i = 0; i < productDetails.size(); i++) {
            product = productDetails.get(i);
            // Catalog: an empty code or "queryAll" matches all; otherwise a product with a
            // productCatalogs string must contain "[code]", and one without it must have an equal
            // productCatalogCode. Group: when groupCode is given, groupMapping must contain it as
            // a substring.
            if ((StringUtils.isNullOrEmpty(catalogCode) || StringUtils.equalString(catalogCode, "queryAll")
                    || (StringUtils.isNotNullAndEmpty(product.getProductCatalogs()) ? product.getProductCatalogs().contains("[" + StringUtils.getString(catalogCode) + "]") : StringUtils.equalString(product.getProductCatalogCode(), catalogCode))) &&
                            (!StringUtils.isNotNullAndEmpty(groupCode) || (!StringUtils.isNullOrEmpty(product.getGroupMapping()) && product.getGroupMapping().contains(groupCode)))) {
                if (StringUtils.isNotNullAndEmpty(searchText)) {
                    String remark = StringUtils.getString(product.getRememberName()).toUpperCase();
                    String name = product.getProductName();
                    // The upper-cased search text is compared against the upper-cased name and
                    // remember name and against the three barcodes as they are.
                    searchText = searchText.toUpperCase();
                    String productSmallUnitBarCode = StringUtils.getString(product.getProductSmallUnitBarCode());
                    String productBigUnitBarCode = StringUtils.getString(product.getProductBigUnitBarCode());
                    String productLargeUnitBarCode = StringUtils.getString(product.getProductLargeUnitBarCode());
                    if (name.toUpperCase().contains(searchText) || remark.contains(searchText) || productSmallUnitBarCode.contains(searchText) || productBigUnitBarCode.contains(searchText) || productLargeUnitBarCode.contains(searchText)) {
                    } else {
                        continue;
                    }
                }
                ProductDetail pd = product.clone();
                // A product found in hasSaleMap takes its value as score, any other gets -1.
                if (MapUtils.isNotEmpty(hasSaleMap)) {
                    Integer pos = hasSaleMap.get(pd.getProductCode());
                    if (pos != null) {
                        pd.setScore(pos);
                    } else {
                        pd.setScore(-1);
                    }
                }
                list.add(pd);
            }
        }
        // Sorts by score, highest first: with {A:3, B:1} and C absent the order is A, B, C.
        // Without a sales map the cache order is kept.
        if (MapUtils.isNotEmpty(hasSaleMap)) {
            Comparator<ProductDetail> comparator = (o1, o2) -> o2.getScore().compareTo(o1.getScore());
            Collections.sort(list, comparator);
        }
        return list;
    }

}
