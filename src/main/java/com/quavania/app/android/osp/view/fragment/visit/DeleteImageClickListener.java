/*
 * Click handler for an image's delete control, built with a fixed edit flag and image detail. A
 * click either asks the fragment to delete that image or reports an error status.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.view.View;

import com.quavania.app.android.osp.bo.visit.VisitImageDetail;

class DeleteImageClickListener implements View.OnClickListener {

    final VisitPartnerWorkBenchFragment fragment;

    final Boolean editEnable;

    final VisitImageDetail detail;

    DeleteImageClickListener(VisitPartnerWorkBenchFragment fragment, Boolean editEnable, VisitImageDetail detail) {
        this.fragment = fragment;
        this.editEnable = editEnable;
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        // The flag is captured when the listener is built, so a later change in edit permission is
        // not seen here.
        if (editEnable) {
            fragment.deleteThisImage(detail.getImage());
        } else {
            fragment.errorStatus();
        }
    }

}
