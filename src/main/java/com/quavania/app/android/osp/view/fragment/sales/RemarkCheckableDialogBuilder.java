/*
 * Builds a QMUI menu dialog of single-choice remark options, with a checkmark beside the chosen
 * row. addItems adds one row per given text, then a fixed "clear" row and a fixed "custom" row,
 * each in its own color, all sharing one listener. As a result, the clear row's index is
 * itemList.length and the custom row's index is itemList.length + 1. The index set before showing
 * is applied when the content is created, and clicking a row moves the checkmark there and records
 * its index. MarkItemView is the row: a text view constrained to the left of a checkmark image
 * pinned at the right.
 */
package com.quavania.app.android.osp.view.fragment.sales;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quavania.app.android.osp.R;
import com.qmuiteam.qmui.skin.QMUISkinHelper;
import com.qmuiteam.qmui.skin.QMUISkinValueBuilder;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogView;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

public class RemarkCheckableDialogBuilder extends QMUIDialog.MenuBaseDialogBuilder<RemarkCheckableDialogBuilder> {
    /**
     * -1 means no row is checked; onCreateContent ignores any value outside 0 to row count minus
     * one.
     */
    private int mCheckedIndex = -1;
    private Context context ;


    public RemarkCheckableDialogBuilder(Context context) {
        super(context);
        this.context = context ;
    }

    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    /**
     * Takes effect only if called before the dialog content is created, because only
     * onCreateContent reads it to check a row. Returns this for chaining.
     */
    public RemarkCheckableDialogBuilder setCheckedIndex(int checkedIndex) {
        mCheckedIndex = checkedIndex;
        return this;
    }

    @Nullable
    @Override
    protected View onCreateContent(QMUIDialog dialog, QMUIDialogView parent, Context context) {
        // The super call creates the menu item views, so mMenuItemViews is filled before the
        // stored index is applied.
        View view = super.onCreateContent(dialog, parent, context);
        // Example: with 4 rows, an index of 4 or -1 leaves every row unchecked.
        if (mCheckedIndex > -1 && mCheckedIndex < mMenuItemViews.size()) {
            mMenuItemViews.get(mCheckedIndex).setChecked(true);
        }
        return view;
    }

    @Override
    protected void onItemClick(int index) {
        // Enforces single choice: the clicked row is checked and recorded, and every other row is
        // unchecked.
        for (int i = 0; i < mMenuItemViews.size(); i++) {
            QMUIDialogMenuItemView itemView = mMenuItemViews.get(i);
            if (i == index) {
                itemView.setChecked(true);
                mCheckedIndex = index;
            } else {
                itemView.setChecked(false);
            }
        }
    }

    /**
     * Example: {"A","B"} yields rows 0 "A", 1 "B", 2 "清除", 3 "自定义......".
     */
    public RemarkCheckableDialogBuilder addItems(CharSequence[] itemList, final DialogInterface.OnClickListener listener) {
        for (final CharSequence item : itemList) {
            addItem(new ItemViewFactory() {
                @Override
                public QMUIDialogMenuItemView createItemView(Context context) {
                    // A color of 0 makes createItemTextViewForRemark take the text color from the
                    // skin's dialog menu item attribute.
                    return new MarkItemView(context, item,0);
                }
            }, listener);

        }

        addItem(new ItemViewFactory() {
            @Override
            public QMUIDialogMenuItemView createItemView(Context context) {
                // The color is resolved from the builder's own context, so it is fixed and not
                // skin-driven.
                return new MarkItemView(context, "清除",RemarkCheckableDialogBuilder.this.context.getResources().getColor(R.color.bridge_color));
            }
        }, listener);

        addItem(new ItemViewFactory() {
            @Override
            public QMUIDialogMenuItemView createItemView(Context context) {
                return new MarkItemView(context,"自定义......",RemarkCheckableDialogBuilder.this.context.getResources().getColor(R.color.viewfinder_laser));
            }
        }, listener);


        return this;
    }

    public static class MarkItemView extends QMUIDialogMenuItemView {
        private AppCompatImageView mCheckedView;
        private TextView mTextView;
        private Context mContext ;
        /**
         * Reads the mark's margin and drawable from the dialog menu item style. It then places the
         * check image at the right and stretches the text across the space to its left.
         */
        public MarkItemView(Context context,int textColor) {
            super(context);
            this.mContext = context ;
            mCheckedView = new AppCompatImageView(mContext);
            mCheckedView.setId(View.generateViewId());

            int margin = 0;
            // A null AttributeSet means values come only from the theme style named by
            // qmui_dialog_menu_item_style.
            @SuppressLint("CustomViewStyleable") TypedArray typedArray = context.obtainStyledAttributes(
                    null, com.qmuiteam.qmui.R.styleable.QMUIDialogMenuMarkDef, R.attr.qmui_dialog_menu_item_style, 0);
            for (int i = 0, n = typedArray.getIndexCount(); i < n; i++) {
                int attr = typedArray.getIndex(i);
                // 0: 勾选标记的间距, 1: 勾选标记的图片
                if (attr == 0) {
                    margin = typedArray.getDimensionPixelSize(attr, 0);
                } else if (attr == 1) {
                    mCheckedView.setImageDrawable(QMUIResHelper.getAttrDrawable(context, typedArray, attr));
                }
            }
            // The TypedArray must be recycled once read; it is not touched after this.
            typedArray.recycle();

            QMUISkinValueBuilder skinValueBuilder = QMUISkinValueBuilder.acquire();
            skinValueBuilder.src(R.attr.qmui_skin_support_dialog_mark_drawable);
            QMUISkinHelper.setSkinValue(mCheckedView, skinValueBuilder);
            QMUISkinValueBuilder.release(skinValueBuilder);

            // Pins the check image to the parent's right edge, vertically centered.
            LayoutParams lp = new ConstraintLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            addView(mCheckedView, lp);

            mTextView = createItemTextViewForRemark(mContext,textColor);
            mTextView.setTextColor(textColor);
            // A 0x0 size with both horizontal constraints makes the text fill from the parent's
            // left edge to the check image, separated by the styled margin.
            LayoutParams lp2 = new ConstraintLayout.LayoutParams(0, 0);
            lp2.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp2.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp2.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lp2.rightToLeft = mCheckedView.getId();
            lp2.rightMargin = margin;
            addView(mTextView, lp2);

            // Rows start unchecked; notifyCheckChange toggles this visibility.
            mCheckedView.setVisibility(INVISIBLE);
        }

        public MarkItemView(Context context, CharSequence s,int textColor) {
            // Delegates all view setup to the two-argument constructor, which creates mTextView
            // before setText uses it.
            this(context,textColor);
            setText(s);
        }

        public void setText(CharSequence s) {
            mTextView.setText(s);
        }

        @Override
        protected void notifyCheckChange(boolean checked) {
            // Uses INVISIBLE rather than GONE, so the text width stays the same whether or not the
            // row is checked.
            mCheckedView.setVisibility(checked ? VISIBLE : INVISIBLE);
        }

        /**
         * Builds a single-line text view, middle-ellipsized, with gravity, color and size taken
         * from the dialog menu text style. A nonzero textColor then overrides the styled color;
         * zero defers to the skin color.
         */
        public static TextView createItemTextViewForRemark(Context context,int textColor) {
            TextView textView = new QMUISpanTouchFixTextView(context);

            TypedArray typedArray = context.obtainStyledAttributes(
                    null, com.qmuiteam.qmui.R.styleable.QMUIDialogMenuTextStyleDef, R.attr.qmui_dialog_menu_item_style, 0);
            for (int i = 0, n = typedArray.getIndexCount(); i < n; i++) {
                int attr = typedArray.getIndex(i);
                // 2: 对齐方式, 1: 文字颜色, 0: 文字大小
                if (attr == 2) {
                    textView.setGravity(typedArray.getInt(attr, -1));
                } else if (attr == 1) {
                    textView.setTextColor(typedArray.getColorStateList(attr));
                } else if (attr == 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, typedArray.getDimensionPixelSize(attr, 0));
                }
            }
            typedArray.recycle();

            textView.setId(View.generateViewId());
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // Stops the text from taking the row's pressed or checked state.
            textView.setDuplicateParentStateEnabled(false);
            QMUISkinValueBuilder skinValueBuilder = QMUISkinValueBuilder.acquire();

            if(textColor == 0){
                skinValueBuilder.textColor(R.attr.qmui_skin_support_dialog_menu_item_text_color);
            }else{
                textView.setTextColor(textColor);
            }
            QMUISkinHelper.setSkinValue(textView, skinValueBuilder);
            QMUISkinValueBuilder.release(skinValueBuilder);
            return textView;
        }
    }
}
