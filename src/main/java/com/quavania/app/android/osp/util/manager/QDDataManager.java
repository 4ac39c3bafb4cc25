/*
 * Supplies the descriptions behind a set of feature entries, each pairing a fragment class with a
 * label and a drawable resource. getComponentsDescriptions builds a fresh twelve-entry list on
 * every call, while the util and lab lists always come back empty. A shared instance from
 * getInstance also holds three class lists that the constructor fills, and only the workstation
 * list gets an entry. getName and getDocUrl both go through getDescription and return null
 * whenever it finds no description.
 */
package com.quavania.app.android.osp.util.manager;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.util.model.QDItemDescription;
import com.quavania.app.android.osp.view.fragment.customer.PartnerManagerFragment;
import com.quavania.app.android.osp.view.fragment.inventory.adjustment.InventoryAdjustmentFragment;
import com.quavania.app.android.osp.view.fragment.inventory.transfer.InventoryTransferFragment;
import com.quavania.app.android.osp.view.fragment.prereceive.PreReceiveOrderFragment;
import com.quavania.app.android.osp.view.fragment.product.ProductDataInformationMainFragment;
import com.quavania.app.android.osp.view.fragment.purchase.PurchaseOrderFragment;
import com.quavania.app.android.osp.view.fragment.query.collection.QueryOrderCollectionFragment;
import com.quavania.app.android.osp.view.fragment.query.inventory.QueryInventoryMainPageFragment;
import com.quavania.app.android.osp.view.fragment.receive.ReceiveOrderFragment;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderFragment;
import com.quavania.app.android.osp.view.fragment.salesback.SalesBackOrderFragment;
import com.quavania.app.android.osp.view.fragment.visit.VisitPartnerMainPageFragment;

import java.util.ArrayList;
import java.util.List;

public class QDDataManager {
    /**
     * Created by the first getInstance call and reused on every later one.
     */
    private static QDDataManager _sInstance;

    /**
     * Fragment classes for the workstation group; initComponentsDesc puts PartnerManagerFragment
     * here.
     */
    private List<Class<? extends BaseFragment>> workStationCollection;
    private List<Class<? extends BaseFragment>> mUtilNames;
    private List<Class<? extends BaseFragment>> mLabNames;

    /**
     * The constructor is public, so instances can exist apart from the shared one, and each one
     * builds its own three lists.
     */
    public QDDataManager() {
        initComponentsDesc();
        initUtilDesc();
        initLabDesc();
    }


    public static QDDataManager getInstance() {
        if (_sInstance == null) {
            _sInstance = new QDDataManager();
        }
        return _sInstance;
    }

    private void initComponentsDesc() {
        workStationCollection = new ArrayList<Class<? extends BaseFragment>>();
        workStationCollection.add(PartnerManagerFragment.class);
    }

    private void initUtilDesc() {
        mUtilNames = new ArrayList<Class<? extends BaseFragment>>();
    }

    private void initLabDesc() {
        mLabNames = new ArrayList<Class<? extends BaseFragment>>();
    }

    /**
     * Null whenever getDescription finds nothing for the class, which is the case for every class
     * with the current getDescription.
     */
    public String getName(Class<? extends BaseFragment> clazz) {
        QDItemDescription description = getDescription(clazz);
        if (description == null) {
            return null;
        }
        return description.getName();
    }

    /**
     * Follows the same lookup as getName, returning the doc URL or null when no description
     * exists.
     */
    public String getDocUrl(Class<? extends BaseFragment> clazz) {
        QDItemDescription description = getDescription(clazz);
        if (description == null) {
            return null;
        }
        return description.getDocUrl();
    }

    /**
     * A new list is built on every call, so a caller may change it without affecting later calls,
     * and its order is the order of the add calls below.
     */
    public List<QDItemDescription> getComponentsDescriptions() {
        List<QDItemDescription> listComponents = new ArrayList<>();
        // Each entry gives an empty string as its doc URL.
        listComponents.add(new QDItemDescription(PartnerManagerFragment.class,
                "客户档案", R.drawable.ic_customer_main_logo, ""));
        listComponents.add(new QDItemDescription(SalesOrderFragment.class,
                "销售单", R.drawable.ic_sales_logo, ""));
        listComponents.add(new QDItemDescription(InventoryTransferFragment.class,
                "调拨单", R.drawable.ic_transfer_inventory, ""));
        listComponents.add(new QDItemDescription(ProductDataInformationMainFragment.class,
                "商品档案", R.drawable.ic_product_data, ""));
        listComponents.add(new QDItemDescription(InventoryAdjustmentFragment.class,
                "盘点单", R.drawable.ic_adjust, ""));
        listComponents.add(new QDItemDescription(ReceiveOrderFragment.class,
                "应收款", R.drawable.ic_receive, ""));
        listComponents.add(new QDItemDescription(PurchaseOrderFragment.class,
                "采购单", R.drawable.ic_purchase, ""));
        listComponents.add(new QDItemDescription(PreReceiveOrderFragment.class,
                "预收款", R.drawable.ic_pre_receive_order_icon, ""));
        listComponents.add(new QDItemDescription(QueryOrderCollectionFragment.class,
                "查询汇总", R.drawable.ic_collection_query,""));
        listComponents.add(new QDItemDescription(VisitPartnerMainPageFragment.class,
                "拜访", R.drawable.ic_visit, ""));
        listComponents.add(new QDItemDescription(SalesBackOrderFragment.class,
                "退货单", R.drawable.ic_sales_back_order_logo,""));
        listComponents.add(new QDItemDescription(QueryInventoryMainPageFragment.class,
                "库存表", R.drawable.ic_inevntory_query,""));
        return listComponents;
    }

    /**
     * Always returns a new, empty list.
     */
    public List<QDItemDescription> getUtilDescriptions() {
        List<QDItemDescription> listUtil = new ArrayList<>();
        return listUtil;
    }

    /**
     * Same as getUtilDescriptions: a fresh list with no entries.
     */
    public List<QDItemDescription> getLabDescriptions() {
        List<QDItemDescription> listUtil = new ArrayList<>();
        return listUtil;
    }

    /*
     * No description is registered for any fragment; always returns null.
     */
    public QDItemDescription getDescription(Class<? extends BaseFragment> clazz) {
        return null;
    }
}
