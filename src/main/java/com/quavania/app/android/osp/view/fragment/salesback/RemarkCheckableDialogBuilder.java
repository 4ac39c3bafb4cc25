/*
 * Builds a QMUI menu dialog whose rows show a check mark, with at most one row checked at a time.
 * addItems adds one row per given text and then two fixed rows, 清除 and 自定义......, all wired to the
 * same listener. mCheckedIndex holds the selection: it is applied once the dialog content is built
 * and moves whenever a row is clicked. MarkItemView is the row view, with the text on the left and
 * a mark image on the right that is shown only while checked.
 */
package com.quavania.app.android.osp.view.fragment.salesback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
     * Index of the checked row, where -1 means none.
     */
    private int mCheckedIndex = -1;

    /**
     * The builder's own context, used in addItems for colour resources instead of the context
     * passed to each item factory.
     */
    private Context context;

    public RemarkCheckableDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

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
        // The saved index is applied after the base content is created, when mMenuItemViews holds
        // the row views.
        View root = super.onCreateContent(dialog, parent, context);
        // Skips both the -1 default and an index past the rows, such as 5 with 3 rows; in those
        // cases no row starts checked.
        if (mCheckedIndex > -1 && mCheckedIndex < mMenuItemViews.size()) {
            mMenuItemViews.get(mCheckedIndex).setChecked(true);
        }
        return root;
    }

    @Override
    protected void onItemClick(int position) {
        // Walks every row so the previous check is cleared: with row 2 checked, clicking row 0
        // checks 0, unchecks 2 and stores 0.
        for (int i = 0; i < mMenuItemViews.size(); i++) {
            QMUIDialogMenuItemView itemView = mMenuItemViews.get(i);
            if (i == position) {
                itemView.setChecked(true);
                mCheckedIndex = position;
            } else {
                itemView.setChecked(false);
            }
        }
    }


    /**
     * Colour 0 makes the given items use the skin's menu text colour, while the two fixed rows
     * take colours from resources. The fixed rows are appended after the given items.
     */
    public RemarkCheckableDialogBuilder addItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        for (int i = 0; i < items.length; i++) {
            // Copied into a final local so each factory captures its own text rather than the loop
            // index.
            final CharSequence item = items[i];
            addItem(new ItemViewFactory() {
                @Override
                public QMUIDialogMenuItemView createItemView(Context context) {
                    return new MarkItemView(context, item,0);
                }
            }, listener);
        }

        addItem(new ItemViewFactory() {
            @Override
            public QMUIDialogMenuItemView createItemView(Context context) {
                return new MarkItemView(context, "清除",RemarkCheckableDialogBuilder.this.context.getResources().getColor(R.color.bridge_color));
            }
        }, listener);

        addItem(new ItemViewFactory() {
            @Override
            public QMUIDialogMenuItemView createItemView(Context context) {
                return new MarkItemView(context, "自定义......",RemarkCheckableDialogBuilder.this.context.getResources().getColor(R.color.viewfinder_laser));
            }
        }, listener);

        return this;
    }


    /**
     * Row view that pairs single-line text with a mark image hidden until the row is checked.
     */
    public static class MarkItemView extends QMUIDialogMenuItemView {

        private AppCompatImageView mCheckedView;
        private Context mContext;
        private TextView mTextView;

        @SuppressLint("CustomViewStyleable")
        public MarkItemView(Context context , int textColor) {
            super(context);
            mContext = context;
            mCheckedView = new AppCompatImageView(mContext);
            mCheckedView.setId(View.generateViewId());
            // Only attributes present in the style are visited, so paddingLeft stays 0 when no
            // margin is defined.
            TypedArray ta = mContext.obtainStyledAttributes(
                    null,
                    com.qmuiteam.qmui.R.styleable.QMUIDialogMenuMarkDef,
                    R.attr.qmui_dialog_menu_item_style,
                    0);
            final int indexCount = ta.getIndexCount();
            int paddingLeft = 0;
            for (int i = 0; i < indexCount; i++) {
                int attr = ta.getIndex(i);
                // index 0: mark margin, index 1: mark drawable
                if (attr == 0) {
                    paddingLeft = ta.getDimensionPixelSize(attr, 0);
                } else if (attr == 1) {
                    mCheckedView.setImageDrawable(QMUIResHelper.getAttrDrawable(mContext, ta, attr));
                }
            }
            ta.recycle();

            // Builders come from a pool and are released right after use; the skin attribute ties
            // the mark drawable to the current skin.
            QMUISkinValueBuilder skinValueBuilder = QMUISkinValueBuilder.acquire();
            skinValueBuilder.src(R.attr.qmui_skin_support_dialog_mark_drawable);
            QMUISkinHelper.setSkinValue(mCheckedView, skinValueBuilder);
            QMUISkinValueBuilder.release(skinValueBuilder);


            // Pinned to the right edge and centred vertically by tying its top and bottom to the
            // parent.
            ConstraintLayout.LayoutParams lpChecked = new ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lpChecked.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lpChecked.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lpChecked.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            addView(mCheckedView, lpChecked);

            mTextView = createItemTextViewForRemark(mContext,textColor);
            mTextView.setTextColor(textColor);
            // Zero size means match constraints: the text spans from the left edge to the mark's
            // left side, minus the margin read above, which needs the mark's generated id.
            ConstraintLayout.LayoutParams lpTextView = new ConstraintLayout.LayoutParams(
                    0,
                    0);
            lpTextView.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lpTextView.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lpTextView.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            lpTextView.rightToLeft = mCheckedView.getId();
            lpTextView.rightMargin = paddingLeft;
            addView(mTextView, lpTextView);

            // INVISIBLE rather than GONE keeps the mark's space, so the text width does not change
            // when a row is checked.
            mCheckedView.setVisibility(INVISIBLE);
        }

        public MarkItemView(Context context, CharSequence title, int textColor) {
            this(context, textColor);
            setText(title);
        }

        public void setText(CharSequence text) {
            mTextView.setText(text);
        }

        /**
         * Check changes only toggle the mark's visibility; the text is untouched.
         */
        @Override
        protected void notifyCheckChange(boolean checked) {
            mCheckedView.setVisibility(checked ? VISIBLE : INVISIBLE);
        }


        /**
         * Creates the row text styled from the dialog menu text attributes. textColor 0 selects
         * the skin text colour and any other value is set directly, so a fully transparent colour
         * cannot be requested.
         */
        public static TextView createItemTextViewForRemark(Context context,int textColor) {
            final TextView itemView = new QMUISpanTouchFixTextView(context);
            TypedArray ta = context.obtainStyledAttributes(null,
                    com.qmuiteam.qmui.R.styleable.QMUIDialogMenuTextStyleDef,
                    R.attr.qmui_dialog_menu_item_style,
                    0);
            final int indexCount = ta.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = ta.getIndex(i);
                // index 2: gravity, index 1: text color, index 0: text size
                if (attr == 2) {
                    itemView.setGravity(ta.getInt(attr, -1));
                } else if (attr == 1) {
                    itemView.setTextColor(ta.getColorStateList(attr));
                } else if (attr == 0) {
                    itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(attr, 0));
                }
            }
            ta.recycle();

            itemView.setId(View.generateViewId());
            itemView.setSingleLine(true);
            itemView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // Keeps the row's pressed or checked state from being copied onto the text.
            itemView.setDuplicateParentStateEnabled(false);

            QMUISkinValueBuilder skinValueBuilder = QMUISkinValueBuilder.acquire();
            // Only the zero case adds a skin text colour; otherwise the builder is applied without
            // one.
            if(textColor == 0){
                skinValueBuilder.textColor(R.attr.qmui_skin_support_dialog_menu_item_text_color);
            }else{
                itemView.setTextColor(textColor);
            }
            QMUISkinHelper.setSkinValue(itemView, skinValueBuilder);
            QMUISkinValueBuilder.release(skinValueBuilder);
            return itemView;
        }
    }


}
