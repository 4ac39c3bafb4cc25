/*
 * Builds the content of a QMUI dialog for editing one product's line in a purchase order. The
 * dialog shows a header with the product name and a delete icon, then one row per unit that has a
 * defined name (large, big, small), a row of gift quantities, and a warehouse and inventory
 * summary. Each unit row has a quantity, a unit price and a remark field. These are filled from
 * the order's saved entry, which comes from the factory, or else from the product's wholesale
 * price. The input fields are created only inside onBuildContent and stored in fields, so callers
 * read the user's values back through the getters once the dialog has been built. Deleting the
 * product is passed to a DeleteSelectAction callback, and onAfterCreate sets the dialog's width
 * from x.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.bo.product.ProductDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.view.fragment.common.InventoryUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogRootLayout;

/**
 * Extends AutoResizeDialogBuilder, so onBuildContent supplies the body view and onAfterCreate runs
 * once the dialog's root layout exists.
 */
public class EditProductPurchaseCountBuilder  extends QMUIDialog.AutoResizeDialogBuilder {
    /**
     * Quantity, unit price and remark inputs, three per unit. They stay null until onBuildContent
     * runs, and a unit's three stay null if that unit's defined name is null or empty.
     */
    private EditText smallEditText;
    private EditText bigEditText;
    private EditText largeEditText;
    private EditText smallCostPriceEditText;
    private EditText bigCostPriceEditText;
    private EditText largeCostPriceEditText;
    private EditText smallRemarkEditText;
    private EditText bigRemarkEditText;
    private EditText largeRemarkEditText;

    /**
     * Gift-quantity inputs. onBuildContent creates all three every time, but buildGiveInformation
     * only adds a unit's field to the layout when that unit has a defined name. Otherwise the
     * field exists but is never shown.
     */
    private EditText giveSmallEditText;
    private EditText giveBigEditText;
    private EditText giveLargeEditText;

    /**
     * The product whose unit names decide which rows appear, and whose wholesale prices fill the
     * price fields when the order has no saved cost.
     */
    private ProductDetail productDetail;
    /**
     * Kept so buildGiveInformation, which takes no context parameter, can create views and resolve
     * resources.
     */
    private Context context;
    /**
     * Width applied in onAfterCreate as both the minimum and maximum width of the dialog root.
     */
    private int x;
    /**
     * Source of the order's saved entry for this product, looked up once per onBuildContent call.
     */
    private AddPurchaseOrderFactory inventoryTransferFactory;
    /**
     * Prefix for the inventory line, used only when the product's inventory detail has no
     * warehouse name.
     */
    private String warehouseNameDesc;

    /**
     * Called when the delete icon is tapped. It may be null, and then a tap does nothing.
     */
    private DeleteSelectAction deleteSelectAction;

    /**
     * Delegates with an empty warehouseNameDesc. If the product has no warehouse name either, the
     * inventory line then starts with the colon.
     */
    public EditProductPurchaseCountBuilder(Context context,
                                           ProductDetail productDetail,
                                           AddPurchaseOrderFactory inventoryTransferFactory,
                                           int x,
                                           DeleteSelectAction deleteSelectAction) {
        this(context,productDetail,inventoryTransferFactory,x,deleteSelectAction,"");
    }

    /**
     * Only stores the arguments. No views are built until the dialog calls onBuildContent.
     */
    public EditProductPurchaseCountBuilder(Context context,
                                           ProductDetail productDetail,
                                           AddPurchaseOrderFactory inventoryTransferFactory,
                                           int x,
                                           DeleteSelectAction deleteSelectAction,
                                           String warehouseNameDesc) {
        super(context);
        this.context = context;
        this.productDetail = productDetail;
        this.inventoryTransferFactory = inventoryTransferFactory;
        this.x = x;
        this.deleteSelectAction = deleteSelectAction;
        this.warehouseNameDesc = warehouseNameDesc;
    }

    /**
     * Returns null before onBuildContent runs or when the product has no large unit name. The same
     * applies to the other unit getters below.
     */
    public EditText getLargeEditText() {
        return largeEditText;
    }

    public EditText getBigEditText() {
        return bigEditText;
    }

    public EditText getSmallEditText() {
        return smallEditText;
    }

    /**
     * Replacing a field after the dialog is built does not change the views already in the layout.
     * It only changes what the getters return.
     */
    public void setLargeEditText(EditText largeEditText) {
        this.largeEditText = largeEditText;
    }

    public EditText getLargeCostPriceEditText() {
        return largeCostPriceEditText;
    }

    public void setLargeCostPriceEditText(EditText largeCostPriceEditText) {
        this.largeCostPriceEditText = largeCostPriceEditText;
    }

    public EditText getLargeRemarkEditText() {
        return largeRemarkEditText;
    }

    public void setLargeRemarkEditText(EditText largeRemarkEditText) {
        this.largeRemarkEditText = largeRemarkEditText;
    }

    public void setBigEditText(EditText bigEditText) {
        this.bigEditText = bigEditText;
    }

    public EditText getBigCostPriceEditText() {
        return bigCostPriceEditText;
    }

    public void setBigCostPriceEditText(EditText bigCostPriceEditText) {
        this.bigCostPriceEditText = bigCostPriceEditText;
    }

    public EditText getBigRemarkEditText() {
        return bigRemarkEditText;
    }

    public void setBigRemarkEditText(EditText bigRemarkEditText) {
        this.bigRemarkEditText = bigRemarkEditText;
    }

    public void setSmallEditText(EditText smallEditText) {
        this.smallEditText = smallEditText;
    }

    public EditText getSmallCostPriceEditText() {
        return smallCostPriceEditText;
    }

    public void setSmallCostPriceEditText(EditText smallCostPriceEditText) {
        this.smallCostPriceEditText = smallCostPriceEditText;
    }

    public EditText getSmallRemarkEditText() {
        return smallRemarkEditText;
    }

    public void setSmallRemarkEditText(EditText smallRemarkEditText) {
        this.smallRemarkEditText = smallRemarkEditText;
    }

    /**
     * After onBuildContent these gift getters never return null, even for units whose field was
     * never added to the layout. Such a field holds the saved gift value, if there is one, or is
     * empty.
     */
    public EditText getGiveLargeEditText() {
        return giveLargeEditText;
    }

    public void setGiveLargeEditText(EditText giveLargeEditText) {
        this.giveLargeEditText = giveLargeEditText;
    }

    public EditText getGiveBigEditText() {
        return giveBigEditText;
    }

    public void setGiveBigEditText(EditText giveBigEditText) {
        this.giveBigEditText = giveBigEditText;
    }

    public EditText getGiveSmallEditText() {
        return giveSmallEditText;
    }

    public void setGiveSmallEditText(EditText giveSmallEditText) {
        this.giveSmallEditText = giveSmallEditText;
    }

    /**
     * Read by the delete callback and by the caller to know which product this dialog edits.
     */
    public ProductDetail getProductDetail() {
        return productDetail;
    }

    /**
     * Adds views in a fixed order: header, large row, big row, small row, gift row, inventory
     * line. Unit rows are skipped when their defined name is null or empty. Each call creates new
     * EditTexts and overwrites the fields, so values the user typed into earlier views are not
     * carried over.
     */
    @Override
    public View onBuildContent(@NonNull QMUIDialog dialog, @NonNull Context context) {
        // 构造头部
        // product
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Converts 10dp to pixels for the outer padding. Each inner row adds its own 5dp.
        int padding = QMUIDisplayHelper.dp2px(context,10);

        // A null result means the order has no saved entry for this product. In that case only the
        // default prices are filled in, and quantity, remark and gift fields stay empty.
        PurchaseOrderOperateOneProductInfo purchaseOrderOperateOneProductInfo = inventoryTransferFactory.getProductInfoMapByProduct(productDetail);

        linearLayout.setPadding(padding,padding,padding,padding);

        // The header row holds the bold product name and the delete icon that calls back through
        // deleteSelectAction.
        linearLayout.addView(buildTextView(context,dialog,productDetail.getProductName()));

        // The large-unit row appears only if the product defines a name for that unit. The saved
        // total goes into quantity, then the saved cost or else the wholesale price, then a
        // non-empty saved remark.
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())){
            largeEditText = new AppCompatEditText(context);
            largeCostPriceEditText = new AppCompatEditText(context);
            largeRemarkEditText = new AppCompatEditText(context);
            if(purchaseOrderOperateOneProductInfo != null){
                if(purchaseOrderOperateOneProductInfo.getLargeTotal() != null) {
                    // Each stored number passes through CalculateNumber to get the display string
                    // placed in the field.
                    largeEditText.setText(CalculateNumber.getInstance().add(purchaseOrderOperateOneProductInfo.getLargeTotal()).getNumberString());
                }
                // 如果有订单的商品就设置为订单的数据
                if(purchaseOrderOperateOneProductInfo.getLargeCost() != null) {
                    largeCostPriceEditText.setText(CalculateNumber.getInstance().add(purchaseOrderOperateOneProductInfo.getLargeCost()).getNumberString());
                }else {
                    largeCostPriceEditText.setText(CalculateNumber.getInstance().add(productDetail.getProductLargeUnitWholesalePrice()).getNumberString());
                }
                if(StringUtils.isNotNullAndEmpty(purchaseOrderOperateOneProductInfo.getLargeRemark())) {
                    largeRemarkEditText.setText(purchaseOrderOperateOneProductInfo.getLargeRemark());
                }
            }else {
                if(productDetail.getProductLargeUnitWholesalePrice() != null) {
                    largeCostPriceEditText.setText(CalculateNumber.getInstance().add(productDetail.getProductLargeUnitWholesalePrice()).getNumberString());
                }
            }
            // The unit name becomes the label shown beside the quantity field, for example
            // "(box)".
            linearLayout.addView(buildLabel(context,productDetail.getProductLargeUnitDefinedName(),largeEditText, largeCostPriceEditText,largeRemarkEditText));
        }

        // The big-unit row follows the same rules as the large row. It uses the big total, cost
        // and remark and the big wholesale price.
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())){
            bigEditText = new AppCompatEditText(context);
            bigCostPriceEditText = new AppCompatEditText(context);
            bigRemarkEditText = new AppCompatEditText(context);
            if(purchaseOrderOperateOneProductInfo != null){
                if(purchaseOrderOperateOneProductInfo.getBigTotal() != null) {
                    bigEditText.setText(CalculateNumber.getInstance().add(purchaseOrderOperateOneProductInfo.getBigTotal()).getNumberString());
                }
                // 如果有订单的商品就设置为订单的数据
                if(purchaseOrderOperateOneProductInfo.getBigCost() != null) {
                    bigCostPriceEditText.setText(CalculateNumber.getInstance().add(purchaseOrderOperateOneProductInfo.getBigCost()).getNumberString());
                }else {
                    bigCostPriceEditText.setText(CalculateNumber.getInstance().add(productDetail.getProductBigUnitWholesalePrice()).getNumberString());
                }
                if(StringUtils.isNotNullAndEmpty(purchaseOrderOperateOneProductInfo.getBigRemark())) {
                    bigRemarkEditText.setText(purchaseOrderOperateOneProductInfo.getBigRemark());
                }

            }else {
                if(productDetail.getProductBigUnitWholesalePrice() != null) {
                    bigCostPriceEditText.setText(CalculateNumber.getInstance().add(productDetail.getProductBigUnitWholesalePrice()).getNumberString());
                }

            }
            // Placed below the large row, so rows run from largest unit to smallest.
            linearLayout.addView(buildLabel(context,productDetail.getProductBigUnitDefinedName(),bigEditText,bigCostPriceEditText,bigRemarkEditText));
        }

        if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())){
            smallEditText = new AppCompatEditText(context);
            smallCostPriceEditText = new AppCompatEditText(context);
            smallRemarkEditText = new AppCompatEditText(context);
            // As in the large and big rows, saved small-unit values take priority. When nothing
            // was saved, only the product's default small price is filled in.
            if(purchaseOrderOperateOneProductInfo != null){
                if(purchaseOrderOperateOneProductInfo.getSmallTotal() != null) {
                    smallEditText.setText(CalculateNumber.getInstance().add(purchaseOrderOperateOneProductInfo.getSmallTotal()).getNumberString());
                }
                // 如果有订单的商品就设置为订单的数据
                if(purchaseOrderOperateOneProductInfo.getSmallCost() != null) {
                    smallCostPriceEditText.setText(CalculateNumber.getInstance().add(purchaseOrderOperateOneProductInfo.getSmallCost()).getNumberString());
                }else {
                    smallCostPriceEditText.setText(CalculateNumber.getInstance().add(productDetail.getProductSmallUnitWholesalePrice()).getNumberString());
                }
                if(StringUtils.isNotNullAndEmpty(purchaseOrderOperateOneProductInfo.getSmallRemark())) {
                    smallRemarkEditText.setText(purchaseOrderOperateOneProductInfo.getSmallRemark());
                }

            }else {
                if(productDetail.getProductSmallUnitWholesalePrice() != null) {
                    smallCostPriceEditText.setText(CalculateNumber.getInstance().add(productDetail.getProductSmallUnitWholesalePrice()).getNumberString());
                }
            }
            // Added last among the unit rows, directly above the gift row.
            linearLayout.addView(buildLabel(context,productDetail.getProductSmallUnitDefinedName(),smallEditText,smallCostPriceEditText,smallRemarkEditText));
        }

        // Gift fields are made whether or not their unit exists, so the gift getters always return
        // a view after a build. Only non-null saved gift values are written in.
        giveLargeEditText = new AppCompatEditText(context);
        giveBigEditText = new AppCompatEditText(context);
        giveSmallEditText = new AppCompatEditText(context);
        if(purchaseOrderOperateOneProductInfo != null) {
            if(purchaseOrderOperateOneProductInfo.getGiveSmall() != null) {
                giveSmallEditText.setText(CalculateNumber.getInstance().add(purchaseOrderOperateOneProductInfo.getGiveSmall()).getNumberString());
            }
        }

        if(purchaseOrderOperateOneProductInfo != null) {
            if(purchaseOrderOperateOneProductInfo.getGiveBig() != null) {
                giveBigEditText.setText(CalculateNumber.getInstance().add(purchaseOrderOperateOneProductInfo.getGiveBig()).getNumberString());
            }
        }

        if(purchaseOrderOperateOneProductInfo != null) {
            if(purchaseOrderOperateOneProductInfo.getGiveLarge() != null) {
                giveLargeEditText.setText(CalculateNumber.getInstance().add(purchaseOrderOperateOneProductInfo.getGiveLarge()).getNumberString());
            }
        }

        // Asks for the keyboard on the first quantity field that exists, checked large, then big,
        // then small. For example, a product with only big and small units focuses the big field.
        // If there are no unit rows, no keyboard is requested.
        if(largeEditText != null){
            QMUIKeyboardHelper.showKeyboard(largeEditText, true);
        }else if(bigEditText != null) {
            QMUIKeyboardHelper.showKeyboard(bigEditText, true);
        }else if(smallEditText != null){
            QMUIKeyboardHelper.showKeyboard(smallEditText, true);
        }



        // The gift row reuses the three gift fields just filled and lays out only those whose unit
        // has a defined name.
        linearLayout.addView(buildGiveInformation(giveLargeEditText,giveBigEditText,giveSmallEditText));

        // The inventory summary always comes last, even when no unit row was added.
        linearLayout.addView(buildUnit(context));

        return linearLayout;
    }

    /**
     * Lays out a horizontal row of gift inputs, each followed by its unit label in brackets. Each
     * unit shown uses layout weight 3 (2 for the field, 1 for the label). A trailing blank view
     * takes weight 10 minus that total, which keeps the fields the same width however many units
     * are present.
     */
    private LinearLayout buildGiveInformation(EditText giveLargeEditText,EditText giveBigEditText,EditText giveSmallEditText) {
        LinearLayout linearLayout  = createLabelLinearLayout(context);
        // Sum of weights used so far. It ends at 0, 3, 6 or 9 depending on how many unit names are
        // non-empty.
        int count =0;

        // Same unit-name check as onBuildContent, so a gift field is shown only for units that
        // also have a quantity row.
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())){
            TextView textViewLarge = new TextView(context);
            textViewLarge.setText("(" + productDetail.getProductLargeUnitDefinedName() + ")");
            textViewLarge.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
            textViewLarge.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
            ));

            giveLargeEditText.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    2f
            ));
            giveLargeEditText.setFocusableInTouchMode(true);
            giveLargeEditText.setFocusable(true);
            // Center alignment is set again further down. Both calls set the same value.
            giveLargeEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            giveLargeEditText.setBackground(context.getResources().getDrawable(R.drawable.underline));
            giveLargeEditText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
            giveLargeEditText.setHint("赠送");
            giveLargeEditText.setSelectAllOnFocus(true);
            giveLargeEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            giveLargeEditText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
            // setHeight takes pixels, not dp, so this value does not scale with screen density.
            giveLargeEditText.setHeight(22);
            giveLargeEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
            // Every input in this dialog is given this same id. Callers should reach a specific
            // field through the getters, not by id lookup, because a lookup by id cannot tell them
            // apart.
            giveLargeEditText.setId(R.id.qmui_dialog_edit_input);
            // Numeric keyboard with a decimal point, so gifts can be fractional quantities.
            giveLargeEditText.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_DECIMAL);
            giveLargeEditText.setTextSize(16);
            linearLayout.addView(giveLargeEditText);
            linearLayout.addView(textViewLarge);
            // Adds the 2f field plus the 1f label to the running weight.
            count = count + 3;
        }


        // Big-unit gift field, set up like the large one and placed after it in the row.
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())){
            TextView textViewBig = new TextView(context);
            textViewBig.setText("(" + productDetail.getProductBigUnitDefinedName() + ")");
            textViewBig.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
            textViewBig.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
            ));

            giveBigEditText.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    2f
            ));
            giveBigEditText.setFocusableInTouchMode(true);
            giveBigEditText.setFocusable(true);
            giveBigEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            giveBigEditText.setBackground(context.getResources().getDrawable(R.drawable.underline));
            giveBigEditText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
            giveBigEditText.setHint("赠送");
            giveBigEditText.setSelectAllOnFocus(true);
            giveBigEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            giveBigEditText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
            giveBigEditText.setHeight(22);
            giveBigEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
            giveBigEditText.setId(R.id.qmui_dialog_edit_input);
            giveBigEditText.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_DECIMAL);
            giveBigEditText.setTextSize(16);
            linearLayout.addView(giveBigEditText);
            linearLayout.addView(textViewBig);
            count = count + 3;
        }

        // Small-unit gift field, set up like the others and placed last before the spacer.
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())){
            TextView textViewSmall = new TextView(context);
            textViewSmall.setText("(" + productDetail.getProductSmallUnitDefinedName() + ")");
            textViewSmall.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
            textViewSmall.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    1f
            ));

            giveSmallEditText.setLayoutParams(new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    2f
            ));
            giveSmallEditText.setFocusableInTouchMode(true);
            giveSmallEditText.setFocusable(true);
            giveSmallEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            giveSmallEditText.setBackground(context.getResources().getDrawable(R.drawable.underline));
            giveSmallEditText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
            giveSmallEditText.setHint("赠送");
            giveSmallEditText.setSelectAllOnFocus(true);
            giveSmallEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            giveSmallEditText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
            giveSmallEditText.setHeight(22);
            giveSmallEditText.setTextSize(16);
            giveSmallEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
            giveSmallEditText.setId(R.id.qmui_dialog_edit_input);
            giveSmallEditText.setInputType(InputType.TYPE_CLASS_NUMBER |
                    InputType.TYPE_NUMBER_FLAG_DECIMAL);
            linearLayout.addView(giveSmallEditText);
            linearLayout.addView(textViewSmall);
            count = count + 3;
        }


        // An empty spacer that fills the rest of the row. With all three units, count is 9 and the
        // spacer weight is 10−9 = 1. With one unit, count is 3 and it gets 7, so that single field
        // takes 2/10 of the row width.
        TextView textViewFinal = new TextView(context);
        textViewFinal.setText("");
        textViewFinal.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
        textViewFinal.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                10-count
        ));

        linearLayout.addView(textViewFinal);

        return linearLayout;
    }


    /**
     * Header row: the product name has weight 8 and the delete icon weight 1, so the name gets 8/9
     * of the width. The dialog is passed in so the click handler can hand it to the delete
     * callback.
     */
    private LinearLayout buildTextView(@NonNull Context context,
                                       QMUIDialog dialog,
                                       String str) {
        LinearLayout linearLayout = createLabelLinearLayout(context);
        // 添加文本
        TextView textView = new TextView(context);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                8f
        );
        layoutParams.gravity = Gravity.CENTER;

        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);

        textView.setText(str);
        textView.setTextSize(20);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(ContextCompat.getColor(context,R.color.qmui_config_color_gray_0));
        // 添加删除按钮
        TextView deleteTextView = new TextView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
        );
        layoutParams1.gravity = Gravity.CENTER;
        deleteTextView.setLayoutParams(layoutParams1);
        deleteTextView.setGravity(Gravity.CENTER);
        // The delete view shows no text, only the grey delete drawable on its left.
        deleteTextView.setText("");
        deleteTextView.setTextSize(10);
        deleteTextView.setTextColor(ContextCompat.getColor(context,R.color.bridge_color));
        deleteTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_grey,0,0,0);
        // A tap only notifies deleteSelectAction. This builder does not dismiss the dialog or
        // change the order itself.
        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelfAction(dialog);
            }
        });
        deleteTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        linearLayout.addView(textView);
        linearLayout.addView(deleteTextView);
        return linearLayout;
    }

    /**
     * Shows "warehouse:inventory". The warehouse is the inventory detail's name when it is
     * non-empty, or else warehouseNameDesc. The inventory text comes from InventoryUtils for this
     * product and its inventory detail.
     */
    private TextView buildUnit(@NonNull Context context) {
        TextView textView = new TextView(context);
        StringBuffer stringBuffer = new StringBuffer();
        String warehouseName = "";
        // The product may have no inventory detail. The name then stays empty and the fallback
        // description is used.
        ProductInventoryDetail productInventoryDetail = productDetail.getProductInventoryDetail();
        if(productInventoryDetail != null){
            warehouseName = productInventoryDetail.getWarehouseName();
        }
        if(StringUtils.isNotNullAndEmpty(warehouseName)){
            stringBuffer.append(warehouseName);
        }else {
            // StringBuffer.append writes the text "null" for a null String, so a null
            // warehouseNameDesc would show that way.
            stringBuffer.append(warehouseNameDesc);
        }
        // The possibly null inventory detail is passed straight to InventoryUtils together with
        // the product.
        stringBuffer.append(":").append(InventoryUtils.getInventoryMsg(productDetail,productDetail.getProductInventoryDetail()));
        textView.setText(stringBuffer.toString());
        textView.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
        textView.setTextSize(12);
        // Padding here is in raw pixels. It separates the summary from the rows above it.
        textView.setPadding(0,20,0,0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Builds one unit row in this order: quantity (weight 2), unit label (1), unit price (2),
     * currency label (1), remark (3). The total weight is 9, so the remark field is the widest. It
     * returns null when no quantity field is given, and the caller then adds nothing.
     */
    private LinearLayout buildLabel(@NonNull Context context, String str, EditText editText,EditText costPriceEditText,EditText remarkEditText) {
        // The caller creates all three fields together just before this call, so this check only
        // guards against a null quantity field. The price and remark fields are used without a
        // check.
        if(editText == null){
            return null;
        }
        // The bracketed unit name, such as "(box)" from "box", is the label placed right after the
        // quantity input.
        str = "(" + str  + ")";
        LinearLayout linearLayout = createLabelLinearLayout(context);
        // 添加文本
        TextView textView = new TextView(context);

        textView.setText(str);
        textView.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
        ));

        // Zero width with a weight makes the LinearLayout share the row width by weight instead of
        // by content size.
        editText.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                2f
        ));
        // 添加输入框
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        editText.setBackground(context.getResources().getDrawable(R.drawable.underline));
        editText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
        editText.setHint("数量");
        editText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
        editText.setHeight(22);
        editText.setTextSize(16);
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        editText.setId(R.id.qmui_dialog_edit_input);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Selecting all text on focus lets a prefilled quantity be replaced by typing, without
        // deleting it first.
        editText.setSelectAllOnFocus(true);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // Fixed currency label placed after the price field.
        TextView textView1 = new TextView(context);
        String str1 = "(元)";
        textView1.setText(str1);
        textView1.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
        textView1.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                1f
        ));

        costPriceEditText.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                2f
        ));
        // 添加输入框
        costPriceEditText.setFocusableInTouchMode(true);
        costPriceEditText.setFocusable(true);
        costPriceEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        costPriceEditText.setBackground(context.getResources().getDrawable(R.drawable.underline));
        costPriceEditText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
        costPriceEditText.setHint("单价");
        costPriceEditText.setTextSize(16);
        costPriceEditText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
        costPriceEditText.setHeight(22);
        costPriceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        costPriceEditText.setId(R.id.qmui_dialog_edit_input);
        costPriceEditText.setInputType(InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Like the quantity field, a prefilled price is selected on focus so typing replaces it.
        costPriceEditText.setSelectAllOnFocus(true);
        costPriceEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // The remark gets weight 3, the largest share of the row. Unlike the numeric fields, it
        // does not select all on focus.
        remarkEditText.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                3f
        ));
        // 添加输入框
        remarkEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        remarkEditText.setBackground(context.getResources().getDrawable(R.drawable.underline));
        remarkEditText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
        remarkEditText.setHint("备注");
        remarkEditText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
        remarkEditText.setHeight(22);
        remarkEditText.setTextSize(16);
        remarkEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        remarkEditText.setId(R.id.qmui_dialog_edit_input);
        // Plain text input, unlike the numeric quantity and price fields.
        remarkEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        // The order of addView calls sets the on-screen order from left to right.
        linearLayout.addView(editText);
        linearLayout.addView(textView);
        linearLayout.addView(costPriceEditText);
        linearLayout.addView(textView1);
        linearLayout.addView(remarkEditText);
        return linearLayout;
    }

    /**
     * Shared container for the header, unit rows and gift row: full width, wrap-content height,
     * horizontal, with 5dp padding on every side.
     */
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = QMUIDisplayHelper.dp2px(context,5);
        linearLayout.setPadding(padding,padding,padding,padding);
        return linearLayout;
    }

    /**
     * Runs after the root layout exists. It widens the dialog to x pixels, since the root
     * otherwise caps its width at a percentage of the screen.
     */
    @Override
    protected void onAfterCreate(@NonNull QMUIDialog dialog, @NonNull QMUIDialogRootLayout root, @NonNull final Context context) {
        super.onAfterCreate(dialog, root, context);

        // 让窗口尽可能宽
        root.setMaxPercent(1.0f);
        // Equal minimum and maximum widths fix the dialog root at x.
        root.setMinWidth(x);
        root.setMaxWidth(x);
        // The window spans the screen width and wraps its height, so the fixed-width root decides
        // how wide the dialog looks.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Does nothing if no callback was supplied. Otherwise it hands over the dialog and this
     * builder's product, and the callback decides whether to dismiss.
     */
    private void removeSelfAction(QMUIDialog dialog) {
        if(deleteSelectAction != null){
            deleteSelectAction.deleteProductDetail(dialog,productDetail);
        }
    }

    /**
     * Package-private callback that the purchase screen implements to remove the product from the
     * order when its delete icon is tapped.
     */
    interface DeleteSelectAction {
        void deleteProductDetail(QMUIDialog dialog, ProductDetail productDetail);
    }

    /**
     * The fallback warehouse text that buildUnit uses when the inventory detail has no name.
     */
    public String getWarehouseNameDesc() {
        return warehouseNameDesc;
    }

    /**
     * Takes effect only on the next onBuildContent call, because buildUnit reads this field only
     * while building the view.
     */
    public void setWarehouseNameDesc(String warehouseNameDesc) {
        this.warehouseNameDesc = warehouseNameDesc;
    }
}
