package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import com.quavania.app.android.osp.bo.product.ProductDetail;

/**
 * 库存调拨，选择产品的界面传值接口
 */
public interface InventoryTransferClickOneProductAction {

    /**
     * 点击产品
     */
    void clickProduct(ProductDetail productDetail);
}
