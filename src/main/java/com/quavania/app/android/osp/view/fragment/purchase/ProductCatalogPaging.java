package com.quavania.app.android.osp.view.fragment.purchase;

import com.quavania.app.android.osp.bo.product.ProductDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The products loaded for one catalog of the product picker, kept so that going back to that
 * catalog shows them again without a new query. The list is null until the first load.
 */
public class ProductCatalogPaging {
    private List<ProductDetail> productDetails;
    private boolean init;

    public List<ProductDetail> getProductDetails() {
        return productDetails;
    }

    public void addProductDetails(List<ProductDetail> products) {
        if (productDetails == null) {
            productDetails = new ArrayList<>();
        }
        productDetails.addAll(products);
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }
}
