/*
 * Binds each UsageProductDetail in a RecyclerView to a row whose body is built in code. The body
 * has one line per sales unit that has a name (large "c", big "b", small "a", in that order), each
 * with count, unit price, read-only line total and remark, plus one line of give counts. Each line
 * registers its EditTexts on the detail itself, so a TextChange on one line can reach the price
 * fields of the other lines. It converts the edited price through the product's target unit
 * amounts, rewrites the other prices, recomputes every line total and asks the listener to
 * recount. The adapter-wide updating flag makes the watchers fired by those programmatic setText
 * calls return at once, for all rows. Remark fields open a choice dialog fed by remarkList.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.app.Service;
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

/**
 * Only the product name, the descriptionRoot container and the remove and add buttons come from
 * the inflated item layout; every unit and give line inside descriptionRoot is created in code on
 * each bind.
 */
public class ProductPriceConfigAdapter extends RecyclerView.Adapter<ProductConfigSalesRecycleHolder> {


    /**
     * Re-entrancy guard shared by every TextChange in every row. While one watcher propagates
     * prices, any watcher fired by its setText calls returns immediately, so any value it writes
     * into a field must also be stored on the detail directly.
     */
    private boolean updating = false;

    /**
     * Remark choices for the dialog; showSingleChoiceDialog replaces a null list with an empty
     * one, so the dialog then lists no remark items of its own.
     */
    private List<String> remarkList;


    /**
     * One detail per adapter position; onBindViewHolder reads it by index and getItemCount treats
     * a null list as empty.
     */
    private List<UsageProductDetail> dataList;

    /**
     * Optional callbacks for remove, add and recount; while it is null the buttons and edits still
     * work on the detail, but nothing is reported.
     */
    private ProductConfigChangeListener productConfigChangeListener;

    /**
     * Supplies the Context, Resources and Activity for every view and dialog this adapter creates
     * in code.
     */
    private BaseFragment baseFragment;

    /**
     * Both lists are kept by reference, not copied, so later changes to them show up on the next
     * bind.
     */
    public ProductPriceConfigAdapter(List<UsageProductDetail> data, BaseFragment baseFragment, List<String> remarkList) {

        this.dataList = data;

        this.baseFragment = baseFragment;
        this.remarkList = remarkList;
    }

    @NonNull
    @Override
    public ProductConfigSalesRecycleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, since RecyclerView adds the item view itself.
        return new ProductConfigSalesRecycleHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.select_product_price_config_item_list, parent, false));
    }


    /**
     * Despite its name this only stores the listener; a second call replaces the first.
     */
    public void addAction(ProductConfigChangeListener productConfigChangeListener) {
        this.productConfigChangeListener = productConfigChangeListener;
    }

    /**
     * Only swaps the list reference and calls no notify method, so rows already on screen keep
     * their views until the adapter is notified.
     */
    public void resetDataSet(List<UsageProductDetail> newDataList) {

        this.dataList = newDataList;
    }

    @Override
    public void onBindViewHolder(@NonNull final ProductConfigSalesRecycleHolder holder, final int position) {

        // Both click handlers below capture this detail object, so they report the entry that was
        // bound here, not whatever the list holds at this position at click time.
        final UsageProductDetail usageProductDetail = dataList.get(position);
        // A null entry leaves the recycled holder's name and unit lines from its previous binding,
        // yet the buttons below are still wired and pass null to the listener.
        if (usageProductDetail != null) {
            ProductDetail productDetail = usageProductDetail.getProductDetail();
            holder.productName.setText(productDetail.getProductName());
            // Holders are recycled, so the lines built for an earlier product must be removed
            // before new ones are added or they would pile up. Rebuilding also gives each bind
            // fresh EditTexts with fresh watchers.
            holder.descriptionRoot.removeAllViews();
            buildOneItem(holder.descriptionRoot, usageProductDetail);


        }

        // Clicks are only forwarded when a listener is set; the adapter itself never changes
        // dataList here.
        holder.removeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (productConfigChangeListener != null)
                    productConfigChangeListener.removeAction(usageProductDetail);
            }
        });

        holder.addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (productConfigChangeListener != null)
                    productConfigChangeListener.addAction(usageProductDetail);
            }
        });
    }


    @Override
    public int getItemCount() {

        return dataList == null ? 0 : dataList.size();
    }


    /**
     * Adds one line per unit whose defined name is non-empty, in the order large ("c"), big ("b"),
     * small ("a"), then always the give line. A product with no unit names still gets a give line
     * that contains only its filler. Each unit line registers its fields on the detail while it is
     * being built.
     */
    private void buildOneItem(LinearLayout parent, final UsageProductDetail usageProductDetail) {

        ProductDetail productDetail = usageProductDetail.getProductDetail();


        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {

            LinearLayout largeLayout = buildOneUnitItem(productDetail.getProductLargeUnitDefinedName(), usageProductDetail, "c");

            parent.addView(largeLayout);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {

            LinearLayout bigLayout = buildOneUnitItem(productDetail.getProductBigUnitDefinedName(), usageProductDetail, "b");

            parent.addView(bigLayout);
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            LinearLayout smallLayout = buildOneUnitItem(productDetail.getProductSmallUnitDefinedName(), usageProductDetail, "a");

            parent.addView(smallLayout);
        }


        LinearLayout giveLayout = buildGiveUnitItem(usageProductDetail);
        parent.addView(giveLayout);


    }


    /**
     * Builds the give line: for each named unit a signed count field (weight 2) and its unit label
     * (weight 1), then an empty filler whose weight is whatever is left of 11. A unit line from
     * buildOneUnitItem weighs 2+1+2+1+2+1+2 = 11, so both kinds of line split the width into the
     * same number of shares and the give pairs line up with the columns of the unit lines.
     */
    @NonNull
    private LinearLayout buildGiveUnitItem(final UsageProductDetail usageProductDetail) {

        LinearLayout unitItemLayout = new LinearLayout(baseFragment.getContext());
        unitItemLayout.setLayoutParams(getAccessoryLayoutParams());

        unitItemLayout.setOrientation(LinearLayout.HORIZONTAL);


        ProductDetail productDetail = usageProductDetail.getProductDetail();


        // remaining weight for the trailing filler; each unit shown takes 3
        CalculateNumber cn = CalculateNumber.getInstance().add(11);

        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {

            EditText numberEdit = new EditText(baseFragment.getContext());
            // Zero width with a weight lets the line divide its width by weight alone, whatever
            // the text length.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            numberEdit.setLayoutParams(params);
            // Signed integer input, so negative give counts can be typed; the length filter caps
            // the text at 8 characters.
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            numberEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
            numberEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
            numberEdit.setGravity(Gravity.RIGHT);
            numberEdit.setHint("赠送");
            numberEdit.setSelectAllOnFocus(true);

            numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberEdit.setSingleLine();
            numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)
            });
            numberEdit.addTextChangedListener(new GiveCountChange(usageProductDetail, "c"));
            numberEdit.setTextSize(14);
            usageProductDetail.setGiveLargeCountEdit(numberEdit);
            // GiveCountChange was attached above, so this setText also runs it and writes the same
            // count back to the detail; a null count leaves the field empty, showing its hint.
            if (usageProductDetail.getGiveLargeCount() != null)
                numberEdit.setText(StringUtils.getString(usageProductDetail.getGiveLargeCount()));

            LinearLayout.LayoutParams unitParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            TextView unit = new TextView(baseFragment.getContext());
            unit.setLayoutParams(unitParams);
            unit.setText(productDetail.getProductLargeUnitDefinedName());
            unit.setTextSize(14);
            unitItemLayout.addView(numberEdit);
            unitItemLayout.addView(unit);


            // Each unit uses three shares here, two for the field and one for its label.
            cn.subtract(3);
        }
        // Same field and label as the large unit, bound to the big give count and registered as
        // the big give field.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {

            EditText numberEdit = new EditText(baseFragment.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            numberEdit.setLayoutParams(params);
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            numberEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
            numberEdit.setGravity(Gravity.RIGHT);
            numberEdit.setHint("赠送");
            numberEdit.setSelectAllOnFocus(true);
            numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberEdit.setSingleLine();
            numberEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
            numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)
            });
            numberEdit.addTextChangedListener(new GiveCountChange(usageProductDetail, "b"));
            numberEdit.setTextSize(14);
            usageProductDetail.setGiveBigCountEdit(numberEdit);
            if (usageProductDetail.getGiveBigCount() != null)
                numberEdit.setText(StringUtils.getString(usageProductDetail.getGiveBigCount()));

            LinearLayout.LayoutParams unitParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            TextView unit = new TextView(baseFragment.getContext());
            unit.setLayoutParams(unitParams);
            unit.setText(productDetail.getProductBigUnitDefinedName());
            unit.setTextSize(14);
            unitItemLayout.addView(numberEdit);
            unitItemLayout.addView(unit);

            cn.subtract(3);
        }
        // Same again for the small unit, bound to the small give count.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {

            EditText numberEdit = new EditText(baseFragment.getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
            numberEdit.setLayoutParams(params);
            numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            numberEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
            numberEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
            numberEdit.setGravity(Gravity.RIGHT);
            numberEdit.setHint("赠送");
            numberEdit.setSelectAllOnFocus(true);
            numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberEdit.setSingleLine();
            numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)
            });
            numberEdit.addTextChangedListener(new GiveCountChange(usageProductDetail, "a"));
            numberEdit.setTextSize(14);
            usageProductDetail.setGiveSmallCountEdit(numberEdit);
            if (usageProductDetail.getGiveSmallCount() != null)
                numberEdit.setText(StringUtils.getString(usageProductDetail.getGiveSmallCount()));

            LinearLayout.LayoutParams unitParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

            TextView unit = new TextView(baseFragment.getContext());
            unit.setLayoutParams(unitParams);
            unit.setText(productDetail.getProductSmallUnitDefinedName());
            unit.setTextSize(14);
            unitItemLayout.addView(numberEdit);
            unitItemLayout.addView(unit);

            cn.subtract(3);
        }


        LinearLayout emptyLayout = new LinearLayout(baseFragment.getContext());
        // The filler takes the remaining shares: with all three units 11 - 9 = 2, with only a
        // small unit 11 - 3 = 8, with none 11, keeping the line's total weight at 11.
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, cn.getInteger());
        emptyLayout.setLayoutParams(emptyParams);
        emptyLayout.setOrientation(LinearLayout.HORIZONTAL);

        unitItemLayout.addView(emptyLayout);


        return unitItemLayout;
    }

    /**
     * Builds one unit line of seven views: count, unit name, unit price, 元, total, 元, remark.
     * Count and price get TextChange watchers over the same three fields that differ only in
     * isSalePrice. The total and remark fields are not focusable, so the total is only written by
     * code and the remark only through the dialog until free input is chosen. Initial values come
     * from the detail, otherwise from prices derived from the large price or the product's sale
     * prices, and the numeric fields are then registered on the detail under editType.
     */
    @NonNull
    private LinearLayout buildOneUnitItem(String unitString, final UsageProductDetail usageProductDetail, String editType) {

        LinearLayout unitItemLayout = new LinearLayout(baseFragment.getContext());
        unitItemLayout.setLayoutParams(getAccessoryLayoutParams());


        unitItemLayout.setOrientation(LinearLayout.HORIZONTAL);


        EditText numberEdit = new EditText(baseFragment.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        numberEdit.setLayoutParams(params);
        // Count accepts signed integers while the price field below accepts unsigned decimals;
        // both are capped at 8 characters.
        numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        numberEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        numberEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        numberEdit.setGravity(Gravity.RIGHT);
        numberEdit.setHint("数量");

        numberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

        numberEdit.setSingleLine();
        numberEdit.setTextSize(14);
        numberEdit.setSelectAllOnFocus(true);
        numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        LinearLayout.LayoutParams unitParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

        TextView unit = new TextView(baseFragment.getContext());
        unit.setLayoutParams(unitParams);
        unit.setText(unitString);
        unit.setTextSize(14);

        EditText priceEdit = new EditText(baseFragment.getContext());
        LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);

        priceEdit.setLayoutParams(priceParams);
        priceEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        priceEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        priceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEdit.setGravity(Gravity.RIGHT);
        priceEdit.setHint("单价");
        priceEdit.setSelectAllOnFocus(true);
        priceEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        priceEdit.setSingleLine();
        priceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)
        });
        priceEdit.setTextSize(14);

        TextView priceUnit = new TextView(baseFragment.getContext());
        LinearLayout.LayoutParams unitPriceParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        priceUnit.setLayoutParams(unitPriceParams);
        priceUnit.setText("元");
        priceUnit.setTextSize(14);

        LinearLayout.LayoutParams totalPriceParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);

        EditText totalPriceEdit = new EditText(baseFragment.getContext());
        totalPriceEdit.setLayoutParams(totalPriceParams);
        totalPriceEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        totalPriceEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));

        // Not focusable, so it cannot be typed into; changeSameRowData fills it with price ×
        // count.
        totalPriceEdit.setFocusable(false);
        totalPriceEdit.setGravity(Gravity.LEFT);
        totalPriceEdit.setHint("总价");

        totalPriceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)
        });
        totalPriceEdit.setSingleLine();
        totalPriceEdit.setTextSize(14);

        LinearLayout.LayoutParams totalPriceUnitParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        TextView totalPriceUnit = new TextView(baseFragment.getContext());
        totalPriceUnit.setLayoutParams(totalPriceUnitParams);
        totalPriceUnit.setText("元");
        totalPriceUnit.setTextSize(14);

        LinearLayout.LayoutParams remarkParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2);

        final EditText remarkEdit = new EditText(baseFragment.getContext());
        remarkEdit.setLayoutParams(remarkParams);
        remarkEdit.setTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_2));
        remarkEdit.setHintTextColor(baseFragment.getResources().getColor(R.color.qmui_config_color_gray_8));
        // Not focusable, so a tap reaches the click listener and opens the remark dialog instead
        // of the keyboard; the free-input choice there makes it focusable.
        remarkEdit.setFocusable(false);
        remarkEdit.setHint("备注");
        remarkEdit.setSingleLine();
        // Remark text is capped at 25 characters.
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)
        });
        remarkEdit.setGravity(Gravity.CENTER);
        remarkEdit.setFocusable(false);
        remarkEdit.setTextSize(14);
        remarkEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSingleChoiceDialog(remarkEdit);

            }
        });
        // Every unit line of the same product has its own remark field, but all of them write the
        // one remark on the detail, so the last edited field wins and the other lines show it only
        // after the row is rebound.
        remarkEdit.addTextChangedListener(new RemarkEditChange(usageProductDetail));

        // Attached before the initial setText calls below, so filling the fields runs TextChange
        // as if the user had typed: prices and counts are stored back onto the detail and totals
        // are recomputed.
        numberEdit.addTextChangedListener(new TextChange(numberEdit, priceEdit, totalPriceEdit, editType, usageProductDetail, false));
        priceEdit.addTextChangedListener(new TextChange(numberEdit, priceEdit, totalPriceEdit, editType, usageProductDetail, true));


        unitItemLayout.addView(numberEdit);
        unitItemLayout.addView(unit);
        unitItemLayout.addView(priceEdit);
        unitItemLayout.addView(priceUnit);
        unitItemLayout.addView(totalPriceEdit);
        unitItemLayout.addView(totalPriceUnit);
        unitItemLayout.addView(remarkEdit);

        ProductDetail productDetail = usageProductDetail.getProductDetail();

        // Runs RemarkEditChange, which stores the shown text back as the detail's remark.
        remarkEdit.setText(StringUtils.getTrimString(usageProductDetail.getRemark()));


        // price of one small unit, derived from the large unit price
        CalculateNumber tempCn = CalculateNumber.getInstance();
        // Each price prefers the value already stored on the detail and falls back to the
        // product's sale price for that unit.
        Double largePrice = usageProductDetail.getLargePrice() == null ? productDetail.getProductLargeUnitSalePrice() : usageProductDetail.getLargePrice();
        Double bigPrice = usageProductDetail.getBigPrice() == null ? productDetail.getProductBigUnitSalePrice() : usageProductDetail.getBigPrice();
        Double smallPrice = usageProductDetail.getSmallPrice() == null ? productDetail.getProductSmallUnitSalePrice() : usageProductDetail.getSmallPrice();

        // Divides only when the large target amount is set and non-zero; otherwise tempCn keeps
        // its initial instance and the b and a branches use it only when its getDouble() is
        // non-zero. Example: large price 120 with a large amount of 24 gives 5.
        if (productDetail.getProductLargeTargetUnitDefinedAmount() != null && 0 != productDetail.getProductLargeTargetUnitDefinedAmount()) {

            tempCn = CalculateNumber.getInstance().add(largePrice).divide(productDetail.getProductLargeTargetUnitDefinedAmount());

        }


        // In each branch the stored detail values are written after the derived defaults, so a
        // stored price, count or total always wins over a derived one.
        if (StringUtils.equalString(editType, "c")) {


            if (largePrice != null)
                priceEdit.setText(StringUtils.getString(largePrice));

            if (usageProductDetail.getLargePrice() != null)
                priceEdit.setText(StringUtils.getString(usageProductDetail.getLargePrice()));
            if (usageProductDetail.getLargeCount() != null)
                numberEdit.setText(StringUtils.getString(usageProductDetail.getLargeCount()));
            if (usageProductDetail.getLargeTotalPrice() != null)
                totalPriceEdit.setText(StringUtils.getString(usageProductDetail.getLargeTotalPrice()));
            // Registered only after the writes above, so during those setText calls TextChange
            // still saw whatever fields the detail held from an earlier build (none on the first).
            // From here on TextChange and changeSameRowData reach this line's fields through these
            // references.
            usageProductDetail.setLargeCountEdit(numberEdit);
            usageProductDetail.setLargePriceEdit(priceEdit);
            usageProductDetail.setLargeTotalPriceEdit(totalPriceEdit);


        } else if (StringUtils.equalString(editType, "b")) {

            // Big price derived from the per-small-unit value: 5 times a big amount of 6 shows 30.
            // When either amount is missing or zero, or the derived value is zero, the stored or
            // product big price is shown instead.
            if (productDetail.getProductBigTargetUnitDefinedAmount() != null && 0 != productDetail.getProductBigTargetUnitDefinedAmount() && tempCn.getDouble() != 0) {
                priceEdit.setText(tempCn.multiply(productDetail.getProductBigTargetUnitDefinedAmount()).getLongString());

            } else if (bigPrice != null) {
                priceEdit.setText(StringUtils.getString(bigPrice));

            }

            if (usageProductDetail.getBigPrice() != null)
                priceEdit.setText(StringUtils.getString(usageProductDetail.getBigPrice()));
            if (usageProductDetail.getBigCount() != null)
                numberEdit.setText(StringUtils.getString(usageProductDetail.getBigCount()));
            if (usageProductDetail.getBigTotalPrice() != null)
                totalPriceEdit.setText(StringUtils.getString(usageProductDetail.getBigTotalPrice()));

            usageProductDetail.setBigCountEdit(numberEdit);
            usageProductDetail.setBigPriceEdit(priceEdit);
            usageProductDetail.setBigTotalPriceEdit(totalPriceEdit);

        } else if (StringUtils.equalString(editType, "a")) {

            // The small price is tempCn itself when it is non-zero, e.g. 120 / 24 = 5; otherwise
            // the stored or product small price.
            if (tempCn.getDouble() != 0) {


                priceEdit.setText(tempCn.getLongString());


            } else if (smallPrice != null) {

                priceEdit.setText(StringUtils.getString(smallPrice));

            }


            if (usageProductDetail.getSmallPrice() != null)
                priceEdit.setText(StringUtils.getString(usageProductDetail.getSmallPrice()));

            if (usageProductDetail.getSmallCount() != null)
                numberEdit.setText(StringUtils.getString(usageProductDetail.getSmallCount()));
            if (usageProductDetail.getSmallTotalPrice() != null)
                totalPriceEdit.setText(StringUtils.getString(usageProductDetail.getSmallTotalPrice()));

            usageProductDetail.setSmallCountEdit(numberEdit);
            usageProductDetail.setSmallPriceEdit(priceEdit);
            usageProductDetail.setSmallTotalPriceEdit(totalPriceEdit);

        }


        return unitItemLayout;
    }

    /**
     * Full width so each line spans descriptionRoot, height wrapping its tallest child; used for
     * every unit and give line.
     */
    @NonNull
    private ViewGroup.LayoutParams getAccessoryLayoutParams() {
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return layoutParams;
    }

    /**
     * Watcher for a unit line's count or price field. After any edit it stores that line's price
     * and count on the detail, and when the price changed it converts the new price to a
     * per-large-unit price and rewrites the other units' price fields from it. It then recomputes
     * all three line totals and asks the listener to recount.
     */
    class TextChange implements TextWatcher {

        private EditText numberEdit;

        private EditText priceEdit;
        private EditText totalPriceEdit;

        private UsageProductDetail usageProductDetail;

        /**
         * True for the price field's watcher and false for the count field's; only price edits
         * propagate to other units, and only count edits clear a stored count when the field is
         * emptied.
         */
        private boolean isSalePrice;

        /**
         * Which unit this line belongs to: "c" large, "b" big, "a" small.
         */
        private String editType;


        public TextChange(EditText numberEdit, EditText priceEdit, EditText totalPriceEdit, String editType, UsageProductDetail usageProductDetail, boolean isSalePrice) {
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

        @Override
        public void afterTextChanged(Editable editable) {

            // Setting the flag here makes every watcher fired by the setText calls below return at
            // once, in this row and in any other.
            if (updating)
                return;
            else
                updating = true;
            String priceText = ViewHelper.getEditString(priceEdit);
            String numberText = ViewHelper.getEditString(numberEdit);
            // -1 means no per-large-unit price was derived; the sync block below needs a value of
            // 0 or more, and every branch that assigns it also sets isSalePriceTextFlag.
            Double totalPrice = -1D;
            ProductDetail productDetail = this.usageProductDetail.getProductDetail();
            String isSalePriceTextFlag = "";

            Double productLargeTargetUnitDefinedAmount = productDetail.getProductLargeTargetUnitDefinedAmount();
            Double productBigTargetUnitDefinedAmount = productDetail.getProductBigTargetUnitDefinedAmount();

            EditText largeEdit = usageProductDetail.getLargePriceEdit();
            EditText bigEdit = usageProductDetail.getBigPriceEdit();
            EditText smallEdit = usageProductDetail.getSmallPriceEdit();


            if (StringUtils.equalString("c", editType)) {

                // An empty price leaves the stored large price unchanged rather than clearing it.
                if (StringUtils.isNotNullAndEmpty(priceText)) {
                    usageProductDetail.setLargePrice(CalculateNumber.getInstance().add(priceText).getDouble());
                }
                // An emptied count field clears the stored count, but an edit of the price field
                // leaves the stored count alone when the count field is empty.
                if (StringUtils.isNotNullAndEmpty(numberText)) {
                    usageProductDetail.setLargeCount(CalculateNumber.getInstance().add(numberText).getInteger());
                } else if (!isSalePrice) {
                    usageProductDetail.setLargeCount(null);
                }
                CalculateNumber dcn = CalculateNumber.getInstance().add(priceText);
                // Unlike the big and small lines there is no changed-value check: any non-empty
                // large price edit propagates, including the one written while the line is built.
                // For this line the price already is the per-large-unit price.
                if (this.isSalePrice && productLargeTargetUnitDefinedAmount != null && 0 != productLargeTargetUnitDefinedAmount && StringUtils.isNotNullAndEmpty(priceText)) {
                    totalPrice = dcn.getDouble();
                    isSalePriceTextFlag = "c";
                }

            } else if (StringUtils.equalString("b", editType)) {
                // flag is true only when the typed price differs from the stored one, so it must
                // be computed before setBigPrice overwrites that value. A big line with no stored
                // big price leaves flag false.
                boolean flag = false;

                if (StringUtils.isNotNullAndEmpty(priceText)) {
                    flag = usageProductDetail.getBigPrice() != null && !CalculateNumber.getInstance().add(priceText).doubleEquals(CalculateNumber.getInstance().add(usageProductDetail.getBigPrice()));
                    usageProductDetail.setBigPrice(CalculateNumber.getInstance().add(priceText).getDouble());

                }
                if (StringUtils.isNotNullAndEmpty(numberText)) {
                    usageProductDetail.setBigCount(CalculateNumber.getInstance().add(numberText).getInteger());
                } else if (!isSalePrice) {
                    usageProductDetail.setBigCount(null);
                }
                CalculateNumber dcn = CalculateNumber.getInstance().add(priceText);
                // priceText != null suffices because flag is only ever true for non-empty text.
                // The big price is scaled to a per-large-unit price: 30 / 6 × 24 = 120 with big
                // amount 6 and large amount 24.
                if (this.isSalePrice && productBigTargetUnitDefinedAmount != null && 0 != productBigTargetUnitDefinedAmount && productLargeTargetUnitDefinedAmount != null && 0 != productLargeTargetUnitDefinedAmount && priceText != null && flag) {
                    totalPrice = CalculateNumber.getInstance().add(dcn).divide(productBigTargetUnitDefinedAmount).multiply(productLargeTargetUnitDefinedAmount).getDouble();
                    isSalePriceTextFlag = "b";
                }

            } else if (StringUtils.equalString("a", editType)) {
                // Same rule as the big line: the comparison runs before the store, and flag stays
                // false while no small price is stored.
                boolean flag = false;

                if (StringUtils.isNotNullAndEmpty(priceText)) {
                    flag = usageProductDetail.getSmallPrice() != null && !CalculateNumber.getInstance().add(priceText).doubleEquals(CalculateNumber.getInstance().add(usageProductDetail.getSmallPrice()));

                    usageProductDetail.setSmallPrice(CalculateNumber.getInstance().add(priceText).getDouble());

                }
                if (StringUtils.isNotNullAndEmpty(numberText)) {
                    usageProductDetail.setSmallCount(CalculateNumber.getInstance().add(numberText).getInteger());
                } else if (!isSalePrice) {
                    usageProductDetail.setSmallCount(null);
                }
                CalculateNumber dcn = CalculateNumber.getInstance().add(priceText);
                // The small price times the large amount gives the per-large-unit price, e.g. 5 ×
                // 24 = 120; the big amount is not needed.
                if (this.isSalePrice && productLargeTargetUnitDefinedAmount != null && 0 != productLargeTargetUnitDefinedAmount && flag) {
                    totalPrice = CalculateNumber.getInstance().add(dcn).multiply(productLargeTargetUnitDefinedAmount).getDouble();
                    isSalePriceTextFlag = "a";
                }

            }

            // totalPrice holds the large-unit price; sync the other unit prices from it
            if (this.isSalePrice && totalPrice >= 0) {

                // Large line edited: big becomes total / large amount × big amount and small
                // becomes total / large amount, e.g. 120 / 24 × 6 = 30 and 120 / 24 = 5. Nothing
                // is rewritten unless the large line's own price field is registered.
                if (isSalePriceTextFlag.equals("c")) {
                    if (largeEdit != null) {
                        if (bigEdit != null && productBigTargetUnitDefinedAmount != null && 0 != productBigTargetUnitDefinedAmount) {
                            CalculateNumber dcn = CalculateNumber.getInstance().add(totalPrice).divide(productLargeTargetUnitDefinedAmount).multiply(productBigTargetUnitDefinedAmount);
                            // Fields are rewritten only when their value differs. Their own
                            // watchers return at once because updating is set, so the detail price
                            // is stored explicitly right after each setText.
                            if (!CalculateNumber.getInstance().add(bigEdit.getText().toString()).doubleEquals(dcn)) {

                                bigEdit.setText(dcn.getLongString());
                                usageProductDetail.setBigPrice(dcn.getDouble());
                            }

                        }

                        if (smallEdit != null && productLargeTargetUnitDefinedAmount != null && 0 != productLargeTargetUnitDefinedAmount) {
                            CalculateNumber dcn = CalculateNumber.getInstance().add(totalPrice).divide(productLargeTargetUnitDefinedAmount);
                            if (!CalculateNumber.getInstance().add(smallEdit.getText()).doubleEquals(dcn)) {

                                smallEdit.setText(dcn.getLongString());
                                usageProductDetail.setSmallPrice(dcn.getDouble());
                            }

                        }


                    }


                }

                // Big line edited: the large field receives the per-large-unit price as is and
                // small receives it divided by the large amount, e.g. 120 and 5.
                if (isSalePriceTextFlag.equals("b")) {

                    if (largeEdit != null) {
                        CalculateNumber dcn = CalculateNumber.getInstance().add(totalPrice);
                        if (!CalculateNumber.getInstance().add(largeEdit.getText().toString()).doubleEquals(dcn)) {

                            largeEdit.setText(dcn.getLongString());
                            usageProductDetail.setLargePrice(dcn.getDouble());

                        }
                    }

                    if (smallEdit != null && productLargeTargetUnitDefinedAmount != null && 0 != productLargeTargetUnitDefinedAmount) {
                        CalculateNumber dcn = CalculateNumber.getInstance().add(totalPrice).divide(productLargeTargetUnitDefinedAmount);
                        if (!CalculateNumber.getInstance().add(smallEdit.getText()).doubleEquals(dcn)) {

                            dcn = CalculateNumber.getInstance().add(totalPrice).divide(productLargeTargetUnitDefinedAmount);
                            smallEdit.setText(dcn.getLongString());
                            usageProductDetail.setSmallPrice(dcn.getDouble());
                        }

                    }
                }

                // Small line edited: large receives the per-large-unit price and big receives it
                // scaled by big amount over large amount, e.g. 120 and 30. The block is skipped
                // unless the small line's own price field is registered.
                if (isSalePriceTextFlag.equals("a") && smallEdit != null) {


                    if (largeEdit != null) {
                        CalculateNumber dcn = CalculateNumber.getInstance().add(totalPrice);
                        if (!CalculateNumber.getInstance().add(largeEdit.getText().toString()).doubleEquals(dcn)) {


                            largeEdit.setText(dcn.getLongString());
                            usageProductDetail.setLargePrice(dcn.getDouble());
                        }

                    }
                    if (bigEdit != null && productBigTargetUnitDefinedAmount != null && 0 != productBigTargetUnitDefinedAmount) {
                        CalculateNumber dcn = CalculateNumber.getInstance().add(totalPrice).divide(productLargeTargetUnitDefinedAmount).multiply(productBigTargetUnitDefinedAmount);

                        if (!CalculateNumber.getInstance().add(bigEdit.getText().toString()).doubleEquals(dcn)) {
                            bigEdit.setText(dcn.getLongString());
                            usageProductDetail.setBigPrice(dcn.getDouble());
                        }


                    }


                }


            }

            // All three totals are recomputed, not just the edited line's, because the sync above
            // may have changed other lines' prices; a unit with no registered fields is skipped
            // inside changeSameRowData.
            changeSameRowData(usageProductDetail.getLargeTotalPriceEdit(), usageProductDetail.getLargePriceEdit(), usageProductDetail.getLargeCountEdit(), "c");
            changeSameRowData(usageProductDetail.getBigTotalPriceEdit(), usageProductDetail.getBigPriceEdit(), usageProductDetail.getBigCountEdit(), "b");
            changeSameRowData(usageProductDetail.getSmallTotalPriceEdit(), usageProductDetail.getSmallPriceEdit(), usageProductDetail.getSmallCountEdit(), "a");




            // Reported only after every line total is stored, so the listener finds the updated
            // totals on the detail.
            if (productConfigChangeListener != null) {
                productConfigChangeListener.totalCount();
            }

            // Cleared last so that none of the watchers fired by the setText calls above did any
            // work; the next user edit starts a new pass.
            updating = false;

        }

        /**
         * Writes price × count into the total field and the detail, e.g. 2.5 × 4 = 10. It does
         * nothing when the total or price field is absent, and clears the total when either text
         * is empty. The count field is not null-checked; buildOneUnitItem
         * registers it together with the other two.
         */
        private void changeSameRowData(EditText editText, EditText priceEditText, EditText numberEditText, String type) {

            // Returns without touching the stored total when the line's fields were never
            // registered, as for a unit the product has no line for.
            if (editText == null || priceEditText == null || type == null)
                return;
            String priceText = priceEditText.getText().toString();
            String numberText = numberEditText.getText().toString();


            // An empty price or count clears the field and stores null, so a line with only a
            // price contributes no total.
            if (StringUtils.isNullOrEmpty(priceText) || StringUtils.isNullOrEmpty(numberText)) {
                editText.setText("");
                setTotalPrice(type, null);
                return;
            }

            CalculateNumber totalCount = CalculateNumber.getInstance().add(priceText).multiply(numberText);

            Double totalPrice = totalCount.getDouble();
            editText.setText(totalCount.getLongString());
            // The total field receives the formatted string, while the detail receives the double
            // value.
            setTotalPrice(type, CalculateNumber.getInstance().add(totalPrice).getDouble());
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
     * Copies every change of a remark field, including an emptied one, onto the detail's single
     * remark.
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

            String changeText = editable.toString();

            this.usageProductDetail.setRemark(changeText);


        }

    }

    /**
     * Stores the integer value of a give field on the detail for the unit named by editType. It
     * ignores the updating flag and also runs for the initial setText in buildGiveUnitItem.
     */
    class GiveCountChange implements TextWatcher {

        private UsageProductDetail usageProductDetail;

        private String editType;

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

            String text = editable.toString();

            // Only one of these three branches can match, since editType holds a single value.
            if (StringUtils.equalString(editType, "c")) {

                usageProductDetail.setGiveLargeCount(CalculateNumber.getInstance().add(text).getInteger());
            }
            if (StringUtils.equalString(editType, "b")) {

                usageProductDetail.setGiveBigCount(CalculateNumber.getInstance().add(text).getInteger());
            }
            if (StringUtils.equalString(editType, "a")) {

                usageProductDetail.setGiveSmallCount(CalculateNumber.getInstance().add(text).getInteger());
            }


        }
    }
    /**
     * Shows the remark choices for one remark field. remarkList is copied into an array in list
     * order, so any dialog position below items.length is also the remarkList index of that
     * remark.
     */
    private void showSingleChoiceDialog(final EditText remarkEdit) {


        // Assigns the field itself, so later dialogs also see the empty list.
        if (remarkList == null)
            remarkList=new ArrayList<>();


        final String[] items = new String[remarkList.size()];

        FlagObject<Integer> selectedIndex = new FlagObject<>();

        RemarkCheckableDialogBuilder builder = new RemarkCheckableDialogBuilder(baseFragment.getActivity());
        int index = 0;
        for (String item: remarkList) {
            items[index]=item;
            index++;
        }
        builder.setSkinManager(QMUISkinManager.defaultInstance(OSPAndroidApplication.getContext()))
                .addItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // the builder appends two extra entries after the remark items: clear, then free input
                        if (which == items.length) {
                            // Clearing the text runs RemarkEditChange, which stores an empty
                            // remark on the detail.
                            remarkEdit.setText("");
                            dialog.dismiss();
                        } else if (which >= items.length + 1) {


                            // Free input: removing the click listener stops later taps from
                            // reopening the dialog, and the field becomes an ordinary editable
                            // field with the keyboard shown. This lasts only for this EditText;
                            // the next bind builds a new remark field that opens the dialog again.
                            dialog.dismiss();
                            remarkEdit.setOnClickListener(null);
                            remarkEdit.setFocusable(true);
                            remarkEdit.setFocusableInTouchMode(true);
                            remarkEdit.requestFocus();
                            InputMethodManager imm = (InputMethodManager) OSPAndroidApplication.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(remarkEdit, 1);
                        } else {

                            // Any other position indexes remarkList; setting the text stores that
                            // remark through RemarkEditChange.
                            String text = remarkList.get(which);
                            remarkEdit.setText(text);
                            dialog.dismiss();
                        }

                    }
                })
                .create(R.style.QMUI_Dialog).show();
    }
}
