/*
 * Edits one line of a purchase order on a page built in code: four label-and-input rows for unit,
 * price, count and remark are filled from the line given through setPurchaseOrderInfoDetail. The
 * caller must set the line, the unit list and the listener before the view is created, because
 * onCreateView indexes the units by type and copies the line's unit type into nowType. Picking a
 * unit in the dialog rescales the price field through setSalesPriceInAuto, which first turns the
 * current price into a price per base unit and then into the target unit. The OK and delete
 * buttons pop the page and hand the raw field texts, with the unchanged line, to the
 * EditOKListener.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.content.Context;
import android.content.DialogInterface;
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
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.bo.purchase.PurchaseOrderInfoDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.CollectionUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditPurchaseOrderItemFragment extends BaseFragment {

    public ProductDetail productDetail;
    private EditOKListener editOKListener;
    /**
     * The line being edited; it is passed back as is as the first argument of both listener calls,
     * and a null value makes onCreateView close the page at once.
     */
    public PurchaseOrderInfoDetail purchaseOrderInfoDetail;

    public EditText countPriceEditText;
    public EditText purchasePriceEditText;
    public EditText remarkEditText;
    public EditText unitEditText;
    private List<String> remarks;
    /**
     * Units offered by the unit dialog, in dialog order; the index the dialog reports is used
     * directly as an index into this list.
     */
    private List<UnitDef> unitDefs;
    /**
     * Units keyed by type, built in onCreateView; a later unit with the same type replaces an
     * earlier one, and only the types "b" and "c" are ever looked up.
     */
    private Map<String, UnitDef> unitDefsMap ;

    /**
     * Type of the unit the price field is currently expressed in; onCreateView overwrites the "a"
     * start value with the line's type, and every unit switch updates it.
     */
    private String nowType = "a";

    private QMUITopBarLayout mTopBar;

    private LinearLayout areaParen;
    private QMUIRoundButton okButton;
    private TextView editDeletionOK;

    private View root;

    @Override
    protected View onCreateView() {
        // Inflated without a parent, so the returned view gets its layout from the fragment host
        // that attaches it.
        root = LayoutInflater.from(getActivity()).inflate(R.layout.edit_order_item_layout, null);
        // Rebuilt by the system, for example after a rotation, the page has none of its line and
        // closes, back to the order.
        if (purchaseOrderInfoDetail == null) {
            popBackStack();
            return root;
        }
        mTopBar = root.findViewById(R.id.topbar);
        areaParen = root.findViewById(R.id.editArea);
        okButton = root.findViewById(R.id.editOrderInfoOK);
        editDeletionOK = root.findViewById(R.id.editDeletionOK);
        unitDefsMap = new HashMap<>();
        nowType = purchaseOrderInfoDetail.getUnitDefinedType();
        // Indexes the units by type so the conversion can find the current unit's measure without
        // scanning the list.
        CollectionUtils.iterator(unitDefs, (c, unitDef, index)->{
            unitDefsMap.put(unitDef.getType(), unitDef);
        });

        // Run after the views above are found; the button listeners read the edit fields made
        // later in initEditArea, which works because they only run on a click.
        initTopBar();
        initButton();
        initEditArea();
        return root;
    }

    private void initTopBar() {
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        mTopBar.setTitle("修改单品");
    }

    public PurchaseOrderInfoDetail getPurchaseOrderInfoDetail() {
        return purchaseOrderInfoDetail;
    }

    public void setPurchaseOrderInfoDetail(PurchaseOrderInfoDetail purchaseOrderInfoDetail) {
        this.purchaseOrderInfoDetail = purchaseOrderInfoDetail;
    }

    /**
     * Builds four rows the same way: the label takes weight 1 and the input weight 2, so the label
     * gets a third of the row width.
     */
    private void initEditArea() {
        LinearLayout unitLayout = createLabelLinearLayout(getContext());
        TextView unitLabel = new TextView(getContext());
        LinearLayout.LayoutParams unitLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        unitLabel.setLayoutParams(unitLayoutParams);
        unitLabel.setText("单位");
        unitLabel.setGravity(Gravity.CENTER);
        unitLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        unitLayout.addView(unitLabel);
        unitEditText = new AppCompatEditText(getContext());
        LinearLayout.LayoutParams unitInputLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        unitEditText.setLayoutParams(unitInputLayoutParams);
        unitEditText.setFocusableInTouchMode(true);
        // Called after setFocusableInTouchMode, because clearing focusability also clears
        // touch-mode focus, so the field never takes focus or opens the keyboard and a tap goes
        // only to the click listener.
        unitEditText.setFocusable(false);
        unitEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        unitEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        unitEditText.setId(View.generateViewId());
        // The unit name is filled only when the line has a total; the remark below is gated by the
        // same total check, not by its own value.
        if(this.purchaseOrderInfoDetail != null && purchaseOrderInfoDetail.getTotal() != null){
            unitEditText.setText(StringUtils.getString(purchaseOrderInfoDetail.getUnitDefinedName()));
        }
        unitEditText.setOnClickListener(view -> {
            // Opens the unit list instead of the keyboard; the choice writes the name here and may
            // rewrite the price field.
            showUnitChoiceDialog(unitEditText);
        });
        unitLayout.addView(unitEditText);

        LinearLayout priceLayout = createLabelLinearLayout(getContext());
        TextView priceLabel = new TextView(getContext());
        LinearLayout.LayoutParams priceLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        priceLabel.setLayoutParams(priceLayoutParams);
        priceLabel.setText("售价");
        priceLabel.setGravity(Gravity.CENTER);
        priceLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        priceLayout.addView(priceLabel);
        purchasePriceEditText = new AppCompatEditText(getContext());
        LinearLayout.LayoutParams priceInputLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        purchasePriceEditText.setLayoutParams(priceInputLayoutParams);
        purchasePriceEditText.setFocusable(true);
        purchasePriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        purchasePriceEditText.setFocusableInTouchMode(true);
        purchasePriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        purchasePriceEditText.setId(View.generateViewId());
        // Accepts unsigned decimals, for example 12.5, but no minus sign.
        purchasePriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Selecting all on focus lets a typed value replace the old one without clearing it first.
        purchasePriceEditText.setSelectAllOnFocus(true);
        if(this.purchaseOrderInfoDetail != null && purchaseOrderInfoDetail.getCostPrice() != null){
            purchasePriceEditText.setText(StringUtils.getString(purchaseOrderInfoDetail.getCostPrice()));
        }
        priceLayout.addView(purchasePriceEditText);


        LinearLayout countLayout = createLabelLinearLayout(getContext());
        TextView countLabel = new TextView(getContext());
        LinearLayout.LayoutParams countLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        countLabel.setLayoutParams(countLayoutParams);
        countLabel.setText("数量");
        countLabel.setGravity(Gravity.CENTER);
        countLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        countLayout.addView(countLabel);
        countPriceEditText = new AppCompatEditText(getContext());
        LinearLayout.LayoutParams countInputLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        countPriceEditText.setLayoutParams(countInputLayoutParams);
        countPriceEditText.setFocusable(true);
        countPriceEditText.setSelectAllOnFocus(true);
        countPriceEditText.setFocusableInTouchMode(true);
        countPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        countPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        countPriceEditText.setId(View.generateViewId());
        // Accepts signed whole numbers, so a count can be negative but cannot have a decimal
        // point.
        countPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        if(this.purchaseOrderInfoDetail != null && purchaseOrderInfoDetail.getTotal() != null){
            countPriceEditText.setText(StringUtils.getString(purchaseOrderInfoDetail.getTotal()));
        }
        countLayout.addView(countPriceEditText);

        LinearLayout remarkLayout = createLabelLinearLayout(getContext());
        TextView remarkLabel = new TextView(getContext());
        LinearLayout.LayoutParams remarkLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        remarkLabel.setLayoutParams(remarkLayoutParams);
        remarkLabel.setText("备注");
        remarkLabel.setGravity(Gravity.CENTER);
        remarkLabel.setTextColor(getResources().getColor(R.color.qmui_config_color_black));
        remarkLayout.addView(remarkLabel);
        remarkEditText = new AppCompatEditText(getContext());
        LinearLayout.LayoutParams remarkInputLayoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        remarkEditText.setLayoutParams(remarkInputLayoutParams);
        remarkEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        remarkEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        remarkEditText.setId(View.generateViewId());
        if(this.purchaseOrderInfoDetail != null && purchaseOrderInfoDetail.getTotal() != null){
            remarkEditText.setText(StringUtils.getString(purchaseOrderInfoDetail.getRemark()));
        }
        remarkLayout.addView(remarkEditText);
        // Clears the container so it holds only these four rows, in the order unit, price, count,
        // remark.
        areaParen.removeAllViews();
        areaParen.addView(unitLayout);
        areaParen.addView(priceLayout);
        areaParen.addView(countLayout);
        areaParen.addView(remarkLayout);
    }

    /**
     * Gives a full-width horizontal row whose height wraps its children, used as the parent of
     * each label and input pair.
     */
    private LinearLayout createLabelLinearLayout(Context context){
        LinearLayout unitLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        unitLayout.setLayoutParams(layoutParams);
        unitLayout.setOrientation(LinearLayout.HORIZONTAL);
        return unitLayout;
    }

    private void showSingleChoiceDialog(EditText remarkEditText){
       if(remarks == null){
           remarks = new ArrayList<>();
       }
        String[] items = new String[remarks.size()];
        int i = 0;
        RemarkCheckableDialogBuilder builder = new RemarkCheckableDialogBuilder(getActivity());
        for(String remark : remarks){
            items[i++] = remark;
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == items.length){
                            remarkEditText.setText("");
                            dialog.dismiss();
                        }else if(which >= items.length + 1){
                            dialog.dismiss();
                            remarkEditText.setOnClickListener(null);
                            remarkEditText.setFocusable(true);
                            remarkEditText.setFocusableInTouchMode(true);
                            remarkEditText.requestFocus();
                            ((InputMethodManager) EditPurchaseOrderItemFragment.this.getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE)).showSoftInput(remarkEditText, InputMethodManager.SHOW_IMPLICIT);
                        }else{
                            String remark = remarks.get(which);
                            remarkEditText.setText(remark);
                            dialog.dismiss();
                        }

                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    /**
     * Holds one selectable unit; measure is the number of base units in one of this unit, so a box
     * holding 6 bottles has measure 6, and guessPrice is the price used when no conversion is
     * possible.
     */
    public static class UnitDef{
        // 单位类型
        String type;
        // 名称
        String name;
        // 换算值：基础单位名称兼容商品的基础单位（例如：1箱=6瓶）
        Double measure;
        // 预估价格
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

    /**
     * Labels are the unit names in list order; a null list is replaced with an empty one, stored
     * in the field, and the dialog then shows no items.
     */
    private void showUnitChoiceDialog(EditText unitText){
        if(unitDefs == null){
            unitDefs = new ArrayList<>();
        }
        String[] items = new String[unitDefs.size()];
        int i = 0;
        QMUIDialog.CheckableDialogBuilder builder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        for(UnitDef remark : unitDefs){
            items[i++] = remark.getName();
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index matches unitDefs because the labels were built from that list
                        // in the same order.
                        UnitDef temp = unitDefs.get(which);
                        unitText.setText(temp.getName());
                        // 更新售价
                        setSalesPriceInAuto(temp);
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }

    // 切换单位时按换算值自动换算售价
    private void setSalesPriceInAuto(UnitDef target){
        // 相同类型的单位没必要转换
        if(StringUtils.equalString(nowType, target.getType())){
            return ;
        }

        // Stays null when the current type is none of "a", "b" or "c", or when the current unit is
        // missing or has a null or zero measure, which sends the code to the estimated-price
        // branch below.
        CalculateNumber nowPricesPerUnitBase = null;
        // 当前售价
        String nowPriceStr = purchasePriceEditText.getText().toString();
        // Example: a price of 30 in type "b" with measure 6 gives 5 per base unit; switching to a
        // unit with measure 12 then shows 60, and switching to "a" with measure 1 shows 5.
        if(StringUtils.equalString(nowType, "a")){
            // 基础单位无需换算
            nowPricesPerUnitBase = CalculateNumber.getInstance().add(nowPriceStr);
        }else if(StringUtils.equalString(nowType, "b")){
            final UnitDef nowPriceStrUnit = unitDefsMap.get("b");
            // 换算值非零时才换算
            if(nowPriceStrUnit != null && nowPriceStrUnit.getMeasure() != null && 0 != nowPriceStrUnit.getMeasure().doubleValue()) {
                nowPricesPerUnitBase = CalculateNumber.getInstance().add(nowPriceStr).divide(nowPriceStrUnit.getMeasure());
            }
        }else if(StringUtils.equalString(nowType, "c")){
            final UnitDef nowPriceStrUnit = unitDefsMap.get("c");
            // 换算值非零时才换算
            if(nowPriceStrUnit != null && nowPriceStrUnit.getMeasure() != null &&
                    0 != nowPriceStrUnit.getMeasure().doubleValue()) {
                nowPricesPerUnitBase = CalculateNumber.getInstance().add(nowPriceStr).divide(nowPriceStrUnit.getMeasure());
            }
        }

        // Set before the price is written, so the field counts as being in the target unit on
        // every branch below, including the estimated-price fallback.
        nowType = target.getType();
        // 将基础单位的费用转化为目标单位
        if(nowPricesPerUnitBase != null && target.getMeasure() != null){
            if(target != null && target.getMeasure() != null &&
                    0 != target.getMeasure().doubleValue()) {
                nowPricesPerUnitBase.multiply(target.getMeasure());
                String nowValueStr = StringUtils.getString(nowPricesPerUnitBase.getDouble());
                purchasePriceEditText.setText(nowValueStr);
            }
        }else{
            Double value = target.getGuessPrice();
            purchasePriceEditText.setText(StringUtils.getString(value));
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
     * Must be called before the view is created, since the type index is built only in
     * onCreateView; a later call changes the dialog list but not the index.
     */
    public void setUnitDefs(List<UnitDef> unitDefs) {
        this.unitDefs = unitDefs;
    }

    /**
     * Wires the OK and delete buttons; both do nothing while no listener is set.
     */
    private void initButton() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOKListener != null) {
                    // The page is popped first, and the values are then read from the held field
                    // references and passed as raw, unparsed text, with the price in whatever unit
                    // the field shows at that moment.
                    popBackStack();
                    String price = purchasePriceEditText.getText().toString();
                    String count = countPriceEditText.getText().toString();
                    String remark = remarkEditText.getText().toString();
                    editOKListener.editOK(purchaseOrderInfoDetail, price, count, remark);
                }
            }
        });
        editDeletionOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (editOKListener != null) {
                    // The product name is put into the confirmation message so the user sees which
                    // line will be removed.
                    final String productName = StringUtils.getString(purchaseOrderInfoDetail.getProductName());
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
                            .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    // The delete confirmation closes the dialog and the page, then
                                    // sends the same current field texts as the OK path.
                                    dialog.dismiss();
                                    popBackStack();
                                    String price = purchasePriceEditText.getText().toString();
                                    String count = countPriceEditText.getText().toString();
                                    String remark = remarkEditText.getText().toString();
                                    editOKListener.delete(purchaseOrderInfoDetail, price, count, remark);
                                }
                            })
                            .create(R.style.QMUI_Dialog).show();
                }
            }
        });
    }

    /**
     * Implemented by the page that opens this one; both methods get the original line plus the
     * price, count and remark strings exactly as typed.
     */
    interface EditOKListener {

        void editOK(PurchaseOrderInfoDetail productDetail, String price, String count, String remark);

        void delete(PurchaseOrderInfoDetail productDetail, String price, String count, String remark);

    }


}
