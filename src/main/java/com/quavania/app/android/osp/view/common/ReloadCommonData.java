/*
 * Refreshes the app's cached reference data: when a token is stored it starts the staff, location,
 * warehouse, catalog, visit-setting and product-page requests, copies stored profile values into
 * CommonData, and downloads the logo on a background thread. Warehouse inventory is fetched as a
 * chain. The warehouse search reply yields a list of codes, and each inventory reply's handler
 * stores its data and then requests the next code. As a result only one inventory request per
 * chain is outstanding, and a shared FlagObject can hold the warehouse that the pending reply
 * belongs to.
 */
package com.quavania.app.android.osp.view.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.cache.common.CustomerChannelCache;
import com.quavania.app.android.osp.cache.common.WarehouseInventory;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.inventory.QueryInventoryForWarehouse2Action;
import com.quavania.app.android.osp.http.login.RefreshCustomerStaffAction;
import com.quavania.app.android.osp.http.product.catalog.QueryProductCatalogAction;
import com.quavania.app.android.osp.http.product.info.QueryAllProductAction;
import com.quavania.app.android.osp.http.visit.QueryLocationPartnerAction;
import com.quavania.app.android.osp.http.visit.QueryVisitSettingAction;
import com.quavania.app.android.osp.http.warehouse.search.QuerySelectPermissionWarehouseSearchAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.StoreUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Has only static helpers and no fields, so each chain keeps its state in the counter, flag and
 * action objects created for that call.
 */
public class ReloadCommonData{
    
    /**
     * 重新加载静态应用数据
     * @param activity
     * **/
    public static void reloadStaticAppData(final Activity activity) {
        // Without a cached token nothing is requested or copied, and CommonData keeps whatever
        // values it already had.
        String token=StoreUtils.getTokenFromCache(activity);
        if(StringUtils.isNullOrEmpty(token)) {
            return;
        }
        //刷新Staff Detail
        RefreshCustomerStaffAction refreshCustomerStaffAction=new RefreshCustomerStaffAction(activity);
        refreshCustomerStaffAction.refreshCustomerStaffDetail();

        //加载位置信息
        QueryLocationPartnerAction queryLocationPartnerAction=new QueryLocationPartnerAction();
        queryLocationPartnerAction.queryAllLocationPartner(activity);
        //加载仓库,加载所有仓库库存
        ReloadCommonData.loadWarehouse(activity);
        //加载商品目录
        QueryProductCatalogAction queryProductCatalogAction=new QueryProductCatalogAction();
        queryProductCatalogAction.queryProductCatalog(activity);
        //加载拜访设置
        QueryVisitSettingAction queryVisitSettingAction=new QueryVisitSettingAction();
        queryVisitSettingAction.queryOnePartnerVisitInfo(activity);
        //加载商品分页
        QueryAllProductAction queryAllProductAction=new QueryAllProductAction();
        queryAllProductAction.queryProductByPage(activity);
        //基础信息
        CommonData.setCurrentStaffCode(StoreUtils.getStaffCode(activity));
        CommonData.setCompanyName(StoreUtils.getCompanyName(activity));
        CommonData.setStaffName(StoreUtils.getStaffName(activity));
        //logo
        CommonData.setLogo(StoreUtils.getCustomerLogo(activity));
        CommonData.setOspaSetting(StoreUtils.gettOSPASetingDataForStorage(activity));
        // setLogo must run first, because loadDrawable reads the URL back through
        // CommonData.getLogo().
        ReloadCommonData.loadDrawable(CommonData.getLogo());
        //登录名称
        CommonData.setLoginCode(StoreUtils.getStaffLoginCode(activity));
        CustomerChannelCache.getInstance().loadCustomerChannel(activity);
    }
    /**
     * 加载仓库
     * **/
    private static void loadWarehouse(Activity activity){
        QuerySelectPermissionWarehouseSearchAction querySelectPermissionWarehouseSearchAction=new QuerySelectPermissionWarehouseSearchAction();
        // The handler is registered before queryWarehouseSearch is called, so it is in place when
        // the reply arrives.
        querySelectPermissionWarehouseSearchAction.registerDataNotification(new HandlerProxy(){
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage (Message msg) {
                // A reply whose what is 2 is dropped and no inventory is loaded. Any other reply's
                // obj is cast to a map of warehouse lists and passed on.
                if(msg.what == 2) {
                    return;
                }
                Map<String,List<WarehouseDetail>>companyWarehouseMap=(Map<String,List<WarehouseDetail>>)msg.obj;
                loadWarehouseInventory(activity,companyWarehouseMap);
            }
        });
        querySelectPermissionWarehouseSearchAction.queryWarehouseSearch(activity);
    }
    private static void loadWarehouseInventory(Activity activity,Map<String,List<WarehouseDetail>>companyWarehouseMap){
        QueryInventoryForWarehouse2Action queryInventoryForWarehouse2Action=new QueryInventoryForWarehouse2Action();
        List<String> warehouseList=new ArrayList<>();
        // Flattens every list in the map into distinct codes in first-seen order, so a warehouse
        // listed under two keys is queried once. For example, lists [W1] and [W1, W2] give [W1,
        // W2].
        MapUtils.iterator(companyWarehouseMap,((map, key, value) -> CollectionUtils.iterator(value,((collection, warehouseDetail, index) -> {
            if(!warehouseList.contains(warehouseDetail.getWarehouseCode())){
                warehouseList.add(warehouseDetail.getWarehouseCode());
            }
        }))));

        // The counter is a countdown shared with the handler. With three codes, successive calls
        // read indices 2, 1 and 0, so warehouses load from last to first, and index -1 ends the
        // chain.
        CalculateNumber total=CalculateNumber.getInstance().add(warehouseList.size());
        // Holds the code of the request in flight, because the reply handler is not told which
        // warehouse it is answering.
        FlagObject<String> warehouseCodeFlag=new FlagObject<>();
        queryInventoryForWarehouse2Action.registerDataNotification(new HandlerProxy(){
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage (Message msg) {
                // Even when what is 2 and nothing is stored, the next warehouse is still
                // requested, so one failed reply does not stop the rest.
                if(msg.what != 2) {
                    Map inventory=(Map)msg.obj;
                    WarehouseInventory.putWarehouseInventory(warehouseCodeFlag.getValue(),inventory);
                }
                //持续递归直到所有仓库都更新完成
                loadOneWarehouse(activity, warehouseList, queryInventoryForWarehouse2Action, total, warehouseCodeFlag);
            }
        });

        // Starts the chain. Every later request is sent from the handler above.
        loadOneWarehouse(activity, warehouseList, queryInventoryForWarehouse2Action, total, warehouseCodeFlag);
    }
    /**加载指定仓库**/
    public static void loadWarehouseInventoryForList(final Activity activity,final List<String> warehouseList){
        QueryInventoryForWarehouse2Action queryInventoryForWarehouse2Action=new QueryInventoryForWarehouse2Action();
        CalculateNumber total=CalculateNumber.getInstance().add(warehouseList.size());
        final FlagObject<String> warehouseCodeFlag=new FlagObject<>();
        queryInventoryForWarehouse2Action.registerDataNotification(new HandlerProxy(){
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage (Message msg) {
                if(msg.what != 2) {
                    Map inventory=(Map)msg.obj;
                    WarehouseInventory.putWarehouseInventory(warehouseCodeFlag.getValue(),inventory);
                }
                //持续递归直到所有仓库都更新完成
                loadOneWarehouse(activity, warehouseList, queryInventoryForWarehouse2Action, total, warehouseCodeFlag);
            }
        });

        loadOneWarehouse(activity, warehouseList, queryInventoryForWarehouse2Action, total, warehouseCodeFlag);
    }
    /**
     * Fetches a single warehouse and stores the reply under the captured code, so no counter or
     * flag is needed and nothing is requested afterwards.
     */
    public static void refreshOneWarehouse(final Activity activity, final String code) {
        QueryInventoryForWarehouse2Action queryInventoryForWarehouse2Action=new QueryInventoryForWarehouse2Action();
        queryInventoryForWarehouse2Action.registerDataNotification(new HandlerProxy(){
            @Override
            @SuppressWarnings("unchecked")
            public void handleMessage (Message msg) {
                if(msg.what != 2) {
                    Map inventory=(Map)msg.obj;
                    WarehouseInventory.putWarehouseInventory(code,inventory);
                }
            }
        });

        queryInventoryForWarehouse2Action.queryInventoryByWarehouse(activity, code);
    }
    /**
     * Subtracts one from the shared counter and returns the code at the new value. An index below
     * zero returns an empty string, which loadOneWarehouse treats as the end of the chain.
     */
    private static String getWarehouseCodeByList(List<String> warehouseList, CalculateNumber total) {
        int index=total.subtract(1).getInteger();
        if(index < 0) {
            return "";
        }
        return warehouseList.get(index);
    }
    /**
     * The flag is set before the request goes out, since the reply handler reads it to file the
     * inventory. A null or empty code sends nothing, so such an entry in the list also ends the
     * chain before lower indices are reached.
     */
    private static void loadOneWarehouse(Activity activity, List<String> warehouseList, QueryInventoryForWarehouse2Action queryInventoryForWarehouse2Action, CalculateNumber total, FlagObject<String> warehouseCodeFlag) {
        String code=getWarehouseCodeByList(warehouseList, total);
        if(StringUtils.isNotNullAndEmpty(code)){
            warehouseCodeFlag.setValue(code);
            queryInventoryForWarehouse2Action.queryInventoryByWarehouse(activity,code);
        }
    }
    /**
     * 加载logoDrawable
     * **/
    private static void loadDrawable(final String imageUrl){
        // Runs the download on a new thread because Android forbids network access on the main
        // thread. Any IOException, including a malformed URL, leaves drawable null, and that null
        // is still written to CommonData, replacing an earlier logo.
        if(StringUtils.isNullOrEmpty(imageUrl)) {
            return;
        }
        new Thread(new Runnable(){
            @Override
            public void run() {
                Drawable drawable=null;
                try {
                    URL url=new URL(imageUrl);
                    // try-with-resources closes the stream even if decoding throws. "image.jpg" is
                    // only the source name handed to createFromStream.
                    try(InputStream inputStream=url.openStream()) {
                        drawable=Drawable.createFromStream(inputStream,"image.jpg");
                    }
                } catch(IOException e) {
                }
                CommonData.setLogoDrawable(drawable);
            }
        }).start();
    }
    /**重新加载商品**/
    public static void reloadProductPage(final Activity activity){
        QueryAllProductAction queryAllProductAction=new QueryAllProductAction();
        queryAllProductAction.queryProductByPage(activity);
    }

}
