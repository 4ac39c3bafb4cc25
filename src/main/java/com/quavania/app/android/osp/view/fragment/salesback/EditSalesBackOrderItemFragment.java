/*
 * Lets the user edit one line of a sales-return order (its unit, price, count and remark) or
 * remove that line. The host sets the line, the unit list and the listener before the view is
 * built. onCreateView then indexes the units by type, starts from the line's own unit type, and
 * wires the top bar, the two buttons and the four input rows. Picking a unit reprices the line
 * through setSalesPriceInAuto, which keeps nowType as the unit the price field is currently in.
 * Confirm or delete closes the page and hands the raw field texts to the listener unparsed.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.backorder.SalesBackOrderInfoDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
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

public class EditSalesBackOrderItemFragment extends BaseFragment {

    private QMUITopBarLayout mTopBar;
    private View root;
    private LinearLayout areaParen;
    private QMUIRoundButton okButton;
    private TextView editDeletionOK;
    /**
     * These public fields hold the views built in initEditArea, so they stay null if onCreateView
     * leaves early because no line was set.
     */
    public EditText unitEditText;
    public EditText salesBackPriceEditText;
    public EditText countPriceEditText;
    public EditText remarkEditText;

    private EditOKListener editOKListener;

    /**
     * Choices offered by showSingleChoiceDialog; a null list is treated there as an empty one.
     */
    private List<String> remarks;
    /**
     * Units offered in the unit dialog, in display order, supplied by the host through setUnitDefs
     * before the view is created.
     */
    private List<UnitDef> unitDefs;
    /**
     * The same units keyed by type and rebuilt on each onCreateView; setSalesPriceInAuto looks up
     * units "b" and "c" here to find their measures.
     */
    private Map<String, UnitDef> unitDefsMap;

    public ProductDetail productDetail;
    public SalesBackOrderInfoDetail salesBackOrderInfoDetail;
    /**
     * Type of the unit the price field currently holds: it starts at "a", is replaced by the
     * line's own unit type on view creation and then follows each unit picked in the dialog.
     */
    private String nowType = "a";

    @Override
    protected View onCreateView() {
        this.root = LayoutInflater.from(getActivity()).inflate(R.layout.edit_order_item_layout, null);
        // Rebuilt by the system, for example after a rotation, the page has none of its line and
        // closes, back to the order.
        if (salesBackOrderInfoDetail == null) {
            popBackStack();
            return root;
        }
        this.mTopBar = root.findViewById(R.id.topbar);
        this.areaParen = root.findViewById(R.id.editArea);
        this.okButton = root.findViewById(R.id.editOrderInfoOK);
        this.editDeletionOK = root.findViewById(R.id.editDeletionOK);

        // A duplicate type keeps only the last unit carrying it, since HashMap.put replaces the
        // earlier entry.
        this.unitDefsMap = new HashMap<>();
        // Conversions start from the unit the line was saved with, so picking that same unit first
        // leaves the price alone.
        this.nowType = salesBackOrderInfoDetail.getUnitDefinedType();
        CollectionUtils.iterator(this.unitDefs, (list, u, index) -> {
            unitDefsMap.put(u.getType(), u);
        });

        initTopBar();
        initButton();
        initEditArea();
        return root;
    }

    private void initTopBar() {
        // Going back this way never calls the listener, so edits made on the page are dropped.
        this.mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        this.mTopBar.setTitle("修改单品");
    }

    /**
     * Builds four label-and-field rows in code and prefills them from the line; the fields are
     * kept in members so the buttons can read them later.
     */
    private void initEditArea() {
        LinearLayout singleChoiceArea = this.createLabelLinearLayout(getContext());
        TextView singleChoiceName = new TextView(getContext());
        singleChoiceName.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        singleChoiceName.setText("单位");
        singleChoiceName.setGravity(Gravity.CENTER);
        singleChoiceName.setTextColor(getResources().getColor(R.color.qmui_config_color_black));

        this.unitEditText = new AppCompatEditText(getContext());
        this.unitEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        this.unitEditText.setFocusableInTouchMode(true);
        // setFocusable(false) also clears focusable-in-touch-mode, so a tap fires the click
        // listener and opens the unit dialog instead of the keyboard.
        this.unitEditText.setFocusable(false);
        this.unitEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        this.unitEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        this.unitEditText.setId(View.generateViewId());
        // The unit name is filled in only when the line has a total; the remark row below uses the
        // same test.
        if (salesBackOrderInfoDetail != null && salesBackOrderInfoDetail.getTotal() != null) {
            unitEditText.setText(StringUtils.getString(salesBackOrderInfoDetail.getUnitDefinedName()));
        }
        this.unitEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnitChoiceDialog(unitEditText);
            }
        });
        singleChoiceArea.addView(singleChoiceName);
        singleChoiceArea.addView(this.unitEditText);

        LinearLayout labelLinearLayout2 = this.createLabelLinearLayout(getContext());
        TextView textView2 = new TextView(getContext());
        textView2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textView2.setText("售价");
        textView2.setGravity(Gravity.CENTER);
        textView2.setTextColor(getResources().getColor(R.color.qmui_config_color_black));

        this.salesBackPriceEditText = new AppCompatEditText(getContext());
        this.salesBackPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        this.salesBackPriceEditText.setFocusable(true);
        this.salesBackPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        this.salesBackPriceEditText.setFocusableInTouchMode(true);
        this.salesBackPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        this.salesBackPriceEditText.setId(View.generateViewId());
        // Accepts unsigned decimal numbers only.
        this.salesBackPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        this.salesBackPriceEditText.setSelectAllOnFocus(true);
        //销售价格权限
        String changePricePermission = CommonData.getChangePricePermission();
        // This overrides the focusable setting made above. Without the flag "Y" the field can't
        // take focus, so the price can't be typed, but setSalesPriceInAuto can still rewrite it
        // when the unit changes.
        this.salesBackPriceEditText.setFocusable(StringUtils.equalString(changePricePermission, "Y"));
        if (salesBackOrderInfoDetail != null && salesBackOrderInfoDetail.getSalePrice() != null) {
            // The price is prefilled from the line's sale price whether or not the line has a
            // total.
            salesBackPriceEditText.setText(StringUtils.getString(salesBackOrderInfoDetail.getSalePrice()));
        }
        labelLinearLayout2.addView(textView2);
        labelLinearLayout2.addView(this.salesBackPriceEditText);

        LinearLayout labelLinearLayout3 = this.createLabelLinearLayout(getContext());
        TextView textView3 = new TextView(getContext());
        textView3.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textView3.setText("数量");
        textView3.setGravity(Gravity.CENTER);
        textView3.setTextColor(getResources().getColor(R.color.qmui_config_color_black));

        this.countPriceEditText = new AppCompatEditText(getContext());
        this.countPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        this.countPriceEditText.setFocusable(true);
        this.countPriceEditText.setFocusableInTouchMode(true);
        this.countPriceEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        this.countPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        this.countPriceEditText.setId(View.generateViewId());
        // Signed whole numbers: with no decimal flag a count like -2 can be typed but 1.5 can't.
        this.countPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        this.countPriceEditText.setSelectAllOnFocus(true);
        if (salesBackOrderInfoDetail != null && salesBackOrderInfoDetail.getTotal() != null) {
            countPriceEditText.setText(StringUtils.getString(salesBackOrderInfoDetail.getTotal()));
        }
        labelLinearLayout3.addView(textView3);
        labelLinearLayout3.addView(this.countPriceEditText);

        LinearLayout labelLinearLayout4 = this.createLabelLinearLayout(getContext());
        TextView textView4 = new TextView(getContext());
        textView4.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        textView4.setText("备注");
        textView4.setGravity(Gravity.CENTER);
        textView4.setTextColor(getResources().getColor(R.color.qmui_config_color_black));

        this.remarkEditText = new AppCompatEditText(getContext());
        this.remarkEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        this.remarkEditText.setTextColor(getResources().getColor(R.color.qmui_config_color_gray_3));
        this.remarkEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        this.remarkEditText.setId(View.generateViewId());
        if (salesBackOrderInfoDetail != null && salesBackOrderInfoDetail.getTotal() != null) {
            remarkEditText.setText(StringUtils.getString(salesBackOrderInfoDetail.getRemark()));
        }
        labelLinearLayout4.addView(textView4);
        labelLinearLayout4.addView(this.remarkEditText);

        // Clearing first means the area holds exactly these four rows in this order: unit, price,
        // count, remark.
        this.areaParen.removeAllViews();
        this.areaParen.addView(singleChoiceArea);
        this.areaParen.addView(labelLinearLayout2);
        this.areaParen.addView(labelLinearLayout3);
        this.areaParen.addView(labelLinearLayout4);
    }

    /**
     * Each row is a full-width horizontal strip; the label's weight of 1 against the field's 2
     * gives the field two thirds of the width.
     */
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout editLinearLatyout = new LinearLayout(context);
        editLinearLatyout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        editLinearLatyout.setOrientation(LinearLayout.HORIZONTAL);
        return editLinearLatyout;
    }

    /**
     * Fills a remark field from the remarks list. An index below the list size picks that remark,
     * and an index equal to the size clears the field. Any higher index closes the dialog, removes
     * the field's click listener, makes it focusable and opens the soft keyboard for free typing.
     * With three remarks, 0 to 2 pick, 3 clears, and 4 or more switch to typing.
     */
    private void showSingleChoiceDialog(EditText remarkEditText) {
        if (remarks == null) {
            remarks = new ArrayList<>();
        }
        String[] items = new String[remarks.size()];
        int index = 0;
        RemarkCheckableDialogBuilder monthdDateHeaderDialogBuilder = new RemarkCheckableDialogBuilder(getActivity());
        for (String remark : remarks) {
            items[index] = remark;
            index++;
        }
        monthdDateHeaderDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == items.length) {
                            remarkEditText.setText("");
                            dialog.dismiss();
                        } else if (which >= items.length + 1) {
                            dialog.dismiss();
                            remarkEditText.setOnClickListener(null);
                            remarkEditText.setFocusable(true);
                            remarkEditText.setFocusableInTouchMode(true);
                            remarkEditText.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(remarkEditText, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            String currentRemark = remarks.get(which);
                            remarkEditText.setText(currentRemark);
                            dialog.dismiss();
                        }
                    }
                })
                .create(com.qmuiteam.qmui.R.style.QMUI_Dialog).show();
    }

    /**
     * Shows unit names in unitDefs order, and the chosen index goes straight back into unitDefs,
     * so the list must not change while the dialog is open.
     */
    private void showUnitChoiceDialog(final EditText unitEditText) {
        if (unitDefs == null) {
            unitDefs = new ArrayList<>();
        }
        String[] items = new String[unitDefs.size()];
        int index = 0;
        QMUIDialog.CheckableDialogBuilder monthdDateHeaderDialogBuilder = new QMUIDialog.CheckableDialogBuilder(getActivity());
        for (UnitDef productUnitDef : unitDefs) {
            items[index] = productUnitDef.getName();
            index++;
        }
        monthdDateHeaderDialogBuilder.setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnitDef unitDef = unitDefs.get(which);
                        unitEditText.setText(unitDef.getName());
                        // The name is shown first, then the price is converted from the unit that
                        // was on screen before this pick.
                        setSalesPriceInAuto(unitDef);
                        dialog.dismiss();
                    }
                })
                .create(com.qmuiteam.qmui.R.style.QMUI_Dialog).show();
    }

    /**
     * Converts the price field from the unit in nowType to the picked unit through the base unit
     * "a", which counts as measure 1 without a lookup. For example, a price of 24 shown in "b"
     * with measure 12 gives 2 per base unit, and picking "c" with measure 6 then sets 12.
     */
    private void setSalesPriceInAuto(UnitDef unitDef) {
        // Picking the unit already shown changes nothing, nowType included.
        if (StringUtils.equalString(nowType, unitDef.getType())) {
            return;
        }
        CalculateNumber calculateNumber = null;
        String price = salesBackPriceEditText.getText().toString();
        if (StringUtils.equalString(nowType, "a")) {
            // A price in "a" is already the base price, so it is taken as is.
            calculateNumber = CalculateNumber.getInstance().add(price);
        } else if (StringUtils.equalString(nowType, "b")) {
            UnitDef u = unitDefsMap.get("b");
            // A missing unit or a null or zero measure leaves calculateNumber null, so the guessed
            // price is used below instead of dividing by zero.
            if (u != null && u.getMeasure() != null && 0 != u.getMeasure()) {
                calculateNumber = CalculateNumber.getInstance().add(price).divide(u.getMeasure());
            }
        } else if (StringUtils.equalString(nowType, "c")) {
            UnitDef u = unitDefsMap.get("c");
            if (u != null && u.getMeasure() != null && 0 != u.getMeasure()) {
                calculateNumber = CalculateNumber.getInstance().add(price).divide(u.getMeasure());
            }
        }
        // This is updated before the early return below, so even when the price is left untouched,
        // the next switch treats the field as being in this unit.
        nowType = unitDef.getType();
        // Convert the price via the base unit when possible, otherwise fall back to the guessed price
        if (calculateNumber != null && unitDef.getMeasure() != null) {
            // A zero target measure leaves the field unchanged rather than setting the price to
            // zero.
            if (unitDef == null || unitDef.getMeasure() == null || 0 == unitDef.getMeasure()) {
                return;
            }
            calculateNumber.multiply(unitDef.getMeasure());
            String value = StringUtils.getString(calculateNumber.getDouble());
            salesBackPriceEditText.setText(value);
        } else {
            Double guessPrice = unitDef.getGuessPrice();
            salesBackPriceEditText.setText(StringUtils.getString(guessPrice));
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

    public void setUnitDefs(List<UnitDef> unitDefs) {
        this.unitDefs = unitDefs;
    }


    /**
     * Both buttons do nothing until a listener has been set.
     */
    private void initButton() {
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editOKListener != null) {
                    // The page closes first; the field views are still held, so their texts are
                    // read afterwards and passed on without validation.
                    popBackStack();
                    String salesPrice = salesBackPriceEditText.getText().toString();
                    String countPrice = countPriceEditText.getText().toString();
                    String remark = remarkEditText.getText().toString();
                    editOKListener.editOK(salesBackOrderInfoDetail, salesPrice, countPrice, remark);
                }
            }
        });
        this.editDeletionOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editOKListener != null) {
                    // The product name goes into the confirmation text, and the line is removed
                    // only when the second action is chosen.
                    String message = StringUtils.getString(salesBackOrderInfoDetail.getProductName());
                    QMUIDialog.MessageDialogBuilder msgDialogBuilder = new QMUIDialog.MessageDialogBuilder(getActivity());
                    msgDialogBuilder = msgDialogBuilder.setTitle("删除");
                    msgDialogBuilder.setMessage("确定是将[" + message + "]从列表中删除吗？").setSkinManager(QMUISkinManager.defaultInstance(getContext()))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "确定", 0, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                    // As with the confirm button, the page closes before the
                                    // current texts are read and handed to delete.
                                    popBackStack();
                                    String salesPrice = salesBackPriceEditText.getText().toString();
                                    String countPrice = countPriceEditText.getText().toString();
                                    String remark = remarkEditText.getText().toString();
                                    editOKListener.delete(salesBackOrderInfoDetail, salesPrice, countPrice, remark);
                                }
                            }).create(com.qmuiteam.qmui.R.style.QMUI_Dialog).show();
                }
            }
        });
    }

    public SalesBackOrderInfoDetail getSalesBackOrderInfoDetail() {
        return salesBackOrderInfoDetail;
    }

    /**
     * Must be called before the view is created; without a line, onCreateView closes the page at
     * once.
     */
    public void setSalesBackOrderInfoDetail(SalesBackOrderInfoDetail salesBackOrderInfoDetail) {
        this.salesBackOrderInfoDetail = salesBackOrderInfoDetail;
    }


    /**
     * Callbacks to whoever opened the page. Price and count arrive as the raw field text, which
     * may be empty or unparseable.
     */
    interface EditOKListener {
        void editOK(SalesBackOrderInfoDetail salesBackOrderInfoDetail, String unitPrice, String count, String remark);

        void delete(SalesBackOrderInfoDetail salesBackOrderInfoDetail, String unitPrice, String count, String remark);

    }

    /**
     * A selectable unit: type is the key used for lookups and for nowType, measure scales a
     * base-unit price to this unit, and guessPrice is the fallback when no conversion is possible.
     */
    public static class UnitDef {
        String type;
        String name;
        Double measure;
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
