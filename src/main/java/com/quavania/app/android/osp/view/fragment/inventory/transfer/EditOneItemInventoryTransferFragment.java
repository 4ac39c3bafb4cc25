/*
 * Shows one product line of a stock transfer for editing. It builds a numeric field for each unit
 * the line names (large, big, small), prefilled from the line's current totals, and below them the
 * remaining stock at the outgoing and incoming warehouses. The caller must pass in the shared
 * InventoryTransferFactory, the product code and the InventoryRemainMapping through the setters
 * before the view is created, and onCreateView builds the top bar, the fields and the buttons from
 * them. OK writes the fields back into the factory and marks it edited, delete removes the line,
 * and both then leave the page, so the change reaches the caller only through the shared factory.
 */
package com.quavania.app.android.osp.view.fragment.inventory.transfer;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.bo.inventory.ProductInventoryDetail;
import com.quavania.app.android.osp.common.CalculateNumber;
import com.quavania.app.android.osp.common.MapUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.fragment.common.InventoryUtils;
import com.quavania.app.android.osp.view.fragment.inventory.OperateOneProductInfo;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import java.util.Map;

public class EditOneItemInventoryTransferFragment extends BaseFragment {
    /**
     * Shared with the page that opens this one. It is read for the line and the warehouse names,
     * and written on OK and delete. It is null when the fragment was recreated without the setters
     * being called, and onCreateView then closes the page.
     */
    private InventoryTransferFactory inventoryTransferFactory;
    private QMUITopBarLayout mTopBar;
    private View root;
    private LinearLayout editArea;
    /**
     * Each unit field stays null when the line has no name for that unit, and the OK handler then
     * sends null for that unit.
     */
    private EditText largeEditText;
    private EditText bigEditText;
    private EditText smallEditText;
    private QMUIRoundButton editOk;
    private TextView deleteButton;
    /**
     * Key of the line in the factory and in both stock maps of inventoryRemainMapping.
     */
    private String productCode;


    /**
     * Holds the stock details for each side, keyed by product code. It must be set before the view
     * is built, because buildInventoryCommon reads it without a null check.
     */
    private InventoryRemainMapping inventoryRemainMapping;

    @Override
    protected View onCreateView() {
        root = LayoutInflater.from(getActivity()).inflate(R.layout.edit_inventory_transfer_item_layout,null);
        // Rebuilt by the system, for example after a rotation, the page has none of its line and
        // closes, back to the transfer.
        if (inventoryTransferFactory == null) {
            popBackStack();
            return root;
        }
        // The views must be looked up here, before initTopBar, initPage and initSubmitButton use
        // them.
        mTopBar = root.findViewById(R.id.topbar);
        editArea = root.findViewById(R.id.edit_one_inventory_transfer_item);
        editOk = root.findViewById(R.id.edit_inventory_transfer_unit_ok);
        deleteButton = root.findViewById(R.id.delete_inventory_transfer_item);
        initTopBar();
        initPage();
        initSubmitButton();
        return root;
    }


    private void initSubmitButton() {
        editOk.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // 设置商品的数量
                Double large = null;
                Double big = null;
                Double small = null;
                if(largeEditText != null){
                    String largeStr = largeEditText.getText().toString();
                    if(StringUtils.isNotNullAndEmpty(largeStr)){
                        large = CalculateNumber.getInstance().add(largeStr).getDouble();
                    }
                }
                if(bigEditText != null){
                    String bigStr = bigEditText.getText().toString();
                    if(StringUtils.isNotNullAndEmpty(bigStr)){
                        big = CalculateNumber.getInstance().add(bigStr).getDouble();
                    }
                }
                if(smallEditText != null){
                    String smallStr = smallEditText.getText().toString();
                    if(StringUtils.isNotNullAndEmpty(smallStr)){
                        small = CalculateNumber.getInstance().add(smallStr).getDouble();
                    }
                }
                // 设置完毕数量后，更新
                inventoryTransferFactory.updateProductInfoMap(productCode,large,big,small);
                // 已经编辑
                inventoryTransferFactory.edit = true;
                // 回到编辑单据页面
                popBackStack();
            }
        });

        // 删除
        deleteButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Drops the whole line from the factory by product code, then returns to the
                // previous page.
                inventoryTransferFactory.removeOneProduct(productCode);
                // 回到编辑单据页面
                popBackStack();
            }
        });
    }

    /**
     * 初始化TopBar
     */
    private void initTopBar(){

        // 返回按钮
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popBackStack();
            }
        });
        // 设置标题
        mTopBar.setTitle("修改");
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public InventoryTransferFactory getInventoryTransferFactory() {
        return inventoryTransferFactory;
    }

    /**
     * Must be called before the fragment is shown, because onCreateView closes the page while this
     * is still null.
     */
    public void setInventoryTransferFactory(InventoryTransferFactory inventoryTransferFactory) {
        this.inventoryTransferFactory = inventoryTransferFactory;
    }

    private void initPage(){
        // Without a stored line for this code the edit area stays empty and no unit field is
        // created, so a later tap on OK passes null for all three units.
        OperateOneProductInfo productInfo =  inventoryTransferFactory.getOneProductInfoMap(productCode);
        if(productInfo == null){
            return;
        }
        View productView = onBuildContent(productInfo);
        editArea.addView(productView);
    }

    /**
     * Builds a vertical column with 10dp padding. It adds one row for each unit with a non-empty
     * name, in the order large, big, small, each prefilled with the line's current total as
     * formatted by CalculateNumber, and then the two stock lines. Each new field is stored in its
     * member before buildLabel runs, so the OK handler can read it later.
     */
    public View onBuildContent(OperateOneProductInfo oneProductInfo) {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(linearParams);
        int padding = QMUIDisplayHelper.dp2px(context, 10);
        layout.setPadding(padding, padding, padding, padding);
        if(StringUtils.isNotNullAndEmpty(oneProductInfo.getLargeName())){
            largeEditText = new AppCompatEditText(context);
            if(oneProductInfo != null){
                if(oneProductInfo.getLargeTotal() != null){
                    largeEditText.setText(CalculateNumber.getInstance().add(oneProductInfo.getLargeTotal()).getNumberString());
                }
            }
            layout.addView(buildLabel(oneProductInfo,oneProductInfo.getLargeName(),largeEditText));
        }
        if(StringUtils.isNotNullAndEmpty(oneProductInfo.getBigName())){
            bigEditText = new AppCompatEditText(context);
            if(oneProductInfo != null){
                if(oneProductInfo.getBigTotal() != null){
                    bigEditText.setText(CalculateNumber.getInstance().add(oneProductInfo.getBigTotal()).getNumberString());
                }
            }
            layout.addView(buildLabel(oneProductInfo,oneProductInfo.getBigName(),bigEditText));
        }
        if(StringUtils.isNotNullAndEmpty(oneProductInfo.getSmallName())){
            smallEditText = new AppCompatEditText(context);
            if(oneProductInfo != null){
                if(oneProductInfo.getSmallTotal() != null){
                    smallEditText.setText(CalculateNumber.getInstance().add(oneProductInfo.getSmallTotal()).getNumberString());
                }
            }
            layout.addView(buildLabel(oneProductInfo,oneProductInfo.getSmallName(),smallEditText));
        }
        layout.addView(buildInventoryCommon(oneProductInfo));
        return layout;
    }

    /**
     * Makes one horizontal row with the numeric field first at weight 2 and the bracketed unit
     * name after it at weight 1, so the field takes two thirds of the width. The field gets a
     * generated view id and accepts decimal numbers. It selects all its text on focus, so typing
     * replaces the prefilled total.
     */
    private LinearLayout buildLabel(OperateOneProductInfo oneProductInfo,String name,EditText editText){
        if(editText == null){
            return null;
        }
        Context context = getContext();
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
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        editText.setTextSize(18);

        editText.setId(View.generateViewId());
        editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);

        labelLayout.addView(editText);
        labelLayout.addView(label);
        return  labelLayout;
    }

    private LinearLayout buildInventoryCommon(OperateOneProductInfo oneProductInfo){
        // Each side's map is searched by product code only when it is non-empty; a missing map or
        // entry leaves that detail null.
        Map<String,ProductInventoryDetail> inInventoryMapping = inventoryRemainMapping.getInInventory();
        ProductInventoryDetail productInInventoryDetail = null;
        if(MapUtils.isNotEmpty(inInventoryMapping)){
            productInInventoryDetail = inInventoryMapping.get(productCode);
        }
        Map<String,ProductInventoryDetail> outInventoryMapping = inventoryRemainMapping.getOutInventory();
        ProductInventoryDetail productOutInventoryDetail = null;
        if(MapUtils.isNotEmpty(outInventoryMapping)){
            productOutInventoryDetail = outInventoryMapping.get(productCode);
        }

        TextView outInventoryTextView = new TextView(getContext());
        StringBuffer outInfoBuffer = new StringBuffer();
        // The heading takes the warehouse name from the stock detail, and otherwise from the
        // factory's outgoing name. With neither, no bracketed name and no colon are added, and the
        // prefix is followed directly by the remaining-stock text.
        outInfoBuffer.append("出");
        if(productOutInventoryDetail != null){
            outInfoBuffer.append("(");
            outInfoBuffer.append(productOutInventoryDetail.getWarehouseName());
            outInfoBuffer.append(")");
            outInfoBuffer.append(":");
        }else if(inventoryTransferFactory != null && StringUtils.isNotNullAndEmpty(inventoryTransferFactory.getOutWarehouseName())){
            outInfoBuffer.append("(");
            outInfoBuffer.append(inventoryTransferFactory.getOutWarehouseName());
            outInfoBuffer.append(")");
            outInfoBuffer.append(":");
        }
        // The remaining-stock text is built from the line and the detail, which may be null at
        // this point.
        String outInventoryRemainMsg = InventoryUtils.getInventoryMsgByTransferOneProductInfoForRemain(oneProductInfo,productOutInventoryDetail);
        outInfoBuffer.append(outInventoryRemainMsg);
        outInventoryTextView.setText(outInfoBuffer.toString());
        outInventoryTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.app_color_description));
        outInventoryTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // Same build for the incoming side, using the factory's incoming warehouse name as the
        // fallback.
        TextView inInventoryTextView = new TextView(getContext());
        StringBuffer inInfoBuffer = new StringBuffer();
        inInfoBuffer.append("入");
        if(productInInventoryDetail != null){
            inInfoBuffer.append("(");
            inInfoBuffer.append(productInInventoryDetail.getWarehouseName());
            inInfoBuffer.append(")");
            inInfoBuffer.append(":");
        }else if(inventoryTransferFactory != null && StringUtils.isNotNullAndEmpty(inventoryTransferFactory.getInWarehouseName())){
            inInfoBuffer.append("(");
            inInfoBuffer.append(inventoryTransferFactory.getInWarehouseName());
            inInfoBuffer.append(")");
            inInfoBuffer.append(":");
        }
        String inInventoryRemainMsg = InventoryUtils.getInventoryMsgByTransferOneProductInfoForRemain(oneProductInfo,productInInventoryDetail);
        inInfoBuffer.append(inInventoryRemainMsg);
        inInventoryTextView.setText(inInfoBuffer.toString());
        inInventoryTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.app_color_description));
        inInventoryTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // The outgoing line goes first and the incoming line second, stacked in a vertical box
        // with 5dp padding.
        LinearLayout labelLayout = createLabelLinearLayoutVertical(getContext());
        labelLayout.addView(outInventoryTextView);
        labelLayout.addView(inInventoryTextView);
        return  labelLayout;
    }

    /**
     * Full-width horizontal row with 5dp padding on every side, with its height wrapping its
     * content; used for each unit row.
     */
    private LinearLayout createLabelLinearLayout(Context context){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = QMUIDisplayHelper.dp2px(context, 5);
        linearLayout.setPadding(padding, padding, padding, padding);
        return  linearLayout;
    }

    private LinearLayout createLabelLinearLayoutVertical(Context context){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = QMUIDisplayHelper.dp2px(context, 5);
        linearLayout.setPadding(padding, padding, padding, padding);
        return  linearLayout;
    }

    /**
     * Read only by buildInventoryCommon while the view is built.
     */
    public InventoryRemainMapping getInventoryRemainMapping() {
        return inventoryRemainMapping;
    }

    public void setInventoryRemainMapping(InventoryRemainMapping inventoryRemainMapping) {
        this.inventoryRemainMapping = inventoryRemainMapping;
    }
}
