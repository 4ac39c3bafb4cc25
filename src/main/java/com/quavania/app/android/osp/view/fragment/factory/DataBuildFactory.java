/*
 * Converts customer-area and product-catalog trees into TreeData trees with names, codes, depth
 * levels and parent links. Each build method creates the level-0 roots and hands any children to
 * the matching put method. That method recurses, giving each node its parent and a level one
 * deeper. The two paths are the same except for which getters supply the name and code.
 */
package com.quavania.app.android.osp.view.fragment.factory;

import com.quavania.app.android.osp.bo.partner.area.CustomerAreaTree;
import com.quavania.app.android.osp.bo.product.ProductCatalogTree;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.view.component.tree.TreeData;

import java.util.ArrayList;
import java.util.List;

public class DataBuildFactory {

    /**
     * Roots get level 0 and no parent. For example, area A with child B, whose child is C, yields
     * levels 0, 1 and 2, and C's parent is B.
     */
    public static List<TreeData> buildCustomerAreaTreeData(List<CustomerAreaTree> customerAreaTreeList) {
        List<TreeData> lresult = new ArrayList<>();
        CollectionUtils.iterator(customerAreaTreeList, (element, data, idx) -> {
            TreeData item = new TreeData();
            item.setName(data.getCustomerAreaName());
            item.setCode(data.getCustomerAreaCode());
            item.setLevel(0);
            // Children are set only when CollectionUtils reports a non-empty list, so leaf nodes
            // keep TreeData's default children.
            if(CollectionUtils.isNotEmpty(data.getChildren())) {
                item.setChildren(putInformationForCustomerArea(item, data.getChildren(), 1));
            }
            lresult.add(item);
        });
        return lresult;
    }

    /**
     * Mirrors the customer-area build, using catalog names and codes.
     */
    public static List<TreeData> buildProductCatalogTreeData(List<ProductCatalogTree> productCatalogTreeList) {
        List<TreeData> lresult = new ArrayList<>();

        CollectionUtils.iterator(productCatalogTreeList, (element, data, idx) -> {
            TreeData item = new TreeData();
            item.setName(data.getProductCatalogName());
            item.setCode(data.getProductCatalogCode());
            item.setLevel(0);
            if(CollectionUtils.isNotEmpty(data.getChildren())) {
                item.setChildren(putInformationForProductCatalog(item, data.getChildren(), 1));
            }
            lresult.add(item);
        });
        return lresult;
    }

    /**
     * Recursion depth equals tree depth. The item is created before its children so it can be
     * passed to them as their parent.
     */
    public static List<TreeData> putInformationForCustomerArea(TreeData parent, List<CustomerAreaTree> data, int level) {
        List<TreeData> result = new ArrayList<>();
        CollectionUtils.iterator(data, (element, data1, idx)-> {
            TreeData item = new TreeData();
            item.setName(data1.getCustomerAreaName());
            item.setCode(data1.getCustomerAreaCode());
            item.setParent(parent);
            item.setLevel(level);
            if(CollectionUtils.isNotEmpty(data1.getChildren())) {
                // Each deeper call adds one to level, so a node's level counts its ancestors.
                item.setChildren(putInformationForCustomerArea(item, data1.getChildren(), level + 1));
            }
            result.add(item);
        });
        return result;
    }

    /**
     * The same recursion as the customer-area version, reading catalog names and codes.
     */
    public static List<TreeData> putInformationForProductCatalog(TreeData parent, List<ProductCatalogTree> data, int level) {
        List<TreeData> result = new ArrayList<>();
        CollectionUtils.iterator(data, (element, data1, idx)-> {
            TreeData item = new TreeData();
            item.setName(data1.getProductCatalogName());
            item.setCode(data1.getProductCatalogCode());
            item.setParent(parent);
            item.setLevel(level);
            if(CollectionUtils.isNotEmpty(data1.getChildren())) {
                item.setChildren(putInformationForProductCatalog(item, data1.getChildren(), level + 1));
            }
            result.add(item);
        });
        return result;
    }
}
