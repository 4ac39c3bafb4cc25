/*
 * Builds the home workbench page. initPage inflates the layout, registers the handler for today's
 * order figures, starts a version check, waits for company data before drawing the header,
 * refreshes staff details and shows a loading indicator. The figures come back through the handler
 * set in registerAPI. It copies non-null totals into the inherited counters and redraws the list.
 * The figures are requested each time the view is attached and on pull-to-refresh, but only while
 * a cached token exists. The version check compares the server's number with CURRENT_VERSION and
 * offers an upgrade page. Header logo and names are read from CommonData.
 */
package com.quavania.app.android.osp.view.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.report.StaffAppCollectionDataDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.common.version.GetVersionService;
import com.quavania.app.android.osp.http.common.version.VersionDetail;
import com.quavania.app.android.osp.http.login.refresh.OSPAPPLoginRefreshAction;
import com.quavania.app.android.osp.http.report.ordercount.StaffAppCollectionAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.share.StoreUtils;
import com.quavania.app.android.osp.util.manager.QDDataManager;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.ReloadCommonData;
import com.quavania.app.android.osp.view.fragment.common.LoadThreadWaitingPage;
import com.quavania.app.android.osp.view.fragment.home.staffinfo.CustomerStaffInformationFragment;
import com.qmuiteam.qmui.widget.pullRefreshLayout.QMUIPullRefreshLayout;

/**
 * Page controller view for the home tab; its adapter and title come from the overrides below, and
 * its page setup runs in initPage.
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class HomeComponentsController extends HomeController {


    private View root;

    private OSPQMUIPullRefreshLayout qmuiPullRefreshLayout;

    private TextView companyName;

    private TextView staffName;

    private SimpleDraweeView simpleDraweeView;

    private LinearLayout logoLinearLayout;

    private LinearLayout accountInfoLinearLayout;

    private LinearLayout chatLinearLayout;

    /**
     * Created in initPage before registerAPI, which attaches the result handler to it.
     */
    private StaffAppCollectionAction staffAppCollectionAction;

    /**
     * Stored by compareVersion whenever the server returns details, newer or not; updateNow
     * returns early while it is still null.
     */
    private VersionDetail versionDetail;

    private Context context;

    /**
     * Build number of this app; a server version greater than it triggers the upgrade dialog.
     */
    private static final Long CURRENT_VERSION = 10005L;

    public HomeComponentsController(Context context){
        super(context);
    }

    @Override
    protected ItemAdapter getItemAdapter() {
        // The list cells come from the component descriptions held by QDDataManager, and this
        // controller is passed in as the third argument.
        return new HomeController.ItemAdapter(getContext(), QDDataManager.getInstance().getComponentsDescriptions(),this);
    }

    @Override
    protected void initPage(Context context) {
        // Must exist before registerAPI runs two lines below, since that method registers a
        // handler on it.
        staffAppCollectionAction = new StaffAppCollectionAction();
        // Passing this as the parent attaches the inflated layout directly to this view.
        View view = LayoutInflater.from(context).inflate(R.layout.home_layout,this);
        this.context = context;
        registerAPI();
        // mRecyclerView is inherited, and initCountData later redraws it through its adapter.
        mRecyclerView = view.findViewById(R.id.recyclerView);
        chatLinearLayout = view.findViewById(R.id.chatLinearLayout);
        logoLinearLayout = view.findViewById(R.id.company_logo_image_linearlayout);
        companyName = view.findViewById(R.id.company_name);
        staffName = view.findViewById(R.id.staff_name);
        qmuiPullRefreshLayout = view.findViewById(R.id.pull_to_refresh);
        accountInfoLinearLayout = view.findViewById(R.id.account_info_linearlayout);

        initTopBar();
        initRecyclerView();
        // A failure to start the version check is only logged, so the rest of the page setup still
        // runs.
        try{
            checkVersion(context);
        }catch (Exception e){
            Log.e("ERROR","CHECK_VERSION_ERROR",e);
        }
        // root must be set before waitLogo and syncOtherData, which resolve the Activity through
        // root.getContext().
        root = view;
        initPullAction();
        waitLogo();
        syncOtherData();
        // The indicator is closed by the handler in registerAPI when the figures request answers,
        // with success or error.
        startLoading();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Today's figures are asked for each time the page comes on screen, the first time too;
        // back after the login page, the header also follows the login that is stored now.
        if(simpleDraweeView != null){
            reloadLogoAndName();
        }
        loadTodayAppData();
    }

    private void startLoading(){
        // Shows the loading indicator with a blank text.
        MessageUtils.showLoading(getContext()," ",500L);
    }

    private void registerAPI(){
        staffAppCollectionAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                // what 2 is handled as an error; any other value is taken as success and
                // message.obj is cast to the figures object.
                if(message.what == 2){
                    MessageUtils.showErrorHandler(getContext(),message);
                }else{
                    StaffAppCollectionDataDetail obj = (StaffAppCollectionDataDetail) message.obj;
                    initCountData(obj);
                }
                // Runs on both paths, so the indicator shown by startLoading always closes once an
                // answer arrives.
                MessageUtils.closeLoading();
            }
        });
    }

    /**
     * A null detail leaves the counters and the list untouched, and so does a null field. For
     * example, if getTotalPrice() is null, totalPriceCount keeps its previous value while the
     * other two counters still update.
     */
    private void initCountData(StaffAppCollectionDataDetail staffAppCollectionDataDetail){
        if( staffAppCollectionDataDetail != null){
            if(staffAppCollectionDataDetail.getTotalOrderCount() != null){
                salesOrderCount = staffAppCollectionDataDetail.getTotalOrderCount();
            }

            if(staffAppCollectionDataDetail.getTotalPrice() != null){
                totalPriceCount = staffAppCollectionDataDetail.getTotalPrice();
            }

            if(staffAppCollectionDataDetail.getTotalPartnerCount() != null){
                newPartnerCount = staffAppCollectionDataDetail.getTotalPartnerCount();
            }
            // The whole list is redrawn so the cells pick up the updated inherited counters.
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }


    private void initPullAction(){
        qmuiPullRefreshLayout.setOnPullListener(new QMUIPullRefreshLayout.OnPullListener() {
            @Override
            public void onMoveTarget(int offset) {
            }

            @Override
            public void onMoveRefreshView(int offset) {
            }

            @Override
            public void onRefresh() {
                // Waits 700 ms, then starts the reload and ends the spinner right after
                // reloadAppData returns, not when the data comes back.
                qmuiPullRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadAppData();
                        qmuiPullRefreshLayout.finishRefresh();
                    }
                }, 700);
            }
        });
    }

    /**
     * The handler is registered under this class's key before the request is sent, so the answer
     * has a receiver. Only what 1 is handled; any other result is ignored silently.
     */
    public void checkVersion(Context context) throws PackageManager.NameNotFoundException {
        GetVersionService.getInstance().registerDataNotification("HomeComponentsController", new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                if(message.what == 1){
                    VersionDetail versionDetail = (VersionDetail) message.obj;
                    try{
                        compareVersion( versionDetail);
                    }catch (Exception e){
                        Log.e("ERROR","CHECK_VERSION_ERROR",e);
                    }
                }
            }
        });
        GetVersionService.getInstance().getLatestVersion();
    }

    /**
     * Returns without action on a null detail or a null version number. For example, a server
     * version of 10006 is greater than 10005 and opens the dialog, while 10005 does nothing.
     */
    public void compareVersion(VersionDetail versionDetail) {
        if(versionDetail == null){
            return;
        }
        this.versionDetail = versionDetail;
        Integer targetVersion = versionDetail.getVersion();
        if(targetVersion == null){
            return;
        }
        if(targetVersion > CURRENT_VERSION){
            showDialogUpdate(versionDetail);
        }
    }

    /**
     * Accepting opens SystemUpgradeFragment with these details; the negative button has no
     * listener, so it only closes the dialog.
     */
    private void showDialogUpdate(VersionDetail versionDetail){
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("版本升级" + versionDetail.getVersionName()).setIcon(R.mipmap.ic_launcher).setMessage("发现新版本！是否现在升级？")
                .setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SystemUpgradeFragment systemUpgradeFragment=  new SystemUpgradeFragment();
                        systemUpgradeFragment.setVersionDetail(versionDetail);
                        startFragment(systemUpgradeFragment);
                    }
                }).setNegativeButton("暂不升级",null);
        builder.create().show();
    }


    /**
     * Unwraps nested ContextWrapper layers until an Activity is found. It returns null when the
     * chain ends without one, which includes a null context because instanceof is false for null.
     */
    public static Activity getActivityByContext(Context context){
        while(context instanceof ContextWrapper){
            if(context instanceof Activity){
                return ((Activity)context);
            } else{
                context = ((ContextWrapper)context).getBaseContext();
            }
        }
        return null;
    }

    /**
     * Does nothing until compareVersion has stored version details. On API 23+ it asks for write
     * storage permission with request code 101 if that permission is not granted. On API 26+ it
     * opens the install-unknown-apps settings with code 10003 when installs from this app are not
     * allowed. The second step does not wait for the answer to the first.
     */
    private void updateNow(){
        if(versionDetail == null){
            return;
        }
        Activity activity = getActivityByContext(root.getContext());
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            for(String str : mPermissionList) {
                if (getContext().checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
                    if(activity != null){
                        activity.requestPermissions(mPermissionList, 101);
                    }
                    break;
                }
            }
        }

        if (Build.VERSION.SDK_INT >= 26 && activity != null && !getContext().getPackageManager().canRequestPackageInstalls()) {
            activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getContext().getPackageName())),10003);
        }
    }

    /**
     * Fills the header; tapping the account area or the logo area opens the staff information
     * page.
     */
    private void initWorkStationCommonInformation(){
        initLogo();
        initCompanyName();
        initStaffName();
        accountInfoLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerStaffInformationFragment customerStaffInformationFragment = new CustomerStaffInformationFragment();
                startFragment(customerStaffInformationFragment);
            }
        });
    }

    /**
     * Returns early without an Activity, and the header then gets no logo view.
     */
    private void initLogo(){
        String logo = CommonData.getLogo();
        Activity activity = getActivityByContext(root.getContext());
        if(activity == null){
            return;
        }
        final Display defDisplay = activity.getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        defDisplay.getSize(point);
        int width = point.x;
        int height = point.y;
        // The logo side is the screen height ÷ 9 − 100 px. For a 1920 px tall screen that is about
        // 213 − 100 ≈ 113 px, used for both width and height.
        int demandHeight = CalculateNumber.getInstance().add(height).divide(9).subtract(100).getInteger();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(demandHeight, demandHeight);
        layoutParams.topMargin = 20;
        layoutParams.gravity = Gravity.CENTER;
        // A new view is created and added on each call; reloadLogoAndName later reuses this same
        // instance.
        simpleDraweeView = new SimpleDraweeView(getContext());
        simpleDraweeView.setLayoutParams(layoutParams);
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        // 修改边框和宽度
        roundingParams.setBorder(getResources().getColor(R.color.tab_panel_bg), 5F);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources()).setFadeDuration(300).build();
        hierarchy.setRoundingParams(roundingParams);
        // 这里可以设置placeHolder
        hierarchy.setPlaceholderImage(R.mipmap.ic_company_zwt, ScalingUtils.ScaleType.FIT_CENTER);

        // 加载图片
        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
            .setTapToRetryEnabled(true)
            .setOldController(simpleDraweeView.getController())
            .build();
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setController(controller);
        // With no logo address, the placeholder set above stays visible.
        if(StringUtils.isNotNullAndEmpty(logo)){
            Uri uri = Uri.parse(logo);
            simpleDraweeView.setImageURI(uri);
        }
        logoLinearLayout.addView(simpleDraweeView);
        logoLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerStaffInformationFragment customerStaffInformationFragment= new CustomerStaffInformationFragment();
                startFragment(customerStaffInformationFragment);
            }
        });
    }

    private void initCompanyName(){
        String name = CommonData.getCompanyName();
        companyName.setText(name);
    }

    private void initStaffName(){
        String name = CommonData.getStaffName();
        staffName.setText(name);
    }

    public void reloadAppData(){
        Activity activity = getActivityByContext(root.getContext());
        if(activity == null){
            return;
        }
        String token = StoreUtils.getTokenFromCache(activity);
        // Without a cached token nothing is requested, so a logged-out page does not call the
        // server.
        if(StringUtils.isNullOrEmpty(token)){
            return;
        }
        loadTodayAppData();
        // Besides today's figures, the shared static app data is reloaded through
        // ReloadCommonData.
        ReloadCommonData.reloadStaticAppData(activity);
    }

    /**
     * Repeats the Activity and token checks because it is also called directly from
     * onAttachedToWindow.
     */
    private void loadTodayAppData(){
        Activity activity = getActivityByContext(root.getContext());
        if(activity == null){
            return;
        }
        String token = StoreUtils.getTokenFromCache(activity);
        if(StringUtils.isNullOrEmpty(token)){
            return;
        }
        staffAppCollectionAction.queryOrderCount(activity);
    }

    @Override
    protected String getTitle() {
        return "工作台";
    }

    private void waitLogo(){
        // When the company name is already loaded, the header is drawn at once with no polling.
        if(StringUtils.isNotNullAndEmpty(CommonData.getCompanyName())){
            initWorkStationCommonInformation();
            return;
        }
        // Built with the no-argument constructor, so it is bound to the calling thread's looper
        // and draws the header on that thread.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message message) {
                initWorkStationCommonInformation();
            }
        };
        CalculateNumber calculateNumber = CalculateNumber.getInstance();
        // polls until the company name is loaded or the retry limit is reached
        LoadThreadWaitingPage loadThreadWaitingPage = new LoadThreadWaitingPage(false,false,() -> {
            // Each check adds one to the counter, and the check returns true to stop once the
            // counter reaches 8 or a name appears. After waiting ends, the handler draws the
            // header even if the name is still empty.
            calculateNumber.add(1);
            if(calculateNumber.getInteger() >= 8){
                return true;
            }
            String companyName = CommonData.getCompanyName();
            if(StringUtils.isNotNullAndEmpty(companyName)){
                return true;
            }else{
                return false;
            }
        });
        loadThreadWaitingPage.start(getContext(),handler);
    }

    /**
     * Relies on simpleDraweeView already existing; onAttachedToWindow calls this only after
     * checking that.
     */
    private void reloadLogoAndName(){
        String logo = CommonData.getLogo();
        if(StringUtils.isNotNullAndEmpty(logo)){
            Uri uri = Uri.parse(logo);
            simpleDraweeView.setImageURI(uri);
        }else{
            // An empty address replaces the earlier picture, so a logo from a previous login is
            // not kept.
            simpleDraweeView.setImageURI(Uri.EMPTY);
        }
        initCompanyName();
        initStaffName();
    }

    private void syncOtherData(){
        // Any exception from the staff detail refresh is caught and dropped, so page setup still
        // finishes.
        try{
            Activity activity = getActivityByContext(root.getContext());
            OSPAPPLoginRefreshAction.getInstance().refreshCustomerStaffDetail(activity);
        }catch (Exception e){

        }
    }
}
