/*
 * About page built on HomeController. It inflates home_about_page into itself and sets the title,
 * an optional customer logo and a privacy-policy link. A grouped list shows the company name, a
 * QR-code page, printer connection and logout. Navigation goes through the inherited
 * startFragment, except the printer row, which launches an Activity directly. Logout calls the
 * logout action, clears the stored login and both caches, and opens a login fragment whose success
 * callback reloads common app data.
 */
package com.quavania.app.android.osp.view.fragment.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.login.logout.OSPAPPLoginOutAction;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.share.save.StoreObject;
import com.quavania.app.android.osp.util.manager.QDDataManager;
import com.quavania.app.android.osp.view.activity.OSPLoginActivity;
import com.quavania.app.android.osp.view.blue.BlueToothActivity;
import com.quavania.app.android.osp.view.browser.QDWebExplorerFragment;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.showwechatpic.ShowWeChatCommonPictureFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

@RequiresApi(api = Build.VERSION_CODES.N)
public class HomeUtilController extends HomeController {
    private QMUIGroupListView mAboutGroupListView;
    private TextView mVersionTextView;
    private TextView mCopyrightTextView;
    private SimpleDraweeView logoView;
    private TextView ysText;
    /**
     * Set in initPage during the superclass constructor; it keeps that value because the field has
     * no initializer to overwrite it.
     */
    private Context context;
    private OSPAPPLoginOutAction ospappLoginOutAction;
    private static final int REQUEST_ENABLE_BT = 7788;

    public HomeUtilController(Context context) {
        super(context);
    }

    @Override
    protected void initPage(Context context) {
       // Inflating with this as parent attaches the layout directly to the controller view.
       View workView =  LayoutInflater.from(context).inflate(R.layout.home_about_page, this);
        this.context = context;
        ospappLoginOutAction = new OSPAPPLoginOutAction();
        mTopBar = workView.findViewById(R.id.topbar);
        mVersionTextView = workView.findViewById(R.id.version);
        mAboutGroupListView = workView.findViewById(R.id.about_list);
        mCopyrightTextView = workView.findViewById(R.id.copyright);
        logoView= workView.findViewById(R.id.query_view_list_image);
        ysText= workView.findViewById(R.id.ys_view);

        // Runs after mTopBar is found, since initTopBar skips a null top bar.
        initTopBar();
        initLogo(context);
        initYsView();
        mVersionTextView.setText("");
        // Requires the context to be an Activity; any other context makes this cast throw.
        String customerName = StoreUtils.getCompanyName((Activity) context);
        QMUICommonListItemView customerCustomerView = mAboutGroupListView.createItemView(customerName);
        customerCustomerView.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_4));


        QMUICommonListItemView websiteView = mAboutGroupListView.createItemView("公众号二维码");
        websiteView.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_4));
        QMUICommonListItemView blueActive = mAboutGroupListView.createItemView("连接打印机");
        blueActive.getTextView().setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_4));
        QMUICommonListItemView exitView = mAboutGroupListView.createItemView("退出");
        exitView.getTextView().setTextColor(context.getResources().getColor(R.color.app_color_theme_1));
        // Shared no-op listener, so tapping the company-name row does nothing.
        View.OnClickListener onAboutItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        QMUIGroupListView.newSection(getContext())
                .addItemView(customerCustomerView, onAboutItemClickListener)
                .addItemView(websiteView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the QR-code picture page only when the controller was built with
                        // an Activity.
                        android.app.Activity activity = getActivity();
                        if(activity != null){
                            ShowWeChatCommonPictureFragment demoCommonPictureFragment = new ShowWeChatCommonPictureFragment();
                            startFragment(demoCommonPictureFragment);
                        }
                    }
                })
                .addItemView(blueActive, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Activity activity = getActivity();
                        if(activity != null){
                            activity.startActivity(new Intent(getActivity(), BlueToothActivity.class));
                        }
                    }
                })
                .addItemView(exitView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Errors from loginOut are swallowed, so the local login store and the
                        // caches are still cleared and the login page still opens.
                        Activity activity = (Activity) context;
                        try {
                            ospappLoginOutAction.loginOut(activity);
                        } catch (Exception e) {
                        }
                        StoreUtils.cleanLoginStore(activity);
                        //清理缓存
                        StoreObject.cleanAll();
                        //清理缓存
                        CommonData.cleanAll();
                        OSPLoginActivity ospLoginActivity = new OSPLoginActivity();
                        // Once the user logs in again, the static app data cleared above is
                        // reloaded through the same Activity.
                        ospLoginActivity.setLoginSuccess(new OSPLoginActivity.LoginSuccess() {
                            @Override
                            public void loginSuccess() {
                                ReloadCommonData.reloadStaticAppData(activity);
                            }
                        });
                        startFragment(ospLoginActivity);
                    }
                })
                .addTo(mAboutGroupListView);

        mCopyrightTextView.setText("示例公司提供所有技术支持");
    }

    private void initLogo(Context context) {
        // The logo is set only for an Activity context with a non-empty URL; otherwise the
        // layout's default image stays.
        if(context != null && context instanceof Activity){
            String logoUrl = StoreUtils.getCustomerLogo((Activity) context);
            if(StringUtils.isNotNullAndEmpty(logoUrl)) {
                Uri uri = Uri.parse(logoUrl);
                logoView.setImageURI(uri);
            }
        }
    }

    private void initYsView() {
        // Tapping the privacy text opens a web page fragment titled "Privacy policy".
        ysText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                QDWebExplorerFragment qdWebExplorerFragment = new QDWebExplorerFragment();
                qdWebExplorerFragment.setmTitle("隐私政策");
                qdWebExplorerFragment.setmUrl("https://cdn.example/ys.html");
                startFragment(qdWebExplorerFragment);
            }
        });
    }


    /**
     * Reads the context field stored in initPage rather than getContext(), and returns null when
     * that context is not an Activity.
     */
    private android.app.Activity getActivity() {
        if(context instanceof Activity){
            return (Activity) context;
        }
        return null;
    }

    @Override
    protected ItemAdapter getItemAdapter() {
        return new ItemAdapter(getContext(), QDDataManager.getInstance().getUtilDescriptions(),this);
    }

    @Override
    protected String getTitle() {
        return "关于";
    }


}
