/*
 * Opens the fragment's brand page on click; while the fragment's selectBrand flag is still false,
 * it starts a waiting task instead, and that task's handler opens the page and closes the loading
 * indicator once it is messaged.
 */
package com.quavania.app.android.osp.view.fragment.product;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;

class BrandClickListener implements View.OnClickListener {
    final AddNewProductFragment fragment;

    BrandClickListener( AddNewProductFragment addNewProductFragment) {
        fragment = addNewProductFragment;
    }

    @Override
    public void onClick(View v) {
        // When the flag is already true the page opens at once, with no waiting task or loading
        // indicator.
        if (!fragment.selectBrand) {
            // A Handler built with no arguments binds to the looper of the thread creating it;
            // onClick runs on the main thread, so handleMessage runs there too.
            Handler handler = new Handler(){
                public void handleMessage(Message message){
                    //这里是在主线程中的,所以可以对UI控件进行操作
                    fragment.gotoBrandPage();
                    MessageUtils.closeLoading();
                }
            };
            // The lambda reads selectBrand at each call rather than copying its current value, so
            // the task sees later changes to the flag.
            new LoadThreadWaitingPage(()->fragment.selectBrand).start(fragment.getContext(),handler);
        }else {
            fragment.gotoBrandPage();
        }
    }
}
