/*
 * Runs the workbench page for one visit to one customer partner. The page is built in code and
 * lets the user check in, pause, resume, end or cancel the visit, attach a storefront photo and
 * shelf photos, and edit remarks. reloadInformation restyles every button and rebinds its click
 * handler from the status of customerVisitRecordDetail, and each successful server reply that
 * changes the visit record ends by calling it again. Server calls go through action objects whose
 * replies arrive in HandlerProxy callbacks registered in registerAPI, where message.what 2 means
 * failure. Device location comes from LocationThread, and a reverse geocode fills currentAddress,
 * which check-in and photo watermarks use.
 */
package com.quavania.app.android.osp.view.fragment.visit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavania.app.android.osp.PermissionCallBackFragmentAdapter;
import com.quavania.app.android.osp.PermissionCallBackInFragment;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.visit.CustomerVisitRecordDetail;
import com.quavania.app.android.osp.bo.visit.VisitImageDetail;
import com.quavania.app.android.osp.bo.visit.VisitSettingDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.common.Utils;
import com.quavania.app.android.osp.http.visit.DeleteVisitInfoAction;
import com.quavania.app.android.osp.http.visit.QueryVisitSettingAction;
import com.quavania.app.android.osp.http.visit.VisitOperationAction;
import com.quavania.app.android.osp.net.UploadFileAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.fragment.bigimage.BigImageFragment;
import com.quavania.app.android.osp.view.fragment.common.ImageUtils;
import com.quavania.app.android.osp.view.fragment.common.LocationThread;
import com.quavania.app.android.osp.view.fragment.common.RequestPermission;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.quavania.app.android.osp.view.fragment.prereceive.PrBalanceRechargeFragment;
import com.quavania.app.android.osp.view.fragment.receive.ReceivePartnerOrderFragment;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderFragment;
import com.quavania.app.android.osp.view.fragment.sales.SalesOrderListItemFragment;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIFloatLayout;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements the geocode listener so that reverse-geocode results for the device position arrive
 * in onRegeocodeSearched.
 */
public class VisitPartnerWorkBenchFragment extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener {
    /**
     * The partner being visited, supplied through setCustomerPartnerDetail. Its coordinates decide
     * the distance checks, its code and name go into requests and the title, and its extData fills
     * the summary panel. onCreateView reads it without a null test.
     */
    private CustomerPartnerDetail customerPartnerDetail;
    private QMUITopBarLayout mTopBar;

    private View root;

    /**
     * Created once by createActionButton. Later reloads only change their background, text and
     * click handler, so their order inside actionFloat stays fixed from creation.
     */
    private QMUIRoundButton checkActionButton;
    private QMUIRoundButton leaveActionButton;
    private QMUIRoundButton suspendActionButton;
    private QMUIRoundButton cancelActionButton;

    /**
     * actionFloat holds the four visit buttons, and orderActionFloat holds the sales, receipt and
     * prepayment shortcut tiles.
     */
    private QMUIFloatLayout actionFloat;
    private QMUIFloatLayout orderActionFloat;


    private SimpleDraweeView simpleDraweeView;

    /**
     * Each section builder appends to this vertical container, so the order of builder calls in
     * onCreateView is the order of the sections down the page.
     */
    private LinearLayout mainLinearLayout;
    private LinearLayout otherImageLinearLayout;
    /**
     * Delete badge laid over the storefront photo. Only reloadFaceImageEdit decides whether it
     * shows.
     */
    private LinearLayout deleteFaceImageFrame;

    private LinearLayout preReceiveActionButton;
    private LinearLayout receiveActionButton;
    private LinearLayout salesActionButton;

    private EditText remarkEditText;

    /**
     * The current visit record. Null means no check-in has happened yet. Its status string drives
     * every button: "1" is visiting and the only state that allows edits, "2" is ended and "3" is
     * paused. After the first server reply, copyVisitDetail updates this object in place.
     */
    private CustomerVisitRecordDetail customerVisitRecordDetail;
    /**
     * Per-partner visit rules, loaded asynchronously by touchData. Until the reply arrives it is
     * null. While it is null, checkLeaveCondition lets the visit end, every needX watermark flag
     * is false and getPosition returns empty.
     */
    private VisitSettingDetail visitSettingDetail;
    private File imageUrlTemp = null;

    /**
     * The camera's target file and the capture tag ("face" or "other") of the picture being taken.
     */
    private File pictureFile;
    private FlagObject<String> pictureFlag;
    /**
     * Registered when the page is created, as androidx requires. The camera writes into
     * pictureFile; false means the user cancelled or capture failed, and nothing is uploaded.
     */
    private final ActivityResultLauncher<Uri> takePicture = registerForActivityResult(new ActivityResultContracts.TakePicture(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean result) {
            if (result) {
                loadPicture(pictureFile, pictureFlag);
            }
        }
    });

    /**
     * Three separate instances, so that replies reach three different handlers. The first handler
     * rebuilds the whole page. UpdateText only merges the record after remark edits. UpdateSubmit
     * closes the page after the visit ends.
     */
    private VisitOperationAction visitOperationAction, visitOperationActionUpdateText, visitOperationActionUpdateSubmit;
    private DeleteVisitInfoAction deleteVisitInfoAction;
    private QueryVisitSettingAction queryVisitSettingAction;

    private ListView otherImageViewList;

    private GeocodeSearch geocodeSearch;
    /**
     * Set only by onRegeocodeSearched. It stays null until the first successful reverse geocode,
     * and check-in and watermark text use it as it stands.
     */
    private String currentAddress;

    /**
     * The shelf images drawn at the last reload, refilled by reloadOtherImageViewList. Its size
     * enforces the ten-image cap when adding and the minimum count when leaving.
     * checkOtherImageEdit walks it to find focused remark boxes.
     */
    private List<VisitImageDetail> existVisitImageDetail;

    /**
     * Optional listener. It is told after successful replies on visitOperationAction, after the
     * visit ends and after the visit is cancelled. Remark saves through
     * visitOperationActionUpdateText do not notify it.
     */
    private ChangeVisitInfoNotify changeVisitInfoNotify;


    /**
     * Screen width in pixels, overwritten in onCreateView with the display's real width. The 180
     * default applies only if that read never happens. Photo and shelf tile sizes are derived from
     * it.
     */
    private int width = 180;
    private TextView statusTextView;

    /**
     * Display text for the summary panel, filled by addCommonInformation. lastOrderCode also gates
     * gotoSalesDetail, where the placeholder "无" (none) means there is no order to open.
     */
    private String lastOrderCode = "";
    private String lastOrderCreateTime = "";
    private String lastOrderPrice = "";
    private String totalDebtPrice = "";
    private String preReceivePrice = "";

    private String lastVisitTime = "";


    @Override
    protected View onCreateView() {
        try {
            root = LayoutInflater.from(getActivity()).inflate(R.layout.visit_partner_main_work_bench, null);
            mTopBar = root.findViewById(R.id.visit_partner_main_work_bench_top_bar);
            mainLinearLayout = root.findViewById(R.id.main_linear_layout);
            statusTextView = root.findViewById(R.id.visit_status_text);
            // The geocoder and its listener must exist before onStart asks for an address, because
            // getAddressByLatlng calls getFromLocationAsyn on this field.
            geocodeSearch = new GeocodeSearch(getActivity());
            geocodeSearch.setOnGeocodeSearchListener(this);

            WindowManager windowManager = getActivity().getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics reports the full display size, including areas used by system bars,
            // so width becomes the physical screen width in pixels. For example, on a
            // 1080-pixel-wide screen the storefront preview becomes 480 px square and each shelf
            // tile 350 px wide.
            display.getRealMetrics(displayMetrics);

            width = displayMetrics.widthPixels;

            initTopBar();
            visitOperationAction = new VisitOperationAction();
            visitOperationActionUpdateText = new VisitOperationAction();
            visitOperationActionUpdateSubmit = new VisitOperationAction();
            deleteVisitInfoAction = new DeleteVisitInfoAction();
            queryVisitSettingAction = new QueryVisitSettingAction();


            existVisitImageDetail = new ArrayList<>();

            // Handlers are registered before touchData sends the settings query, so the settings
            // reply has a receiver.
            registerAPI();
            touchData();

            // Sections are built top to bottom: summary panel, visit buttons, the operation title,
            // order shortcuts, remark, storefront photo, then shelf photos.
            addCommonInformation();
            createActionButton();
            addOperationTitle();
            createOrderButton();
            addRemarkArea();
            addTakeFaceImageArea();
            addTakeShelfImageArea();


            // The builders above only create views. This first reload binds them to the record
            // passed in through setCustomerVisitRecordDetail. It must run after every builder,
            // because it touches every button and area they create.
            reloadInformation();
        } catch (Exception e) {

        }
        return root;
    }


    private void initTopBar() {
        // Before the page is popped, focused remark boxes are unfocused so their focus-loss
        // listeners send the typed text.
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRemark();
                checkOtherImageEdit();
                popBackStack();
            }
        });
        // The partner name is read here, during onCreateView, so it must be set beforehand.
        // Without a name the title falls back to "客户拜访" (customer visit).
        if (customerPartnerDetail != null && StringUtils.isNotNullAndEmpty(customerPartnerDetail.getCustomerPartnerName())) {
            mTopBar.setTitle(customerPartnerDetail.getCustomerPartnerName());
        } else {
            mTopBar.setTitle("客户拜访");
        }

    }

    /**
     * Adds the visit buttons in on-screen order: check-in, leave, pause, cancel.
     */
    private void addActionButton() {
        addCheckActionButton();
        addLeaveActionButton();
        addSuspendActionButton();
        addCancelActionButton();
    }

    /**
     * Adds the order shortcuts in on-screen order: sales, receipt, prepayment. Their click
     * handlers are attached later by reloadOperationButton.
     */
    private void addOrderActionButton() {
        addSalesOrderButton();
        addReceiveOrderButton();
        addPreReceiveOrderButton();
    }

    /**
     * Builds a tile with an icon over a label. Passing the 60 dp square params to addView replaces
     * the MATCH_PARENT params set first, so the tile ends up at a fixed size.
     */
    private void addSalesOrderButton() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        salesActionButton = new LinearLayout(getContext());
        salesActionButton.setLayoutParams(layoutParams);
        salesActionButton.setOrientation(LinearLayout.VERTICAL);
        salesActionButton.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getContext());
        // 100 by 100 is in raw pixels, not dp, so the icon's physical size changes with screen
        // density while the 60 dp tile around it does not.
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(100, 100);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_sale_line));
        imageView.setLayoutParams(imageViewParams);

        TextView textView = ViewFactory.createTextView(getContext(), "销售单");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.all_black));

        salesActionButton.addView(imageView);
        salesActionButton.addView(textView);

        int size = QMUIDisplayHelper.dpToPx(60);

        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(size, size);

        orderActionFloat.addView(salesActionButton, layoutParams2);
    }

    /**
     * Same tile layout as the sales shortcut, with the receipt icon and label.
     */
    private void addReceiveOrderButton() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        receiveActionButton = new LinearLayout(getContext());
        receiveActionButton.setLayoutParams(layoutParams);
        receiveActionButton.setOrientation(LinearLayout.VERTICAL);
        receiveActionButton.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(100, 100);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_receive_line));
        imageView.setLayoutParams(imageViewParams);

        TextView textView = ViewFactory.createTextView(getContext(), "收款单");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.all_black));

        receiveActionButton.addView(imageView);
        receiveActionButton.addView(textView);

        int size = QMUIDisplayHelper.dpToPx(60);

        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(size, size);

        orderActionFloat.addView(receiveActionButton, layoutParams2);
    }

    /**
     * Same tile layout as the sales shortcut, with the prepayment icon and label.
     */
    private void addPreReceiveOrderButton() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        preReceiveActionButton = new LinearLayout(getContext());
        preReceiveActionButton.setLayoutParams(layoutParams);
        preReceiveActionButton.setOrientation(LinearLayout.VERTICAL);
        preReceiveActionButton.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(100, 100);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_pre_receive_line));
        imageView.setLayoutParams(imageViewParams);

        TextView textView = ViewFactory.createTextView(getContext(), "预收款");
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.all_black));

        preReceiveActionButton.addView(imageView);
        preReceiveActionButton.addView(textView);

        int size = QMUIDisplayHelper.dpToPx(60);

        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(size, size);

        orderActionFloat.addView(preReceiveActionButton, layoutParams2);
    }

    /**
     * Sets only the starting look. loadCheckActionButton later resets the text, background and
     * click handler from the visit status. Padding is converted from dp to pixels first.
     */
    private void addCheckActionButton() {
        int normalHPadding = QMUIDisplayHelper.dp2px(getContext(), 16);
        int normalVPadding = QMUIDisplayHelper.dp2px(getContext(), 10);
        checkActionButton = new QMUIRoundButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        checkActionButton.setLayoutParams(layoutParams);
        checkActionButton.setPadding(normalHPadding, normalVPadding, normalHPadding, normalVPadding);
        checkActionButton.setTextSize(16);
        checkActionButton.setText("签到");
        checkActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_gold));
        checkActionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.qmui_config_color_white));

        // The 60 dp square params given to addView replace the MATCH_PARENT params above, so all
        // four visit buttons end up the same fixed size.
        int size = QMUIDisplayHelper.dpToPx(60);

        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(size, size);

        actionFloat.addView(checkActionButton, layoutParams2);
    }

    /**
     * Starting look of the leave button. checkLeaveActionButton turns it grey unless the status is
     * "1".
     */
    private void addLeaveActionButton() {
        int normalHPadding = QMUIDisplayHelper.dp2px(getContext(), 16);
        int normalVPadding = QMUIDisplayHelper.dp2px(getContext(), 10);
        leaveActionButton = new QMUIRoundButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leaveActionButton.setLayoutParams(layoutParams);
        leaveActionButton.setPadding(normalHPadding, normalVPadding, normalHPadding, normalVPadding);

        leaveActionButton.setText("签离");
        leaveActionButton.setTextSize(16);
        leaveActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_deepskyblue));
        leaveActionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.qmui_config_color_white));


        int size = QMUIDisplayHelper.dpToPx(60);

        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(size, size);
        actionFloat.addView(leaveActionButton, layoutParams2);
    }

    /**
     * Starting look of the pause button. checkSuspendActionButton turns it grey unless the status
     * is "1".
     */
    private void addSuspendActionButton() {
        int normalHPadding = QMUIDisplayHelper.dp2px(getContext(), 16);
        int normalVPadding = QMUIDisplayHelper.dp2px(getContext(), 10);
        suspendActionButton = new QMUIRoundButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        suspendActionButton.setLayoutParams(layoutParams);
        suspendActionButton.setPadding(normalHPadding, normalVPadding, normalHPadding, normalVPadding);

        suspendActionButton.setText("暂离");
        suspendActionButton.setTextSize(16);
        suspendActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_green3));
        suspendActionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.qmui_config_color_white));

        int size = QMUIDisplayHelper.dpToPx(60);
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(size, size);

        actionFloat.addView(suspendActionButton, layoutParams2);
    }

    /**
     * Starting look of the cancel button. checkCancelActionButton gives it its final colour and
     * handler.
     */
    private void addCancelActionButton() {
        int normalHPadding = QMUIDisplayHelper.dp2px(getContext(), 16);
        int normalVPadding = QMUIDisplayHelper.dp2px(getContext(), 10);
        cancelActionButton = new QMUIRoundButton(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelActionButton.setLayoutParams(layoutParams);
        cancelActionButton.setPadding(normalHPadding, normalVPadding, normalHPadding, normalVPadding);

        cancelActionButton.setText("取消");
        cancelActionButton.setTextSize(16);
        cancelActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_green3));
        cancelActionButton.setTextColor(ContextCompat.getColor(getContext(), R.color.qmui_config_color_white));

        int size = QMUIDisplayHelper.dpToPx(60);
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(size, size);

        actionFloat.addView(cancelActionButton, layoutParams2);
    }

    /**
     * Check-in is allowed only when no visit record exists yet, and it needs a device fix. If the
     * partner has no saved coordinates, check-in continues only when settings are not loaded or
     * their first-refresh-location flag is "Y", and the visit becomes the partner's first located
     * point. If the partner has coordinates, the distance to the shop is measured. Nothing happens
     * when customerPartnerDetail is null.
     */
    private void checkSubmitAction() {
        if (customerVisitRecordDetail != null) {
            MessageUtils.showErrorInformation(getContext(), "当前状态不能签到");
            return;
        }
        if (customerPartnerDetail != null) {
            Double latitude = LocationThread.getLatitude(getActivity());
            Double longitude = LocationThread.getLongitude(getActivity());
            if (latitude == null || longitude == null) {
                MessageUtils.showErrorInformation(getContext(), "获取当前位置失败");
                return;
            }

            if (customerPartnerDetail.getLatitude() == null || customerPartnerDetail.getLongitude() == null) {
                // While visitSettingDetail is still null this test is false, so a partner without
                // coordinates falls through to a first-point check-in.
                if (visitSettingDetail != null && !StringUtils.equalString(visitSettingDetail.getFirstRefreshLocation(), "Y")) {
                    MessageUtils.showErrorInformation(getContext(), "获取客户地址失败，请修改客户地址信息");
                    return;
                }
                checkAfterValid(true);
            } else {
                checkAfterValid(false);
            }
        }

    }

    /**
     * For a first point, 0 is passed as the distance and the dialog ignores it. Otherwise
     * AMapUtils.calculateLineDistance gives the straight-line distance in metres between the
     * device and the shop. The device position is read again here rather than reusing the caller's
     * values.
     */
    private void checkAfterValid(boolean firstPoint) {
        if (firstPoint) {
            checkActionSubmitDialog(0f, firstPoint);
        } else {
            LatLng latLng = new LatLng(customerPartnerDetail.getLatitude(), customerPartnerDetail.getLongitude());
            LatLng latLng1 = new LatLng(LocationThread.getLatitude(getActivity()), LocationThread.getLongitude(getActivity()));
            float result = AMapUtils.calculateLineDistance(latLng1, latLng);
            checkActionSubmitDialog(result, firstPoint);
        }
    }

    /**
     * Chooses the dialog text and the arrival status. The default status is "2"; it becomes "1",
     * with an abnormal check-in title, when this is not a first point and the distance exceeds 50
     * m. For example, 120.5 m yields status "1" and a message showing
     * Utils.calculateDistance(120.5). Exactly 50 m stays "2".
     */
    private void checkActionSubmitDialog(Float result, boolean firstSubmit) {
        String message = "确认是否现在签到！";
        String title = "签到";
        FlagObject<String> flagObject = new FlagObject<>("2");
        if (firstSubmit) {
            // The first-point message asks the user to accept this visit's location as the
            // partner's address and shows currentAddress. The request below also sends
            // currentAddress as the partner address.
            message = "当前客户没有定位，请确认是否用本次拜访作为客户的地址,当前地址为：" + StringUtils.getString(currentAddress);
            title = "签到";
        } else if (result > 50) {
            message = "当前离店距离为" + Utils.calculateDistance(result) + "，请确认是否距离异常签到";
            title = "异常签到";
            flagObject.setValue("1");
        }
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "签到", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        MessageUtils.showLoading(getContext(), "签到中");
                        // The request carries the partner code, the device position at the moment
                        // of confirming, the arrival status chosen above and currentAddress. The
                        // reply becomes the visit record and triggers a full page reload.
                        CustomerVisitRecordDetail request = new CustomerVisitRecordDetail();
                        request.setPartnerCode(customerPartnerDetail.getCustomerPartnerCode());
                        request.setArrivalLatitude(LocationThread.getLatitude(getActivity()));
                        request.setArrivalLongitude(LocationThread.getLongitude(getActivity()));
                        request.setArrivalStatus(flagObject.getValue());
                        request.setCustomerPartnerAddress(currentAddress);
                        visitOperationAction.checkPartnerAction(getActivity(), request);
                    }
                })
                .create(R.style.QMUI_Dialog).show();

    }

    /**
     * Pausing needs an existing visit in status "1". Statuses "2" and "3" each get their own
     * message, and any other status gets a generic one. Pausing checks no location.
     */
    private void suspendVisit() {
        if (customerVisitRecordDetail == null) {
            MessageUtils.showErrorInformation(getContext(), "您还没有签到。");
            return;
        }

        if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "2")) {
            MessageUtils.showErrorInformation(getContext(), "拜访已经结束。");
            return;
        }
        if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "3")) {
            MessageUtils.showErrorInformation(getContext(), "拜访已经暂停。");
            return;
        }

        if (!StringUtils.equalString(customerVisitRecordDetail.getStatus(), "1")) {
            MessageUtils.showErrorInformation(getContext(), "当前不能暂停拜访。");
            return;
        }

        if (customerPartnerDetail != null) {
            suspendActionDialog();
        }

    }

    private void suspendActionDialog() {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("暂停拜访")
                .setMessage("确认是否现在暂停拜访！")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "暂停拜访", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // The loading overlay stays until visitOperationAction's handler runs. On
                        // success the record comes back with the new status, and the reload turns
                        // the check-in button into a resume button.
                        MessageUtils.showLoading(getContext(), "暂停中");
                        visitOperationAction.suspendPartnerAction(getActivity(),
                                customerVisitRecordDetail.getVisitCode());
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Resuming is offered only for status "3". Unlike a first check-in, resuming needs saved
     * partner coordinates, because the distance to the shop decides whether the resume is flagged
     * abnormal.
     */
    private void resumeVisit() {
        if (customerVisitRecordDetail == null) {
            MessageUtils.showErrorInformation(getContext(), "您还没有签到。");
            return;
        }

        if (!StringUtils.equalString(customerVisitRecordDetail.getStatus(), "3")) {
            MessageUtils.showErrorInformation(getContext(), "当前拜访没有暂停。");
            return;
        }

        Double latitude = LocationThread.getLatitude(getActivity());
        Double longitude = LocationThread.getLongitude(getActivity());
        if (latitude == null || longitude == null) {
            MessageUtils.showErrorInformation(getContext(), "获取当前位置失败");
            return;
        }

        if (customerPartnerDetail.getLatitude() == null || customerPartnerDetail.getLongitude() == null) {
            MessageUtils.showErrorInformation(getContext(), "获取客户地址失败，请修改客户地址信息");
            return;
        }
        LatLng latLng = new LatLng(customerPartnerDetail.getLatitude(), customerPartnerDetail.getLongitude());
        LatLng latLng1 = new LatLng(LocationThread.getLatitude(getActivity()), LocationThread.getLongitude(getActivity()));
        float result = AMapUtils.calculateLineDistance(latLng1, latLng);
        resumeActionDialog(result);
    }

    /**
     * Uses the same 50 m threshold as check-in: above it the arrival status is "1", otherwise "2".
     * The request adds the existing visit code, so the server resumes that visit instead of
     * starting a new one.
     */
    private void resumeActionDialog(Float result) {
        String message = "确认是否现在继续拜访！";
        String title = "继续拜访";
        FlagObject<String> flagObject = new FlagObject<>("2");
        if (result > 50) {
            message = "当前离店距离为" + Utils.calculateDistance(result) + "，请确认是否距离异常恢复拜访";
            title = "异常签到";
            flagObject.setValue("1");
        }
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "继续拜访", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        MessageUtils.showLoading(getContext(), "签到中");
                        CustomerVisitRecordDetail request = new CustomerVisitRecordDetail();
                        request.setPartnerCode(customerPartnerDetail.getCustomerPartnerCode());
                        request.setArrivalLatitude(LocationThread.getLatitude(getActivity()));
                        request.setArrivalLongitude(LocationThread.getLongitude(getActivity()));
                        request.setArrivalStatus(flagObject.getValue());
                        request.setVisitCode(customerVisitRecordDetail.getVisitCode());
                        visitOperationAction.resumePartnerAction(getActivity(), request);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }


    /**
     * Ending needs status "1", a device fix and saved partner coordinates. No distance is
     * computed; only the leave position is sent.
     */
    private void leaveVisit() {
        if (customerVisitRecordDetail == null) {
            MessageUtils.showErrorInformation(getContext(), "您还没有签到。");
            return;
        }

        if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "2")) {
            MessageUtils.showErrorInformation(getContext(), "拜访已经结束。");
            return;
        }

        if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "3")) {
            MessageUtils.showErrorInformation(getContext(), "拜访已经暂停。");
            return;
        }

        if (!StringUtils.equalString(customerVisitRecordDetail.getStatus(), "1")) {
            MessageUtils.showErrorInformation(getContext(), "当前不能结束拜访。");
            return;
        }


        Double latitude = LocationThread.getLatitude(getActivity());
        Double longitude = LocationThread.getLongitude(getActivity());
        if (latitude == null || longitude == null) {
            MessageUtils.showErrorInformation(getContext(), "获取当前位置失败");
            return;
        }

        if (customerPartnerDetail.getLatitude() == null || customerPartnerDetail.getLongitude() == null) {
            MessageUtils.showErrorInformation(getContext(), "获取客户地址失败，请修改客户地址信息");
            return;
        }

        if (customerPartnerDetail != null) {
            leaveActionDialog();
        }

    }

    private void leaveActionDialog() {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("结束拜访")
                .setMessage("确认是否现在结束拜访！")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "结束拜访", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        MessageUtils.showLoading(getContext(), "提交中");
                        CustomerVisitRecordDetail request = new CustomerVisitRecordDetail();
                        request.setPartnerCode(customerPartnerDetail.getCustomerPartnerCode());
                        request.setLeaveLatitude(LocationThread.getLatitude(getActivity()));
                        request.setLeaveLongitude(LocationThread.getLongitude(getActivity()));
                        request.setVisitCode(customerVisitRecordDetail.getVisitCode());
                        // Sent through visitOperationActionUpdateSubmit, whose handler closes the
                        // page on success instead of reloading it.
                        visitOperationActionUpdateSubmit.leaveVisit(getActivity(), request);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }


    /**
     * This method refuses only an ended visit ("2"). The button that calls it is active only for
     * statuses "1" and "3", as set by checkCancelActionButton.
     */
    private void cancelVisit() {
        if (customerVisitRecordDetail == null) {
            MessageUtils.showErrorInformation(getContext(), "您还没有签到。");
            return;
        }

        if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "2")) {
            MessageUtils.showErrorInformation(getContext(), "拜访已经结束,不能取消");
            return;
        }

        if (customerPartnerDetail != null) {
            cancelVisitAction();
        }
    }

    private void cancelVisitAction() {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("取消拜访")
                .setMessage("确认是否取消拜访，若取消，已拜访的数据将会删除并且不会恢复！")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "取消拜访", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        MessageUtils.showLoading(getContext(), "提交中");
                        // On success, deleteVisitInfoAction's handler pops this page and notifies
                        // changeVisitInfoNotify. The confirmation text warns that the recorded
                        // visit data is deleted and cannot be restored.
                        deleteVisitInfoAction.cancelVisitInfo(getActivity(), customerVisitRecordDetail.getVisitCode());
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }


    /**
     * The remark section is a grey title row followed by a single edit box.
     */
    private void addRemarkArea() {
        addRemarkTitle();
        addRemarkAreaEditText();
    }

    /**
     * The storefront photo section is a title row followed by the add icon and a preview.
     */
    private void addTakeFaceImageArea() {
        addFaceImageTitle();
        addTakePhoto();
    }

    /**
     * The shelf photo section is a title row and a container, filled later by
     * reloadOtherImageViewList.
     */
    private void addTakeShelfImageArea() {
        addShelfImageTitle();
        addOtherImageViewList();
    }

    private void addFaceImageTitle() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        TextView textView = ViewFactory.createTextView(getContext(), "门头照片");
        textView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));
        textView.setTextSize(14);
        textView.setPadding(18, 0, 0, 0);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        linearLayout.addView(textView);
        mainLinearLayout.addView(linearLayout);
    }


    /**
     * Builds the storefront row: the left half holds the add-photo icon, and the right half holds
     * the photo preview with a delete badge at its top edge. heightWidth is half the screen width,
     * and the preview is that minus 60 px; for example, 1080 px gives 540 and a 480 px square. The
     * whole row, not only the icon, is the tap target, and tapping opens the camera only while the
     * status is "1".
     */
    private void addTakePhoto() {
        int heightWidth = CalculateNumber.getInstance().add(width).divide(2).getInteger();
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(getContext());
        LinearLayout left = ViewFactory.createLineLinearLayoutHorizontalWeight1(getActivity());
        left.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParamsLeft = new LinearLayout.LayoutParams(180, 180);
        layoutParamsLeft.gravity = Gravity.CENTER;
        layoutParamsLeft.topMargin = 20;
        layoutParamsLeft.bottomMargin = 20;
        imageView.setLayoutParams(layoutParamsLeft);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkEditEnable()) {
                    FlagObject<String> flagObject = new FlagObject<>("face");
                    open(flagObject);
                } else {
                    errorStatus();
                }
            }
        });
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.add_face_image));
        left.addView(imageView);
        LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(heightWidth - 60, heightWidth - 60);
        layoutParamsImg.topMargin = 20;
        layoutParamsImg.leftMargin = 20;
        layoutParamsImg.gravity = Gravity.LEFT;
        simpleDraweeView = new SimpleDraweeView(getContext());
        simpleDraweeView.setLayoutParams(layoutParamsImg);

        // The placeholder image shows while loading, and the picture then fades in over 300 ms.
        // Tap-to-retry lets a failed load be retried by tapping the preview.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(300)
                .build();
        hierarchy.setPlaceholderImage(R.mipmap.loading_c1);

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setOldController(simpleDraweeView.getController())
                .build();
        simpleDraweeView.setHierarchy(hierarchy);
        simpleDraweeView.setController(controller);
        // Sets only the starting visibility. reloadFaceImage repeats this test after every reload
        // and also sets the image Uri.
        if (customerVisitRecordDetail != null) {
            if (!StringUtils.isNullOrEmpty(customerVisitRecordDetail.getFaceImage())) {
                simpleDraweeView.setVisibility(View.VISIBLE);
            } else {
                simpleDraweeView.setVisibility(View.GONE);
            }
        } else {
            simpleDraweeView.setVisibility(View.GONE);
        }

        RelativeLayout right = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParamsRight = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        right.setLayoutParams(layoutParamsRight);
        right.addView(simpleDraweeView);

        deleteFaceImageFrame = new LinearLayout(getContext());
        // A 70 px strip pinned to the top of the preview's RelativeLayout, with the icon aligned
        // right and a 20 px right margin. The badge therefore sits over the top-right corner of
        // the preview area.
        RelativeLayout.LayoutParams layoutParamsFrame = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70);
        layoutParamsFrame.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        deleteFaceImageFrame.setLayoutParams(layoutParamsFrame);
        deleteFaceImageFrame.setHorizontalGravity(Gravity.RIGHT);
        deleteFaceImageFrame.setVisibility(View.GONE);
        ImageView deleteImageView = new ImageView(getContext());
        deleteImageView.setImageResource(R.mipmap.ic_red_delete);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(60, 60);
        linearLayoutParams.rightMargin = 20;
        deleteImageView.setLayoutParams(linearLayoutParams);
        deleteFaceImageFrame.addView(deleteImageView);

        // The status is checked again on each tap. A confirmed delete clears the photo through
        // deleteFaceImage.
        deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkEditEnable()) {
                    deleteFaceImage();
                } else {
                    errorStatus();
                }
            }
        });

        right.addView(deleteFaceImageFrame);
        right.setGravity(Gravity.CENTER);


        layout.addView(left);
        layout.addView(right);
        mainLinearLayout.addView(layout);
    }

    /**
     * The enabled state is set here from the record passed in, and reloadRemarkEdit refreshes it.
     * Text is saved only on focus loss, through the listener set in reloadRemarkEdit.
     */
    private void addRemarkAreaEditText() {
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);
        layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        layout.setOrientation(LinearLayout.VERTICAL);

        remarkEditText = new EditText(getContext());
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        linearLayoutParams.leftMargin = 20;
        linearLayoutParams.topMargin = 20;
        remarkEditText.setLayoutParams(linearLayoutParams);
        remarkEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_0));
        remarkEditText.setEnabled(checkEditEnable());
        layout.addView(remarkEditText);
        mainLinearLayout.addView(layout);

    }

    /**
     * Grey title row for the shelf photos, padded like the remark and operation titles.
     */
    private void addShelfImageTitle() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        TextView textView = ViewFactory.createTextView(getContext(), "陈列照片");
        textView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));
        textView.setTextSize(14);
        textView.setPadding(18, 5, 0, 5);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        linearLayout.addView(textView);
        mainLinearLayout.addView(linearLayout);
    }

    /**
     * Grey title row above the remark box.
     */
    private void addRemarkTitle() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        TextView textView = ViewFactory.createTextView(getContext(), "备注");
        textView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));
        textView.setTextSize(14);
        textView.setPadding(18, 5, 0, 5);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        linearLayout.addView(textView);
        mainLinearLayout.addView(linearLayout);
    }


    /**
     * Grey title row placed between the visit buttons and the order shortcuts.
     */
    private void addOperationTitle() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        TextView textView = ViewFactory.createTextView(getContext(), "操作");
        textView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_4));
        textView.setTextSize(14);
        textView.setPadding(18, 5, 0, 5);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        linearLayout.addView(textView);
        mainLinearLayout.addView(linearLayout);
    }


    /**
     * Appends the add-shelf-photo tile after the existing tiles. reloadOtherImageViewList clears
     * the container first, so this tile is rebuilt on every reload. A tap opens the camera with
     * the "other" tag.
     */
    private void addTakeShelfPhoto(LinearLayout linearLayout) {
        LinearLayout left = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParamsLeft = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        left.setLayoutParams(layoutParamsLeft);
        left.setGravity(Gravity.CENTER);
        left.setOrientation(LinearLayout.VERTICAL);
        left.setPadding(5, 5, 5, 5);
        Drawable drawable = getResources().getDrawable(R.drawable.dash_line_k);
        left.setBackground(drawable);
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(180, 180);
        layoutParamsImg.gravity = Gravity.CENTER;
        layoutParamsImg.bottomMargin = 40;
        layoutParamsImg.topMargin = 40;
        imageView.setLayoutParams(layoutParamsImg);
        imageView.setImageDrawable(getResources().getDrawable(R.mipmap.add_other_image));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkEditEnable()) {
                    // Counts only the images drawn at the last reload. The count rises after an
                    // upload's reply reloads the page.
                    if (CollectionUtils.getSize(existVisitImageDetail) >= 10) {
                        MessageUtils.showErrorInformation(getContext(), "最多上传10张陈列图片");
                        return;
                    }
                    FlagObject<String> flagObject = new FlagObject<>("other");
                    open(flagObject);
                } else {
                    errorStatus();
                }
            }
        });

        left.addView(imageView);
        linearLayout.addView(left);
    }

    /**
     * Holds the visit buttons in a centred float layout with 80 px spacing. The float layout wraps
     * buttons onto another row when four 60 dp buttons do not fit across.
     */
    private void createActionButton() {
        LinearLayout layout2 = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        actionFloat = new QMUIFloatLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        actionFloat.setLayoutParams(linearLayoutParams2);
        actionFloat.setGravity(Gravity.CENTER);
        actionFloat.setChildHorizontalSpacing(80);
        actionFloat.setChildVerticalSpacing(80);

        layout2.addView(actionFloat);
        mainLinearLayout.addView(layout2);
        addActionButton();
    }

    /**
     * Same float layout as the visit buttons, holding the three order shortcut tiles.
     */
    private void createOrderButton() {
        LinearLayout layout2 = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        orderActionFloat = new QMUIFloatLayout(getContext());
        LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        orderActionFloat.setLayoutParams(linearLayoutParams2);
        orderActionFloat.setGravity(Gravity.CENTER);
        orderActionFloat.setChildHorizontalSpacing(80);
        orderActionFloat.setChildVerticalSpacing(80);

        layout2.addView(orderActionFloat);
        mainLinearLayout.addView(layout2);
        addOrderActionButton();
    }


    /**
     * Every handler treats message.what == 2 as failure: it closes the loading overlay and shows
     * the error. Any other value means success, with the payload in message.obj.
     */
    private void registerAPI() {
        visitOperationAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 2) {
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    MessageUtils.closeLoading();
                    // On success, the returned record is merged into the current one, or becomes
                    // it on the first check-in. The listener is then told, and the whole page is
                    // rebuilt from the new state. An exception thrown during the rebuild is caught
                    // here, so the handler still returns normally.
                    CustomerVisitRecordDetail customerVisitRecordDetail = (CustomerVisitRecordDetail) message.obj;
                    copyVisitDetail(customerVisitRecordDetail);
                    if (changeVisitInfoNotify != null) {
                        changeVisitInfoNotify.notificationResult();
                    }
                    try {
                        reloadInformation();
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Used for remark and image-remark saves. It merges the reply without a reload, so the
        // remark boxes and shelf tiles keep their current views and text.
        visitOperationActionUpdateText.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 2) {
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    MessageUtils.closeLoading();
                    CustomerVisitRecordDetail customerVisitRecordDetail = (CustomerVisitRecordDetail) message.obj;
                    copyVisitDetail(customerVisitRecordDetail);
                }
            }
        });

        // Success here means the visit has ended: the page is popped first, then the listener is
        // told.
        visitOperationActionUpdateSubmit.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 2) {
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    MessageUtils.closeLoading();
                    popBackStack();
                    if (changeVisitInfoNotify != null) {
                        changeVisitInfoNotify.notificationResult();
                    }
                }
            }
        });

        deleteVisitInfoAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 2) {
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    MessageUtils.closeLoading();
                    popBackStack();
                    if (changeVisitInfoNotify != null) {
                        changeVisitInfoNotify.notificationResult();
                    }
                }
            }
        });

        // Success only stores the settings and does not reload the page. Views already built keep
        // the state they derived while the settings were null; the settings take effect at the
        // next check that reads them.
        queryVisitSettingAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 2) {
                    MessageUtils.closeLoading();
                    MessageUtils.showErrorHandler(getContext(), message);
                } else {
                    visitSettingDetail = (VisitSettingDetail) message.obj;
                }
            }
        });
    }


    /**
     * Must be called before the fragment's view is created, because onCreateView reads the partner
     * for the title, the summary panel and the visit checks.
     */
    public void setCustomerPartnerDetail(CustomerPartnerDetail customerPartnerDetail) {
        this.customerPartnerDetail = customerPartnerDetail;
    }

    /**
     * Sets the starting visit record; null opens the page in the not-yet-checked-in state. Later
     * replies are copied into this same object by copyVisitDetail, so the instance passed in
     * receives the server's changes.
     */
    public void setCustomerVisitRecordDetail(CustomerVisitRecordDetail customerVisitRecordDetail) {
        this.customerVisitRecordDetail = customerVisitRecordDetail;
    }

    /**
     * Re-derives every status-dependent part of the page from customerVisitRecordDetail. It needs
     * all views made by onCreateView's builders to exist.
     */
    private void reloadInformation() {
        loadCheckActionButton();
        checkLeaveActionButton();
        checkSuspendActionButton();
        checkCancelActionButton();
        reloadFaceImage();
        reloadOtherImageViewList();
        reloadRemarkEdit();
        reloadOperationButton();
        reloadStatusText();
        reloadFaceImageEdit();
    }

    private void reloadFaceImageEdit() {
        if (!checkEditEnable()) {
            deleteFaceImageFrame.setVisibility(View.GONE);
        } else {
            // This branch can read the record without a null test, because checkEditEnable returns
            // false when the record is null.
            if (StringUtils.isNotNullAndEmpty(customerVisitRecordDetail.getFaceImage())) {
                deleteFaceImageFrame.setVisibility(View.VISIBLE);
            } else {
                deleteFaceImageFrame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Three states. With no record the button is a gold check-in. Status "3" makes it a gold
     * resume. Any other status, visiting or ended, gives a grey check-in whose tap only explains
     * the current status.
     */
    private void loadCheckActionButton() {
        if (customerVisitRecordDetail == null) {
            checkActionButton.setText("签到");
            checkActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_gold));
            checkActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkSubmitAction();
                }
            });
        } else if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "3")) {
            checkActionButton.setText("继续");
            checkActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_gold));
            checkActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    resumeVisit();
                }
            });
        } else {
            checkActionButton.setText("签到");
            checkActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_dimgray));
            checkActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorStatus();
                }
            });
        }

    }

    /**
     * Leave is active only in status "1". Focused remark boxes are unfocused before the leave
     * checks run, so their focus-loss listeners send the typed text.
     */
    private void checkLeaveActionButton() {
        if (customerVisitRecordDetail != null && StringUtils.equalString(customerVisitRecordDetail.getStatus(), "1")) {
            leaveActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_deepskyblue));
            leaveActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkRemark();
                    checkOtherImageEdit();
                    if (checkLeaveCondition()) {
                        leaveVisit();
                    }
                }
            });
        } else {
            leaveActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_dimgray));
            leaveActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorStatus();
                }
            });
        }
    }

    /**
     * With no settings loaded, the visit may end. Otherwise a storefront photo is required when
     * getNeedFaceImage is "Y". The minimum shelf count is the setting capped at 10, matching the
     * upload limit. For example, a setting of 12 becomes 10, and with 7 images shown the user is
     * told 10 are needed. A null setting means 0.
     */
    private boolean checkLeaveCondition() {
        if (visitSettingDetail == null) {
            return true;
        }

        if (StringUtils.equalString(visitSettingDetail.getNeedFaceImage(), "Y")) {
            if (StringUtils.isNullOrEmpty(customerVisitRecordDetail.getFaceImage())) {
                MessageUtils.showErrorInformation(getContext(), "你还没有上传门店门面照片");
                return false;
            }
        }

        int otherImageCount = 0;

        if (visitSettingDetail.getOtherImageLessCount() != null) {
            otherImageCount = visitSettingDetail.getOtherImageLessCount();
        }

        if (otherImageCount > 10) {
            otherImageCount = 10;
        }

        if (otherImageCount > existVisitImageDetail.size()) {
            MessageUtils.showErrorInformation(getContext(), "至少需要" + otherImageCount + "张陈列图片");
            return false;
        }

        return true;

    }

    /**
     * The status is tested as a substring of "13", so "1" (visiting) and "3" (paused) enable
     * cancel, while "2" (ended) gives the grey button.
     */
    private void checkCancelActionButton() {
        if (customerVisitRecordDetail != null && "13".contains(customerVisitRecordDetail.getStatus())) {
            cancelActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_maroom));
            cancelActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelVisit();
                }
            });
        } else {
            cancelActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_dimgray));
            cancelActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorStatus();
                }
            });
        }

    }

    /**
     * Pause is active only in status "1". Focused remark boxes are unfocused first so their text
     * is sent before pausing.
     */
    private void checkSuspendActionButton() {
        if (customerVisitRecordDetail != null && StringUtils.equalString(customerVisitRecordDetail.getStatus(), "1")) {
            suspendActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_green3));
            suspendActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkRemark();
                    checkOtherImageEdit();
                    suspendVisit();
                }
            });
        } else {
            suspendActionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.round_cycle_button_dimgray));
            suspendActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    errorStatus();
                }
            });
        }

    }

    /**
     * Loads the storefront photo from its URL and opens it full screen when tapped. With no
     * record, or an empty photo value such as the one deleteFaceImage sets, the preview is hidden.
     */
    private void reloadFaceImage() {
        if (customerVisitRecordDetail != null) {
            if (!StringUtils.isNullOrEmpty(customerVisitRecordDetail.getFaceImage())) {
                Uri uri = Uri.parse(customerVisitRecordDetail.getFaceImage());
                simpleDraweeView.setImageURI(uri);
                simpleDraweeView.setVisibility(View.VISIBLE);
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoBigImage(customerVisitRecordDetail.getFaceImage());
                    }
                });
            } else {
                simpleDraweeView.setVisibility(View.GONE);
            }
        } else {
            simpleDraweeView.setVisibility(View.GONE);
        }
    }

    /**
     * The focus-loss listener exists only while editing is allowed, and it rechecks the status
     * when it fires. On every reload the text is reset from the record, so it shows the stored
     * remark.
     */
    private void reloadRemarkEdit() {
        if (checkEditEnable()) {
            remarkEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    if (!b) {
                        if (checkEditEnable()) {
                            saveRemark();
                        }
                    }
                }
            });
        } else {
            remarkEditText.setOnFocusChangeListener(null);
        }

        if (customerVisitRecordDetail != null) {
            remarkEditText.setText(StringUtils.getString(customerVisitRecordDetail.getRemark()));
        }

        remarkEditText.setEnabled(checkEditEnable());
    }

    /**
     * Capturing a photo needs a device fix and stops with a location-service message without one.
     * If camera or storage permission is missing, the capture steps are stored as a callback on
     * PermissionCallBackInFragment and the permission request is started; otherwise they run at
     * once. Both paths create the target file, expose it through the FileProvider authority
     * packageName + ".fileprovider", and launch the camera.
     */
    private void open(FlagObject<String> flagObject) {
        Double latitude = LocationThread.getLatitude(getActivity());
        Double longitude = LocationThread.getLongitude(getActivity());
        if (latitude == null || longitude == null) {
            MessageUtils.showErrorInformation(getContext(), "位置获取失败，请确认是否打开定位服务");
            return;
        }

        if (RequestPermission.lacksPermission(getContext(), RequestPermission.CAMERA_PERMISSION_STORAGE)) {
            PermissionCallBackInFragment.getInstance().setPermissionCallBackFragmentAdapter(new PermissionCallBackFragmentAdapter() {
                @Override
                public void callback() {
                    File file = getTempFile();
                    if (file == null) {
                        Toast.makeText(getContext(), "相机打开失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
                    // Kept in fields because the result callback registered at construction cannot
                    // reach these locals. Launching a second capture before the first returns
                    // overwrites both fields.
                    pictureFile = file;
                    pictureFlag = flagObject;
                    takePicture.launch(fileUri);

                }
            });
            RequestPermission.requestPhoto(getActivity());
        } else {
            File file = getTempFile();
            if (file == null) {
                Toast.makeText(getContext(), "相机打开失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Uri fileUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", file);
            pictureFile = file;
            pictureFlag = flagObject;
            takePicture.launch(fileUri);
        }
    }

    /**
     * Creates the file that ImageUtils.getOSPDirect names and returns it. Any exception yields
     * null, which open reports as a camera failure.
     */
    private File getTempFile() {
        try {
            File file = ImageUtils.getOSPDirect();
            file.createNewFile();
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stops before any upload when the address watermark is on but no address has been geocoded
     * yet. The Handler gets the upload result: what 2 carries error text, shown with a "未知异常"
     * (unknown error) fallback when empty. Otherwise obj is the uploaded image path.
     */
    private void uploadFile(String filePath, FlagObject<String> flagObject) {
        if (StringUtils.isNullOrEmpty(currentAddress) && needAddress()) {
            MessageUtils.showErrorInformation(getContext(), "地址获取失败");
            return;
        }
        MessageUtils.showLoading(getActivity(), "上传中");
        Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                MessageUtils.closeLoading();
                // The loading overlay is closed first on every reply, so both the error and the
                // success branches leave it closed.
                if (msg.what == 2) {
                    String errorMessage = (String) msg.obj;
                    if (StringUtils.isNullOrEmpty(errorMessage)) {
                        errorMessage = "未知异常";
                    }
                    MessageUtils.showErrorInformation(getActivity(), errorMessage);
                } else {
                    // A success reply with an empty path is shown as an unknown error, and nothing
                    // is attached to the visit.
                    String path = (String) msg.obj;
                    if (StringUtils.isNullOrEmpty(path)) {
                        MessageUtils.showErrorInformation(getActivity(), "未知异常");
                    } else {
                        addImageAction(path, flagObject);
                    }
                }

            }
        };

        // Empty when settings are not loaded or no watermark position is configured.
        String position = getPosition();


        // With no watermark position configured, the compressed photo is uploaded unchanged. Any
        // configured position instead draws the watermark text onto a decoded copy and uploads
        // that saved copy. If drawing or saving fails, nothing is uploaded and the loading overlay
        // stays open.
        if (StringUtils.isNullOrEmpty(position) && !StringUtils.equalString("LU", position)) {
            UploadFileAction.uploadPicture(getActivity(), filePath, "https://api.example/e-customer/on-shop/data-multipart/upload/product-logo-image", handler);
        } else {
            String str = buildWaterString();
            // The compressed file is decoded, and the text is drawn 10 px from the top-left in
            // gold at size 18. The saved copy, not the compressed file, is the one uploaded.
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);

            Bitmap bitmap1 = ImageUtils.drawTextToLeftTop(getContext(), bitmap, str, 18, getResources().getColor(R.color.normal_gold), 10, 10);
            if (bitmap1 != null) {
                File targetFile = ImageUtils.saveBitmapFile(bitmap1);
                if (targetFile != null) {
                    UploadFileAction.uploadPicture(getActivity(), targetFile.getAbsolutePath(), "https://api.example/e-customer/on-shop/data-multipart/upload/product-logo-image", handler);
                }
            }
        }
    }

    /**
     * Joins the enabled parts (partner name, current address, current time) one per line, adding a
     * newline only when something comes before. For example, with address and time on but name
     * off, the result is the address, a newline, then the time in year-month-day hour-minute form
     * with Chinese unit characters. It returns empty when every flag is off.
     */
    private String buildWaterString() {
        StringBuffer stringBuffer = new StringBuffer();

        if (needPartnerName()) {
            stringBuffer.append(customerPartnerDetail.getCustomerPartnerName());
        }

        if (needAddress()) {
            if (StringUtils.isNotNullAndEmpty(stringBuffer.toString())) {
                stringBuffer.append("\n");
            }
            stringBuffer.append(currentAddress);
        }

        if (needTime()) {
            if (StringUtils.isNotNullAndEmpty(stringBuffer.toString())) {
                stringBuffer.append("\n");
            }
            String value = DateUtils.dateToString(DateUtils.getCurrentDate(), "yyyy年MM月dd日 HH时mm分");
            stringBuffer.append(value);
        }
        return stringBuffer.toString();

    }

    /**
     * The tag chosen when the camera opened decides the call: "face" replaces the storefront
     * photo, and "other" adds a shelf image with an empty remark. Both go through
     * visitOperationAction, so the page reloads on success. The visit record must exist, as
     * checkEditEnable required when the camera was opened.
     */
    private void addImageAction(String url, FlagObject<String> flagObject) {
        if (StringUtils.equalString(flagObject.getValue(), "face")) {
            visitOperationAction.addFaceImage(getActivity(), customerVisitRecordDetail.getVisitCode(), url);
        } else if (StringUtils.equalString(flagObject.getValue(), "other")) {
            visitOperationAction.addOtherImage(getActivity(), customerVisitRecordDetail.getVisitCode(), url, "");
        }
    }

    /**
     * Only creates the shelf container; its tiles come from reloadOtherImageViewList.
     */
    private void addOtherImageViewList() {
        otherImageLinearLayout = ViewFactory.createLineLinearLayoutVertical(getActivity());
        mainLinearLayout.addView(otherImageLinearLayout);
    }

    /**
     * Clears and rebuilds the shelf area from the record's image list, refilling
     * existVisitImageDetail so that its count matches the tiles. Each image becomes a tile a third
     * of the screen width minus 10 px wide; for example, 1080 px gives 350 px. A tile holds the
     * picture, a remark box that saves on focus loss and, when editable, a delete badge. The add
     * tile is always appended last.
     */
    private void reloadOtherImageViewList() {
        List<VisitImageDetail> visitImageDetailList = null;
        if (customerVisitRecordDetail != null) {
            visitImageDetailList = customerVisitRecordDetail.getImages();
        }
        otherImageLinearLayout.removeAllViews();
        existVisitImageDetail.clear();
        if (CollectionUtils.isNotEmpty(visitImageDetailList)) {
            // Editability is read once per rebuild. Every tile's remark box and delete badge keep
            // this value until the next reload.
            Boolean editable = checkEditEnable();
            LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
            QMUIFloatLayout qmuiFloatLayout = new QMUIFloatLayout(getContext());
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            qmuiFloatLayout.setLayoutParams(linearLayoutParams);
            qmuiFloatLayout.setGravity(Gravity.LEFT);
            qmuiFloatLayout.setChildHorizontalSpacing(10);
            qmuiFloatLayout.setChildVerticalSpacing(10);
            linearLayout.addView(qmuiFloatLayout);
            otherImageLinearLayout.addView(linearLayout);
            // Tiles are added in list order, so the server's image order is the on-screen order.
            CollectionUtils.iterator(visitImageDetailList, (item, value, position) -> {
                RelativeLayout relativeLayout = new RelativeLayout(getContext());
                LinearLayout.LayoutParams relativeLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relativeLayout.setLayoutParams(relativeLayoutParams);
                LinearLayout lln = createLineLinearLayoutVertical();
                LinearLayout subLln = ViewFactory.createLineLinearLayoutVertical(getActivity());
                int widthTemp = width / 3 - 10;
                LinearLayout.LayoutParams layoutParamsW = new LinearLayout.LayoutParams(widthTemp, widthTemp);
                layoutParamsW.topMargin = 20;
                layoutParamsW.gravity = Gravity.CENTER;
                SimpleDraweeView simpleDraweeViewW = new SimpleDraweeView(getContext());
                simpleDraweeViewW.setLayoutParams(layoutParamsW);
                GenericDraweeHierarchy hierarchyW = new GenericDraweeHierarchyBuilder(getResources())
                        .setFadeDuration(300)
                        .build();
                hierarchyW.setPlaceholderImage(R.mipmap.loading_c1);
                DraweeController controllerW = Fresco.newDraweeControllerBuilder()
                        .setTapToRetryEnabled(true)
                        .setOldController(simpleDraweeViewW.getController())
                        .build();
                simpleDraweeViewW.setHierarchy(hierarchyW);
                simpleDraweeViewW.setController(controllerW);
                simpleDraweeViewW.setImageURI(Uri.parse(value.getImage()));
                simpleDraweeViewW.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoBigImage(value.getImage());
                    }
                });
                subLln.addView(simpleDraweeViewW);
                EditText editText = ViewFactory.createNormalEditText(getActivity());
                editText.setText(value.getRemark());
                editText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_0));
                subLln.addView(editText);
                editText.setEnabled(editable);
                editText.setHint("图片备注");
                editText.setTextSize(14);
                editText.setHintTextColor(getResources().getColor(R.color.tab_panel_divider));
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean b) {
                        if(!b) {
                            // The image URL serves as the key. saveOtherImageRemark sends nothing
                            // when the text matches the stored remark.
                            saveOtherImageRemark(value.getImage(), editText.getText().toString());
                        }
                    }
                });

                // Stored on the image entry so that checkOtherImageEdit can later find a focused
                // box and make it lose focus.
                value.setEditText(editText);

                existVisitImageDetail.add(value);
                LinearLayout linearLayoutV = null;
                // The delete badge is built only for an editable visit. Its tap handler checks the
                // same value again.
                if (editable) {
                    linearLayoutV = new LinearLayout(getContext());
                    RelativeLayout.LayoutParams layoutParamsV = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 70);
                    layoutParamsV.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    linearLayoutV.setLayoutParams(layoutParamsV);
                    linearLayoutV.setHorizontalGravity(Gravity.RIGHT);
                    ImageView imageView = new ImageView(getContext());
                    imageView.setImageResource(R.mipmap.ic_red_delete);
                    LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(60, 60);
                    imageView.setLayoutParams(pp);
                    linearLayoutV.addView(imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (editable) {
                                deleteThisImage(value.getImage());
                            }
                        }
                    });
                }


                lln.addView(subLln);
                Drawable drawable = getResources().getDrawable(R.drawable.dash_line_blue);
                lln.setBackground(drawable);

                relativeLayout.addView(lln);
                if (linearLayoutV != null) {
                    relativeLayout.addView(linearLayoutV);
                }

                // Same tile width as the picture above: width / 3 - 10. The float layout wraps
                // tiles at that width into rows of at most three.
                int width2 = (width / 3 - 10);
                int heightTemp2 = CalculateNumber.getInstance().add(width2).multiply(1.5).getInteger();
                qmuiFloatLayout.addView(relativeLayout, new ViewGroup.LayoutParams(width2, ViewGroup.LayoutParams.WRAP_CONTENT));
            });

        }

        addTakeShelfPhoto(otherImageLinearLayout);
    }

    /**
     * Removes a shelf image, identified by its URL. The reply goes to visitOperationAction's
     * handler, which reloads the tiles and the count.
     */
    final void deleteThisImage(String image) {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("删除")
                .setMessage("是否删除本张照片！")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        MessageUtils.showLoading(getContext(), "删除中");
                        visitOperationAction.removeOtherImage(getActivity(),
                                customerVisitRecordDetail.getVisitCode(), image);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Deletion calls addFaceImage with an empty URL, so the server stores an empty storefront
     * photo. The reload then hides the preview and the delete badge.
     */
    private void deleteFaceImage() {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("删除")
                .setMessage("是否删除门头照片！")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        MessageUtils.showLoading(getContext(), "删除中");
                        visitOperationAction.addFaceImage(getActivity(),
                                customerVisitRecordDetail.getVisitCode(), "");
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Sends only the visit code and the new remark, and only when the text differs from the stored
     * remark, so losing focus without a change sends nothing. The stored remark changes when the
     * reply is merged.
     */
    private void saveRemark() {
        if (checkEditEnable()) {
            CustomerVisitRecordDetail customerVisitRecordDetail = new CustomerVisitRecordDetail();
            String remark = remarkEditText.getText().toString();
            if (StringUtils.equalString(this.customerVisitRecordDetail.getRemark(), remark)) {
                return;
            }


            customerVisitRecordDetail.setRemark(remark);
            customerVisitRecordDetail.setVisitCode(this.customerVisitRecordDetail.getVisitCode());
            visitOperationActionUpdateText.updateVisitInfo(getActivity(), customerVisitRecordDetail);
        }
    }

    /**
     * Finds the image by URL in the record's list and sends an update unless that entry's remark
     * already equals the text. If no entry matches, flagSave stays false and the update is still
     * sent.
     */
    final void saveOtherImageRemark(String image, String remark) {
        if (checkEditEnable()) {
            List<VisitImageDetail> images = customerVisitRecordDetail.getImages();
            if (CollectionUtils.isEmpty(images)) {
                return;
            }
            boolean flagSave = false;
            for (VisitImageDetail value : images) {
                if (value != null && StringUtils.equalString(value.getImage(), image)) {
                    // A matching entry with the same remark sets flagSave; the loop stops at the
                    // first matching URL either way.
                    if (StringUtils.equalString(value.getRemark(), remark)) {
                        flagSave = true;
                    }
                    break;
                }
            }
            if(!flagSave) {
                visitOperationActionUpdateText.updateOtherImage(getActivity(), customerVisitRecordDetail.getVisitCode(), image, remark);
            }
        }
    }

    /**
     * Edits are allowed only while a visit record exists with status "1". Every add, delete,
     * remark save and order shortcut checks this.
     */
    final boolean checkEditEnable() {
        if (customerVisitRecordDetail == null) {
            return false;
        }
        return StringUtils.equalString(customerVisitRecordDetail.getStatus(), "1");
    }

    /**
     * An empty URL does nothing; otherwise the image opens in a full-screen fragment.
     */
    final void gotoBigImage(String image) {
        if (StringUtils.isNullOrEmpty(image)) {
            return;
        }
        BigImageFragment bigImageFragment = new BigImageFragment();
        bigImageFragment.setImageUrl(image);
        startFragment(bigImageFragment);
    }

    /**
     * A focused shelf-image remark box is briefly made unfocusable. That drops its focus and
     * fires the focus-loss listener set in reloadOtherImageViewList, so a remark still being typed
     * is saved before the page leaves or the visit changes state.
     */
    private void checkOtherImageEdit() {
        CollectionUtils.iterator(existVisitImageDetail, (item, value, position)-> {
            if(value.getEditText() != null && value.getEditText().hasFocus()) {
                value.getEditText().setFocusable(false);
                value.getEditText().setFocusableInTouchMode(true);
            }
        });
    }

    /**
     * Same unfocus step as for the shelf remark boxes, applied to the main remark box, whose
     * focus-loss listener calls saveRemark.
     */
    private void checkRemark() {
        if (remarkEditText != null && remarkEditText.hasFocus()) {
            remarkEditText.setFocusable(false);
            // On Android, setting focusable-in-touch-mode to true also makes the view focusable
            // again, so the box can take focus on the next tap.
            remarkEditText.setFocusableInTouchMode(true);
        }
    }

    /**
     * A null reply leaves the record unchanged. On the first reply the returned object becomes the
     * record.
     */
    private void copyVisitDetail(CustomerVisitRecordDetail customerVisitRecordDetail) {
        if (customerVisitRecordDetail == null) {
            return;
        }
        if (this.customerVisitRecordDetail == null) {
            this.customerVisitRecordDetail = customerVisitRecordDetail;
            return;
        }

        // Later replies are copied field by field into the existing instance instead of replacing
        // it, so the object passed to setCustomerVisitRecordDetail keeps the latest server values.
        // The image list is assigned by reference.
        this.customerVisitRecordDetail.setVisitCode(customerVisitRecordDetail.getVisitCode());
        this.customerVisitRecordDetail.setRemark(customerVisitRecordDetail.getRemark());
        this.customerVisitRecordDetail.setFaceImage(customerVisitRecordDetail.getFaceImage());
        this.customerVisitRecordDetail.setArrivalStatus(customerVisitRecordDetail.getArrivalStatus());
        this.customerVisitRecordDetail.setArrivalLongitude(customerVisitRecordDetail.getArrivalLongitude());
        this.customerVisitRecordDetail.setArrivalLatitude(customerVisitRecordDetail.getArrivalLatitude());
        this.customerVisitRecordDetail.setPartnerCode(customerVisitRecordDetail.getPartnerCode());
        this.customerVisitRecordDetail.setArrivalTime(customerVisitRecordDetail.getArrivalTime());
        this.customerVisitRecordDetail.setCurrentShopLatitude(customerVisitRecordDetail.getCurrentShopLatitude());
        this.customerVisitRecordDetail.setCurrentShopLongitude(customerVisitRecordDetail.getCurrentShopLongitude());
        this.customerVisitRecordDetail.setImages(customerVisitRecordDetail.getImages());
        this.customerVisitRecordDetail.setArrivalStatusName(customerVisitRecordDetail.getArrivalStatusName());
        this.customerVisitRecordDetail.setLeaveLatitude(customerVisitRecordDetail.getLeaveLatitude());
        this.customerVisitRecordDetail.setLeaveLongitude(customerVisitRecordDetail.getLeaveLongitude());
        this.customerVisitRecordDetail.setVisitTime(customerVisitRecordDetail.getVisitTime());
        this.customerVisitRecordDetail.setStatus(customerVisitRecordDetail.getStatus());
        this.customerVisitRecordDetail.setStaffCode(customerVisitRecordDetail.getStaffCode());
        this.customerVisitRecordDetail.setStaffName(customerVisitRecordDetail.getStaffName());
        this.customerVisitRecordDetail.setStaffTel(customerVisitRecordDetail.getStaffTel());
        this.customerVisitRecordDetail.setPartnerBossTel(customerVisitRecordDetail.getPartnerBossTel());
        this.customerVisitRecordDetail.setPartnerBossName(customerVisitRecordDetail.getPartnerBossName());
        this.customerVisitRecordDetail.setLeaveTime(customerVisitRecordDetail.getLeaveTime());
        this.customerVisitRecordDetail.setStatusName(customerVisitRecordDetail.getStatusName());
        this.customerVisitRecordDetail.setPartnerName(customerVisitRecordDetail.getPartnerName());
        this.customerVisitRecordDetail.setCustomerPartnerAddress(customerVisitRecordDetail.getCustomerPartnerAddress());
    }

    /**
     * Explains why an action is unavailable, based on the current status. A status other than "1",
     * "2" or "3" shows no message.
     */
    final void errorStatus() {
        if (customerVisitRecordDetail == null) {
            MessageUtils.showErrorInformation(getContext(), "请先签到！");
            return;
        }
        if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "1")) {
            MessageUtils.showErrorInformation(getContext(), "当前正在拜访！");
            return;
        }

        if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "2")) {
            MessageUtils.showErrorInformation(getContext(), "拜访已经结束！");
            return;
        }

        if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "3")) {
            MessageUtils.showErrorInformation(getContext(), "当前拜访已经暂停！");
            return;
        }
    }

    /**
     * Vertical container with 10 px margins on every side. Each shelf tile uses one as its
     * dashed-border frame.
     */
    public LinearLayout createLineLinearLayoutVertical() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 10;
        layoutParams.bottomMargin = 10;
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    /**
     * Compresses the captured photo with Luban into the directory from
     * ImageUtils.getOSPDirectDirect before uploading. ignoreBy(100) leaves files of 100 KB or less
     * uncompressed, and the filter skips empty paths. onSuccess passes the output file to
     * uploadFile with the same tag. On failure an image-processing error is shown and nothing is
     * uploaded.
     */
    private void loadPicture(File file, FlagObject<String> flagObject) {
        File targetFile = ImageUtils.getOSPDirectDirect();
        Luban.with(getContext())
                .load(file)
                .ignoreBy(100)
                .setTargetDir(targetFile.getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File targetFile) {
                        uploadFile(targetFile.getAbsolutePath(), flagObject);
                    }

                    @Override
                    public void onError(Throwable e) {
                        MessageUtils.showErrorInformation(getContext(), "图片处理失败");
                    }
                }).launch();
    }

    /**
     * The same handlers are bound on every reload. Each shortcut checks the edit status itself
     * when tapped.
     */
    private void reloadOperationButton() {
        preReceiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoPreReceiveOrder();
            }
        });

        salesActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSalesOrder();
            }
        });

        receiveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoReceiveOrder();
            }
        });
    }

    /**
     * Opens a new sales order locked to this partner, only while visiting.
     */
    private void gotoSalesOrder() {
        if (checkEditEnable()) {
            SalesOrderFragment salesOrderFragment = new SalesOrderFragment();
            salesOrderFragment.setLockCustomerPartner(customerPartnerDetail);
            startFragment(salesOrderFragment);
        } else {
            errorStatus();
        }
    }

    /**
     * Opens a receipt, prefilled with this partner's code and name, only while visiting.
     */
    private void gotoReceiveOrder() {
        if (checkEditEnable()) {
            ReceivePartnerOrderFragment receivePartnerOrderFragment = new ReceivePartnerOrderFragment();
            receivePartnerOrderFragment.setPaidPartnerCode(customerPartnerDetail.getCustomerPartnerCode());
            receivePartnerOrderFragment.setPaidPartnerName(customerPartnerDetail.getCustomerPartnerName());
            startFragment(receivePartnerOrderFragment);
        } else {
            errorStatus();
        }
    }

    /**
     * Opens a prepayment top-up for this partner, only while visiting.
     */
    private void gotoPreReceiveOrder() {
        if (checkEditEnable()) {
            PrBalanceRechargeFragment prBalanceRechargeFragment = new PrBalanceRechargeFragment();
            prBalanceRechargeFragment.setCustomerPartnerDetail(customerPartnerDetail);
            startFragment(prBalanceRechargeFragment);
        } else {
            errorStatus();
        }
    }

    /**
     * Hidden when there is no record. Statuses "1", "2" and "3" show visiting, ended and paused.
     * Any other status leaves the previous text and visibility as they were.
     */
    private void reloadStatusText() {
        if (customerVisitRecordDetail == null) {
            statusTextView.setVisibility(View.GONE);
        } else if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "1")) {
            statusTextView.setText("拜访中");
            statusTextView.setVisibility(View.VISIBLE);
        } else if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "2")) {
            statusTextView.setText("拜访结束");
            statusTextView.setVisibility(View.VISIBLE);
        } else if (StringUtils.equalString(customerVisitRecordDetail.getStatus(), "3")) {
            statusTextView.setText("拜访暂停");
            statusTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The bottom margin is set after setLayoutParams and still applies, because the view keeps a
     * reference to this same params object.
     */
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout lln = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lln.setLayoutParams(layoutParams);
        layoutParams.bottomMargin = 10;
        lln.setOrientation(LinearLayout.HORIZONTAL);
        return lln;
    }

    /**
     * Zero width with weight 1, so the three items in a row share its width equally.
     */
    private LinearLayout createLabelLinearLayoutVertical(Context context) {
        LinearLayout lln = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        lln.setLayoutParams(layoutParams);
        lln.setOrientation(LinearLayout.VERTICAL);
        return lln;
    }

    /**
     * Fills the summary panel from the partner's extData. A missing or empty key leaves the
     * default "无" (none), or "0.00元" for debt. Dates are parsed and shown as yyyy-MM-dd, and
     * prices get a 元 suffix. Only the sales row is clickable.
     */
    private void addCommonInformation() {
        LinearLayout lln = ViewFactory.createLineLinearLayoutVertical(getActivity());
        lln.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        Map<String, String> extData = customerPartnerDetail.getExtData();

        lastOrderCode = "无";
        lastOrderCreateTime = "无";
        lastOrderPrice = "无";
        totalDebtPrice = "0.00元";
        preReceivePrice = "无";
        lastVisitTime = "无";

        if (extData != null) {
            if (StringUtils.isNotNullAndEmpty(extData.get("_last_sales_order_code"))) {
                lastOrderCode = extData.get("_last_sales_order_code");
            }
            if (StringUtils.isNotNullAndEmpty(extData.get("_last_sales_order_create_time"))) {
                lastOrderCreateTime = DateUtils.dateToString(DateUtils.stringToDate(extData.get("_last_sales_order_create_time")), "yyyy-MM-dd");
            }
            if (StringUtils.isNotNullAndEmpty(extData.get("_last_sales_order_price"))) {
                lastOrderPrice = extData.get("_last_sales_order_price");
                lastOrderPrice = lastOrderPrice + "元";
            }
            if (StringUtils.isNotNullAndEmpty(extData.get("_total_debt_price"))) {
                totalDebtPrice = extData.get("_total_debt_price");
                totalDebtPrice = totalDebtPrice + "元";
            }
            if (StringUtils.isNotNullAndEmpty(extData.get("_last_visit_time"))) {
                lastVisitTime = DateUtils.dateToString(DateUtils.stringToDate(extData.get("_last_visit_time")), "yyyy-MM-dd");
            }
        }

        // Computed outside the extData test, so it replaces the "无" default even when extData is
        // null.
        preReceivePrice = CalculateNumber.getInstance().add(customerPartnerDetail.getPreBalance()).getYunString() + "元";

        LinearLayout lineSales = createLabelLinearLayout(getContext());
        lineSales.addView(buildOneItem("最近销售单>", lastOrderCode, Gravity.LEFT));
        lineSales.addView(buildOneItem("最近销售额度>", lastOrderPrice, Gravity.LEFT));
        lineSales.addView(buildOneItem("最近销售单时间>", lastOrderCreateTime, Gravity.LEFT));

        lineSales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSalesDetail();
            }
        });

        LinearLayout lineReceivable = createLabelLinearLayout(getContext());
        lineReceivable.addView(buildOneItem("应收款>", totalDebtPrice, Gravity.LEFT));
        lineReceivable.addView(buildOneItem("预收款>", preReceivePrice, Gravity.LEFT));
        lineReceivable.addView(buildOneItem("最近拜访时间>", lastVisitTime, Gravity.LEFT));

        lln.addView(lineSales);
        lln.addView(lineReceivable);
        mainLinearLayout.addView(lln);
    }

    /**
     * A small grey label above a larger value, both indented 40 px, inside an equal-width column.
     */
    private LinearLayout buildOneItem(String str, String value, int position) {
        LinearLayout lln = createLabelLinearLayoutVertical(getContext());

        TextView strTextView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParamsStr = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsStr.leftMargin = 40;
        strTextView.setLayoutParams(layoutParamsStr);
        strTextView.setText(str);
        strTextView.setGravity(position);
        strTextView.setTextSize(12);
        strTextView.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        lln.addView(strTextView);

        TextView v = new TextView(getContext());
        LinearLayout.LayoutParams layoutV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutV.leftMargin = 40;
        v.setLayoutParams(layoutV);
        v.setText(value);
        v.setGravity(position);
        v.setTextSize(13);
        v.setTextColor(getResources().getColor(R.color.tab_panel_bg));
        lln.addView(v);
        return lln;
    }

    /**
     * Opens the last sales order only when a real code was found, not the "无" placeholder.
     */
    private void gotoSalesDetail() {
        if (StringUtils.isNotNullAndEmpty(lastOrderCode) && !StringUtils.equalString(lastOrderCode, "无")) {
            SalesOrderListItemFragment saleFragment = new SalesOrderListItemFragment();
            saleFragment.setOrderCode(lastOrderCode);
            startFragment(saleFragment);
        }
    }


    /**
     * Starts the visit-settings query. The reply is stored in visitSettingDetail by the handler
     * set up in registerAPI.
     */
    private void touchData() {
        queryVisitSettingAction.queryOnePartnerVisitInfoFromCache(getActivity());
    }

    /**
     * Closes the "getting location" overlay from onStart whatever the outcome. On a failure code,
     * currentAddress keeps its previous value. Only the formatted address is stored.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        MessageUtils.closeLoading();
        if (rCode != AMapException.CODE_AMAP_SUCCESS) {
            return;
        }

        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();

        if (regeocodeAddress != null) {
            StringBuffer cityString = new StringBuffer();
            cityString.append(StringUtils.getString(regeocodeAddress.getProvince()));
            cityString.append(StringUtils.getString(regeocodeAddress.getCity()));
            cityString.append(StringUtils.getString(regeocodeAddress.getDistrict()));
            cityString.append(StringUtils.getString(regeocodeAddress.getStreetNumber().getStreet()));

            currentAddress = regeocodeAddress.getFormatAddress();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    public ChangeVisitInfoNotify getChangeVisitInfoNotify() {
        return changeVisitInfoNotify;
    }

    public void setChangeVisitInfoNotify(ChangeVisitInfoNotify changeVisitInfoNotify) {
        this.changeVisitInfoNotify = changeVisitInfoNotify;
    }

    /**
     * True only when settings are loaded and the address watermark flag is "Y"; uploadFile also
     * uses it to require an address.
     */
    private boolean needAddress() {
        if (visitSettingDetail == null) {
            return false;
        }
        return StringUtils.equalString(visitSettingDetail.getWaterAddress(), "Y");
    }

    /**
     * True only when settings are loaded and the time watermark flag is "Y".
     */
    private boolean needTime() {
        if (visitSettingDetail == null) {
            return false;
        }
        return StringUtils.equalString(visitSettingDetail.getWaterTime(), "Y");
    }

    /**
     * True only when settings are loaded and the partner-name watermark flag is "Y".
     */
    private boolean needPartnerName() {
        if (visitSettingDetail == null) {
            return false;
        }
        return StringUtils.equalString(visitSettingDetail.getWaterPartnerName(), "Y");
    }

    /**
     * The configured watermark position, or empty when settings are not loaded or the position is
     * blank. Empty means the photo is uploaded without a watermark.
     */
    private String getPosition() {
        if (visitSettingDetail != null && !StringUtils.isNullOrEmpty(visitSettingDetail.getWaterPosition())) {
            return visitSettingDetail.getWaterPosition();
        }
        return "";
    }

    /**
     * Each start shows a loading overlay and asks for a reverse geocode of the current fix. The
     * overlay closes in onRegeocodeSearched, or at once when there is no fix. refreshAddress adds
     * one more lookup later.
     */
    @Override
    public void onStart() {
        super.onStart();
        MessageUtils.showLoading(getActivity(), "正在获取位置");
        getAddressByLatlng(getActivity());
        refreshAddress();
    }

    /**
     * Interrupts the pending delayed lookup and clears the field, so a later onStart can schedule
     * a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (refreshLocation != null) {
            refreshLocation.interrupt();
        }
        refreshLocation = null;
    }

    private Thread refreshLocation;

    /**
     * Schedules one extra lookup 60,000 ms after being called. While the thread field is set,
     * later starts add no second thread. The activity is captured now, so the thread does not call
     * getActivity itself.
     */
    private void refreshAddress() {
        if (refreshLocation != null) {
            return;
        }
        Activity activity = getActivity();
        refreshLocation = new Thread(new Runnable() {
            @Override
            public void run() {
                Utils.sleep(60000);
                getAddressByLatlng(activity);
            }
        });
        refreshLocation.start();
    }

    /**
     * Reverse-geocodes the device position within a 500 m radius, using AMap coordinates. The
     * result arrives asynchronously in onRegeocodeSearched. Without a fix, the overlay is closed
     * and a warning says the visit may not be completed.
     */
    private void getAddressByLatlng(Activity activity) {
        Double latitude = LocationThread.getLatitude(activity);
        Double longitude = LocationThread.getLongitude(activity);
        if (latitude != null && longitude != null) {
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500f, GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        } else {
            MessageUtils.closeLoading();
            MessageUtils.showErrorInformation(getContext(), "当前位置异常，拜访可能无法完成");
        }
    }
}
