/*
 * Opens the fragment's unit type page with the fixed argument "a" on click; while selectUnit is
 * false it starts a waiting task whose main-thread handler opens the page and then closes the
 * loading indicator.
 */
package com.quavania.app.android.osp.view.fragment.product;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;

class UnitClickListener implements View.OnClickListener {
    final AddNewProductFragment fragment;

    UnitClickListener( AddNewProductFragment addNewProductFragment) {
        fragment = addNewProductFragment;
    }

    @Override
    public void onClick(View v) {
        // If selectUnit is already true, the page opens directly with no loading indicator.
        if (!fragment.selectUnit) {
            // Bound to the main thread's looper because it is created inside onClick, so
            // handleMessage may change the page.
            Handler handler = new Handler(){
                public void handleMessage(Message message){
                    //这里是在主线程中的,所以可以对UI控件进行操作
                    fragment.gotoUnitTypePage("a");
                    MessageUtils.closeLoading();
                }
            };
            // The lambda rereads selectUnit on every call, so the task can see the flag change
            // after the click.
            new LoadThreadWaitingPage(()->fragment.selectUnit).start(fragment.getContext(),handler);
        }else {
            fragment.gotoUnitTypePage("a");
        }
    }
}
