/*
 * Builds one editable card per product in a RecyclerView: a quantity, unit price, line total and
 * remark row for each unit the product names, then a row of give-away quantity fields. Each
 * binding rebuilds these rows in code and stores the new EditTexts on the UsageProductDetail. The
 * TextChange watchers can then reach the sibling unit rows of the same product. A price typed in
 * one unit is turned into a price per large unit and written into the other unit rows. Every row
 * total is recomputed after any quantity or price edit, and the listener is told to re-sum. The
 * adapter-wide updating flag stops the nested setText calls from triggering the same work again.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.OSPAndroidApplication;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.ViewHelper;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.factory.ViewFactory;
import com.qmuiteam.qmui.skin.QMUISkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the UsageProductDetail list to select_product_price_config_item_list cards and reports
 * remove, add, sale-toggle and total-changed events to the registered ProductConfigChangeListener.
 */
public class ProductPriceConfigAdapter extends RecyclerView.Adapter<ProductConfigSalesRecycleHolder> {

    /**
     * Held by reference, not copied: both the constructor and resetDataSet store the caller's
     * list, and positions index it directly.
     */
    private List<UsageProductDetail> dataList;
    /**
     * Supplies the Context and resources for every view built in code, and the Activity for the
     * remark dialog.
     */
    private BaseFragment baseFragment;

    /**
     * Preset remark texts offered in the remark picker; showSingleChoiceDialog replaces null with
     * an empty list.
     */
    private List<String> remarkList;
    /**
     * Optional; every callback site checks for null, so the adapter works with no listener, just
     * without reporting events.
     */
    private ProductConfigChangeListener productConfigChangeListener;


    /**
     * remarkList may be null; the remark dialog then offers no preset entries.
     */
    public ProductPriceConfigAdapter(List<UsageProductDetail> dataList, BaseFragment baseFragment, List<String> remarkList) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.remarkList = remarkList;
    }

    @NonNull
    @Override
    public ProductConfigSalesRecycleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches holder views itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_product_price_config_item_list, parent, false);
        return new ProductConfigSalesRecycleHolder(root);
    }

    /**
     * Keeps only one listener; a second call replaces the first.
     */
    public void addAction(ProductConfigChangeListener productConfigChangeListener) {
        this.productConfigChangeListener = productConfigChangeListener;
    }

    /**
     * 重置数据集
     *
     * @param dataList 数据集
     */
    public void resetDataSet(List<UsageProductDetail> dataList) {
        // Only swaps the reference; cards change once RecyclerView binds again.
        this.dataList = dataList;
    }

    /**
     * Shared by every TextChange watcher in this adapter: while one afterTextChanged is pushing
     * values into other fields, the watchers on those fields return at once instead of starting
     * their own pass.
     */
    private boolean updating = false;
    /**
     * Set once and never reset here, so across the adapter's lifetime only the very first quantity
     * field built asks for focus and the soft keyboard.
     */
    private boolean openKeyboard = false;

    @Override
    public void onBindViewHolder(@NonNull ProductConfigSalesRecycleHolder holder, int position) {
        // The inner listeners below capture this item, so a recycled holder always reports the
        // item it was last bound to.
        UsageProductDetail usageProductDetail = dataList.get(position);
        if (usageProductDetail != null) {

            ProductDetail productDetail = usageProductDetail.getProductDetail();
            //商品名称
            holder.productName.setText(productDetail.getProductName());

            //商品说明
            holder.descriptionRoot.removeAllViews();
            // The description rows are built fresh on every bind, so they are cleared first;
            // otherwise a recycled holder would stack one product's rows under another's. Building
            // also re-registers this item's EditTexts, replacing those from any earlier bind.
            buildOneItem(holder.descriptionRoot, usageProductDetail);
        }

        //移除
        holder.removeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is left to the listener; the adapter does not change dataList itself.
                if (productConfigChangeListener != null) {
                    productConfigChangeListener.removeAction(usageProductDetail);
                }
            }
        });
        //添加
        holder.addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productConfigChangeListener != null) {
                    productConfigChangeListener.addAction(usageProductDetail);
                }
            }
        });
        // Html.fromHtml colours the two toggle labels, white text for the checked state and black
        // for the unchecked one.
        holder.salesOrBack.setTextOn(Html.fromHtml("<font color=#ffffff>销</font>"));
        holder.salesOrBack.setTextOff(Html.fromHtml("<font color=#000000>退</font>"));
        // Reports each checked change together with the new state; no checked state is set from
        // the item data here.
        holder.salesOrBack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (productConfigChangeListener != null) {
                    productConfigChangeListener.switchSaleAction(usageProductDetail, isChecked);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Rows are added in a fixed order, large unit, big unit, small unit. A unit gets a row only
     * when its defined name is non-empty. The give-away row is always added last, even when no
     * unit names exist.
     */
    private void buildOneItem(LinearLayout descriptionRoot, UsageProductDetail usageProductDetail) {
        ProductDetail productDetail = usageProductDetail.getProductDetail();
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            // The type letter selects which fields of UsageProductDetail a row reads and writes:
            // "c" uses the Large fields, "b" the Big fields, "a" the Small fields.
            descriptionRoot.addView(buildOneUnitItem(productDetail.getProductLargeUnitDefinedName(), usageProductDetail, "c"));
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            descriptionRoot.addView(buildOneUnitItem(productDetail.getProductBigUnitDefinedName(), usageProductDetail, "b"));
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            descriptionRoot.addView(buildOneUnitItem(productDetail.getProductSmallUnitDefinedName(), usageProductDetail, "a"));
        }
        // Always present; it holds one give-away field per named unit plus a spacer.
        descriptionRoot.addView(buildGiveUnitItem(usageProductDetail));

    }

    /**
     * Lays out the give-away fields so their columns line up under the unit rows. Each present
     * unit uses weight 3 (field 2, unit label 1), and a trailing spacer takes the rest of a total
     * of 11, which is the weight sum of one unit row.
     */
    private LinearLayout buildGiveUnitItem(UsageProductDetail usageProductDetail) {
        LinearLayout giveUnit = new LinearLayout(baseFragment.getContext());
        giveUnit.setLayoutParams(getAccessoryLayoutParams());
        giveUnit.setOrientation(LinearLayout.HORIZONTAL);


        ProductDetail productDetail = usageProductDetail.getProductDetail();

        // Starts the remaining weight at 11 and takes away 3 per named unit. Example: all three
        // units named gives 11 - 9 = 2 for the spacer; only the small unit named gives 11 - 3 = 8.
        CalculateNumber calculateNumber = CalculateNumber.getInstance().add(11);

        // The three blocks below match except for the unit letter and the getter and setter pair
        // each one uses.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            EditText numberEdit = new EditText(baseFragment.getContext());
            numberEdit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            numberEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
            numberEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
            numberEdit.setGravity(Gravity.RIGHT);
            numberEdit.setHint("赠送");
            numberEdit.setSingleLine();
            numberEdit.setSelectAllOnFocus(true);
            numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            // The watcher is attached before the stored value is filled in, so setText below
            // passes that value straight back through GiveCountChange into the item.
            numberEdit.addTextChangedListener(new GiveCountChange(usageProductDetail, "c"));
            numberEdit.setTextSize(14);
            // Keeps a reference so code holding the item can reach this field.
            usageProductDetail.setGiveLargeCountEdit(numberEdit);
            // A null count leaves the field empty and showing its hint.
            if (usageProductDetail.getGiveLargeCount() != null) {
                numberEdit.setText(StringUtils.getString(usageProductDetail.getGiveLargeCount()));
            }

            TextView uintView = new TextView(baseFragment.getContext());
            uintView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            uintView.setText(productDetail.getProductLargeUnitDefinedName());
            uintView.setTextSize(14);
            giveUnit.addView(numberEdit);
            giveUnit.addView(uintView);
            // Takes away the weights of the two views just added (2 + 1).
            calculateNumber.subtract(3);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            EditText numberEdit = new EditText(baseFragment.getContext());
            numberEdit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            numberEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
            numberEdit.setGravity(Gravity.RIGHT);
            numberEdit.setHint("赠送");
            numberEdit.setSelectAllOnFocus(true);
            numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberEdit.setSingleLine();
            numberEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
            numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            numberEdit.addTextChangedListener(new GiveCountChange(usageProductDetail, "b"));
            numberEdit.setTextSize(14);
            usageProductDetail.setGiveBigCountEdit(numberEdit);
            if (usageProductDetail.getGiveBigCount() != null) {
                numberEdit.setText(StringUtils.getString(usageProductDetail.getGiveBigCount()));
            }

            TextView uintView = new TextView(baseFragment.getContext());
            uintView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            uintView.setText(productDetail.getProductBigUnitDefinedName());
            uintView.setTextSize(14);
            giveUnit.addView(numberEdit);
            giveUnit.addView(uintView);
            calculateNumber.subtract(3);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            EditText numberEdit = new EditText(baseFragment.getContext());
            numberEdit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            numberEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
            numberEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
            numberEdit.setGravity(Gravity.RIGHT);
            numberEdit.setHint("赠送");
            numberEdit.setSingleLine();
            numberEdit.setSelectAllOnFocus(true);
            numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            numberEdit.addTextChangedListener(new GiveCountChange(usageProductDetail, "a"));
            numberEdit.setTextSize(14);
            usageProductDetail.setGiveSmallCountEdit(numberEdit);
            if (usageProductDetail.getGiveSmallCount() != null) {
                numberEdit.setText(StringUtils.getString(usageProductDetail.getGiveSmallCount()));
            }

            TextView uintView = new TextView(baseFragment.getContext());
            uintView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            uintView.setText(productDetail.getProductSmallUnitDefinedName());
            uintView.setTextSize(14);
            giveUnit.addView(numberEdit);
            giveUnit.addView(uintView);
            calculateNumber.subtract(3);
        } //整体长度

        LinearLayout finalLinearLayout = new LinearLayout(baseFragment.getContext());
        // The spacer fills whatever weight the unit fields left out of 11; with no unit names at
        // all it takes the full 11.
        finalLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, calculateNumber.getInteger() * 1));
        finalLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        giveUnit.addView(finalLinearLayout);


        return giveUnit;
    }

    /**
     * Builds one unit row of seven views with weights 2,1,2,1,2,1,2 (sum 11): quantity, unit name,
     * unit price, currency label, line total, currency label, remark. Then it fills in the
     * starting values for unit type and registers the three numeric fields on the item.
     */
    private LinearLayout buildOneUnitItem(String uint, UsageProductDetail usageProductDetail, String type) {
        LinearLayout smallUnit = new LinearLayout(baseFragment.getContext());
        smallUnit.setLayoutParams(getAccessoryLayoutParams());
        smallUnit.setOrientation(LinearLayout.HORIZONTAL);

        EditText numberEdit = new EditText(baseFragment.getContext());
        numberEdit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        numberEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        numberEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        numberEdit.setGravity(Gravity.RIGHT);
        numberEdit.setHint("数量");
        // Caps input at 8 characters; the same cap applies to the price and total fields below.
        numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        numberEdit.setSingleLine();
        numberEdit.setTextSize(14);
        numberEdit.setSelectAllOnFocus(true);
        numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // Only the first row ever built gets this; see the openKeyboard field.
        if (!openKeyboard) {
            openKeyboard = true;

            numberEdit.requestFocus();
            ViewFactory.showSoftInput(baseFragment.getContext(), numberEdit);
        }


        TextView uintView = new TextView(baseFragment.getContext());
        uintView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        uintView.setText(uint);
        uintView.setTextSize(14);


        EditText priceEdit = new EditText(baseFragment.getContext());
        priceEdit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        priceEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        priceEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        // Quantities take signed whole numbers, while the price field allows a decimal point.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEdit.setGravity(Gravity.RIGHT);
        priceEdit.setHint("单价");
        priceEdit.setSingleLine();
        priceEdit.setSelectAllOnFocus(true);
        priceEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        priceEdit.setTextSize(14);
        // Price can be typed only when the cached permission string equals "Y"; otherwise the
        // field shows values but takes no focus.
        boolean canChangePrice = StringUtils.equalString(CommonData.getChangePricePermission(), "Y");

        priceEdit.setFocusable(canChangePrice);

        TextView priceUnitView = new TextView(baseFragment.getContext());
        priceUnitView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        priceUnitView.setText("元");
        priceUnitView.setTextSize(14);

        EditText totalEdit = new EditText(baseFragment.getContext());
        totalEdit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        totalEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        totalEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));


        // Not focusable because its value is always computed as price times quantity in
        // changeSameRowData.
        totalEdit.setFocusable(false);
        totalEdit.setGravity(Gravity.LEFT);
        totalEdit.setHint("总价");
        totalEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        totalEdit.setSingleLine();
        totalEdit.setTextSize(14);

        TextView totalEditUnit = new TextView(baseFragment.getContext());
        totalEditUnit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        totalEditUnit.setText("元");
        totalEditUnit.setTextSize(14);

        EditText remarkEdit = new EditText(baseFragment.getContext());
        remarkEdit.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2));
        remarkEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        remarkEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        // Not focusable so that a tap runs the click listener and opens the picker instead of the
        // keyboard; the dialog's free-text entry turns focus back on.
        remarkEdit.setFocusable(false);
        remarkEdit.setHint("备注");
        remarkEdit.setSingleLine();
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
        remarkEdit.setGravity(Gravity.CENTER);
        remarkEdit.setFocusable(false);
        remarkEdit.setTextSize(14);

        remarkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSingleChoiceDialog(remarkEdit);
            }
        });
        // Attached before the stored remark is set further down, so that setText writes the
        // trimmed remark back into the item.
        remarkEdit.addTextChangedListener(new RemarkEditChange(usageProductDetail));

        // Quantity and price each get their own watcher; the last argument tells afterTextChanged
        // which field changed. Both are attached before the starting values are set, so filling
        // the row already runs afterTextChanged.
        numberEdit.addTextChangedListener(new TextChange(numberEdit, priceEdit, totalEdit, type, usageProductDetail, false));
        priceEdit.addTextChangedListener(new TextChange(numberEdit, priceEdit, totalEdit, type, usageProductDetail, true));


        // Adding order sets the left-to-right column order that the give-away row lines up with.
        smallUnit.addView(numberEdit);
        smallUnit.addView(uintView);

        smallUnit.addView(priceEdit);
        smallUnit.addView(priceUnitView);

        smallUnit.addView(totalEdit);
        smallUnit.addView(totalEditUnit);

        smallUnit.addView(remarkEdit);

        //设置数据
        ProductDetail productDetail = usageProductDetail.getProductDetail();
        // Filled in after the views are added so RemarkEditChange writes the starting value into
        // the item.
        remarkEdit.setText(StringUtils.getTrimString(usageProductDetail.getRemark()));

        // Stays at its starting value unless a large-unit conversion amount exists; the "b" and
        // "a" branches check for a non-zero result before using it.
        CalculateNumber smallPrice = CalculateNumber.getInstance();
        // Each unit's default price is the price already stored on the item when present, else the
        // product's sale price for that unit.
        Double largeSalePrice = usageProductDetail.getLargePrice() == null ? productDetail.getProductLargeUnitSalePrice() : usageProductDetail.getLargePrice();
        Double bigSalePrice = usageProductDetail.getBigPrice() == null ? productDetail.getProductBigUnitSalePrice() : usageProductDetail.getBigPrice();
        Double smallSalePrice = usageProductDetail.getSmallPrice() == null ? productDetail.getProductSmallUnitSalePrice() : usageProductDetail.getSmallPrice();

        // Derives a per-small-unit price from the large price. Example: large price 120 with large
        // conversion amount 12 gives 10.
        if (productDetail.getProductLargeTargetUnitDefinedAmount() != null && 0d != productDetail.getProductLargeTargetUnitDefinedAmount()) {
            smallPrice = CalculateNumber.getInstance()
                    .add(largeSalePrice)
                    .divide(productDetail.getProductLargeTargetUnitDefinedAmount());
        }
        // When these setText calls run, the edits registered for this unit are still those from
        // the previous bind, or none on the first bind, because the new ones are stored only at
        // the end of each branch.
        if (StringUtils.equalString(type, "c")) {
            if (largeSalePrice != null) {
                priceEdit.setText(StringUtils.getString(largeSalePrice));
            }
            if (usageProductDetail.getLargePrice() != null) {
                priceEdit.setText(StringUtils.getString(usageProductDetail.getLargePrice()));
            }

            if (usageProductDetail.getLargeCount() != null) {
                numberEdit.setText(StringUtils.getString(usageProductDetail.getLargeCount()));
            }

            if (usageProductDetail.getLargeTotalPrice() != null) {
                totalEdit.setText(StringUtils.getString(usageProductDetail.getLargeTotalPrice()));
            }
            usageProductDetail.setLargeCountEdit(numberEdit);
            usageProductDetail.setLargePriceEdit(priceEdit);
            usageProductDetail.setLargeTotalPriceEdit(totalEdit);
        } else if (StringUtils.equalString(type, "b")) {
            //转换算法
            if (productDetail.getProductBigTargetUnitDefinedAmount() != null
                    && 0d != productDetail.getProductBigTargetUnitDefinedAmount() && smallPrice.getDouble() != 0) {

                // Derives the big price from the small price. Example: small price 10 and big
                // conversion amount 6 show "60".
                priceEdit.setText(smallPrice.multiply(productDetail.getProductBigTargetUnitDefinedAmount()).getLongString());
            } else //默认值
                if (bigSalePrice != null) {
                    priceEdit.setText(StringUtils.getString(bigSalePrice));
                }

            // A price already stored on the item always overrides the derived or default value.
            if (usageProductDetail.getBigPrice() != null) {
                priceEdit.setText(StringUtils.getString(usageProductDetail.getBigPrice()));
            }

            if (usageProductDetail.getBigCount() != null) {
                numberEdit.setText(StringUtils.getString(usageProductDetail.getBigCount()));
            }

            if (usageProductDetail.getBigTotalPrice() != null) {
                totalEdit.setText(StringUtils.getString(usageProductDetail.getBigTotalPrice()));
            }
            usageProductDetail.setBigCountEdit(numberEdit);
            usageProductDetail.setBigPriceEdit(priceEdit);
            usageProductDetail.setBigTotalPriceEdit(totalEdit);
        } else if (StringUtils.equalString(type, "a")) {
            // Prefers the per-small-unit price derived from the large price; the product's own
            // small sale price is used only when nothing was derived.
            if (smallPrice.getDouble() != 0) {
                priceEdit.setText(smallPrice.getLongString());
            } else if (smallSalePrice != null) {
                priceEdit.setText(StringUtils.getString(smallSalePrice));
            }

            if (usageProductDetail.getSmallPrice() != null) {
                priceEdit.setText(StringUtils.getString(usageProductDetail.getSmallPrice()));
            }
            if (usageProductDetail.getSmallCount() != null) {
                numberEdit.setText(StringUtils.getString(usageProductDetail.getSmallCount()));
            }

            if (usageProductDetail.getSmallTotalPrice() != null) {
                totalEdit.setText(StringUtils.getString(usageProductDetail.getSmallTotalPrice()));
            }
            // Registering the fields lets TextChange watchers in the other rows of this product
            // read and write them.
            usageProductDetail.setSmallCountEdit(numberEdit);
            usageProductDetail.setSmallPriceEdit(priceEdit);
            usageProductDetail.setSmallTotalPriceEdit(totalEdit);
        }

        return smallUnit;
    }

    /**
     * Returns a new LayoutParams each call because one params object can belong to only one view.
     */
    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 处理的核心业务
     */
    class TextChange implements TextWatcher {
        /**
         * The three fields of the row this watcher was created for; the other rows are reached
         * through the edits stored on usageProductDetail.
         */
        private EditText numberEdit;
        private EditText priceEdit;
        private EditText totalPriceEdit;

        private UsageProductDetail usageProductDetail;
        private String editType;
        /**
         * True for the watcher on the price field, false for the one on the quantity field.
         */
        private boolean isSalePrice;


        public TextChange(EditText numberEdit, EditText priceEdit, EditText totalPriceEdit, String editType, UsageProductDetail usageProductDetail, boolean isSalePrice) {
            this.numberEdit = numberEdit;
            this.priceEdit = priceEdit;
            this.totalPriceEdit = totalPriceEdit;
            this.usageProductDetail = usageProductDetail;
            this.editType = editType;
            this.isSalePrice = isSalePrice;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {


        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks, then sets, the adapter-wide flag, so setText calls made during this pass do
            // not start a nested pass in any watcher.
            if (updating) return;
            updating = true;
            //联动处理
            String userSalePrice = ViewHelper.getEditString(priceEdit);

            String count = ViewHelper.getEditString(numberEdit);

            // -1 means nothing to sync; a branch below sets the large-unit equivalent of an edited
            // price, which may be 0 and still syncs.
            Double salePriceResult = -1D;
            ProductDetail productDetail = usageProductDetail.getProductDetail();
            String salePriceResultEditType = "";

            //计算出新的标准单价
            Double largeTargetUnitDefinedAmount = productDetail.getProductLargeTargetUnitDefinedAmount();
            Double bigTargetUnitDefinedAmount = productDetail.getProductBigTargetUnitDefinedAmount();


            // May be null for units the product does not name or rows not yet built; each sync
            // step checks before use.
            EditText largePriceEdit = usageProductDetail.getLargePriceEdit();
            EditText bigPriceEdit = usageProductDetail.getBigPriceEdit();
            EditText smallPriceEdit = usageProductDetail.getSmallPriceEdit();

            // Stores this row's typed values on the item. An empty quantity typed in the quantity
            // field clears the stored count, the stored total and the total field.
            if (StringUtils.equalString("c", editType)) {
                if (StringUtils.isNotNullAndEmpty(userSalePrice)) {
                    usageProductDetail.setLargePrice(CalculateNumber.getInstance().add(userSalePrice).getDouble());
                }
                // An empty quantity seen from the price watcher leaves the stored count untouched.
                if (StringUtils.isNotNullAndEmpty(count)) {
                    usageProductDetail.setLargeCount(CalculateNumber.getInstance().add(count).getInteger());
                } else if (!isSalePrice) {
                    usageProductDetail.setLargeCount(null);
                    usageProductDetail.setLargeTotalPrice(null);
                    totalPriceEdit.setText("");
                }
                CalculateNumber number = CalculateNumber.getInstance().add(userSalePrice);
                // Sync needs a non-zero large conversion amount because the large price is later
                // divided by it to get the other units.
                if (isSalePrice && largeTargetUnitDefinedAmount != null && 0D != (largeTargetUnitDefinedAmount) && StringUtils.isNotNullAndEmpty(userSalePrice)) {
                    salePriceResult = number.getDouble();
                    salePriceResultEditType = "c";
                }
            } else if (StringUtils.equalString("b", editType)) {
                //当自己进行一次赋值的作用更改的时候
                boolean modify = false;
                if (StringUtils.isNotNullAndEmpty(userSalePrice)) {
                    // Sync happens only when the typed price differs from the stored one, so a
                    // price that another row's sync just wrote into this row does not trigger a
                    // sync back.
                    modify = !CalculateNumber.getInstance().add(userSalePrice).doubleEquals(CalculateNumber.getInstance().add(usageProductDetail.getBigPrice()));

                    usageProductDetail.setBigPrice(CalculateNumber.getInstance().add(userSalePrice).getDouble());
                }
                if (StringUtils.isNotNullAndEmpty(count)) {
                    usageProductDetail.setBigCount(CalculateNumber.getInstance().add(count).getInteger());
                } else if (!isSalePrice) {
                    usageProductDetail.setBigCount(null);
                    usageProductDetail.setBigTotalPrice(null);
                    totalPriceEdit.setText("");
                }
                CalculateNumber number = CalculateNumber.getInstance().add(userSalePrice);
                if (isSalePrice && bigTargetUnitDefinedAmount != null && 0D != (bigTargetUnitDefinedAmount)
                        && largeTargetUnitDefinedAmount != null && 0D != (largeTargetUnitDefinedAmount) && userSalePrice != null && modify) {

                    // Converts a big price to a large price. Example: 60 / 6 × 12 = 120 with big
                    // amount 6 and large amount 12.
                    salePriceResult = CalculateNumber.getInstance().add(number).divide(bigTargetUnitDefinedAmount).multiply(largeTargetUnitDefinedAmount).getDouble();
                    salePriceResultEditType = "b";
                }

            } else if (StringUtils.equalString("a", editType)) {

                //当自己输入一次没必要更改的时候
                boolean modify = false;

                if (StringUtils.isNotNullAndEmpty(userSalePrice)) {
                    // Same change check as the big-unit row: repeated or synced values do not
                    // propagate.
                    modify = !CalculateNumber.getInstance().add(userSalePrice).doubleEquals(CalculateNumber.getInstance().add(usageProductDetail.getSmallPrice()));
                    usageProductDetail.setSmallPrice(CalculateNumber.getInstance().add(userSalePrice).getDouble());
                }
                if (StringUtils.isNotNullAndEmpty(count)) {
                    usageProductDetail.setSmallCount(CalculateNumber.getInstance().add(count).getInteger());
                } else if (!isSalePrice) {
                    usageProductDetail.setSmallCount(null);
                    usageProductDetail.setSmallTotalPrice(null);
                    totalPriceEdit.setText("");
                }

                CalculateNumber number = CalculateNumber.getInstance().add(userSalePrice);
                if (isSalePrice && largeTargetUnitDefinedAmount != null && 0D != (largeTargetUnitDefinedAmount) && modify) {
                    // Converts a small price to a large price. Example: 10 × 12 = 120.
                    salePriceResult = CalculateNumber.getInstance().add(number).multiply(largeTargetUnitDefinedAmount).getDouble();
                    salePriceResultEditType = "a";
                }
            }

            // salePriceResult is always a large-unit price here, so each target below is derived
            // from it. Each target field is overwritten only when its current text differs, which
            // avoids needless setText calls.
            if (isSalePrice && salePriceResult >= 0) {
                if (salePriceResultEditType.equals("c") && largePriceEdit != null) {
                    //b单位同步
                    if (bigPriceEdit != null && bigTargetUnitDefinedAmount != null && 0D != (bigTargetUnitDefinedAmount)) {
                        // Large 120, large amount 12, big amount 6 gives big 120 / 12 × 6 = 60.
                        CalculateNumber calculateNumber = CalculateNumber.getInstance().add(salePriceResult).divide(largeTargetUnitDefinedAmount).multiply(bigTargetUnitDefinedAmount);
                        if (!CalculateNumber.getInstance().add(bigPriceEdit.getText().toString()).doubleEquals(calculateNumber)) {
                            bigPriceEdit.setText(calculateNumber.getLongString());
                            usageProductDetail.setBigPrice(calculateNumber.getDouble());
                        }
                    }
                    //a单位同步
                    if (smallPriceEdit != null && largeTargetUnitDefinedAmount != null && 0D != (largeTargetUnitDefinedAmount)) {
                        // Large 120 divided by large amount 12 gives small 10.
                        CalculateNumber calculateNumber = CalculateNumber.getInstance().add(salePriceResult).divide(largeTargetUnitDefinedAmount);
                        if (!CalculateNumber.getInstance().add(smallPriceEdit.getText()).doubleEquals(calculateNumber)) {
                            smallPriceEdit.setText(calculateNumber.getLongString());
                            usageProductDetail.setSmallPrice(calculateNumber.getDouble());
                        }
                    }
                }
                if (salePriceResultEditType.equals("b")) {

                    //c单元同步
                    if (largePriceEdit != null) {
                        // The converted value already is the large price, so it is written
                        // unchanged.
                        CalculateNumber calculateNumber = CalculateNumber.getInstance().add(salePriceResult);
                        if (!CalculateNumber.getInstance().add(largePriceEdit.getText().toString()).doubleEquals(calculateNumber)) {
                            largePriceEdit.setText(calculateNumber.getLongString());
                            usageProductDetail.setLargePrice(calculateNumber.getDouble());
                        }
                    }
                    //a单位同步
                    if (smallPriceEdit != null && largeTargetUnitDefinedAmount != null && 0D != (largeTargetUnitDefinedAmount)) {
                        // The value is computed twice, once for the comparison and once more for
                        // the write; both give the same number.
                        CalculateNumber calculateNumber = CalculateNumber.getInstance().add(salePriceResult).divide(largeTargetUnitDefinedAmount);
                        if (!CalculateNumber.getInstance().add(smallPriceEdit.getText()).doubleEquals(calculateNumber)) {
                            CalculateNumber calculateNumber1 = CalculateNumber.getInstance().add(salePriceResult).divide(largeTargetUnitDefinedAmount);
                            smallPriceEdit.setText(calculateNumber1.getLongString());
                            usageProductDetail.setSmallPrice(calculateNumber1.getDouble());
                        }
                    }
                }

                if (salePriceResultEditType.equals("a") && smallPriceEdit != null) {
                    //c单元同步
                    if (largePriceEdit != null) {
                        CalculateNumber calculateNumber = CalculateNumber.getInstance().add(salePriceResult);
                        if (!CalculateNumber.getInstance().add(largePriceEdit.getText().toString()).doubleEquals(calculateNumber)) {
                            largePriceEdit.setText(calculateNumber.getLongString());
                            usageProductDetail.setLargePrice(calculateNumber.getDouble());
                        }
                    }
                    //b单位同步
                    if (bigPriceEdit != null && bigTargetUnitDefinedAmount != null && 0D != (bigTargetUnitDefinedAmount)) {
                        // This divisor was checked as non-zero in the "a" branch before
                        // salePriceResult was set.
                        CalculateNumber calculateNumber = CalculateNumber.getInstance().add(salePriceResult)
                                .divide(largeTargetUnitDefinedAmount).multiply(bigTargetUnitDefinedAmount);
                        if (!CalculateNumber.getInstance().add(bigPriceEdit.getText().toString()).doubleEquals(calculateNumber)) {
                            bigPriceEdit.setText(calculateNumber.getLongString());
                            usageProductDetail.setBigPrice(calculateNumber.getDouble());
                        }
                    }
                }
            }

            // Recomputes the totals of all three unit rows, not only this one, because a price
            // sync may have changed prices in the other rows.
            changeSameRowData(usageProductDetail.getLargeTotalPriceEdit(), usageProductDetail.getLargePriceEdit(), usageProductDetail.getLargeCountEdit(), "c");
            changeSameRowData(usageProductDetail.getBigTotalPriceEdit(), usageProductDetail.getBigPriceEdit(), usageProductDetail.getBigCountEdit(), "b");
            changeSameRowData(usageProductDetail.getSmallTotalPriceEdit(), usageProductDetail.getSmallPriceEdit(), usageProductDetail.getSmallCountEdit(), "a");
            // Tells the listener to re-sum after the stored totals are updated.
            if (productConfigChangeListener != null) {
                productConfigChangeListener.totalCount();
            }

            // Reset only at the end of a full pass, so sync writes made earlier did not re-enter.
            updating = false;
        }

        /**
         * 改变同行的数据的逻辑操作
         */
        private void changeSameRowData(EditText targetEdit, EditText priceEdit, EditText numberEdit, String type) {
            // The quantity field is read without its own null check; it is registered together
            // with the price field in buildOneUnitItem.
            if (targetEdit != null && priceEdit != null && type != null) {
                String s1 = priceEdit.getText().toString();
                // Either field empty means no total: the total field is cleared and the stored
                // total is set to null.
                String s2 = numberEdit.getText().toString();
                if (StringUtils.isNullOrEmpty(s1) || StringUtils.isNullOrEmpty(s2)) {
                    targetEdit.setText("");
                    setTotalPrice(type, null);
                    return;
                }
                // Total is price times quantity. Example: price "60" and quantity "3" show 180 and
                // store 180.0.
                CalculateNumber calculateNumber = CalculateNumber.getInstance().add(s1).multiply(s2);
                Double price = calculateNumber.getDouble();
                targetEdit.setText(calculateNumber.getLongString());
                setTotalPrice(type, CalculateNumber.getInstance().add(price).getDouble());
            }
        }

        /**
         * Stores the unit's row total; null clears it.
         */
        private void setTotalPrice(String type, Double totalPrice) {
            // Type letters map as elsewhere: "c" large, "b" big, "a" small; any other value stores
            // nothing.
            if (StringUtils.equalString("c", type)) {
                usageProductDetail.setLargeTotalPrice(totalPrice);
            } else if (StringUtils.equalString("b", type)) {
                usageProductDetail.setBigTotalPrice(totalPrice);
            } else if (StringUtils.equalString("a", type)) {
                usageProductDetail.setSmallTotalPrice(totalPrice);
            }
        }
    }

    /**
     * Opens a single-choice dialog listing remarkList. Choosing a list index puts that remark into
     * the field. An index equal to the list length clears it. Any higher index switches the field
     * to free typing with the keyboard.
     */
    private void showSingleChoiceDialog(EditText remarkEdit) {
        if (remarkList == null) {
            remarkList = new ArrayList<>();
        }
        /**
         * 选择的数据
         */

        final String[] items = new String[remarkList.size()];
        // Copies the remarks into the array the builder takes; items and remarkList line up by
        // index.
        int i = 0;
        final FlagObject<Integer> checkedItemIndex = new FlagObject<>();
        RemarkCheckableDialogBuilder builder = new RemarkCheckableDialogBuilder(baseFragment.getActivity());
        for (String remark : remarkList) {
            items[i++] = remark;
        }
        // The skin manager comes from the application Context, while the builder itself uses the
        // fragment's Activity.
        builder.setSkinManager(QMUISkinManager.defaultInstance(OSPAndroidApplication.getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the text also clears the stored remark through
                        // RemarkEditChange.
                        if (which == items.length) {
                            remarkEdit.setText("");
                            dialog.dismiss();
                        } else if (which >= items.length + 1) {
                            // Removing the click listener and making the field focusable turns it
                            // into a normal text field. This lasts until the next bind rebuilds
                            // the row.
                            dialog.dismiss();
                            remarkEdit.setOnClickListener(null);
                            remarkEdit.setFocusable(true);
                            remarkEdit.setFocusableInTouchMode(true);
                            remarkEdit.requestFocus();

                            InputMethodManager inputManager = (InputMethodManager) OSPAndroidApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

                            inputManager.showSoftInput(remarkEdit, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            // Only indices below the list length reach here, so get stays in
                            // range.
                            String remarkEditString = remarkList.get(which);
                            remarkEdit.setText(remarkEditString);
                            dialog.dismiss();

                        }
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    /**
     * Copies the remark text into the item on every change, including values set in code.
     */
    class RemarkEditChange implements TextWatcher {
        private UsageProductDetail usageProductDetail;

        public RemarkEditChange(UsageProductDetail usageProductDetail) {
            this.usageProductDetail = usageProductDetail;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Stores the text as-is; trimming happens only when the row is filled from the item.
            usageProductDetail.setRemark(s.toString());
        }
    }

    /**
     * Parses each change of a give-away field as a whole number and stores it on the item under
     * the unit its editType names.
     */
    class GiveCountChange implements TextWatcher {
        private UsageProductDetail usageProductDetail;
        private String editType;

        public GiveCountChange(UsageProductDetail usageProductDetail, String editType) {
            this.usageProductDetail = usageProductDetail;
            this.editType = editType;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The three checks are separate ifs, but editType holds one letter, so at most one
            // setter runs.
            String str = s.toString();

            if (StringUtils.equalString(editType, "c")) {
                // Parsing of empty or partial text is left to CalculateNumber's add and
                // getInteger.
                usageProductDetail.setGiveLargeCount(CalculateNumber.getInstance().add(str).getInteger());
            }
            if (StringUtils.equalString(editType, "b")) {
                usageProductDetail.setGiveBigCount(CalculateNumber.getInstance().add(str).getInteger());

            }
            if (StringUtils.equalString(editType, "a")) {
                usageProductDetail.setGiveSmallCount(CalculateNumber.getInstance().add(str).getInteger());
            }
        }
    }
}
