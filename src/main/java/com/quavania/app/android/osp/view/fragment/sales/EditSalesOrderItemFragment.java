/*
 * Shows a form for editing one line of a sales order (unit, sale price, quantity and remark) and
 * hands the edited text, or a request to delete the line, to a listener. The caller sets the line,
 * the unit definitions and the listener before the view is created. onCreateView indexes the units
 * by type, registers the remark reply handler, wires the buttons and then starts the remark query
 * under a loading dialog. The reply is what builds the four input rows. Picking a unit rescales
 * the price through a base unit using each unit's measure, and nowType tracks which unit the price
 * is currently in.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.order.CustomerOrderRemarkDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.sales.SalesOrderInfoDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.http.order.remark.QueryOrderRemarkAction;
import com.quavania.app.android.osp.net.data.HandlerProxy;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Page that edits one order line. Its setters must run before the view is built, because
 * onCreateView reads salesOrderInfoDetail and unitDefs once.
 */
public class EditSalesOrderItemFragment extends BaseFragment {

    private QMUITopBarLayout mTopBar;
    private View root;
    /**
     * Container for the four label-and-editor rows. initEditArea clears it and fills it again each
     * time it runs.
     */
    private LinearLayout areaParen;
    private QMUIRoundButton okButton;
    /**
     * View whose click opens the delete confirmation.
     */
    private TextView editDeletionOK;

    /**
     * 当前单位进行中的单位类型
     */
    private String nowType = "a";

    /**
     * 关联的单品
     */
    public ProductDetail productDetail;

    /**
     * The four editors are created in initEditArea, not in onCreateView. They exist only once the
     * remark reply has arrived, and a later rebuild replaces them.
     */
    public EditText salesPriceEditText;
    public EditText countPriceEditText;
    public EditText unitEditText;
    public EditText remarkEditText;

    /**
     * Remark names from the latest query reply, in reply order. This is an empty list when the
     * reply had no data.
     */
    private List<String> remarks;
    /**
     * Units offered in the unit dialog. The dialog index maps straight back into this list, so its
     * order is the order shown.
     */
    private List<UnitDef> unitDefs;

    /**
     * Unit definitions keyed by type, used to find the measure of the unit the price is currently
     * in. If two definitions share a type, the later one in unitDefs wins.
     */
    private Map<String, UnitDef> unitDefsMap;

    public SalesOrderInfoDetail getSalesOrderInfoDetail() {
        return salesOrderInfoDetail;
    }

    public void setSalesOrderInfoDetail(SalesOrderInfoDetail salesOrderInfoDetail) {
        this.salesOrderInfoDetail = salesOrderInfoDetail;
    }

    /**
     * 关联的销售信息
     */
    public SalesOrderInfoDetail salesOrderInfoDetail;

    /**
     * 输入结束的回调
     */
    interface EditOKListener {
        /**
         * 完成编辑
         */
        public abstract void editOK(SalesOrderInfoDetail salesOrderInfoDetail,
                                    String salesPrice, String countPrice, String remark, String unitType);

        /**
         * 删除单品
         */
        public abstract void delete(SalesOrderInfoDetail salesOrderInfoDetail,
                                    String salesPrice, String countPrice, String remark);
    }

    /**
     * 输入结束的回调处理监听器
     */
    private EditOKListener editOKListener;

    @Override
    protected View onCreateView() {
        // The layout is inflated without a parent, so it is only attached when the fragment host
        // adds the returned root.
        root = LayoutInflater.from(getActivity()).inflate(R.layout.edit_order_item_layout, null);
        // Rebuilt by the system, for example after a rotation, the page has none of its line and
        // closes, back to the order.
        if (salesOrderInfoDetail == null) {
            popBackStack();
            return root;
        }
        mTopBar = root.findViewById(R.id.topbar);
        areaParen = root.findViewById(R.id.editArea);
        okButton = root.findViewById(R.id.editOrderInfoOK);
        editDeletionOK = root.findViewById(R.id.editDeletionOK);
        // Rebuilt on every view creation, so it reflects unitDefs as it was at that moment. A
        // later setUnitDefs reaches the dialog but not this map.
        unitDefsMap = new HashMap<>();
        // 设置单位
        nowType = salesOrderInfoDetail.getUnitDefinedType();
        CollectionUtils.iterator(unitDefs, (Collection<UnitDef> collection, UnitDef elm, int index) -> {
            unitDefsMap.put(elm.getType(), elm);
        });
        //注册所需的回调
        registerAPI();
        //初始化顶部栏
        initTopBar();
        // 初始化按钮
        initButton();

        // 初始化数据
        initData();
        return root;
    }

    /**
     * Registers the handler that receives the remark query result. onCreateView calls this before
     * initData sends the query, so the handler is in place before any reply comes back.
     */
    private void registerAPI() {
        // 注册获取备注完成的回调API
        QueryOrderRemarkAction.getInstance().registerDataNotification(new HandlerProxy() {
            @Override
            public void handleMessage(Message msg) {
                // The finally block closes the loading dialog opened by initData even if building
                // the rows throws.
                try {
                    // Code 2 is treated as no remarks. Any other code takes msg.obj as the remark
                    // list, through an unchecked cast.
                    if (msg.what == 2) {
                        // 没有数据
                        buildRemarkList(null);
                    } else {
                        List<CustomerOrderRemarkDetail>  cds = (List<CustomerOrderRemarkDetail>) msg.obj;
                        buildRemarkList(cds);
                    }
                } finally {
                    // 关闭加载弹窗
                    MessageUtils.closeLoading();
                }
            }
        });
    }

    /**
     * Turns the reply into a list of remark names, then builds the edit rows. A null or empty
     * reply still builds the rows, just with no remarks to choose.
     */
    private void buildRemarkList(List<CustomerOrderRemarkDetail> cds) {
        List<String> remarkList = new ArrayList<>();
        if (CollectionUtils.isNotEmpty(cds)) {
            CollectionUtils.iterator(cds, (Collection<CustomerOrderRemarkDetail> collection, CustomerOrderRemarkDetail elm, int index) -> {
                remarkList.add(elm.getCustomerOrderRemarkName());
            });
        }
        // The rows are built before remarks is replaced. This is safe because the remark dialog
        // reads the list only later, when the user taps.
        initEditArea();
        this.remarks = remarkList;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 首先加载弹窗
        MessageUtils.showLoading(getActivity(), "读取中");
        // 加载备注
        QueryOrderRemarkAction.getInstance().queryOrderRemark(getActivity());
    }

    /**
     * The back arrow leaves without calling the listener, so any edits on the page are dropped.
     */
    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("修改单品");
    }

    /**
     * Builds the unit, sale price, quantity and remark rows from the current line and puts them
     * into areaParen in that order.
     */
    private void initEditArea() {
        LinearLayout unitLayout = createLabelLinearLayout(getContext());
        TextView unitLabel = new TextView(getContext());
        // A label weight of 1 against an editor weight of 2 gives each label a third of the row
        // width.
        unitLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        unitLabel.setText("单位");
        unitLabel.setGravity(Gravity.CENTER);
        unitLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        unitEditText = new AppCompatEditText(getContext());
        unitEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
        unitEditText.setFocusableInTouchMode(true);
        // setFocusable(false) also clears focus in touch mode, so tapping the unit field runs its
        // click listener and opens the unit dialog instead of the keyboard.
        unitEditText.setFocusable(false);
        unitEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        unitEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        unitEditText.setId(View.generateViewId());
        // The unit name is filled in only when the line's total is non-null, the same test the
        // quantity row uses.
        if (salesOrderInfoDetail != null && salesOrderInfoDetail.getTotal() != null) {
            unitEditText.setText(StringUtils.getString(salesOrderInfoDetail.getUnitDefinedName()));
        }
        unitEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUnitChoiceDialog(unitEditText);
            }
        });
        unitLayout.addView(unitLabel);
        unitLayout.addView(unitEditText);

        LinearLayout layout1 = createLabelLinearLayout(getContext());
        TextView salesPriceLabel = new TextView(getContext());
        salesPriceLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        salesPriceLabel.setText("售价");
        salesPriceLabel.setGravity(Gravity.CENTER);
        salesPriceLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        salesPriceEditText = new AppCompatEditText(getContext());
        salesPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
        String changePrice =  CommonData.getChangePricePermission();
        // The price can be typed only when the change-price permission equals "Y". Otherwise the
        // field just shows the stored or recalculated price.
        salesPriceEditText.setFocusable(StringUtils.equalString(changePrice, "Y"));
        salesPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        salesPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        salesPriceEditText.setId(View.generateViewId());
        // The keyboard allows digits and a decimal point for prices.
        salesPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        salesPriceEditText.setSelectAllOnFocus(true);
        if (salesOrderInfoDetail != null && salesOrderInfoDetail.getSalePrice() != null) {
            salesPriceEditText.setText(StringUtils.getString(salesOrderInfoDetail.getSalePrice()));
        }
        layout1.addView(salesPriceLabel);
        layout1.addView(salesPriceEditText);

        LinearLayout countPriceLayout = createLabelLinearLayout(getContext());
        TextView countPriceLabel = new TextView(getContext());
        countPriceLabel.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        countPriceLabel.setText("数量");
        countPriceLabel.setGravity(Gravity.CENTER);
        countPriceLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        countPriceEditText = new AppCompatEditText(getContext());
        countPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
        countPriceEditText.setFocusable(true);
        countPriceEditText.setFocusableInTouchMode(true);
        countPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        countPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        countPriceEditText.setId(View.generateViewId());
        // Quantity allows a sign but no decimal point, so whole numbers, including negative ones,
        // can be entered.
        countPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        countPriceEditText.setSelectAllOnFocus(true);
        if (salesOrderInfoDetail != null && salesOrderInfoDetail.getTotal() != null) {
            countPriceEditText.setText(StringUtils.getString(salesOrderInfoDetail.getTotal()));
        }
        countPriceLayout.addView(countPriceLabel);
        countPriceLayout.addView(countPriceEditText);

        LinearLayout newLayout = createLabelLinearLayout(getContext());
        TextView label = new TextView(getContext());
        label.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        label.setText("备注");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(getResources().getColor(R.color.qmui_config_color_black));

        remarkEditText = new AppCompatEditText(getContext());
        remarkEditText.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F));
        remarkEditText.setFocusableInTouchMode(true);
        remarkEditText.setFocusable(false);
        remarkEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        remarkEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        remarkEditText.setId(View.generateViewId());
        // The remark is prefilled under the total test as well, not under a test on the remark
        // itself.
        if (salesOrderInfoDetail != null && salesOrderInfoDetail.getTotal() != null) {
            remarkEditText.setText(StringUtils.getString(salesOrderInfoDetail.getRemark()));
        }
        remarkEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSingleChoiceDialog(remarkEditText);
            }
        });

        newLayout.addView(label);
        newLayout.addView(remarkEditText);
        // Clearing the container first means a second remark reply replaces the rows rather than
        // adding a duplicate set.
        areaParen.removeAllViews();
        areaParen.addView(unitLayout);
        areaParen.addView(layout1);
        areaParen.addView(countPriceLayout);
        areaParen.addView(newLayout);
    }

    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout linearLayout =  new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Opens the remark picker. The click index covers the remark list plus positions past its end:
     * with 3 remarks, 0 to 2 pick a remark, 3 clears the field and 4 or more switches to free
     * typing.
     */
    private void showSingleChoiceDialog(final EditText remarkEditText) {

        // A null list becomes empty, so the dialog still opens with only the positions past the
        // list.
        if (remarks == null) {
            remarks = new ArrayList<>();
        }
        final String[] items = new String[remarks.size()];
        int i = 0;
        RemarkCheckableDialogBuilder builder = new RemarkCheckableDialogBuilder(getActivity());
        for (String remark : remarks) {
            items[i] = remark;
            i++;
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The position just after the last remark clears the remark.
                        if (which == items.length) {
                            remarkEditText.setText("");
                            dialog.dismiss();
                        } else if (which >= items.length + 1){
                            dialog.dismiss();;
                            // The click listener is removed so that later taps type into the field
                            // instead of reopening the dialog. Only a rebuild of the rows brings
                            // the dialog back.
                            remarkEditText.setOnClickListener(null);
                            remarkEditText.setFocusable(true);
                            remarkEditText.setFocusableInTouchMode(true);
                            remarkEditText.requestFocus();
                            InputMethodManager inputManager =
                                    (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            inputManager.showSoftInput(remarkEditText, 1);

                        } else {
                            // Positions inside the list copy that remark into the field unchanged.
                            String value = remarks.get(which);
                            remarkEditText.setText(value);
                            dialog.dismiss();
                        }

                    }
                })
                .create(R.style.QMUI_Dialog).show();

    }

    /**
     * Opens the unit picker with one entry per unit definition, in list order.
     */
    private void showUnitChoiceDialog(final EditText unitText) {

        if (unitDefs == null) {
            unitDefs = new ArrayList<>();
        }
        final String[] items = new String[unitDefs.size()];
        int i = 0;
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        for (UnitDef unit : unitDefs) {
            items[i] = unit.getName();
            i++;
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes unitDefs directly, because items was filled from it in the
                        // same order.
                        UnitDef nowUnitDef = unitDefs.get(which);
                        unitText.setText(nowUnitDef.getName());
                        // The price is recalculated from the field's current text before the
                        // dialog closes, so a price the user typed is converted too.
                        setSalesPriceInAuto(nowUnitDef);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();

    }

    /**
     * Rescales the sale price from the unit in nowType to nowUnitDef. It works through the price
     * per unit "a": prices in "b" or "c" are divided by that unit's measure, and the result is
     * multiplied by the new unit's measure. Example: 24 in "b" with measure 12 gives 24/12 = 2,
     * and choosing "c" with measure 6 shows 2 × 6 = 12.
     */
    private void setSalesPriceInAuto(UnitDef nowUnitDef) {
        // Picking the unit already in use changes neither the price nor nowType.
        if (StringUtils.equalString(nowType, nowUnitDef.getType())) {
            // 选择自己，不操作
            return;
        }
        CalculateNumber a = null;
        String salesPrice = salesPriceEditText.getText().toString();
        // A price in "a" is taken as the base price without scaling.
        if (StringUtils.equalString(nowType, "a")) {
            // 变换前是单位a
            a = CalculateNumber.getInstance().add(salesPrice);
        } else if (StringUtils.equalString(nowType, "b")) {
            // 变换前是单位b
            UnitDef beforeUnitDef = unitDefsMap.get("b");
            // A missing or zero measure leaves a null, which sends the code to the guess price
            // below instead of dividing by zero.
            if (beforeUnitDef != null && beforeUnitDef.getMeasure() != null
                    && 0 != beforeUnitDef.getMeasure()) {
                a = CalculateNumber.getInstance().add(salesPrice).divide(beforeUnitDef.getMeasure());
            }
        } else if (StringUtils.equalString(nowType, "c")) {
            // 变换前是单位c
            UnitDef beforeUnitDef = unitDefsMap.get("c");
            if (beforeUnitDef != null && beforeUnitDef.getMeasure() != null
                    && 0 != beforeUnitDef.getMeasure()) {
                a = CalculateNumber.getInstance().add(salesPrice).divide(beforeUnitDef.getMeasure());
            }
        }
        // nowType moves to the new unit whether or not a base price was found.
        nowType = nowUnitDef.getType();

        // When no base price was found, or the new unit has no measure, the new unit's guess price
        // is shown instead.
        if (a != null && nowUnitDef.getMeasure() != null) {
            if (nowUnitDef != null && nowUnitDef.getMeasure() != null
                    && 0.0 != nowUnitDef.getMeasure()) {
                a.multiply(nowUnitDef.getMeasure());
                String c = StringUtils.getString(a.getDouble());
                salesPriceEditText.setText(c);
            }
        } else {
            // The guess price is shown through StringUtils.getString, including when it is null.
            Double guessPrice = nowUnitDef.getGuessPrice();
            String GuessPriceStr = StringUtils.getString(guessPrice);
            salesPriceEditText.setText(GuessPriceStr);
        }
    }

    public EditOKListener getEditOKListener() {
        return editOKListener;
    }

    public void setEditOKListener(EditOKListener editOKListener) {
        this.editOKListener = editOKListener;
    }

    public List<UnitDef> getUnitDefs() {
        return unitDefs;
    }

    /**
     * Must be called before the view is created for the type map to include these units.
     */
    public void setUnitDefs(List<UnitDef> unitDefs) {
        this.unitDefs = unitDefs;
    }

    /**
     * Wires the confirm and delete actions. Both do nothing when no listener is set.
     */
    private void initButton() {
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editOKListener != null) {
                    // The page is popped first, and the editors are read afterwards through the
                    // fields, which still hold the views.
                    popBackStack();
                    String salesPrice = salesPriceEditText.getText().toString();
                    String countPrice = countPriceEditText.getText().toString();
                    String nowRemark = remarkEditText.getText().toString();
                    // nowType carries the unit last chosen in the dialog, or the line's original
                    // unit if none was chosen.
                    editOKListener.editOK(salesOrderInfoDetail, salesPrice, countPrice, nowRemark, nowType);
                }
            }
        });

        editDeletionOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (editOKListener != null) {
                    // The product name is shown in the confirmation so the user can see which line
                    // will be removed.
                    String productName = StringUtils.getString(salesOrderInfoDetail.getProductName());
                    new QMUIDialog.MessageDialogBuilder(getActivity())
                            .setTitle("删除")
                            .setMessage("确定是将[" + productName + "]从列表中删除吗？")
                            .setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0,"确定", 0, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    // Only the confirm action closes the page and calls delete.
                                    // Cancel just dismisses the dialog and leaves the page open.
                                    popBackStack();
                                    String salesPrice = salesPriceEditText.getText().toString();
                                    String countPrice = countPriceEditText.getText().toString();
                                    String nowRemark = remarkEditText.getText().toString();
                                    // The delete call passes the field texts but not the unit
                                    // type.
                                    editOKListener.delete(salesOrderInfoDetail, salesPrice, countPrice, nowRemark);
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                }
            }
        });
    }

    /**
     * One unit a line can be sold in. Its type selects the conversion branch ("a", "b" or "c"),
     * its measure is the ratio to the small unit used when rescaling prices, and its guess price
     * is the fallback when no conversion is possible.
     */
    public static class UnitDef {

        /**
         * 单位类型
         */
        String type;

        /**
         * 显示名称
         */
        String name;

        /**
         * 和小单位的比例
         */
        Double measure;

        /**
         * 当前单位的销售猜测价格
         */
        Double guessPrice;

        public UnitDef(String type, String name, Double measure, Double guessPrice) {
            this.type = type;
            this.name = name;
            this.measure = measure;
            this.guessPrice = guessPrice;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Double getMeasure() {
            return measure;
        }

        public void setMeasure(Double measure) {
            this.measure = measure;
        }

        public Double getGuessPrice() {
            return guessPrice;
        }

        public void setGuessPrice(Double guessPrice) {
            this.guessPrice = guessPrice;
        }
    }


}
