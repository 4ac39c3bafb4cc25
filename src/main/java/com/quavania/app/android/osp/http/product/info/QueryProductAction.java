/*
 * Builds product lookups either as GET requests sent through HttpCollectionThread or as a local
 * search in ProductCache, and delivers the resulting product list through the inherited
 * DataPoolAdapter execute path. Each network method fills a RequestParam with an endpoint, the
 * response class QueryProductResponse and this object as adapter. The parsed response then comes
 * back to executeReturn, which unwraps it. The cache method skips the network, sets the paging
 * figures itself and calls execute directly.
 */
package com.quavania.app.android.osp.http.product.info;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.product.ProductCache;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.net.HttpCollectionThread;
import com.quavania.app.android.osp.net.RequestParam;
import com.quavania.app.android.osp.net.data.DataPoolAdapter;
import com.quavania.app.android.osp.share.StoreUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryProductAction extends DataPoolAdapter<QueryProductResponse, List<ProductDetail>> {
    /**
     * 根据条形码查询商品
     *
     * @param context 上下文
     * @param barCode 条形码
     * @param page    页数
     * @param size    查询数量
     */
    public void queryProductByBarCode(Activity context, String barCode, int page, int size) {
        Map<String, String> queryParam = new HashMap<String, String>();
        queryParam.put("page", String.valueOf(page));
        queryParam.put("size", String.valueOf(size));
        // barCode goes through String.valueOf, so a null code is sent as the four-character text
        // "null" rather than being left out.
        queryParam.put("barCode", String.valueOf(barCode));
        RequestParam param = new RequestParam();
        String token = StoreUtils.getTokenFromCache(context);
        // The token is attached only when the cached value is non-empty; otherwise the request is
        // sent without one.
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        param.setClz(QueryProductResponse.class);
        param.setUrl("/e-customer/on-shop/data/product-information-bar-code");
        param.setMethod("GET");
        // Passing this adapter ties the request to this object, whose executeReturn receives the
        // QueryProductResponse.
        param.setDataPoolAdapter(this);
        param.setParam(queryParam);
        HttpCollectionThread.sendRequest(param);
    }

    /**
     * 分页查询商品
     *
     * @param context  上下文
     * @param condition 查询条件，根据商品名称、商品分类、商品品牌查询
     * @param page    页数
     * @param size    查询数量
     */
    public void queryProductByPage(Activity context, ProductDetail condition, int page, int size) {
        Map<String, String> queryParam = new HashMap<String, String>();
        queryParam.put("page", String.valueOf(page));
        queryParam.put("size", String.valueOf(size));
        // With a null condition only page and size are sent, so nothing filters by name, catalog
        // or brand. Condition fields that are null are still put into the map as null values.
        if(condition !=null){
        queryParam.put("productName", condition.getProductName());
        queryParam.put("productCatalogCode", condition.getProductCatalogCode());
        queryParam.put("brandCode", condition.getBrandCode());
        }
        RequestParam param = new RequestParam();
        String token = StoreUtils.getTokenFromCache(context);
        if (StringUtils.isNotNullAndEmpty(token)) {
            param.setToken(token);
        }
        param.setClz(QueryProductResponse.class);
        param.setUrl("/e-customer/on-shop/data/product-information");
        param.setMethod("GET");
        param.setDataPoolAdapter(this);
        param.setParam(queryParam);
        HttpCollectionThread.sendRequest(param);
    }

    /**
     * 从缓存查询数据
     *
     * @param catalogCode ：商品分类
     * @param searchName  ：搜索名称
     * @param productName ：商品名称或条形码
     * @param sortMap     排序内容
     * @param groupCode   分组
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void queryProductByPageFromCache(String catalogCode, String searchName, String productName, Map<String, Integer> sortMap, String groupCode) {
        // Needs API level N (24) or higher, per the annotation. The filtering and sorting are done
        // by ProductCache; this method only packages the result.
        List<ProductDetail> res = ProductCache.queryProductDetailListByCondition(catalogCode, searchName,
                productName, sortMap, groupCode);
        // Cached results always form a single page, so total pages and current page are both 1 and
        // the total is the list size. For example, 37 matches give a total of 37 on page 1 of 1.
        setTotalPage(1);
        setCurrentPage(1);
        setTotal(CalculateNumber.getInstance().add(res.size()).getLong());
        this.execute(res);
    }


    @Override
    public void executeReturn(QueryProductResponse data) {
        // Only the data part of the response reaches execute, matching the List<ProductDetail>
        // type this adapter publishes.
        this.execute(data.getData());
    }
}
