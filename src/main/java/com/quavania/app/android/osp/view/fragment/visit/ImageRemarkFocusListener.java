/*
 * Saves an image's remark text when its edit box loses focus. It reads the box's current text and
 * hands it with the detail's image to the fragment, which decides separately whether editing is
 * allowed.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.view.View;
import android.widget.EditText;

import com.quavania.app.android.osp.bo.visit.VisitImageDetail;

class ImageRemarkFocusListener implements View.OnFocusChangeListener {

    final VisitPartnerWorkBenchFragment fragment;

    final EditText imageRemarkEditText;

    final VisitImageDetail detail;

    ImageRemarkFocusListener(VisitPartnerWorkBenchFragment fragment, EditText imageRemarkEditText, VisitImageDetail detail) {
        this.fragment = fragment;
        this.imageRemarkEditText = imageRemarkEditText;
        this.detail = detail;

    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only focus loss saves, so typing is not written on every keystroke. Edit permission is
        // asked of the fragment at this moment, not fixed at construction.
        if ((!b) && fragment.checkEditEnable()) {
            String remark = imageRemarkEditText.getText().toString();
            fragment.saveOtherImageRemark(detail.getImage(), remark);
        }
    }

}
