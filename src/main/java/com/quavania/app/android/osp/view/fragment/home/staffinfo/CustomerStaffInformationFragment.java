/*
 * Builds a read-only profile screen: a top bar with a back button above a vertical list filled
 * from values cached in CommonData. initListData adds the rows in a fixed order, and that order is
 * the display order: company name, an 18-pixel gap, name, a 3-pixel line, login code, a 3-pixel
 * line, then phone number. The phone row is left out when no staff detail or phone number is
 * cached.
 */
package com.quavania.app.android.osp.view.fragment.home.staffinfo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

public class CustomerStaffInformationFragment extends BaseFragment {

    private View root;
    private QMUITopBarLayout topBarLayout;
    private LinearLayout staffInfoList = null;

    @Override
    protected View onCreateView() {
        this.root = LayoutInflater.from(this.getActivity()).inflate(R.layout.staff_info_view, null);
        this.topBarLayout = root.findViewById(R.id.staff_info_view_topbar);
        this.staffInfoList = root.findViewById(R.id.staff_info_list);
        this.initTopBar();
        this.initListData();
        return root;
    }

    private void initTopBar() {
        // The back button pops this fragment off the stack.
        this.topBarLayout.addLeftBackImageButton().setOnClickListener((View v) -> {
            popBackStack();
        });
        this.topBarLayout.setTitle("个人信息");
    }

    /**
     * Each build method appends to staffInfoList, so changing the order of these calls changes the
     * order on screen.
     */
    private void initListData(){
        this.buildCompanyName();
        this.buildWireSpace();
        this.buildStaffName();
        this.buildLineSpace();
        this.buildLoginCode();
        this.buildLineSpace();
        this.buildStaffTel();
    }

    @TargetApi(23)
    private void buildCompanyName(){
        String companyName = CommonData.getCompanyName();
        Drawable companyIcon = CommonData.getLogoDrawable();
        // Falls back to the bundled company icon when no logo is cached.
        if(companyIcon == null){
            companyIcon = getResources().getDrawable(R.mipmap.ic_company_zwt);
        }
        // The row uses the same trailing arguments as the other rows; only the icon, label and
        // value differ.
        QMUICommonListItemView itemView = ViewFactory.createListItemView(getContext(), companyIcon, "公司名称",companyName, 1, 0);
        // Context.getColor(int) needs API 23, which matches the TargetApi(23) on this and the
        // other row builders.
        itemView.getTextView().setTextColor(this.getContext().getColor(R.color.qmui_config_color_gray_0));
        this.staffInfoList.addView(itemView);
    }

    @TargetApi(23)
    private void buildStaffName(){
        String staffName = CommonData.getStaffName();
        QMUICommonListItemView itemView = ViewFactory.createListItemView(getContext(),null, "姓名",staffName, 1, 0);
        itemView.getTextView().setTextColor(this.getContext().getColor(R.color.qmui_config_color_gray_0));
        this.staffInfoList.addView(itemView);
    }

    @TargetApi(23)
    private void buildLoginCode(){
        String loginCode = CommonData.getLoginCode();
        QMUICommonListItemView itemView = ViewFactory.createListItemView(getContext(),null, "账号",loginCode, 1, 0);
        itemView.getTextView().setTextColor(this.getContext().getColor(R.color.qmui_config_color_gray_0));
        this.staffInfoList.addView(itemView);
    }

    /**
     * 空格
     */
    private void buildWireSpace(){
        // An 18-pixel blank band that separates the company row from the staff rows.
        LinearLayout itemView = this.createLineLinearLayoutVertical(this.getActivity());
        staffInfoList.addView(itemView);
    }

    private void buildLineSpace(){
        // A 3-pixel band placed between two staff rows.
        LinearLayout itemView = this.createLineLinearLineLayoutVertical(this.getActivity());
        staffInfoList.addView(itemView);
    }

    /**
     * 空格
     */
    private LinearLayout createLineLinearLayoutVertical(Activity activity){
        //创建LinearLayout
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        //设置宽、高
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 18));
        //设置为垂直布局
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        //添加子控件到该线性布局中
        linearLayout.addView(this.createTextView(getContext(), ""));
        // The 18 in the layout params is raw pixels, not dp, so the band's physical height depends
        // on screen density; its only child is an empty text view that fills it.
        return linearLayout;
    }

    /**
     * 创建线
     */
    private LinearLayout createLineLinearLineLayoutVertical(Activity activity){
        //创建LinearLayout
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        //设置宽、高
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3));
        //设置为垂直布局
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        //添加子控件到该线性布局中
        linearLayout.addView(this.createTextView(getContext(), ""));
        // Built the same way as the gap band, but 3 pixels high; only the height differs.
        return linearLayout;
    }

    public TextView createTextView(Context context, String text){
        TextView textView = new TextView(context);
        //宽、高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The text view matches its parent in both directions, so it fills whichever band holds
        // it.
        textView.setLayoutParams(layoutParams);
        //设置文字
        textView.setText(text);
        //字体大小
        textView.setTextSize(13);
        // The size 13 is in sp, the default unit of setTextSize(float).
        return textView;
    }

    /**
     * 绑定手机号码
     */
    @TargetApi(23)
    private void buildStaffTel(){
        // A null detail or an empty number returns before any row is added, and the list then ends
        // with the login code row and the line under it.
        CustomerStaffDetail customerStaffDetail = CommonData.getCustomerStaffDetail();
        if(customerStaffDetail == null){
            return ;
        }
        if(StringUtils.isNullOrEmpty(customerStaffDetail.getCustomerStaffTelNumber())){
            return ;
        }
        QMUICommonListItemView itemView = ViewFactory.createListItemView(getContext(),null, "手机号码",customerStaffDetail.getCustomerStaffTelNumber(), 1, 0);
        itemView.getTextView().setTextColor(this.getContext().getColor(R.color.qmui_config_color_gray_0));
        this.staffInfoList.addView(itemView);
    }
}
