/*
 * A fragment with no content of its own; onCreateView supplies no view.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.view.View;

import com.quavania.app.android.osp.util.base.BaseFragment;

public class PurchaseOrderSelectCommonMessageFragment extends BaseFragment {



	@Override
	protected View onCreateView() {
		return null;
	}
}
