/*
 * Builds the body of a QMUI dialog for entering a product's transfer quantity. It shows the
 * product name, then a numeric field for each unit the product defines, each prefilled with the
 * total already stored for this product in the InventoryTransferFactory, then two lines with the
 * remaining stock at the outgoing and incoming warehouses. The builder only creates and fills the
 * fields and never writes to the factory, so the caller reads the entered text through the field
 * getters, which return null for a unit the product does not define. Warehouse names come from the
 * product's stock details, and fall back to the names given through the constructor or the
 * setters.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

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
import com.quavania.app.android.osp.view.fragment.inventory.OperateOneProductInfo;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

public class EditProductNumberCountBuilder extends QMUIDialog.AutoResizeDialogBuilder {

    private ProductDetail productDetail;
    private Context context;
    /**
     * Created anew in onBuildContent each time it runs, and only for a unit whose defined name is
     * non-empty; null otherwise.
     */
    private EditText largeEditText;
    private EditText bigEditText;
    private EditText smallEditText;
    /**
     * Used here only to look up the product's current totals.
     */
    private InventoryTransferFactory inventoryTransferFactory;
    // 出库仓库名称
    private String outWarehouseName;
    // 入库仓库名称
    private String inWarehouseName;
    /**
     * Leaves both fallback warehouse names null. A heading then shows a name only when the
     * product's stock detail has one, unless the setters are called before the dialog is built.
     */
    public EditProductNumberCountBuilder(Context context,ProductDetail productDetail,InventoryTransferFactory inventoryTransferFactory) {
        super(context);
        this.context = context;
        this.productDetail = productDetail;
        this.inventoryTransferFactory = inventoryTransferFactory;
    }

    public EditProductNumberCountBuilder(Context context,ProductDetail productDetail,InventoryTransferFactory inventoryTransferFactory
            ,String outWarehouseName
            ,String inWarehouseName
            ) {
        super(context);
        this.context = context;
        this.productDetail = productDetail;
        this.inventoryTransferFactory = inventoryTransferFactory;
        this.outWarehouseName = outWarehouseName;
        this.inWarehouseName = inWarehouseName;
    }

    public EditText getLargeEditText() {
        return largeEditText;
    }

    public EditText getBigEditText() {
        return bigEditText;
    }

    public EditText getSmallEditText() {
        return smallEditText;
    }

    public ProductDetail getProductDetail() {
        return productDetail;
    }

    /**
     * Called by QMUIDialog while the dialog is created. The unit rows follow the product's defined
     * unit names, not the stored line; when getProductInfoMapByProduct finds no line, every field
     * starts empty.
     */
    @Override
    public View onBuildContent(@NonNull QMUIDialog dialog, @NonNull Context context) {

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(linearParams);

        int padding = QMUIDisplayHelper.dp2px(context, 10);

        // Looked up before the rows are built so each field can be prefilled with its unit's
        // stored total.
        OperateOneProductInfo productInfo = inventoryTransferFactory.getProductInfoMapByProduct(productDetail);
        layout.setPadding(padding, padding, padding, padding);

        // Rows go from top to bottom: the bold product name, the large, big and small unit rows,
        // then the outgoing and the incoming stock lines.
        layout.addView(buildTextView(context,productDetail.getProductName()));
        if(StringUtils.isNotNullAndEmpty(productDetail.getProductLargeUnitDefinedName())){
            largeEditText = new AppCompatEditText(context);
            if(productInfo != null){
                if(productInfo.getLargeTotal() != null){
                    largeEditText.setText(CalculateNumber.getInstance().add(productInfo.getLargeTotal()).getNumberString());
                }
            }
            layout.addView(buildLabel(context,productDetail.getProductLargeUnitDefinedName(),largeEditText));
        }

        if(StringUtils.isNotNullAndEmpty(productDetail.getProductBigUnitDefinedName())){
            bigEditText = new AppCompatEditText(context);
            if(productInfo != null){
                if(productInfo.getBigTotal() != null){
                    bigEditText.setText(CalculateNumber.getInstance().add(productInfo.getBigTotal()).getNumberString());
                }
            }
            layout.addView(buildLabel(context,productDetail.getProductBigUnitDefinedName(),bigEditText));
        }

        if(StringUtils.isNotNullAndEmpty(productDetail.getProductSmallUnitDefinedName())){
            smallEditText = new AppCompatEditText(context);
            if(productInfo != null){
                if(productInfo.getSmallTotal() != null){
                    smallEditText.setText(CalculateNumber.getInstance().add(productInfo.getSmallTotal()).getNumberString());
                }
            }
            layout.addView(buildLabel(context,productDetail.getProductSmallUnitDefinedName(),smallEditText));
        }

        layout.addView(buildUnit(context));

        layout.addView(buildUnit2(context));
        return layout;
    }


    /**
     * Title in 18sp bold, centered both within its own bounds and within the column.
     */
    private TextView buildTextView(@NonNull Context context,String text){
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(18);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(ContextCompat.getColor(context, R.color.qmui_config_color_gray_2));
        return  textView;
    }

    /**
     * 出库单位
     */
    private TextView buildUnit(@NonNull Context context){
        // The heading takes the outgoing warehouse name from the product's stock detail, and only
        // when that is empty from outWarehouseName. For example, with no stock detail and
        // outWarehouseName "A", it reads the prefix, then "(A):", then the remaining-stock text.
        // With neither name it is the prefix, the colon and the text.
        TextView textView = new TextView(context);
        StringBuffer unit = new StringBuffer();
        String warehouseName = "";
        ProductInventoryDetail outProductInventoryDetail = productDetail.getProductOutInventoryDetail();
        if(outProductInventoryDetail  != null){
            warehouseName = outProductInventoryDetail.getWarehouseName();
        }
        unit.append("出");
        if(StringUtils.isNullOrEmpty(warehouseName)){
            warehouseName = outWarehouseName;
        }
        if(StringUtils.isNotNullAndEmpty(warehouseName)){
            unit.append("(");
            unit.append(warehouseName);
            unit.append(")");
        }
        // 获得库存剩余信息
        String unitRemainMsg = InventoryUtils.getInventoryRemainMsg(productDetail, productDetail.getProductOutInventoryDetail());
        // The colon is appended whether or not a warehouse name was shown.
        unit.append(":");
        unit.append(unitRemainMsg);
        textView.setText(unit.toString());
        textView.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
        textView.setTextSize(13);
        // These padding values are raw pixels: 20 above the outgoing line and 10 above the
        // incoming one, which separates the stock lines from the unit rows. The 13 text size is in
        // sp.
        textView.setPadding(0,20,0,0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     *  入库单位
     */
    private TextView buildUnit2(@NonNull Context context){
        // Mirror of buildUnit for the incoming side, with inWarehouseName as the fallback name.
        TextView textView = new TextView(context);
        StringBuffer unit = new StringBuffer();
        String warehouseName = "";
        ProductInventoryDetail inProductInventoryDetail = productDetail.getProductInInventoryDetail();
        if(inProductInventoryDetail  != null){
            warehouseName = inProductInventoryDetail.getWarehouseName();
        }
        if(StringUtils.isNullOrEmpty(warehouseName)){
            warehouseName = inWarehouseName;
        }
        unit.append("入");
        if(StringUtils.isNotNullAndEmpty(warehouseName)){
            unit.append("(");
            unit.append(warehouseName);
            unit.append(")");
        }
        // 获得库存剩余信息
        String unitRemainMsg = InventoryUtils.getInventoryRemainMsg(productDetail, productDetail.getProductInInventoryDetail());
        unit.append(":");
        unit.append(unitRemainMsg);
        textView.setText(unit.toString());
        textView.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
        textView.setTextSize(13);
        textView.setPadding(0,10,0,0);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }
    /**
     * Same row layout as the fragment's, with the field at weight 2 followed by the bracketed unit
     * name at weight 1. Every field built here gets the same id, R.id.qmui_dialog_edit_input, and
     * a height of 24 pixels. Input is limited to decimal numbers, and focusing selects all the
     * text so typing replaces the prefilled total.
     */
    private LinearLayout buildLabel(@NonNull Context context,String name,EditText editText){

        if(editText == null){
            return null;
        }
        String labelStr = "("+name+")";
        LinearLayout labelLayout = createLabelLinearLayout(context);
        TextView label = new TextView(context);
        label.setText(labelStr);
        label.setTextColor(ContextCompat.getColor(context,R.color.app_color_description));
        label.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT ,1));

        editText.setSelectAllOnFocus(true);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT ,2));
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setBackground(context.getResources().getDrawable(R.drawable.underline));
        editText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_3));
        editText.setHeight(24);
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        editText.setId(R.id.qmui_dialog_edit_input);
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

        labelLayout.addView(editText);
        labelLayout.addView(label);
        return  labelLayout;
    }

    /**
     * Full-width horizontal row with 5dp padding, one for each unit.
     */
    private LinearLayout createLabelLinearLayout(Context context){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = QMUIDisplayHelper.dp2px(context, 5);
        linearLayout.setPadding(padding, padding, padding, padding);
        return  linearLayout;
    }

    public String getOutWarehouseName() {
        return outWarehouseName;
    }

    /**
     * Takes effect only if called before the dialog is built, because buildUnit reads it at that
     * point.
     */
    public void setOutWarehouseName(String outWarehouseName) {
        this.outWarehouseName = outWarehouseName;
    }

    public String getInWarehouseName() {
        return inWarehouseName;
    }

    public void setInWarehouseName(String inWarehouseName) {
        this.inWarehouseName = inWarehouseName;
    }
}
