/*
 * Holds the views of one product row, each looked up once by id in the constructor. The adapter's
 * bind step can then set text, background color and a click handler directly, without searching
 * the layout again on every rebind.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.util.base.BaseFragment;

public class PurchaseOrderSelectProductHolder extends RecyclerView.ViewHolder{
	public TextView productNameEdit;
	public TextView productCountEdit;
	public TextView productPriceEdit;
	public TextView productTotalEdit;
	public TextView remarkTextEdit;
	public LinearLayout parent;
	public BaseFragment baseFragment;
	public PurchaseOrderSelectProductHolder(@NonNull View v  ) {
		super(v);
		productNameEdit=v.findViewById(R.id.product_name);
		productCountEdit=v.findViewById(R.id.select_product_count);
		productPriceEdit=v.findViewById(R.id.select_product_price);
		productTotalEdit=v.findViewById(R.id.select_product_total_price);
		remarkTextEdit=v.findViewById(R.id.select_product_remark);
		// parent is the row container that the adapter colors and makes clickable.
		parent=v.findViewById(R.id.product_config_price_parent);
		
	}

}
