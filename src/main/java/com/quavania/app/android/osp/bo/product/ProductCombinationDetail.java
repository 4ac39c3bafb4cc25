package com.quavania.app.android.osp.bo.product;

/**
 * One part of a product bundle (商品组合明细), listed in AddProductInformationRequest.
 * The app never fills it, so it declares no fields.
 */
public class ProductCombinationDetail {
}
