package com.quavania.app.android.osp.view.fragment.purchase;

import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

/**
 * The edit-quantity dialog's delete action (EditProductPurchaseCountBuilder.DeleteSelectAction)
 * under the name the product picker gives it: deleting hands the open dialog and the product to
 * notification.
 */
public abstract class EditDialogRemoveNotification implements EditProductPurchaseCountBuilder.DeleteSelectAction {

    public abstract void notification(QMUIDialog dialog, ProductDetail product);

    @Override
    public void deleteProductDetail(QMUIDialog dialog, ProductDetail productDetail) {
        notification(dialog, productDetail);
    }
}
