/*
 * Click handler that asks the fragment to show the detail's image in a large view, with no
 * permission check.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.view.View;

import com.quavania.app.android.osp.bo.visit.VisitImageDetail;

class OpenBigImageListener implements View.OnClickListener {

    final VisitPartnerWorkBenchFragment fragment;

    final VisitImageDetail detail;

    OpenBigImageListener(VisitPartnerWorkBenchFragment fragment, VisitImageDetail detail) {
        this.fragment = fragment;
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        fragment.gotoBigImage(detail.getImage());
    }

}
