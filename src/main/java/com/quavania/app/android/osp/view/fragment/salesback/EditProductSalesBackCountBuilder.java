/*
 * Builds the content of a QMUI auto-resizing dialog for editing one product line of a sales
 * return. The dialog shows a header with the product name and a delete icon, then one row per
 * defined unit (large, big, small) with count, unit price and remark fields, a row of gift
 * quantity fields, and a line with the warehouse and stock. onBuildContent creates the EditText
 * fields and prefills them from the entry the AddSaleBackOrderFactory holds for this product, or
 * from the product's default sale prices. It stores the fields on the builder so the caller can
 * read the user's input through the getters once the dialog exists. onAfterCreate then fixes the
 * dialog width, and tapping the delete icon hands the dialog and product to the DeleteSelectAction
 * callback.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.content.Context;
import android.graphics.Typeface;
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
import com.quavania.app.android.osp.cache.common.CommonData;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.view.fragment.common.InventoryUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogRootLayout;

// 构建器
public class EditProductSalesBackCountBuilder extends QMUIDialog.AutoResizeDialogBuilder {

    /**
     * Context given to the constructor. buildGiveInformation uses it because it has no context
     * parameter; the other builders use the context QMUI passes to onBuildContent.
     */
    private Context context;

    /**
     * Count field for each unit. Each stays null until onBuildContent runs, and stays null for any
     * unit whose defined name is null or empty, so the getters return null for that unit.
     */
    private EditText largeEditText, bigEditText, smallEditText;

    /**
     * Unit price and remark fields. Each is created together with the count field of the same
     * unit, so it is null in exactly the same cases.
     */
    private EditText largeSalesPriceEditText, largeRemarkEditText, bigSalesPriceEditText, bigRemarkEditText,
            smallSalesPriceEditText, smallRemarkEditText;

    /**
     * Gift quantity fields. Unlike the unit rows, all three are created on every build, even for
     * units the product lacks, but only those with a defined unit name are added to the layout.
     */
    private EditText giveLargeEditText, giveBigEditText, giveSmallEditText;

    /**
     * Product being edited. Its unit names decide which rows exist, it is the key for looking up
     * saved values, and it is the value handed to the delete callback.
     */
    private ProductDetail productDetail;

    /**
     * Fallback label for the stock line, used when the product's inventory detail gives no
     * warehouse name.
     */
    private String warehouseNameDesc;

    // 监听删除事件的实现类
    private DeleteSelectAction deleteSelectAction;

    /**
     * Source of the values already stored for this product; onBuildContent looks it up once per
     * build.
     */
    private AddSaleBackOrderFactory addSaleBackOrderFactory;

    /**
     * Used in onAfterCreate as both the minimum and the maximum width of the dialog root layout.
     */
    private int x;

    /**
     * Only stores the arguments; no views exist until QMUI calls onBuildContent.
     */
    public EditProductSalesBackCountBuilder(Context context, ProductDetail productDetail,
                                            AddSaleBackOrderFactory addSaleBackOrderFactory, int x,
                                            DeleteSelectAction deleteSelectAction, String warehouseNameDesc) {
        super(context);
        this.context = context;
        this.productDetail = productDetail;
        this.addSaleBackOrderFactory = addSaleBackOrderFactory;
        this.x = x;
        this.deleteSelectAction = deleteSelectAction;
        this.warehouseNameDesc = warehouseNameDesc;
    }

    /**
     * Passes an empty warehouseNameDesc. When the inventory detail has no warehouse name, the
     * stock line then starts with just the colon.
     */
    public EditProductSalesBackCountBuilder(Context context, ProductDetail productDetail,
                                            AddSaleBackOrderFactory addSaleBackOrderFactory, int x,
                                            DeleteSelectAction deleteSelectAction) {
        this(context, productDetail, addSaleBackOrderFactory, x, deleteSelectAction, "");
    }

    /**
     * These getters return the views created in onBuildContent, so they give null before that call
     * or for a unit the product does not define.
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
     * onBuildContent reassigns this field whenever it builds the matching unit row, so a value set
     * here survives only for a unit the build skips.
     */
    public void setLargeEditText(EditText largeEditText) {
        this.largeEditText = largeEditText;
    }

    public EditText getLargeSalesPriceEditText() {
        return largeSalesPriceEditText;
    }

    public void setLargeSalesPriceEditText(EditText largeSalesPriceEditText) {
        this.largeSalesPriceEditText = largeSalesPriceEditText;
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

    public EditText getBigSalesPriceEditText() {
        return bigSalesPriceEditText;
    }

    public void setBigSalesPriceEditText(EditText bigSalesPriceEditText) {
        this.bigSalesPriceEditText = bigSalesPriceEditText;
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

    public EditText getSmallSalesPriceEditText() {
        return smallSalesPriceEditText;
    }

    public void setSmallSalesPriceEditText(EditText smallSalesPriceEditText) {
        this.smallSalesPriceEditText = smallSalesPriceEditText;
    }

    public EditText getSmallRemarkEditText() {
        return smallRemarkEditText;
    }

    public void setSmallRemarkEditText(EditText smallRemarkEditText) {
        this.smallRemarkEditText = smallRemarkEditText;
    }

    /**
     * After onBuildContent the gift getters never return null, because all three gift fields are
     * created whatever units exist.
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

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    /**
     * QMUI calls this when the dialog is created. It assembles, top to bottom: the header, a row
     * for each unit with a defined name in the order large, big, small, the gift row and the stock
     * line. It returns the vertical layout as the dialog content. Every call creates new EditText
     * instances and reassigns the fields, so views taken from the getters before a rebuild are not
     * part of the returned layout.
     */
    @Override
    public View onBuildContent(@NonNull final QMUIDialog dialog, @NonNull Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // 10dp converted to pixels for the screen density, used as the padding on all four sides
        // of the content.
        int padding = QMUIDisplayHelper.dp2px(context, 10);

        // Entry the factory already holds for this product. When it is null, the count, remark and
        // gift fields start empty and only default prices are filled in.
        SalesBackOrderOperateOneProductInfo copyProductDetail = addSaleBackOrderFactory
                .getProductInfoMapByProduct(productDetail);

        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.addView(buildTextView(context, dialog, productDetail.getProductName()));

        // A unit row is built only when its defined name is non-empty. buildGiveInformation
        // applies the same check, so the gift row has a column for exactly these units.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            largeEditText = new AppCompatEditText(context);
            largeSalesPriceEditText = new AppCompatEditText(context);
            largeRemarkEditText = new AppCompatEditText(context);

            // Saved values take priority: the saved count, then the saved price or else the
            // product's large-unit sale price, then the saved remark. CalculateNumber turns each
            // stored number into the display string.
            if (copyProductDetail != null) {
                if (copyProductDetail.getLargeTotal() != null) {
                    largeEditText.setText(
                            CalculateNumber.getInstance().add(copyProductDetail.getLargeTotal()).getNumberString());
                }
                if (copyProductDetail.getlargeSales() != null) {
                    largeSalesPriceEditText.setText(
                            CalculateNumber.getInstance().add(copyProductDetail.getlargeSales()).getNumberString());
                } else {
                    largeSalesPriceEditText.setText(CalculateNumber.getInstance()
                            .add(productDetail.getProductLargeUnitSalePrice()).getNumberString());
                }
                if (StringUtils.isNotNullAndEmpty(copyProductDetail.getLargeRemark())) {
                    largeRemarkEditText.setText(copyProductDetail.getLargeRemark());
                }
            } else {
                // With no saved entry, only the price is filled, and only when the product defines
                // one, so the count field shows its hint.
                if (productDetail.getProductLargeUnitSalePrice() != null) {
                    largeSalesPriceEditText.setText(CalculateNumber.getInstance()
                            .add(productDetail.getProductLargeUnitSalePrice()).getNumberString());
                }
            }

            linearLayout.addView(buildLabel(context, productDetail.getProductLargeUnitDefinedName(), largeEditText,
                    largeSalesPriceEditText, largeRemarkEditText));
        }
        // Same logic as the large row, using the big-unit values and the product's big-unit sale
        // price.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            bigEditText = new AppCompatEditText(context);
            bigSalesPriceEditText = new AppCompatEditText(context);
            bigRemarkEditText = new AppCompatEditText(context);

            if (copyProductDetail != null) {
                if (copyProductDetail.getBigTotal() != null) {
                    bigEditText.setText(
                            CalculateNumber.getInstance().add(copyProductDetail.getBigTotal()).getNumberString());
                }
                if (copyProductDetail.getbigSales() != null) {
                    bigSalesPriceEditText.setText(
                            CalculateNumber.getInstance().add(copyProductDetail.getbigSales()).getNumberString());
                } else {
                    bigSalesPriceEditText.setText(CalculateNumber.getInstance()
                            .add(productDetail.getProductBigUnitSalePrice()).getNumberString());
                }
                if (StringUtils.isNotNullAndEmpty(copyProductDetail.getBigRemark())) {
                    bigRemarkEditText.setText(copyProductDetail.getBigRemark());
                }
            } else {
                if (productDetail.getProductBigUnitSalePrice() != null) {
                    bigSalesPriceEditText.setText(CalculateNumber.getInstance()
                            .add(productDetail.getProductBigUnitSalePrice()).getNumberString());
                }
            }
            linearLayout.addView(buildLabel(context, productDetail.getProductBigUnitDefinedName(), bigEditText,
                    bigSalesPriceEditText, bigRemarkEditText));
        }
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            smallEditText = new AppCompatEditText(context);
            smallSalesPriceEditText = new AppCompatEditText(context);
            smallRemarkEditText = new AppCompatEditText(context);

            // As in the large and big rows, saved small-unit values take priority. When nothing
            // was saved, only the product's default small price is filled in.
            if (copyProductDetail != null) {
                if (copyProductDetail.getSmallTotal() != null) {
                    smallEditText.setText(
                            CalculateNumber.getInstance().add(copyProductDetail.getSmallTotal()).getNumberString());
                }
                if (copyProductDetail.getsmallSales() != null) {
                    smallSalesPriceEditText.setText(
                            CalculateNumber.getInstance().add(copyProductDetail.getsmallSales()).getNumberString());
                } else {
                    smallSalesPriceEditText.setText(CalculateNumber.getInstance()
                            .add(productDetail.getProductSmallUnitSalePrice()).getNumberString());
                }
                if (StringUtils.isNotNullAndEmpty(copyProductDetail.getSmallRemark())) {
                    smallRemarkEditText.setText(copyProductDetail.getSmallRemark());
                }
            } else {
                if (productDetail.getProductSmallUnitSalePrice() != null) {
                    smallSalesPriceEditText.setText(CalculateNumber.getInstance()
                            .add(productDetail.getProductSmallUnitSalePrice()).getNumberString());
                }
            }
            linearLayout.addView(buildLabel(context, productDetail.getProductSmallUnitDefinedName(), smallEditText,
                    smallSalesPriceEditText, smallRemarkEditText));

        }

        giveLargeEditText = new AppCompatEditText(context);
        giveBigEditText = new AppCompatEditText(context);
        giveSmallEditText = new AppCompatEditText(context);
        // Gift values come only from the saved entry; there is no product default, so a line with
        // nothing saved shows the gift hints.
        if (copyProductDetail != null && copyProductDetail.getGiveSmall() != null) {
            giveSmallEditText
                    .setText(CalculateNumber.getInstance().add(copyProductDetail.getGiveSmall()).getNumberString());
        }
        if (copyProductDetail != null && copyProductDetail.getGiveBig() != null) {
            giveBigEditText.setText(CalculateNumber.getInstance().add(copyProductDetail.getGiveBig()).getNumberString());
        }
        if (copyProductDetail != null && copyProductDetail.getGiveLarge() != null) {
            giveLargeEditText
                    .setText(CalculateNumber.getInstance().add(copyProductDetail.getGiveLarge()).getNumberString());
        }
        // The keyboard goes to the first count field that exists, checked in the order large, big,
        // small. For example, a product with only big and small units opens with the keyboard on
        // the big count. With no units at all, no field is targeted.
        if (largeEditText != null) {
            QMUIKeyboardHelper.showKeyboard(largeEditText, true);
        }else {
            if (bigEditText != null) {
                QMUIKeyboardHelper.showKeyboard(bigEditText, true);
            }else {
                if(smallEditText!=null){
                    QMUIKeyboardHelper.showKeyboard(smallEditText, true);
                }
            }
        }
        // Passes the gift fields just created. buildGiveInformation styles them and adds only
        // those whose unit has a name.
        linearLayout.addView(buildGiveInformation(giveLargeEditText, giveBigEditText, giveSmallEditText));
        linearLayout.addView(buildUnit(context));

        return linearLayout;
    }

    /**
     * Builds one horizontal row holding a gift field and its unit label for each unit with a
     * defined name, followed by a blank spacer. Each unit pair takes weight 3 (field 2, label 1),
     * and add counts it, so the spacer gets 10 - add and the row always sums to 10. With all three
     * units, add is 9 and the spacer weight is 1. With only a small unit, add is 3 and the spacer
     * weight is 7.
     */
    private LinearLayout buildGiveInformation(EditText giveLargeEditText, EditText giveBigEditText,
                                              EditText giveSmallEditText) {
        LinearLayout groupLineEditText = createLabelLinearLayout(context);
        int add = 0;
        // Same name check as in onBuildContent, so a gift field appears for exactly the units that
        // have a count row.
        if (StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())) {
            // Assigning 3 here equals adding it, since add starts at 0 and this is the first unit
            // checked.
            add = 3;
            TextView unitTextView = new TextView(context);
            unitTextView.setText("(" + productDetail.getProductLargeUnitDefinedName() + ")");
            unitTextView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
            LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            unitTextView.setLayoutParams(editTextLp);

            editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
            giveLargeEditText.setLayoutParams(editTextLp);
            // Styled like the count fields in buildLabel: centred text, underline background and
            // decimal number input. Select-all on focus means typing replaces a prefilled value.
            giveLargeEditText.setFocusableInTouchMode(true);
            giveLargeEditText.setFocusable(true);
            giveLargeEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            giveLargeEditText.setBackground(context.getResources().getDrawable(R.drawable.underline));
            giveLargeEditText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
            giveLargeEditText.setHint("赠送");
            giveLargeEditText.setSelectAllOnFocus(true);
            giveLargeEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            giveLargeEditText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
            giveLargeEditText.setHeight(22);
            giveLargeEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

            giveLargeEditText.setId(R.id.qmui_dialog_edit_input);
            giveLargeEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
            giveLargeEditText.setTextSize(16);

            // The field goes before its unit label, matching the count-then-unit order of the unit
            // rows.
            groupLineEditText.addView(giveLargeEditText);
            groupLineEditText.addView(unitTextView);
        }

        if (StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())) {
            // Accumulates, so the spacer weight drops by 3 for each unit present.
            add += 3;
            TextView unitTextView = new TextView(context);
            unitTextView.setText("(" + productDetail.getProductBigUnitDefinedName() + ")");
            unitTextView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
            LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            unitTextView.setLayoutParams(editTextLp);

            editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
            giveBigEditText.setLayoutParams(editTextLp);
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
            giveBigEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
            giveBigEditText.setTextSize(16);

            groupLineEditText.addView(giveBigEditText);
            groupLineEditText.addView(unitTextView);
        }

        if (StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())) {
            // Third possible increment. add reaches at most 9, so the spacer weight never falls
            // below 1.
            add += 3;
            TextView unitTextView = new TextView(context);
            unitTextView.setText("(" + productDetail.getProductSmallUnitDefinedName() + ")");
            unitTextView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
            LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    1);
            unitTextView.setLayoutParams(editTextLp);

            editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
            giveSmallEditText.setLayoutParams(editTextLp);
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
            giveSmallEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);

            groupLineEditText.addView(giveSmallEditText);
            groupLineEditText.addView(unitTextView);
        }

        // Blank spacer whose weight, 10 - add, fills the space of missing units. Each present gift
        // field therefore keeps 2/10 of the row width whatever units exist.
        TextView unitTextView = new TextView(context);
        unitTextView.setText("");
        unitTextView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
        LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                10 - add);

        unitTextView.setLayoutParams(editTextLp);

        groupLineEditText.addView(unitTextView);

        return groupLineEditText;
    }

    /**
     * Builds the header row: the product name, bold and centred at weight 8, beside a delete icon
     * at weight 1. The icon is a TextView with empty text and a left compound drawable.
     */
    private LinearLayout buildTextView(@NonNull Context context, final QMUIDialog dialog, String deliveredProductName) {
        LinearLayout content = createLabelLinearLayout(context);

        TextView lable = new TextView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 8);
        lp.gravity = Gravity.CENTER;
        lable.setLayoutParams(lp);
        lable.setGravity(Gravity.CENTER);
        lable.setText(deliveredProductName);
        lable.setTextSize(20f);
        lable.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        lable.setTextColor(ContextCompat.getColor(context, R.color.qmui_config_color_gray_0));

        TextView deleteView = new TextView(context);
        LinearLayout.LayoutParams deleteLP = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        deleteLP.gravity = Gravity.CENTER;

        deleteView.setLayoutParams(deleteLP);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setText("");
        deleteView.setTextSize(10f);
        deleteView.setTextColor(ContextCompat.getColor(context, R.color.bridge_color));
        deleteView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_delete_grey, 0, 0, 0);
        // A tap goes through removeSelfAction with the dialog this content belongs to.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeSelfAction(dialog);
            }
        });
        deleteView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        content.addView(lable);
        content.addView(deleteView);

        return content;
    }

    /**
     * Builds the stock line as "warehouse:message". The warehouse name comes from the product's
     * inventory detail when it is non-empty, otherwise from warehouseNameDesc. The text after the
     * colon is whatever InventoryUtils.getInventoryMsg returns for the product and its inventory
     * detail. For example, with no inventory detail and warehouseNameDesc "Main", the text starts
     * "Main:".
     */
    private TextView buildUnit(@NonNull Context context) {
        TextView unitTextView = new TextView(context);
        StringBuffer stringBuffer = new StringBuffer();

        ProductInventoryDetail productInventoryDetail = productDetail.getProductInventoryDetail();
        String warhourseName = "";
        // Without an inventory detail the name stays empty, which sends the check below to the
        // fallback.
        if (productInventoryDetail != null) {
            warhourseName = productInventoryDetail.getWarehouseName();
        }
        if (StringUtils.isNotNullAndEmpty(warhourseName)) {
            stringBuffer.append(warhourseName);
        } else {
            stringBuffer.append(warehouseNameDesc);
        }

        stringBuffer.append(":").append(InventoryUtils.getInventoryMsg(productDetail,
                productDetail.getProductInventoryDetail()));
        unitTextView.setText(stringBuffer.toString());
        unitTextView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
        unitTextView.setTextSize(12f);
        // Top padding of 20 pixels separates the stock line from the gift row above it.
        unitTextView.setPadding(0, 20, 0, 0);
        unitTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return unitTextView;
    }

    /**
     * Lays out one unit row as count field, unit label, price field, "(元)" label and remark field,
     * with weights 2, 1, 2, 1 and 3 (total 9). It styles the fields it receives instead of
     * creating them, so the fields onBuildContent stored are the ones shown. onBuildContent always
     * passes a newly created count field, so the null branch below is not taken from there.
     */
    private LinearLayout buildLabel(@NonNull Context context, String unitName, EditText countEditText, EditText priceEditText, EditText remarkEditText) {
        if (countEditText == null) {
            return null;
        }
        // The unit name is wrapped in parentheses; for example, a unit named box gives the label
        // "(box)".
        String str = "(" + unitName + ")";
        LinearLayout groupLineEditText = createLabelLinearLayout(context);

        TextView unitTextView = new TextView(context);
        unitTextView.setText(str);
        unitTextView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
        LinearLayout.LayoutParams editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                1);
        unitTextView.setLayoutParams(editTextLp);

        // The count field takes weight 2, twice its unit label's weight of 1.
        editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        countEditText.setLayoutParams(editTextLp);
        countEditText.setFocusableInTouchMode(true);
        countEditText.setFocusable(true);
        countEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        countEditText.setBackground(context.getResources().getDrawable(R.drawable.underline));
        countEditText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
        countEditText.setHint("数量");
        countEditText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
        countEditText.setHeight(22);
        countEditText.setTextSize(16);
        countEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

        countEditText.setId(R.id.qmui_dialog_edit_input);
        countEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
        // Select-all on focus means typing over a prefilled count replaces it instead of
        // appending.
        countEditText.setSelectAllOnFocus(true);
        countEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        TextView priceTextView = new TextView(context);
        priceTextView.setText("(元)");
        priceTextView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
        editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        priceTextView.setLayoutParams(editTextLp);

        // The price field mirrors the count field's weight and numeric input, so the row reads as
        // two equal number columns with their labels.
        editTextLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        priceEditText.setLayoutParams(editTextLp);
        priceEditText.setFocusableInTouchMode(true);
        priceEditText.setFocusable(true);
        priceEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        priceEditText.setBackground(context.getResources().getDrawable(R.drawable.underline));
        priceEditText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
        priceEditText.setHint("单价");
        priceEditText.setSelectAllOnFocus(true);
        priceEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        priceEditText.setTextSize(16);
        priceEditText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
        priceEditText.setHeight(22);
        priceEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

        priceEditText.setId(R.id.qmui_dialog_edit_input);
        priceEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);

        // This runs after setFocusable(true) above and overrides it: the price field can take
        // focus only when CommonData reports the change-price permission as exactly "Y". Otherwise
        // it still shows the prefilled price.
        priceEditText.setFocusable(StringUtils.equalString(CommonData.getChangePricePermission(), "Y"));

        // The remark takes weight 3, the widest column, and accepts free text instead of numbers.
        remarkEditText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
        remarkEditText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        remarkEditText.setBackground(context.getResources().getDrawable(R.drawable.underline));
        remarkEditText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
        remarkEditText.setHint("备注");
        remarkEditText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
        remarkEditText.setHeight(22);
        remarkEditText.setTextSize(16);
        remarkEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

        remarkEditText.setId(R.id.qmui_dialog_edit_input);
        remarkEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);

        // The order of addView sets the column order: each label follows the field it names.
        groupLineEditText.addView(countEditText);
        groupLineEditText.addView(unitTextView);
        groupLineEditText.addView(priceEditText);
        groupLineEditText.addView(priceTextView);
        groupLineEditText.addView(remarkEditText);

        return groupLineEditText;
    }

    /**
     * Horizontal container, full width and wrapping its height, with 5dp padding converted to
     * pixels. The header, unit rows and gift row all use it, so their children can share its width
     * by weight.
     */
    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout labelLinearLayout = new LinearLayout(context);
        labelLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        labelLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = QMUIDisplayHelper.dp2px(context, 5);
        labelLinearLayout.setPadding(padding, padding, padding, padding);

        return labelLinearLayout;
    }

    /**
     * Runs after QMUI has built the dialog. The parent call comes first. The root layout's max
     * percent is then set to 1 and its width pinned to x by using x as both minimum and maximum.
     * Finally the window is set to full width and content height.
     */
    @Override
    protected void onAfterCreate(@NonNull QMUIDialog dialog, @NonNull QMUIDialogRootLayout rootLayout,
                                 @NonNull Context context) {
        super.onAfterCreate(dialog, rootLayout, context);
        rootLayout.setMaxPercent(1f);
        rootLayout.setMinWidth(x);
        rootLayout.setMaxWidth(x);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Forwards the dialog and product to the callback; with no callback set, tapping delete does
     * nothing. This method does not dismiss the dialog itself.
     */
    private void removeSelfAction(QMUIDialog dialog) {
        if (deleteSelectAction != null) {
            deleteSelectAction.deleteProductDetail(dialog, productDetail);
        }
    }

    // 接口
    interface DeleteSelectAction {

        /**
         * Receives the dialog that holds the tapped delete icon and the product this builder was
         * created for.
         */
        void deleteProductDetail(QMUIDialog dialog, ProductDetail productDetail);
    }
}
