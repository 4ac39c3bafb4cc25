/*
 * Builds the rows of a purchase price setup list: for each UsageProductDetail it shows the product
 * name, one input row per defined unit (large "c", big "b", small "a") with count, unit price,
 * read-only total and remark, then one row of give-away counts. The EditTexts it creates are
 * stored back on the item, so the TextChange watcher on any price edit can reach the other units'
 * price edits. Through the large and big unit amounts it rewrites those edits, recomputes every
 * row total and notifies the listener. The adapter-wide updating flag keeps the setText calls of
 * that cascade from starting another round. Give counts and remarks are written straight into the
 * item by their own watchers; remarks are picked from remarkList in a dialog or typed freely.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.OSPAndroidApplication;
import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.FlagObject;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.ViewHelper;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.qmuiteam.qmui.skin.QMUISkinManager;

import java.util.ArrayList;
import java.util.List;

public class ProductPriceConfigAdapter extends RecyclerView.Adapter<ProductConfigSalesRecycleHolder> {

    // 全局变量 控制 连带变化 对 editText 的影响
    private boolean updating = false;
    /**
     * Items shown, one row each; may be null, which getItemCount reports as zero rows.
     * resetDataSet replaces the reference as is.
     */
    private List<UsageProductDetail> dataList;
    /**
     * Supplies the Context and Resources for every view built in code, and the Activity that hosts
     * the remark dialog.
     */
    private BaseFragment baseFragment;
    /**
     * Optional and null-checked at every use; receives remove and add clicks, and a totalCount
     * call after each price or count edit has been processed.
     */
    private ProductConfigChangeListener productConfigChangeListener;
    // 备注集合
    private List<String> remarkList;

    /**
     * Keeps the given references as they are; remarkList may be null and is replaced by an empty
     * list the first time the remark dialog opens.
     */
    public ProductPriceConfigAdapter(List<UsageProductDetail> dataList, BaseFragment baseFragment,
                                     List<String> remarkList) {
        this.dataList = dataList;
        this.baseFragment = baseFragment;
        this.remarkList = remarkList;
    }

    @NonNull
    @Override
    public ProductConfigSalesRecycleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated layout provides the views the holder exposes (productName, descriptionRoot,
        // removeTextView, addTextView); the unit rows inside descriptionRoot are built in code on
        // each bind.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_product_price_config_item_list,
                parent,
                false);
        return new ProductConfigSalesRecycleHolder(inflate);
    }

    /**
     * Holds one listener only; a later call replaces the earlier one.
     */
    public void addAction(ProductConfigChangeListener productConfigChangeListener) {
        this.productConfigChangeListener = productConfigChangeListener;
    }

    /**
     * Swaps the backing list without any notify call, so the shown rows change only once the
     * caller triggers a refresh.
     */
    public void resetDataSet(List<UsageProductDetail> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductConfigSalesRecycleHolder holder, int position) {
        // A null item skips the rebuild, so a recycled holder keeps its previous unit rows; the
        // click listeners below still pass the null item on to the listener.
        UsageProductDetail usageProductDetail = dataList.get(position);
        if (null != usageProductDetail) {
            ProductDetail product = usageProductDetail.getProductDetail();
            holder.productName.setText(product.getProductName());
            // Holders are recycled, so the unit rows of the item shown before must be removed
            // first, or the new rows would pile up under them.
            holder.descriptionRoot.removeAllViews();
            buildOneItem(holder.descriptionRoot, usageProductDetail);
        }
        // Listeners are set on every bind so each click reports the item of this position, not the
        // one the holder showed before.
        holder.removeTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (null != productConfigChangeListener) {
                    productConfigChangeListener.removeAction(usageProductDetail);
                }
            }
        });

        holder.addTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (null != productConfigChangeListener) {
                    productConfigChangeListener.addAction(usageProductDetail);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return null == dataList ? 0 : dataList.size();
    }

    // 构建单个项目
    private void buildOneItem(LinearLayout descriptionRoot, UsageProductDetail usageProductDetail) {
        // Rows are added in the order large, big, small, each only when
        // StringUtils.isNotNullAndEmpty accepts its unit name; the give row is always appended
        // last, so an item with no unit names still gets one holding only the spacer.
        ProductDetail productDetail = usageProductDetail.getProductDetail();
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            LinearLayout linearLayout = buildOneUnitItem(productDetail.getProductLargeUnitDefinedName(),
                    usageProductDetail,
                    "c");
            descriptionRoot.addView(linearLayout);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            LinearLayout linearLayout = buildOneUnitItem(productDetail.getProductBigUnitDefinedName(),
                    usageProductDetail,
                    "b");
            descriptionRoot.addView(linearLayout);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            LinearLayout linearLayout = buildOneUnitItem(productDetail.getProductSmallUnitDefinedName(),
                    usageProductDetail,
                    "a");
            descriptionRoot.addView(linearLayout);
        }
        LinearLayout giveUnitItem = buildGiveUnitItem(usageProductDetail);
        descriptionRoot.addView(giveUnitItem);
    }

    // 构建赠送的优惠项目
    private LinearLayout buildGiveUnitItem(UsageProductDetail usageProductDetail) {
        // One horizontal line of give-count edits (weight 2), each followed by its unit name
        // (weight 1), closed by an empty spacer layout.
        LinearLayout linearLayout = new LinearLayout(baseFragment.getContext());
        ViewGroup.LayoutParams layoutParams = getAccessoryLayoutParams();
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        ProductDetail productDetail = usageProductDetail.getProductDetail();
        // Weight budget of a full unit row: count 2 + name 1 + price 2 + yuan 1 + total 2 + yuan 1
        // + remark 2 = 11. Each unit shown here uses 3 of it and the spacer takes the rest, so the
        // give columns line up with the rows above: with all three units the spacer weight is 11 -
        // 9 = 2, with one unit it is 8.
        CalculateNumber calculateNumber = CalculateNumber.getInstance().add(11);
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            EditText editText = new EditText(baseFragment.getContext());
            LinearLayout.LayoutParams ledLayoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    2);
            editText.setLayoutParams(ledLayoutParams);
            // Signed whole numbers, at most 8 characters; the GiveCountChange watcher turns the
            // text into the large give count.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editText.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
            editText.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
            editText.setGravity(Gravity.RIGHT);
            editText.setHint("赠送");
            editText.setSelectAllOnFocus(true);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            editText.setSingleLine();
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(8)
            });
            editText.addTextChangedListener(new GiveCountChange(usageProductDetail, "c"));
            editText.setTextSize(14);
            // The watcher is already attached when the saved give count is restored below, so that
            // setText also writes the value back through GiveCountChange.
            usageProductDetail.setGiveLargeCountEdit(editText);
            if (null != usageProductDetail.getGiveLargeCount()) {
                editText.setText(StringUtils.getString(usageProductDetail.getGiveLargeCount()));
            }
            TextView largeDefinedNameTextView = new TextView(baseFragment.getContext());
            LinearLayout.LayoutParams largeDefinedNameTextLayoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            largeDefinedNameTextView.setLayoutParams(largeDefinedNameTextLayoutParams);
            largeDefinedNameTextView.setText(productDetail.getProductLargeUnitDefinedName());
            largeDefinedNameTextView.setTextSize(14);
            linearLayout.addView(editText);
            linearLayout.addView(largeDefinedNameTextView);
            // This unit has used its 3 of the 11 weight units.
            calculateNumber.subtract(3);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            EditText editText = new EditText(baseFragment.getContext());
            LinearLayout.LayoutParams ledLayoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    2);
            editText.setLayoutParams(ledLayoutParams);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editText.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
            editText.setGravity(Gravity.RIGHT);
            editText.setHint("赠送");
            editText.setSelectAllOnFocus(true);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            editText.setSingleLine();
            editText.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(8)
            });
            editText.addTextChangedListener(new GiveCountChange(usageProductDetail, "b"));
            editText.setTextSize(14);
            // Same pattern as the large unit, bound to the big give count and the big give edit.
            usageProductDetail.setGiveBigCountEdit(editText);
            if (null != usageProductDetail.getGiveBigCount()) {
                editText.setText(StringUtils.getString(usageProductDetail.getGiveBigCount()));
            }
            TextView largeDefinedNameTextView = new TextView(baseFragment.getContext());
            LinearLayout.LayoutParams largeDefinedNameTextLayoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            largeDefinedNameTextView.setLayoutParams(largeDefinedNameTextLayoutParams);
            largeDefinedNameTextView.setText(productDetail.getProductBigUnitDefinedName());
            largeDefinedNameTextView.setTextSize(14);
            linearLayout.addView(editText);
            linearLayout.addView(largeDefinedNameTextView);
            calculateNumber.subtract(3);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            EditText editText = new EditText(baseFragment.getContext());
            LinearLayout.LayoutParams ledLayoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    2);
            editText.setLayoutParams(ledLayoutParams);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            editText.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
            editText.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
            editText.setGravity(Gravity.RIGHT);
            editText.setHint("赠送");
            editText.setSelectAllOnFocus(true);
            editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            editText.setSingleLine();
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(8)
            });
            editText.addTextChangedListener(new GiveCountChange(usageProductDetail, "a"));
            editText.setTextSize(14);
            // Same pattern again, bound to the small give count and the small give edit.
            usageProductDetail.setGiveSmallCountEdit(editText);
            if (null != usageProductDetail.getGiveSmallCount()) {
                editText.setText(StringUtils.getString(usageProductDetail.getGiveSmallCount()));
            }
            TextView largeDefinedNameTextView = new TextView(baseFragment.getContext());
            LinearLayout.LayoutParams largeDefinedNameTextLayoutParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            largeDefinedNameTextView.setLayoutParams(largeDefinedNameTextLayoutParams);
            largeDefinedNameTextView.setText(productDetail.getProductSmallUnitDefinedName());
            largeDefinedNameTextView.setTextSize(14);
            linearLayout.addView(editText);
            linearLayout.addView(largeDefinedNameTextView);
            calculateNumber.subtract(3);
        }
        // Spacer with the leftover weight; when no unit name exists it takes the whole 11.
        LinearLayout zeroTextLayout = new LinearLayout(baseFragment.getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                calculateNumber.getInteger()
        );
        zeroTextLayout.setLayoutParams(layoutParams1);
        zeroTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.addView(zeroTextLayout);
        return linearLayout;
    }

    /**
     * Builds one unit row of count, unit name, unit price, total and remark, wires the watchers,
     * fills the starting values and registers the row's count, price and total edits on the item
     * under calculateNumberType ("c" large, "b" big, "a" small).
     */
    private LinearLayout buildOneUnitItem(String name,
                                          UsageProductDetail usageProductDetail,
                                          String calculateNumberType) {
        LinearLayout linearLayout = new LinearLayout(baseFragment.getContext());
        ViewGroup.LayoutParams layoutParams = getAccessoryLayoutParams();
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        EditText countEdit = new EditText(baseFragment.getContext());
        LinearLayout.LayoutParams countEditLayoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                2);
        countEdit.setLayoutParams(countEditLayoutParams);
        // Counts accept signed whole numbers; the price edit below accepts decimals without a
        // sign.
        countEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        countEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        countEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        countEdit.setGravity(Gravity.RIGHT);
        countEdit.setHint("数量");
        countEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(8)
        });
        countEdit.setSingleLine();
        countEdit.setTextSize(14);
        countEdit.setSelectAllOnFocus(true);
        countEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // 单位
        TextView DefinedNameTextView = new TextView(baseFragment.getContext());
        LinearLayout.LayoutParams largeDefinedNameTextLayoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1);
        DefinedNameTextView.setLayoutParams(largeDefinedNameTextLayoutParams);
        DefinedNameTextView.setText(name);
        DefinedNameTextView.setTextSize(14);

        // 单价 edit
        EditText priceEdit = new EditText(baseFragment.getContext());
        LinearLayout.LayoutParams priceEditLayoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                2);
        priceEdit.setLayoutParams(priceEditLayoutParams);
        priceEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        priceEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        // Decimal input, capped at 8 characters by the length filter below.
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEdit.setGravity(Gravity.RIGHT);
        priceEdit.setHint("单价");
        priceEdit.setSingleLine();
        priceEdit.setSelectAllOnFocus(true);
        priceEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        priceEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(8)
        });
        priceEdit.setTextSize(14);

        // 单价的单位
        TextView priceTextView = new TextView(baseFragment.getContext());
        priceTextView.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1
        ));
        // Currency label after the unit price; the one after the total is built the same way.
        priceTextView.setText("元");
        priceTextView.setTextSize(14);

        // 总价edit
        EditText totalPriceEdit = new EditText(baseFragment.getContext());
        LinearLayout.LayoutParams totalPriceEditLayoutParams = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                2);
        totalPriceEdit.setLayoutParams(totalPriceEditLayoutParams);
        totalPriceEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        totalPriceEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        // Never typed into; changeSameRowData writes price times count here.
        totalPriceEdit.setFocusable(false);
        totalPriceEdit.setGravity(Gravity.LEFT);
        totalPriceEdit.setHint("总价");
        totalPriceEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(8)
        });
        totalPriceEdit.setSingleLine();
        totalPriceEdit.setTextSize(14);

        // 总价的单位
        TextView totalPriceTextView = new TextView(baseFragment.getContext());
        totalPriceTextView.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1
        ));
        totalPriceTextView.setText("元");
        totalPriceTextView.setTextSize(14);

        // 备注edit
        EditText remarkEdit = new EditText(baseFragment.getContext());
        remarkEdit.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                2
        ));
        remarkEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        remarkEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        // Not focusable, so a tap opens the remark choice dialog instead of the keyboard; only the
        // dialog's free-typing choice makes it editable.
        remarkEdit.setFocusable(false);
        remarkEdit.setHint("备注");
        remarkEdit.setSingleLine();
        // Remarks are capped at 25 characters, counts and prices at 8.
        remarkEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(25)
        });
        remarkEdit.setGravity(Gravity.CENTER);
        remarkEdit.setFocusable(false);
        remarkEdit.setTextSize(14);
        remarkEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // 显示集合的备注
                showSingleChoiceDialog(remarkEdit);
            }
        });
        // Every remark change, picked or typed, is copied into the item.
        remarkEdit.addTextChangedListener(new RemarkEditChange(usageProductDetail));
        // edit 添加的监听
        countEdit.addTextChangedListener(new TextChange(countEdit,
                priceEdit,
                totalPriceEdit,
                calculateNumberType,
                usageProductDetail,
                false));
        // Both watchers get the same three edits and differ only in isSalePrice: the price watcher
        // may pass the new price on to the other units, the count watcher only updates the stored
        // count and the totals. They are attached before the starting values are set below, so
        // those setText calls already run them.
        priceEdit.addTextChangedListener(new TextChange(countEdit,
                priceEdit,
                totalPriceEdit,
                calculateNumberType,
                usageProductDetail,
                true));
        // 数值添加
        linearLayout.addView(countEdit);
        linearLayout.addView(DefinedNameTextView);
        linearLayout.addView(priceEdit);
        linearLayout.addView(priceTextView);
        linearLayout.addView(totalPriceEdit);
        linearLayout.addView(totalPriceTextView);
        linearLayout.addView(remarkEdit);
        ProductDetail productDetail = usageProductDetail.getProductDetail();
        // 备注初始化赋值
        remarkEdit.setText(StringUtils.getTrimString(usageProductDetail.getRemark()));
        // 初始化计算
        CalculateNumber calculateNumber = CalculateNumber.getInstance();
        // Each unit's starting price is the price stored on the item when present, otherwise the
        // product's sale price for that unit.
        Double largePrice;
        if (null == usageProductDetail.getLargePrice()) {
            largePrice = productDetail.getProductLargeUnitSalePrice();
        } else {
            largePrice = usageProductDetail.getLargePrice();
        }
        Double bigPrice;
        if (null == usageProductDetail.getBigPrice()) {
            bigPrice = productDetail.getProductBigUnitSalePrice();
        } else {
            bigPrice = usageProductDetail.getBigPrice();
        }
        Double smallPrice;
        if (null == usageProductDetail.getSmallPrice()) {
            smallPrice = productDetail.getProductSmallUnitSalePrice();
        } else {
            smallPrice = usageProductDetail.getSmallPrice();
        }
        // With a non-zero large-unit amount, the large price divided by that amount gives a
        // per-small-unit price. Example: large price 48 and large amount 24 give 2; with a big
        // amount of 6 the big row then shows 2 * 6 = 12 and the small row 2.
        if (null != productDetail.getProductLargeTargetUnitDefinedAmount()
                && 0D != productDetail.getProductLargeTargetUnitDefinedAmount()) {
            calculateNumber = CalculateNumber
                    .getInstance()
                    .add(largePrice)
                    .divide(productDetail.getProductLargeTargetUnitDefinedAmount());
        }
        // The large row uses its starting price directly; a large price stored on the item wins
        // over the product's sale price.
        if (StringUtils.equalString(calculateNumberType, "c")) {
            if (null != largePrice) {
                priceEdit.setText(StringUtils.getString(largePrice));
            }
            if (null != usageProductDetail.getLargePrice()) {
                priceEdit.setText(StringUtils.getString(usageProductDetail.getLargePrice()));
            }
            if (null != usageProductDetail.getLargeCount()) {
                countEdit.setText(StringUtils.getString(usageProductDetail.getLargeCount()));
            }
            if (null != usageProductDetail.getLargeTotalPrice()) {
                totalPriceEdit.setText(StringUtils.getString(usageProductDetail.getLargeTotalPrice()));
            }
            // Registered after the texts above, so the watchers fired by those setText calls still
            // find whatever edits were stored for this unit earlier, or null on the first bind.
            usageProductDetail.setLargeCountEdit(countEdit);
            usageProductDetail.setLargePriceEdit(priceEdit);
            usageProductDetail.setLargeTotalPriceEdit(totalPriceEdit);
        } else if (StringUtils.equalString(calculateNumberType, "b")) {
            // Big row: the price derived from the large price is used when the big amount is
            // non-zero and the derived value is not zero; otherwise the big starting price; a big
            // price stored on the item overrides both.
            if (null != productDetail.getProductBigTargetUnitDefinedAmount()
                    && 0D != productDetail.getProductBigTargetUnitDefinedAmount()
                    && 0D != calculateNumber.getDouble()) {
                priceEdit.setText(calculateNumber
                        .multiply(productDetail.getProductBigTargetUnitDefinedAmount())
                        .getLongString());
            } else if (null != bigPrice) {
                priceEdit.setText(StringUtils.getString(bigPrice));
            }
            if (null != usageProductDetail.getBigPrice()) {
                priceEdit.setText(StringUtils.getString(usageProductDetail.getBigPrice()));
            }
            if (null != usageProductDetail.getBigCount()) {
                countEdit.setText(StringUtils.getString(usageProductDetail.getBigCount()));
            }
            if (null != usageProductDetail.getBigTotalPrice()) {
                totalPriceEdit.setText(StringUtils.getString(usageProductDetail.getBigTotalPrice()));
            }
            usageProductDetail.setBigCountEdit(countEdit);
            usageProductDetail.setBigPriceEdit(priceEdit);
            usageProductDetail.setBigTotalPriceEdit(totalPriceEdit);
        } else if (StringUtils.equalString(calculateNumberType, "a")) {
            // Small row: the derived per-small-unit price when it is not zero, else the small
            // starting price; a small price stored on the item overrides both.
            if (0D != calculateNumber.getDouble()) {
                priceEdit.setText(calculateNumber
                        .getLongString());
            } else if (null != smallPrice) {
                priceEdit.setText(StringUtils.getString(smallPrice));
            }
            if (null != usageProductDetail.getSmallPrice()) {
                priceEdit.setText(StringUtils.getString(usageProductDetail.getSmallPrice()));
            }
            if (null != usageProductDetail.getSmallCount()) {
                countEdit.setText(StringUtils.getString(usageProductDetail.getSmallCount()));
            }
            if (null != usageProductDetail.getSmallTotalPrice()) {
                totalPriceEdit.setText(StringUtils.getString(usageProductDetail.getSmallTotalPrice()));
            }
            usageProductDetail.setSmallCountEdit(countEdit);
            usageProductDetail.setSmallPriceEdit(priceEdit);
            usageProductDetail.setSmallTotalPriceEdit(totalPriceEdit);
        }
        return linearLayout;
    }

    /**
     * Unit and give rows fill the parent's width and wrap their height; their children share the
     * width by weight.
     */
    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows a single-choice dialog built from remarkList and applies the choice to editv.
     */
    private void showSingleChoiceDialog(final EditText editv) {
        if (null == remarkList) {
            remarkList = new ArrayList<>();
        }
        // The list is copied into an array so the click handler can compare which against its
        // length; indexes at or past that length are handled as extra choices.
        final String[] items = new String[remarkList.size()];
        int i = 0;
        new FlagObject<String>();
        RemarkCheckableDialogBuilder builder = new RemarkCheckableDialogBuilder(
                baseFragment.getActivity());
        for (String sales : remarkList) {
            items[i] = sales;
            i++;
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(
                OSPAndroidApplication.getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // With 3 remarks, index 3 clears the remark, 4 or more switch the field to
                        // free typing, and 0 to 2 pick that remark.
                        if (which == items.length) {
                            editv.setText("");
                            dialog.dismiss();
                        } else if (which >= items.length + 1) {
                            dialog.dismiss();
                            // Dropping the click listener and making the field focusable turns it
                            // into a plain text field until the row is rebuilt on the next bind;
                            // the keyboard is requested at once.
                            editv.setOnClickListener(null);
                            editv.setFocusable(true);
                            editv.setFocusableInTouchMode(true);
                            editv.requestFocus();
                            InputMethodManager imm = ((InputMethodManager)OSPAndroidApplication.getContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE));
                            imm.showSoftInput(editv, InputMethodManager.SHOW_IMPLICIT);
                        } else {
                            // remarkList is read at click time, so it has to still hold an entry
                            // at this index.
                            String remark = remarkList.get(which);
                            editv.setText(remark);
                            dialog.dismiss();
                        }
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show();
    }

    /**
     * text 监听事件
     */
    class TextChange implements TextWatcher {
        /**
         * Edits of the row this watcher belongs to; the other units' edits are read from the item.
         */
        private EditText numberEdit;
        private EditText priceEdit;
        private EditText totalPriceEdit;
        private UsageProductDetail usageProductDetail;
        /**
         * Unit key of the row: "c", "b" or "a".
         */
        private String editType;
        /**
         * True for the price edit's watcher, false for the count's; only the price watcher passes
         * a price on, and an emptied count field clears the stored count only when the count
         * watcher runs.
         */
        private boolean isSalePrice;

        public TextChange(EditText numberEdit, EditText priceEdit, EditText totalPriceEdit, String editType,
                          UsageProductDetail usageProductDetail, boolean isSalePrice) {
            this.numberEdit = numberEdit;
            this.priceEdit = priceEdit;
            this.totalPriceEdit = totalPriceEdit;
            this.usageProductDetail = usageProductDetail;
            this.editType = editType;
            this.isSalePrice = isSalePrice;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        /**
         * Reads the row's price and count, stores them on the item, may rewrite the other units'
         * prices from the new one, recomputes all three row totals and calls totalCount. It runs
         * for typing and for setText alike.
         */
        @Override
        public void afterTextChanged(Editable editable) {
            // 联动 setText 触发的回调直接忽略，只处理用户手动输入
            if (updating) {
                return;
            }
            // Set before any setText below; the flag is shared by every watcher of this adapter,
            // so the other units' price edits do not react to the rewrites. It is cleared only at
            // the end of this method.
            updating = true;
            // Both texts come from this row, whichever of its two edits changed.
            String editText = ViewHelper.getEditString(priceEdit);
            String numberText = ViewHelper.getEditString(numberEdit);

            // 获取最后存在数据的单位
            Double aDouble = -1D;
            // aDouble holds the large-unit price to pass on and numberLastUnitType the unit it
            // came from; -1 with an empty type means nothing is passed on.
            ProductDetail productDetail = usageProductDetail.getProductDetail();
            String numberLastUnitType = "";
            // Large-unit and big-unit amounts used by the conversions below; a null or zero amount
            // disables the conversions that need it.
            Double largePerBLowerUnit = productDetail.getProductLargeTargetUnitDefinedAmount();
            Double bigPerBLowerUnit = productDetail.getProductBigTargetUnitDefinedAmount();
            // Price edits of all three units as last registered on the item; any of them is null
            // when that unit has no row.
            EditText largePriceEdit = usageProductDetail.getLargePriceEdit();
            EditText bigPriceEdit = usageProductDetail.getBigPriceEdit();
            EditText smallPriceEdit = usageProductDetail.getSmallPriceEdit();
            if (StringUtils.equalString("c", editType)) {
                // An emptied price field leaves the previously stored price on the item; an
                // emptied count field clears the count.
                if (StringUtils.isNotNullAndEmpty(editText)) {
                    usageProductDetail.setLargePrice(CalculateNumber
                            .getInstance()
                            .add(editText)
                            .getDouble());
                }
                if (StringUtils.isNotNullAndEmpty(numberText)) {
                    usageProductDetail.setLargeCount(CalculateNumber
                            .getInstance()
                            .add(numberText)
                            .getInteger());
                } else if (!isSalePrice) {
                    usageProductDetail.setLargeCount(null);
                }
                CalculateNumber calculateNumber = CalculateNumber
                        .getInstance()
                        .add(editText);
                if (isSalePrice) {
                    // For "c", the typed large price is itself the value passed on. It needs a
                    // non-empty price and a non-zero large-unit amount.
                    if (null != largePerBLowerUnit
                            && 0D != largePerBLowerUnit && StringUtils.isNotNullAndEmpty(editText)) {
                        aDouble = calculateNumber.getDouble();
                        numberLastUnitType = "c";
                    }
                }
            } else if (StringUtils.equalString("b", editType)) {
                // The big and small branches do nothing unless the item already holds a price for
                // that unit, so until one is set neither a price nor a count is stored from such a
                // row.
                if (null != usageProductDetail.getBigPrice()) {
                    boolean check = false;
                    // check is true only for a non-empty price that differs from the stored one;
                    // it is computed before the store, so retyping the same price is not passed
                    // on.
                    if (StringUtils.isNotNullAndEmpty(editText)) {
                        // 判断是否发生变化
                        check = !CalculateNumber
                                .getInstance()
                                .add(editText).doubleEquals(CalculateNumber.getInstance()
                                        .add(usageProductDetail.getBigPrice()));
                        usageProductDetail.setBigPrice(CalculateNumber
                                .getInstance()
                                .add(editText)
                                .getDouble());

                    }
                    if (StringUtils.isNotNullAndEmpty(numberText)) {
                        usageProductDetail.setBigCount(CalculateNumber
                                .getInstance()
                                .add(numberText)
                                .getInteger());
                    } else if (!isSalePrice) {
                        usageProductDetail.setBigCount(null);
                    }
                    CalculateNumber calculateNumber = CalculateNumber
                            .getInstance()
                            .add(editText);
                    if (isSalePrice) {
                        // The big price becomes a large-unit price: divide by the big amount,
                        // multiply by the large amount. With amounts 24 and 6, typing 15 gives 15
                        // / 6 * 24 = 60.
                        if (null != bigPerBLowerUnit && 0D != bigPerBLowerUnit && null != largePerBLowerUnit
                                && 0D != largePerBLowerUnit && null != editText && check) {
                            calculateNumber = CalculateNumber.getInstance()
                                    .add(calculateNumber)
                                    .divide(bigPerBLowerUnit)
                                    .multiply(largePerBLowerUnit);
                            aDouble = calculateNumber.getDouble();
                            numberLastUnitType = "b";
                        }
                    }
                }
            } else if (StringUtils.equalString("a", editType)) {
                // Same steps as the big branch, for the small unit's price and count.
                if (null != usageProductDetail.getSmallPrice()) {
                    boolean check = false;
                    if (StringUtils.isNotNullAndEmpty(editText)) {
                        // 判断是否发生变化
                        check = !CalculateNumber
                                .getInstance()
                                .add(editText)
                                .doubleEquals(CalculateNumber.getInstance()
                                        .add(usageProductDetail.getSmallPrice()));
                        usageProductDetail.setSmallPrice(CalculateNumber
                                .getInstance()
                                .add(editText)
                                .getDouble());
                    }
                    if (StringUtils.isNotNullAndEmpty(numberText)) {
                        usageProductDetail.setSmallCount(CalculateNumber
                                .getInstance()
                                .add(numberText)
                                .getInteger());
                    } else if (!isSalePrice) {
                        usageProductDetail.setSmallCount(null);
                    }
                    CalculateNumber calculateNumber = CalculateNumber
                            .getInstance()
                            .add(editText);
                    if (isSalePrice) {
                        // A small price becomes a large-unit price by multiplying by the large
                        // amount, e.g. 2.5 * 24 = 60; the big amount is not needed for this step.
                        if (null != largePerBLowerUnit
                                && 0D != largePerBLowerUnit && check) {
                            calculateNumber = CalculateNumber.getInstance()
                                    .add(calculateNumber)
                                    .multiply(largePerBLowerUnit);
                            aDouble = calculateNumber.getDouble();
                            numberLastUnitType = "a";
                        }
                    }
                }
            }
            // 设置数值
            if (isSalePrice) {
                // Each other unit is rewritten from the large-unit price aDouble, and only when
                // its current text differs, so matching fields and their stored prices stay
                // untouched.
                if (aDouble >= 0D) {
                    // 判断关联变化 后数值 和 以前是否相同
                    if (numberLastUnitType.equals("c")) {
                        if (null != largePriceEdit) {
                            if (null != bigPriceEdit && null != bigPerBLowerUnit && 0D != bigPerBLowerUnit) {
                                CalculateNumber calculateNumber = CalculateNumber
                                        .getInstance()
                                        .add(aDouble)
                                        .divide(largePerBLowerUnit)
                                        .multiply(bigPerBLowerUnit);
                                if (!CalculateNumber.getInstance().add(bigPriceEdit.getText().toString()).doubleEquals(
                                        calculateNumber)) {
                                    bigPriceEdit.setText(calculateNumber.getLongString());
                                    usageProductDetail.setBigPrice(calculateNumber.getDouble());
                                }
                            }
                            if (null != smallPriceEdit && null != largePerBLowerUnit && 0D != largePerBLowerUnit) {
                                CalculateNumber calculateNumber = CalculateNumber
                                        .getInstance()
                                        .add(aDouble)
                                        .divide(largePerBLowerUnit);
                                if (!CalculateNumber
                                        .getInstance()
                                        .add(smallPriceEdit.getText())
                                        .doubleEquals(calculateNumber)) {
                                    smallPriceEdit.setText(calculateNumber.getLongString());
                                    usageProductDetail.setSmallPrice(calculateNumber.getDouble());
                                }
                            }
                        }
                    }
                    // From a big price, aDouble already is the large price: with the earlier 60,
                    // the large edit shows 60 and the small edit 60 / 24 = 2.5.
                    if (numberLastUnitType.equals("b")) {
                        if (null != largePriceEdit) {
                            CalculateNumber calculateNumber = CalculateNumber.getInstance()
                                    .add(aDouble);
                            if (!CalculateNumber
                                    .getInstance()
                                    .add(largePriceEdit.getText().toString())
                                    .doubleEquals(calculateNumber)) {
                                largePriceEdit.setText(calculateNumber.getLongString());
                                usageProductDetail.setLargePrice(calculateNumber.getDouble());
                            }
                        }
                        if (null != smallPriceEdit && null != largePerBLowerUnit && 0D != largePerBLowerUnit) {
                            CalculateNumber calculateNumber = CalculateNumber.getInstance()
                                    .add(aDouble)
                                    .divide(largePerBLowerUnit);
                            if (!CalculateNumber
                                    .getInstance()
                                    .add(smallPriceEdit.getText())
                                    .doubleEquals(calculateNumber)) {
                                // Recomputes the same quotient, used for both the shown text and
                                // the stored price.
                                CalculateNumber calculateNumberSmall = CalculateNumber
                                        .getInstance()
                                        .add(aDouble)
                                        .divide(largePerBLowerUnit);
                                smallPriceEdit.setText(calculateNumberSmall.getLongString());
                                usageProductDetail.setSmallPrice(calculateNumberSmall.getDouble());
                            }
                        }
                    }
                    // From a small price: the large edit gets aDouble and the big edit aDouble /
                    // large amount * big amount, e.g. 60 / 24 * 6 = 15; both need the small row's
                    // own edit to be registered.
                    if (numberLastUnitType.equals("a")) {
                        if (null != smallPriceEdit) {
                            if (null != largePriceEdit) {
                                CalculateNumber calculateNumber = CalculateNumber.getInstance()
                                        .add(aDouble);
                                if (!CalculateNumber
                                        .getInstance()
                                        .add(largePriceEdit.getText().toString())
                                        .doubleEquals(calculateNumber)) {
                                    largePriceEdit.setText(calculateNumber.getLongString());
                                    usageProductDetail.setLargePrice(calculateNumber.getDouble());
                                }
                            }
                            // The large amount is not checked here because the "a" branch sets
                            // aDouble only when it is non-null and non-zero.
                            if (null != bigPriceEdit && null != bigPerBLowerUnit && 0D != bigPerBLowerUnit) {
                                CalculateNumber calculateNumber = CalculateNumber.getInstance()
                                        .add(aDouble)
                                        .divide(largePerBLowerUnit)
                                        .multiply(bigPerBLowerUnit);
                                if (!CalculateNumber
                                        .getInstance()
                                        .add(bigPriceEdit.getText().toString())
                                        .doubleEquals(calculateNumber)) {
                                    bigPriceEdit.setText(calculateNumber.getLongString());
                                    usageProductDetail.setBigPrice(calculateNumber.getDouble());
                                }
                            }
                        }
                    }
                }
            }
            // 同行变化
            changeSameRowData(usageProductDetail.getLargeTotalPriceEdit(),
                    usageProductDetail.getLargePriceEdit(),
                    usageProductDetail.getLargeCountEdit(),
                    "c");
            // All three rows are recomputed, not just the edited one, because the cascade above
            // may have changed the other units' prices.
            changeSameRowData(usageProductDetail.getBigTotalPriceEdit(),
                    usageProductDetail.getBigPriceEdit(),
                    usageProductDetail.getBigCountEdit(),
                    "b");
            changeSameRowData(usageProductDetail.getSmallTotalPriceEdit(),
                    usageProductDetail.getSmallPriceEdit(),
                    usageProductDetail.getSmallCountEdit(),
                    "a");
            // 价格变化 导致总价变化
            if (null != productConfigChangeListener) {
                // Called after the prices, counts and totals are stored, so the item already holds
                // the new values when the listener runs.
                productConfigChangeListener.totalCount();
            }

            // Cleared last; any watcher fired while it was set has already returned without doing
            // anything.
            updating = false;
        }

        // 改变相同行内容
        private void changeSameRowData(EditText totalPriceEdit, EditText priceEdit, EditText countEdit,
                                       String editUnitType) {
            // A unit without a registered total or price edit has no row, so it is skipped.
            if (null == totalPriceEdit || null == priceEdit || null == editUnitType) {
                return;
            }
            String priceStr = priceEdit.getText().toString();
            String countStr = countEdit.getText().toString();
            // An empty price or count blanks the total and clears that unit's stored total.
            if (StringUtils.isNullOrEmpty(priceStr) || StringUtils.isNullOrEmpty(countStr)) {
                totalPriceEdit.setText("");
                setTotalPrice(editUnitType, null);
                return;
            }
            // Total is price times count, e.g. 12 * 3 = 36; the edit shows getLongString while the
            // item stores the double.
            CalculateNumber multiply = CalculateNumber
                    .getInstance()
                    .add(priceStr)
                    .multiply(countStr);
            Double aDouble = multiply.getDouble();
            totalPriceEdit.setText(multiply.getLongString());
            setTotalPrice(editUnitType, CalculateNumber.getInstance().add(aDouble).getDouble());
        }

        /**
         * Stores the unit's row total; null clears it.
         */
        private void setTotalPrice(String type, Double totalPrice) {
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
     * 赠送事件
     */
    class GiveCountChange implements TextWatcher {

        private String editType;
        private UsageProductDetail usageProductDetail;

        public GiveCountChange(UsageProductDetail usageProductDetail, String editType) {
            this.usageProductDetail = usageProductDetail;
            this.editType = editType;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Does not look at the updating flag and writes on every change, including the
            // restoring setText on bind and an emptied field; the text goes through
            // CalculateNumber to a whole number for the unit named by editType.
            String editStr = editable.toString();
            if (StringUtils.equalString(editType, "c")) {
                usageProductDetail.setGiveLargeCount(CalculateNumber
                        .getInstance()
                        .add(editStr)
                        .getInteger());
            }
            if (StringUtils.equalString(editType, "b")) {
                usageProductDetail.setGiveBigCount(CalculateNumber
                        .getInstance()
                        .add(editStr)
                        .getInteger());
            }
            if (StringUtils.equalString(editType, "a")) {
                usageProductDetail.setGiveSmallCount(CalculateNumber
                        .getInstance()
                        .add(editStr)
                        .getInteger());
            }
        }
    }

    /**
     * 备注事件
     */
    class RemarkEditChange implements TextWatcher {

        private UsageProductDetail usageProductDetail;

        public RemarkEditChange(UsageProductDetail usageProductDetail) {
            this.usageProductDetail = usageProductDetail;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Stores the raw text; the value is trimmed only when a row is built from it.
            usageProductDetail.setRemark(editable.toString());
        }
    }

}
