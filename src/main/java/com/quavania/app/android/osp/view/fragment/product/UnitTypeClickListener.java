/*
 * Like the plain unit listener, but the argument passed to the unit type page is the type given at
 * construction. It waits on the fragment's selectUnit flag, the same flag the plain unit listener
 * checks.
 */
package com.quavania.app.android.osp.view.fragment.product;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;

class UnitTypeClickListener implements View.OnClickListener {
    final AddNewProductFragment fragment;
    /**
     * The same string is passed to the unit type page on both paths, after the wait and on a
     * direct open.
     */
    final String type;

    UnitTypeClickListener( AddNewProductFragment addNewProductFragment, String type) {
        fragment = addNewProductFragment;
        this.type=type;
    }

    @Override
    public void onClick(View v) {
        // When the flag is false, a waiting task starts and its handler opens the page and closes
        // the loading indicator; when it is true, the page opens at once.
        if (!fragment.selectUnit) {
            Handler handler = new Handler(){
                public void handleMessage(Message message){
                    //这里是在主线程中的,所以可以对UI控件进行操作
                    fragment.gotoUnitTypePage(type);
                    MessageUtils.closeLoading();
                }
            };
            // The supplier reads the live selectUnit value on each call rather than a copy taken
            // at click time.
            new LoadThreadWaitingPage(()->fragment.selectUnit).start(fragment.getContext(),handler);
        }else {
            fragment.gotoUnitTypePage(this.type);
        }

    }
}
