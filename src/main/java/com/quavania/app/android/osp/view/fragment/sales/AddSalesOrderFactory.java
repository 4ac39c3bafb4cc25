/*
 * Collects the draft of a new sales order: customer, warehouse, sending staff, remark, order time,
 * product lines and selected products. Most setters and put methods call storeInMemCache. It
 * passes the host activity and the key to StoreObject only when openCache is true, the key is
 * non-empty and the host is a BaseFragment. Jackson writes the fields except those marked ignored,
 * leaves out empty values and skips unknown properties when reading. The constructors, setKey,
 * setCurrentBaseFragment and addProductDetail do not cache, so a caller must set the key,
 * openCache and a BaseFragment host before changes are stored.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.sales.AddSalesOrderRequest;
import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.bo.warehouse.WarehouseDetail;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.EmptyInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OSP <br>
 * 新增销售单数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class AddSalesOrderFactory {

    // 默认不缓存
    @JsonIgnore
    public boolean openCache = false ;

    // 缓存存储key
    @JsonIgnore
    private String key ;

    // 需要提交的参数
    private AddSalesOrderRequest salesOrderRequest = new AddSalesOrderRequest() ;
    
    /**
     * Selected products keyed by product code; the first product added for a code is kept. Not
     * written to JSON.
     */
    @JsonIgnore
    private Map<String,UsageProductDetail> productDetailsMap = new HashMap<>();

    /**
     * Order lines; the getter returns this same list, so changes made through it do not trigger
     * caching.
     */
    private List<SalesOrderInfoDetail> salesOrderProductList = new ArrayList<>() ;
    
    private String remark;
    
    private String customerPartnerName;
    
    private String customerPartnerCode;
    
    private String warehouseCode;
    
    private String warehouseName;
    
    private String sendStaffCode;
    
    private String sendStaffName;
    
    private Date orderTime;

    /**
     * Set together with the customer code and name by putCustomerPartner or putPartnerRedisBo.
     */
    private String gid ;

    private SalesOrderInformation salesOrderInformation; 

    /**
     * Used only by the cache methods to reach the activity; not written to JSON.
     */
    @JsonIgnore
    private EmptyInterface currentBaseFragment;

    public AddSalesOrderFactory(EmptyInterface currentBaseFragment) {
        salesOrderInformation = new SalesOrderInformation() ;
        this.currentBaseFragment = currentBaseFragment;
    }

    /**
     * Leaves the host null, so storeInMemCache does nothing until setCurrentBaseFragment supplies
     * a BaseFragment.
     */
    public AddSalesOrderFactory() {
        salesOrderInformation = new SalesOrderInformation() ;
    }

    /**
     * Ignores null input, input without a product and repeated codes. Example: adding code A twice
     * keeps the first entry. Nothing is cached here.
     */
    public void addProductDetail(UsageProductDetail bo){
        if(bo == null || bo.getProductDetail()==null){
            return ;
        }
        if(productDetailsMap.containsKey(bo.getProductDetail().getProductCode())){
            return;
        }
        productDetailsMap.put(bo.getProductDetail().getProductCode(),bo);
    }
 
    public AddSalesOrderRequest getRequest() {
        return salesOrderRequest ;
    }

    public List<SalesOrderInfoDetail> getSalesOrderInfoDetailList(){
        return salesOrderProductList ;
    }

    /**
     * Keeps the caller's list itself as the order lines, then caches.
     */
    public void resetSalesOrderInfoDetailList(List<SalesOrderInfoDetail> requests){
        this.salesOrderProductList = requests ;
        storeInMemCache();
    }
    
    public  void removeAllNewList(){
        salesOrderProductList = new ArrayList<>();
        storeInMemCache();
    }

    /**
     * Returns a new list of the map values in HashMap iteration order, not in the order they were
     * added.
     */
    public List<UsageProductDetail> getProductSelectedList() {
        List<UsageProductDetail> returnList = new ArrayList<>();
        MapUtils.iterator(productDetailsMap,(map, key, bo) -> {
            returnList.add(bo);
        });
        return returnList;
    }

    /**
     * Appends to the current lines; a null list makes addAll throw.
     */
    public void addDetailList(List<SalesOrderInfoDetail> requests){
        salesOrderProductList.addAll(requests);

        // 缓存
        storeInMemCache();
    }

    public EmptyInterface getCurrentBaseFragment() {
        return currentBaseFragment;
    }

    public void setCurrentBaseFragment(EmptyInterface currentBaseFragment) {
        this.currentBaseFragment = currentBaseFragment;
    }
    
    /**
     * A null detail changes nothing; otherwise code and name are replaced together, so they always
     * come from the same warehouse.
     */
    public void putWarehouse(WarehouseDetail detail){
        if (detail == null) {
            return;
        }
        this.warehouseCode = detail.getWarehouseCode();
        this.warehouseName = detail.getWarehouseName();

        // 缓存
        storeInMemCache();
    }
    
    public void putSendStaff(CustomerStaffDetail detail){
        if (detail == null) {
            return;
        }
        this.sendStaffCode = detail.getCustomerStaffCode();
        this.sendStaffName = detail.getCustomerStaffRealName();

        // 缓存
        storeInMemCache();
    }

    /**
     * Code, name and gid are replaced together from one customer, so the three stay consistent.
     */
    public void putCustomerPartner(CustomerPartnerDetail detail){
        if (detail == null) {
            return;
        }
        this.customerPartnerCode = detail.getCustomerPartnerCode();
        this.customerPartnerName = detail.getCustomerPartnerName();

        this.gid = detail.getGid() ;

        // 缓存
        storeInMemCache();
    }

    /**
     * Sets the same three customer fields as putCustomerPartner, taken from a PartnerRedisBo
     * instead.
     */
    public void putPartnerRedisBo(PartnerRedisBo bo){
        if (bo == null) {
            return;
        }
        this.customerPartnerCode = bo.getPartnerCode();
        this.customerPartnerName = bo.getPartnerName();
        this.gid = bo.getGid();
        // 缓存
        storeInMemCache();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
        
        // 存
        storeInMemCache();
    }

    public String getCustomerPartnerName() {
        return customerPartnerName;
    }

    public void setCustomerPartnerName(String customerPartnerName) {
        this.customerPartnerName = customerPartnerName;

        storeInMemCache();
    }

    public String getCustomerPartnerCode() {
        return customerPartnerCode;
    }

    public void setCustomerPartnerCode(String customerPartnerCode) {
        this.customerPartnerCode = customerPartnerCode;

        storeInMemCache();
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;

        // 存
        storeInMemCache();
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        this.warehouseName = warehouseName;
        storeInMemCache();
    }

    public String getSendStaffCode() {
        return sendStaffCode;
    }

    public void setSendStaffCode(String sendStaffCode) {
        this.sendStaffCode = sendStaffCode;

        storeInMemCache();
    }

    public String getSendStaffName() {
        return sendStaffName;
    }

    public void setSendStaffName(String sendStaffName) {
        this.sendStaffName = sendStaffName;
        storeInMemCache();
    }

    public Date getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(Date orderTime) {
        this.orderTime = orderTime;
        
        storeInMemCache();
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Requires all three conditions. Example: with a key set but openCache still false, nothing is
     * stored. Only the activity and the key are passed on.
     */
    public void storeInMemCache() {
        if (StringUtils.isNotNullAndEmpty(this.key) && openCache &&
                currentBaseFragment instanceof BaseFragment) {
            StoreObject.putDraftToCache(((BaseFragment)currentBaseFragment).getActivity(), this.key);
        }
    }
    /**
     * Removes the draft under the same key and the same three conditions as storeInMemCache.
     */
    public void cleanMemCache() {
        if (StringUtils.isNotNullAndEmpty(this.key) && openCache &&
                currentBaseFragment instanceof BaseFragment) {
            StoreObject.removeDraftOrderToCache(((BaseFragment)currentBaseFragment).getActivity(), this.key);
        }
    }


    public SalesOrderInformation getSalesOrderInformation() {
        return salesOrderInformation;
    }

    public void setSalesOrderInformation(SalesOrderInformation salesOrderInformation) {
        this.salesOrderInformation = salesOrderInformation;

        // 缓存
        storeInMemCache();
    }

    public String getGid() {
        return gid;
    }
}
