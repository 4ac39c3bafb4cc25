/*
 * Holds the views of one product row, found once by id in the constructor so the adapter can set
 * text and background directly on each bind.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;

public class SalesOrderSelectProductHolder extends RecyclerView.ViewHolder{

    /**
     * 商品名称
     */
    public TextView productNameEdit;
    /**
     * 单价
     */
    public TextView productPriceEdit;
    /**
     * 数量
     */
    public TextView productCountEdit;

    /**
     * 总价
     */
    public TextView productTotalEdit;


    /**
     * 备注
     */
    public TextView remarkTextEdit;
    /**
     * 整体父布局
     */
    public LinearLayout parent;

    /**
     * 父类
     */
    public BaseFragment baseFragment;

    /**
     * The views come from the row layout inflated by the adapter. parent must be a LinearLayout
     * there, because the generic findViewById result is cast when assigned.
     */
    public SalesOrderSelectProductHolder(@NonNull View itemView) {
        super(itemView);

        this.productNameEdit = itemView.findViewById(R.id.product_name);
        this.productCountEdit = itemView.findViewById(R.id.select_product_count);
        this.productPriceEdit = itemView.findViewById(R.id.select_product_price);
        this.productTotalEdit = itemView.findViewById(R.id.select_product_total_price);
        this.remarkTextEdit = itemView.findViewById(R.id.select_product_remark);
        this.parent = itemView.findViewById(R.id.product_config_price_parent);

    }

}
