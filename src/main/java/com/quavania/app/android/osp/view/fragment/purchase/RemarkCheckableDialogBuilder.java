/*
 * Builds a QMUI menu dialog whose items act as single-choice rows, with a check mark on the right
 * of the selected row. The builder keeps the selected position in mCheckedIndex: calling
 * setCheckedIndex before the dialog is shown pre-checks that row when the content is created, and
 * each click moves the check to the clicked row. addItems appends the caller's labels followed by
 * two fixed rows, a colored clear row and a colored custom row, and all of them share one
 * listener. MarkItemView draws each row from the QMUI dialog menu style and skin attributes, with
 * an optional fixed text color.
 */
package com.quavania.app.android.osp.view.fragment.purchase;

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
     * -1 means no row is checked; when content is built, a value outside 0..size-1 is ignored.
     */
    private int mCheckedIndex = -1;

    /**
     * Kept so the fixed rows read their colors from this context, not from the one passed to the
     * item factory.
     */
    private Context context;
    public RemarkCheckableDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the row of the latest click, or the preset value if no row has been clicked.
     */
    public int getCheckedIndex() {
        return mCheckedIndex;
    }

    public RemarkCheckableDialogBuilder setCheckedIndex(int checkedIndex) {
        mCheckedIndex = checkedIndex;
        return this;
    }

    @Nullable
    @Override
    protected View onCreateContent(QMUIDialog dialog, QMUIDialogView parent, Context context) {
        // Item views exist only after the superclass has built the content, so the preset check
        // has to be applied afterwards.
        View content = super.onCreateContent(dialog, parent, context);
        if (mCheckedIndex > -1 && mCheckedIndex < mMenuItemViews.size()) {
            mMenuItemViews.get(mCheckedIndex).setChecked(true);
        }
        return content;
    }

    @Override
    protected void onItemClick(int which) {
        // Walks every row so that only the clicked one stays checked; for example, with rows 0 to
        // 3 and which = 2, only row 2 is checked and mCheckedIndex becomes 2.
        for (int i = 0; i < mMenuItemViews.size(); i++) {
            QMUIDialogMenuItemView itemView = mMenuItemViews.get(i);
            if (i == which) {
                itemView.setChecked(true);
                mCheckedIndex = which;
            } else {
                itemView.setChecked(false);
            }
        }
    }

    public RemarkCheckableDialogBuilder addItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        // Each label becomes a MarkItemView with textColor 0, so it keeps the skin's menu color.
        for (int i = 0; i < items.length; i++) {
            final CharSequence item = items[i];
            final int index = i;
            this.addItem(new ItemViewFactory() {
                @Override
                public QMUIDialogMenuItemView createItemView(Context context) {
                    return new MarkItemView(context, item,0);
                }
            }, listener);
        }

        // 添加清除选项
        this.addItem(new ItemViewFactory() {
            @Override
            public QMUIDialogMenuItemView createItemView(Context context) {
                // With n caller labels and no earlier items, this clear row sits at index n and
                // the custom row at n+1.
                return new MarkItemView(context, "清除",RemarkCheckableDialogBuilder.this.context.getResources().getColor(R.color.bridge_color));
            }
        }, listener);
        // 添加自定义选项
        this.addItem(new ItemViewFactory() {
            @Override
            public QMUIDialogMenuItemView createItemView(Context context) {
                return new MarkItemView(context, "自定义......", RemarkCheckableDialogBuilder.this.context.getResources().getColor(R.color.viewfinder_laser));
            }
        }, listener);

        return this;
    }

    /**
     * Menu row with a text label on the left and a check-mark image on the right, shown only while
     * the row is checked.
     */
    public static class MarkItemView  extends QMUIDialogMenuItemView{
        private AppCompatImageView mCheckedView;
        private TextView mTextView;

        private Context mContext;
        public MarkItemView(Context context,int textColor) {
            super(context);
            mContext = context;
            mCheckedView = new AppCompatImageView(mContext);
            mCheckedView.setId(View.generateViewId());
            // From this styleable, index 0 gives the mark's right margin in pixels and index 1 its
            // drawable; other indices are ignored.
            @SuppressLint("CustomViewStyleable") TypedArray typedArray = context.obtainStyledAttributes(
                    null, com.qmuiteam.qmui.R.styleable.QMUIDialogMenuMarkDef, R.attr.qmui_dialog_menu_item_style, 0);
            int markMarginRight = 0;
            int n = typedArray.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = typedArray.getIndex(i);
                if (attr == 0) {
                    markMarginRight = typedArray.getDimensionPixelSize(attr, 0);
                } else if (attr == 1) {
                    mCheckedView.setImageDrawable(QMUIResHelper.getAttrDrawable(context, typedArray, attr));
                }
            }
            // Recycled right after reading, because TypedArray instances come from a shared pool.
            typedArray.recycle();
            // The skin value builder is taken from a pool and released after use; it ties the
            // mark's image source to the skin's dialog mark drawable.
            QMUISkinValueBuilder valueBuilder = QMUISkinValueBuilder.acquire();
            valueBuilder.src(R.attr.qmui_skin_support_dialog_mark_drawable);
            QMUISkinHelper.setSkinValue(mCheckedView, valueBuilder);
            QMUISkinValueBuilder.release(valueBuilder);
            ConstraintLayout.LayoutParams markParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            // The mark is pinned to the parent's right edge and centred vertically.
            markParams.rightToRight = LayoutParams.PARENT_ID;
            markParams.topToTop = LayoutParams.PARENT_ID;
            markParams.bottomToBottom = LayoutParams.PARENT_ID;
            addView(mCheckedView, markParams);

            mTextView = createItemTextViewForRemark(mContext,textColor);
            mTextView.setTextColor(textColor);
            // MATCH_CONSTRAINT stretches the text from the left edge up to the mark, leaving
            // markMarginRight of space before it.
            ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                    ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
            textParams.leftToLeft = LayoutParams.PARENT_ID;
            textParams.topToTop = LayoutParams.PARENT_ID;
            textParams.bottomToBottom = LayoutParams.PARENT_ID;
            textParams.rightToLeft = mCheckedView.getId();
            textParams.rightMargin = markMarginRight;
            addView(mTextView, textParams);
            // INVISIBLE, not GONE, keeps the mark's space, so the text width stays the same when
            // the row is checked.
            mCheckedView.setVisibility(View.INVISIBLE);
        }

        public MarkItemView(Context context, CharSequence text,int textColor) {
            // Delegates the layout to the color-only constructor, then sets the label.
            this(context,textColor);
            setText(text);
        }

        public void setText(CharSequence text) {
            mTextView.setText(text);
        }

        @Override
        protected void notifyCheckChange(boolean checked) {
            // Called with the new check state; only the mark's visibility changes.
            mCheckedView.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Text size comes from the menu style in pixels. A textColor of 0 keeps the skin's menu
         * item color, and any other value is set directly as the text color.
         */
        public static TextView createItemTextViewForRemark(Context context,int textColor) {
            QMUISpanTouchFixTextView textView = new QMUISpanTouchFixTextView(context);
            @SuppressLint("CustomViewStyleable") TypedArray ta = context.obtainStyledAttributes(null,
                    com.qmuiteam.qmui.R.styleable.QMUIDialogMenuTextStyleDef, R.attr.qmui_dialog_menu_item_style, 0);
            int n = ta.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = ta.getIndex(i);
                // Index 2 of the text styleable sets gravity, index 1 the color list and index 0
                // the size in pixels.
                if (attr == 2) {
                    //noinspection ResourceType
                    textView.setGravity(ta.getInt(attr, -1));
                } else if (attr == 1) {
                    textView.setTextColor(ta.getColorStateList(attr));
                } else if (attr == 0) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(attr, 0));
                }
            }
            ta.recycle();

            textView.setId(View.generateViewId());
            // Long labels stay on one line and are shortened in the middle.
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // Stops the text from taking on the row's pressed or checked state.
            textView.setDuplicateParentStateEnabled(false);

            QMUISkinValueBuilder skinValueBuilder = QMUISkinValueBuilder.acquire();
            if (textColor == 0) {
                skinValueBuilder.textColor(R.attr.qmui_skin_support_dialog_menu_item_text_color);
            } else {
                // A nonzero color is applied after the style's color, so it wins; the skin builder
                // then holds no text-color value.
                textView.setTextColor(textColor);
            }

            QMUISkinHelper.setSkinValue(textView, skinValueBuilder);
            QMUISkinValueBuilder.release(skinValueBuilder);
            return textView;
        }
    }

}
