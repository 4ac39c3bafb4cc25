package com.quavania.app.android.osp.view.fragment.customer;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.channel.CustomerChannelDetail;
import com.quavania.app.android.osp.bo.partner.area.CustomerAreaTree;
import com.quavania.app.android.osp.bo.partner.info.CustomerPartnerDetail;
import com.quavania.app.android.osp.bo.staff.CustomerStaffDetail;
import com.quavania.app.android.osp.bo.visit.PartnerRedisBo;
import com.quavania.app.android.osp.cache.common.CustomerChannelCache;
import com.quavania.app.android.osp.cache.partner.PartnerCache;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.common.Utils;
import com.quavania.app.android.osp.http.partner.area.QueryCustomerAreaAction;
import com.quavania.app.android.osp.http.partner.info.DeleteCustomerPartnerAction;
import com.quavania.app.android.osp.http.partner.info.SaveCustomerPartnerAction;
import com.quavania.app.android.osp.http.partner.qrcode.QueryCustomerWeChatQRCodeAction;
import com.quavania.app.android.osp.http.visit.QueryLocationPartnerAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.quavania.app.android.osp.view.common.SelectAreaFragment;
import com.quavania.app.android.osp.view.common.staff.SelectCustomerStaff;
import com.quavania.app.android.osp.view.common.staff.SelectCustomerStaffFragment;
import com.quavania.app.android.osp.view.fragment.common.LocationThread;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadData;
import com.quavania.app.android.osp.view.fragment.common.NewThreadLoadDataAdapter;
import com.quavania.app.android.osp.view.fragment.factory.DataBuildFactory;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIViewHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.List;

/**
 * Add and edit page of one customer partner (客户档案). The form holds name, boss name, phone,
 * address (the icon in the address field takes the device position as the partner's position and
 * fills in its address), area, channel, owner staff and remark. Saving sends POST /data/partner for
 * a new partner and PUT for an existing one; an existing partner can also be deleted and shows its
 * WeChat binding QR code. After a save or a delete the partner cache the lists read is reloaded
 * before the page closes.
 */
public class PartnerItemFragment extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Key of this page's handler on the shared delete action, so a later page replaces it instead
     * of adding another.
     */
    private static final String DELETE_HANDLER_ID = "PartnerItemFragment";

    private View root;
    private QMUITopBarLayout mTopBar;
    private LinearLayout editArea;
    private QMUIRoundButton saveButton;

    /**
     * true: a blank partner is created on save (POST); false: the partner given through
     * setCustomerPartnerDetail is updated (PUT) and can be deleted.
     */
    private boolean isNew = false;
    /**
     * The partner shown; the form's values are written into it on save, and the whole object is the
     * request body, so fields the form does not show are sent back unchanged.
     */
    private CustomerPartnerDetail customerPartnerDetail;

    private EditText nameEditText;
    private EditText bossNameEditText;
    private EditText telEditText;
    private AddressEditText addressEditText;
    private EditText areaEditText;
    private EditText channelEditText;
    private EditText ownerStaffEditText;
    private EditText remarkEditText;

    /**
     * Codes and names chosen in the pickers; they start from the partner's own values.
     */
    private String areaCode;
    private String areaName;
    private String channelCode;
    private String channelName;
    private String ownerStaffCode;
    private String ownerStaffName;
    /**
     * Position of the partner: its stored one, or the device position once the address icon is
     * tapped. A new partner saved without one takes the device position at save time, if known.
     */
    private Double latitude;
    private Double longitude;

    private SimpleDraweeView qrCodeView;

    private SaveCustomerPartnerAction saveCustomerPartnerAction;
    private QueryCustomerAreaAction queryCustomerAreaAction;
    private QueryCustomerWeChatQRCodeAction queryCustomerWeChatQRCodeAction;
    private GeocodeSearch geocodeSearch;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_partner_item, null);
        mTopBar = root.findViewById(R.id.topbar);
        editArea = root.findViewById(R.id.partner_item_edit_area);
        saveButton = root.findViewById(R.id.save_customer_partner_info);
        if (customerPartnerDetail == null) {
            customerPartnerDetail = new CustomerPartnerDetail();
        }
        areaCode = customerPartnerDetail.getCustomerPartnerAreaCode();
        areaName = customerPartnerDetail.getCustomerPartnerAreaName();
        channelCode = customerPartnerDetail.getCustomerPartnerChannelCode();
        channelName = customerPartnerDetail.getCustomerPartnerChannelName();
        ownerStaffCode = customerPartnerDetail.getOwnerStaffCode();
        ownerStaffName = customerPartnerDetail.getOwnerStaffName();
        latitude = customerPartnerDetail.getLatitude();
        longitude = customerPartnerDetail.getLongitude();

        // Handlers are registered before any request of this page can answer.
        registerAPI();
        initTopBar();
        initEditArea();
        initSaveButton();
        if (isNew) {
            // Starts the device location, so a new partner can be saved with its position.
            LocationThread.getInstance(getActivity());
        } else {
            queryCustomerWeChatQRCodeAction.queryCustomerWeChatQR(getActivity(), customerPartnerDetail.getCustomerPartnerCode());
        }
        return root;
    }

    /**
     * In every handler what == 2 is a failure whose text is in obj.
     */
    private void registerAPI() {
        saveCustomerPartnerAction = new SaveCustomerPartnerAction();
        saveCustomerPartnerAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                MessageUtils.closeLoading();
                // On failure the page stays open so the input can be corrected and saved again.
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    saveButton.setEnabled(false);
                    MessageUtils.showSuccessInformation(getContext(), "保存成功");
                    reloadPartnerCacheAndBack();
                }
            }
        });

        queryCustomerAreaAction = new QueryCustomerAreaAction();
        queryCustomerAreaAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                MessageUtils.closeLoading();
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    List<CustomerAreaTree> customerAreaTrees = (List<CustomerAreaTree>) msg.obj;
                    gotoAreaSelectPage(customerAreaTrees);
                }
            }
        });

        queryCustomerWeChatQRCodeAction = new QueryCustomerWeChatQRCodeAction();
        queryCustomerWeChatQRCodeAction.registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    putQRCode((String) msg.obj);
                }
            }
        });

        // The delete action is shared by the whole app, so this page's handler goes under a fixed
        // key and replaces the one an earlier page left there.
        DeleteCustomerPartnerAction.getInstance().registerDataNotification(DELETE_HANDLER_ID, new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                MessageUtils.closeLoading();
                if (msg.what == 2) {
                    MessageUtils.showErrorHandler(getContext(), msg);
                } else {
                    customerPartnerDetail.setDelete(true);
                    MessageUtils.showSuccessInformation(getContext(), "删除成功");
                    reloadPartnerCacheAndBack();
                }
            }
        });
    }

    /**
     * A new partner is titled "新增客户"; an existing one shows its name and offers "删除".
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        if (isNew) {
            mTopBar.setTitle("新增客户");
        } else {
            if (StringUtils.isNotNullAndEmpty(customerPartnerDetail.getCustomerPartnerName())) {
                mTopBar.setTitle(customerPartnerDetail.getCustomerPartnerName());
            } else {
                mTopBar.setTitle("客户档案");
            }
            mTopBar.addRightTextButton("删除", QMUIViewHelper.generateViewId()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deletePartner();
                }
            });
        }
    }

    /**
     * Rows are added in on-screen order; the QR code section is only for an existing partner.
     */
    private void initEditArea() {
        buildSectionTitle("基本信息");
        FlagObject<EditText> flagObject = new FlagObject<>();
        editArea.addView(createInputRow("客户名称", true, customerPartnerDetail.getCustomerPartnerName(), flagObject));
        nameEditText = flagObject.getValue();

        editArea.addView(createInputRow("老板姓名", false, customerPartnerDetail.getCustomerPartnerBoosName(), flagObject));
        bossNameEditText = flagObject.getValue();

        editArea.addView(createInputRow("联系电话", false, customerPartnerDetail.getCustomerPartnerTel(), flagObject));
        telEditText = flagObject.getValue();
        telEditText.setInputType(InputType.TYPE_CLASS_PHONE);

        editArea.addView(addAddressInput());

        editArea.addView(createSelectRow("客户分区", areaName, flagObject, new ViewFactory.AreaSelectListener() {
            @Override
            public void callBack(View view) {
                loadAreaTree();
            }
        }));
        areaEditText = flagObject.getValue();

        editArea.addView(createSelectRow("客户渠道", channelName, flagObject, new ViewFactory.AreaSelectListener() {
            @Override
            public void callBack(View view) {
                showChannelDialog();
            }
        }));
        channelEditText = flagObject.getValue();

        editArea.addView(createSelectRow("业务员", ownerStaffName, flagObject, new ViewFactory.AreaSelectListener() {
            @Override
            public void callBack(View view) {
                gotoStaffSelectPage();
            }
        }));
        ownerStaffEditText = flagObject.getValue();

        editArea.addView(createInputRow("备注", false, customerPartnerDetail.getRemark(), flagObject));
        remarkEditText = flagObject.getValue();

        if (!isNew) {
            buildSectionTitle("微信二维码");
            buildQRCodeArea();
        }
    }

    private void initSaveButton() {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveOrUpdate();
            }
        });
    }

    private void buildSectionTitle(String title) {
        LinearLayout base = ViewFactory.createLineLinearLayoutVertical(getActivity());
        TextView textView = ViewFactory.createTextView(getContext(), title);
        textView.setPadding(5, 5, 0, 5);
        textView.setBackgroundColor(getResources().getColor(R.color.qmui_config_color_gray_9));
        base.addView(textView);
        editArea.addView(base);
    }

    /**
     * Label and text field; the field comes back through flagObject.
     */
    private LinearLayout createInputRow(String label, boolean required, String text, FlagObject<EditText> flagObject) {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputLabel(getActivity(), label, required);
        LinearLayout right = ViewFactory.createRightLinearLayoutEditorName(getActivity(), StringUtils.getString(text), flagObject);
        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    /**
     * Label and a field that does not take typing; a tap runs the listener (a picker).
     */
    private LinearLayout createSelectRow(String label, String text, FlagObject<EditText> flagObject, ViewFactory.AreaSelectListener areaSelectListener) {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputLabel(getActivity(), label, false);
        LinearLayout right = ViewFactory.createRightAreaSelectLinearLayoutEditor(getActivity(), flagObject, areaSelectListener);
        flagObject.getValue().setText(StringUtils.getString(text));
        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    /**
     * Address row, laid out like the text rows, with a position icon at the right end of the field.
     */
    private LinearLayout addAddressInput() {
        LinearLayout linearLayout = ViewFactory.createLineLinearLayoutHorizontal(getActivity());
        LinearLayout left = ViewFactory.createLeftLinearLayoutForInputLabel(getActivity(), "客户地址", false);
        LinearLayout right = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.gravity = Gravity.BOTTOM;
        right.setLayoutParams(layoutParams);
        right.setOrientation(LinearLayout.VERTICAL);

        addressEditText = new AddressEditText(getContext());
        addressEditText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addressEditText.setText(StringUtils.getString(customerPartnerDetail.getCustomerPartnerAddress()));
        addressEditText.setTextSize(15f);
        addressEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_2));
        Drawable locationIcon = getResources().getDrawable(R.drawable.ic_visit);
        int iconSize = QMUIDisplayHelper.dp2px(getContext(), 24);
        locationIcon.setBounds(0, 0, iconSize, iconSize);
        // setCompoundDrawables is where AddressEditText keeps the icon it tests taps against.
        addressEditText.setCompoundDrawables(null, null, locationIcon, null);
        addressEditText.setClickDrawable(new AddressEditText.ClickDrawable() {
            @Override
            public void clickDrawable() {
                locateAddress();
            }
        });
        right.addView(addressEditText);

        linearLayout.addView(left);
        linearLayout.addView(right);
        return linearLayout;
    }

    /**
     * Square image of the partner's WeChat binding QR code, filled when the query answers.
     */
    private void buildQRCodeArea() {
        int size = QMUIDisplayHelper.dp2px(getContext(), 200);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        layoutParams.topMargin = 20;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        qrCodeView = new SimpleDraweeView(getContext());
        qrCodeView.setLayoutParams(layoutParams);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(300)
                .build();
        hierarchy.setPlaceholderImage(R.mipmap.zwt);
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(true)
                .setOldController(qrCodeView.getController())
                .build();
        qrCodeView.setHierarchy(hierarchy);
        qrCodeView.setController(controller);
        editArea.addView(qrCodeView);
    }

    private void putQRCode(String dataUrl) {
        if (StringUtils.isNotNullAndEmpty(dataUrl)) {
            qrCodeView.setImageURI(Uri.parse(dataUrl));
        } else {
            MessageUtils.showErrorInformation(getActivity(), "二维码加载失败");
        }
    }

    /**
     * The area tree is fetched on each tap; the picker opens when it arrives.
     */
    private void loadAreaTree() {
        MessageUtils.showLoading(getActivity(), "正在加载");
        queryCustomerAreaAction.getCustomerArea(getActivity());
    }

    private void gotoAreaSelectPage(List<CustomerAreaTree> customerAreaTrees) {
        SelectAreaFragment selectAreaFragment = new SelectAreaFragment();
        selectAreaFragment.setTreeData(DataBuildFactory.buildCustomerAreaTreeData(customerAreaTrees));
        selectAreaFragment.setClickTreeNodeCallBack(new SelectAreaFragment.ClickTreeNodeCallBack() {
            @Override
            public void onClick(String code, String name) {
                areaCode = code;
                areaName = name;
                areaEditText.setText(StringUtils.getString(name));
            }
        });
        startFragment(selectAreaFragment);
    }

    /**
     * Single-choice list of the channels cached at login, the current one checked.
     */
    private void showChannelDialog() {
        final List<CustomerChannelDetail> channels = CustomerChannelCache.getInstance().getCustomerChannel();
        if (CollectionUtils.isEmpty(channels)) {
            MessageUtils.showErrorInformation(getContext(), "暂无客户渠道");
            return;
        }
        String[] items = new String[channels.size()];
        int checkedIndex = -1;
        for (int i = 0; i < channels.size(); i++) {
            items[i] = StringUtils.getString(channels.get(i).getCustomerChannelName());
            if (StringUtils.isNotNullAndEmpty(channelCode) && StringUtils.equalString(channelCode, channels.get(i).getCustomerChannelCode())) {
                checkedIndex = i;
            }
        }
        new QMUIDialog.CheckableDialogBuilder(getActivity())
                .setCheckedIndex(checkedIndex)
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomerChannelDetail channel = channels.get(which);
                        channelCode = channel.getCustomerChannelCode();
                        channelName = channel.getCustomerChannelName();
                        channelEditText.setText(StringUtils.getString(channelName));
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    private void gotoStaffSelectPage() {
        SelectCustomerStaffFragment selectCustomerStaffFragment = new SelectCustomerStaffFragment();
        selectCustomerStaffFragment.setTitle("业务员");
        selectCustomerStaffFragment.setSelectCustomerStaff(new SelectCustomerStaff() {
            @Override
            public void selectStaff(CustomerStaffDetail detail) {
                ownerStaffCode = detail.getCustomerStaffCode();
                ownerStaffName = detail.getCustomerStaffRealName();
                ownerStaffEditText.setText(StringUtils.getString(ownerStaffName));
            }
        });
        startFragment(selectCustomerStaffFragment);
    }

    /**
     * Takes the device position as the partner's position and looks up its address, which
     * onRegeocodeSearched puts into the address field.
     */
    private void locateAddress() {
        LocationThread locationThread = LocationThread.getInstance(getActivity());
        Double currentLatitude = locationThread.getLatitude();
        Double currentLongitude = locationThread.getLongitude();
        if (currentLatitude == null || currentLongitude == null) {
            MessageUtils.showErrorInformation(getContext(), "当前位置异常，请稍后再试");
            return;
        }
        latitude = currentLatitude;
        longitude = currentLongitude;
        if (geocodeSearch == null) {
            geocodeSearch = new GeocodeSearch(getActivity());
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
        MessageUtils.showLoading(getActivity(), "正在获取位置");
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(currentLatitude, currentLongitude), 500f, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * A failed lookup leaves the address as typed; the position taken on the tap is kept.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        MessageUtils.closeLoading();
        if (rCode != AMapException.CODE_AMAP_SUCCESS || regeocodeResult == null) {
            return;
        }
        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
        if (regeocodeAddress != null && StringUtils.isNotNullAndEmpty(regeocodeAddress.getFormatAddress())) {
            addressEditText.setText(regeocodeAddress.getFormatAddress());
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    /**
     * The name is required; the other fields may stay empty.
     */
    private void saveOrUpdate() {
        String name = StringUtils.getTrimString(StringUtils.getString(nameEditText.getText()));
        if (StringUtils.isNullOrEmpty(name)) {
            MessageUtils.showErrorInformation(getContext(), "请输入客户名称");
            return;
        }
        putInformation(name);
        MessageUtils.showLoading(getActivity(), "正在保存");
        if (isNew) {
            saveCustomerPartnerAction.savePartnerByPage(getActivity(), customerPartnerDetail);
        } else {
            saveCustomerPartnerAction.updatePartnerByPage(getActivity(), customerPartnerDetail);
        }
    }

    /**
     * Writes the form into the partner. Empty texts are left out of the JSON body (NON_EMPTY).
     */
    private void putInformation(String name) {
        customerPartnerDetail.setCustomerPartnerName(name);
        customerPartnerDetail.setCustomerPartnerBoosName(StringUtils.getTrimString(StringUtils.getString(bossNameEditText.getText())));
        customerPartnerDetail.setCustomerPartnerTel(StringUtils.getTrimString(StringUtils.getString(telEditText.getText())));
        customerPartnerDetail.setCustomerPartnerAddress(StringUtils.getTrimString(StringUtils.getString(addressEditText.getText())));
        customerPartnerDetail.setCustomerPartnerAreaCode(areaCode);
        customerPartnerDetail.setCustomerPartnerAreaName(areaName);
        customerPartnerDetail.setCustomerPartnerChannelCode(channelCode);
        customerPartnerDetail.setCustomerPartnerChannelName(channelName);
        customerPartnerDetail.setOwnerStaffCode(ownerStaffCode);
        customerPartnerDetail.setOwnerStaffName(ownerStaffName);
        customerPartnerDetail.setRemark(StringUtils.getTrimString(StringUtils.getString(remarkEditText.getText())));
        if (isNew && (latitude == null || longitude == null)) {
            // Non-blocking: without a fix yet the new partner is saved without a position.
            LocationThread locationThread = LocationThread.getInstance(getActivity());
            latitude = locationThread.getLatitude();
            longitude = locationThread.getLongitude();
        }
        if (latitude != null && longitude != null) {
            customerPartnerDetail.setLatitude(latitude);
            customerPartnerDetail.setLongitude(longitude);
        }
    }

    private void deletePartner() {
        new QMUIDialog.MessageDialogBuilder(getActivity())
                .setTitle("删除")
                .setMessage("确定删除该客户吗？")
                .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addAction("取消", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                        MessageUtils.showLoading(getActivity(), "正在删除");
                        // The partner has no numeric id here; its code goes in the path.
                        DeleteCustomerPartnerAction.getInstance().deletePartner(getActivity(), customerPartnerDetail.getCustomerPartnerCode());
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    /**
     * Reloads the partner list (partner-location-search) that the customer and visit lists read,
     * waits for it on a worker thread (at most 50 × 200 ms, as the other waits do) and then closes
     * the page, so the list shown next already has the change.
     */
    private void reloadPartnerCacheAndBack() {
        final List<PartnerRedisBo> oldPartners = PartnerCache.getPartnerRedisBos();
        QueryLocationPartnerAction queryLocationPartnerAction = new QueryLocationPartnerAction();
        queryLocationPartnerAction.queryAllLocationPartner(getActivity());
        NewThreadLoadData<Boolean> loadData = new NewThreadLoadData<>(new NewThreadLoadDataAdapter<Boolean>() {
            @Override
            public Boolean asyncRun() {
                // The reply replaces the cached list with a new one.
                for (int i = 0; i < 50 && PartnerCache.getPartnerRedisBos() == oldPartners; i++) {
                    Utils.sleep(200);
                }
                return PartnerCache.getPartnerRedisBos() != oldPartners;
            }

            @Override
            public void mainThreadRun(Boolean reloaded) {
                popBackStack();
            }
        });
        loadData.load(getContext());
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setCustomerPartnerDetail(CustomerPartnerDetail customerPartnerDetail) {
        this.customerPartnerDetail = customerPartnerDetail;
    }
}
