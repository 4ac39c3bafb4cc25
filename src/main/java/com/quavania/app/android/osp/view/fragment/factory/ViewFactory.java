/*
 * Builds Android views in code for form-style screens: status bar setup, horizontal and vertical
 * row containers, label and input pairs, a divided RecyclerView, a popup list, list item rows, and
 * a delayed soft keyboard. All methods are static and share no state. The input builders return an
 * outer LinearLayout and hand the inner EditText or TextView to the caller through FlagObject
 * holders. Select-style fields are made non-focusable and report taps through a click listener
 * such as AreaSelectListener, while showSoftInput turns focus back on for a field and raises the
 * keyboard after a short delay.
 */
package com.quavania.app.android.osp.view.fragment.factory;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.FlagObject;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.widget.QMUIWrapContentListView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;

import java.util.Timer;
import java.util.TimerTask;

public class ViewFactory {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity) {
        Window window = activity.getWindow();
        //取消设置Window半透明的Flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //添加Flag把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(activity.getResources().getColor(R.color.colorPrimary));
    }

    /*
     * 设置透明状态
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void transparencyBar(Activity activity) {
        // API 21 and up gets a fully transparent bar with the content laid out underneath it. API
        // 19 and 20 can only make the bar translucent. Below 19 the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏为透明
            window.setStatusBarColor(Color.TRANSPARENT);
            //内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置状态栏半透明
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static LinearLayout createLineLinearLayoutHorizontal(Activity activity) {
        // Built from the application context rather than the Activity, so the view does not pick
        // up the Activity's theme. This holds for every Activity-taking builder below that creates
        // views.
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // LayoutParams margins are raw pixels, so this 5 px gap above and below the row shrinks
        // visually on denser screens.
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    public static LinearLayout createLineLinearLayoutHorizontalWeight1(Activity activity) {
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        // A width of 0 with weight 1 makes the row share leftover width with its siblings in a
        // horizontal parent: two such rows side by side each get half.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        layoutParams.topMargin = 5;
        layoutParams.bottomMargin = 5;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    public static EditText createNormalEditText(Activity activity) {
        EditText editText = new EditText(activity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        editText.setLayoutParams(layoutParams);
        return editText;
    }

    /**
     * Java picks this overload over the Context version whenever the argument's static type is
     * Activity, so the 18 px spacer version below is only reached with a plain Context.
     */
    public static LinearLayout createLineLinearLayoutVertical(Activity activity) {
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    public static LinearLayout createLineLinearLayoutVerticalMatchParent(Activity activity) {
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        return linearLayout;
    }

    public static TextView createTextView(Context context, String text) {
        TextView textView = new TextView(context);

        // Weight 1 only matters inside a LinearLayout parent; with MATCH_PARENT width it mainly
        // splits leftover height in a vertical parent.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setTextSize(13f);
        return textView;
    }

    /**
     * Returns a vertical container holding one label, aligned bottom-right so it lines up with the
     * baseline area of an input placed beside it. Weight 3 is set against whatever weights its
     * siblings carry.
     */
    public static LinearLayout createLeftLinearLayoutForInputLabel(Activity activity, String label, boolean required) {
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,3);
        layoutParams.gravity= Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The label is inserted into the markup as is, so any tags or entities in it are parsed by
        // Html.fromHtml too. The required marker is appended as a separate font span holding an
        // asterisk.
        StringBuffer labelFont = new StringBuffer();
        labelFont.append("<font color='#5D646E'>");
        labelFont.append(label);
        labelFont.append("</font>");
        if (required) {
            labelFont.append("<font color='#FF0000'>*</font>");
        }
        TextView labelTextView = new TextView(activity.getApplicationContext());
        LinearLayout.LayoutParams labelTextViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        labelTextViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        labelTextView.setLayoutParams(labelTextViewLayoutParams);
        labelTextView.setText(Html.fromHtml(labelFont.toString()));
        labelTextView.setTextSize(15f);

        // The font spans produced above take precedence over this text color for the text they
        // cover, so this color only shows for text outside those spans.
        labelTextView.setTextColor(activity.getResources().getColor(R.color.qmui_config_color_gray_4));
        linearLayout.addView(labelTextView);
        return linearLayout;
    }

    /**
     * The returned container holds an editable field prefilled with text. editFlag may be null, in
     * which case the caller gets no handle on the EditText.
     */
    public static LinearLayout createRightLinearLayoutEditorName(Activity activity, String text, FlagObject<EditText> editFlag) {
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        layoutParams.gravity=Gravity.BOTTOM;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(activity.getApplicationContext());
        LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        editText.setLayoutParams(editTextLayoutParams);
        editText.setText(text);
        editText.setTextSize(15f);
        editText.setTextColor(activity.getResources().getColor(R.color.qmui_config_color_gray_2));
        linearLayout.addView(editText);
        if (editFlag != null) {
            editFlag.setValue(editText);
        }
        return linearLayout;
    }

    /**
     * Read-only picker field: focus is disabled so a tap neither focuses it nor opens the
     * keyboard, and goes straight to onClickListener. editTextFlagObject must be non-null, since
     * setValue is called on it without a check.
     */
    public static LinearLayout createRightAreaSelectLinearLayoutEditor(Activity activity,FlagObject<EditText> editTextFlagObject,
            View.OnClickListener onClickListener){
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        layoutParams.gravity=Gravity.BOTTOM;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        EditText editText = new EditText(activity.getApplicationContext());
        editTextFlagObject.setValue(editText);
        LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        editText.setLayoutParams(editTextLayoutParams);
        editText.setTextSize(15f);
        editText.setTextColor(activity.getResources().getColor(R.color.qmui_config_color_gray_2));
        // Without this, the first tap on an EditText only gives it focus and the click listener
        // would fire on the second tap.
        editText.setFocusable(false);
        editText.setOnClickListener(onClickListener);
        linearLayout.addView(editText);
        return linearLayout;
    }

    /**
     * A row of an asterisk-only label and a picker field. When required is false the label text is
     * empty but still takes its share of the width. editTextFlagObject must be non-null.
     */
    public static LinearLayout createLeftLinearLayoutForInputSelect(Activity activity, boolean required,FlagObject<EditText> editTextFlagObject,
            View.OnClickListener onClickListener){
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,3);
        layoutParams.gravity= Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        StringBuffer labelFont = new StringBuffer();
        if (required) {
            labelFont.append("<font color='#FF0000'>*</font>");
        }
        TextView labelTextView = new TextView(activity.getApplicationContext());
        // Zero widths with weights 2 and 3 split the row 2:3. On a 500 px wide row the label gets
        // 200 px and the field 300 px.
        LinearLayout.LayoutParams labelTextViewLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2);
        labelTextViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        labelTextView.setLayoutParams(labelTextViewLayoutParams);
        labelTextView.setGravity(Gravity.RIGHT);
        labelTextView.setText(Html.fromHtml(labelFont.toString()));
        labelTextView.setTextSize(15f);

        labelTextView.setTextColor(activity.getResources().getColor(R.color.qmui_config_color_gray_4));

        EditText editText = new EditText(activity.getApplicationContext());
        editTextFlagObject.setValue(editText);
        LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,3);
        editTextLayoutParams.gravity= Gravity.LEFT | Gravity.BOTTOM;
        editText.setLayoutParams(editTextLayoutParams);

        editText.setTextSize(15f);
        editText.setGravity(Gravity.CENTER);
        editText.setTextColor(activity.getResources().getColor(R.color.qmui_config_color_gray_2));
        editText.setFocusable(false);
        editText.setOnClickListener(onClickListener);

        // Adding the label first places it to the left of the field in this horizontal row.
        linearLayout.addView(labelTextView);
        linearLayout.addView(editText);
        return linearLayout;
    }



    /**
     * A row where the editable field comes before its label. Both holders must be non-null because
     * setValue is called on each unconditionally.
     */
    public static LinearLayout createRightLinearLayoutForInput(Activity activity, String label, boolean required,FlagObject<EditText> editFlag,FlagObject<TextView> textViewFlag) {
        LinearLayout linearLayout = new LinearLayout(activity.getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,3);
        // An 80 px left inset applied before the weighted children share the rest of the width.
        layoutParams.leftMargin=80;
        layoutParams.gravity= Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        StringBuffer labelFont = new StringBuffer();
        labelFont.append("<font color='#5D646E'>");
        labelFont.append(label);
        labelFont.append("</font>");
        if (required) {
            labelFont.append("<font color='#FF0000'>*</font>");
        }
        TextView labelTextView = new TextView(activity.getApplicationContext());
        // Label weight 1 against the field's weight 2 gives the field two thirds of the remaining
        // width. For example, 600 px after the margin gives 400 px to the field and 200 px to the
        // label.
        LinearLayout.LayoutParams labelTextViewLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1);
        labelTextViewLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        labelTextView.setLayoutParams(labelTextViewLayoutParams);
        labelTextView.setText(Html.fromHtml(labelFont.toString()));
        labelTextView.setTextSize(15f);

        labelTextView.setTextColor(activity.getResources().getColor(R.color.qmui_config_color_gray_4));
        textViewFlag.setValue(labelTextView);

        EditText editText = new EditText(activity.getApplicationContext());
        editFlag.setValue(editText);
        LinearLayout.LayoutParams editTextLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,2);
        editTextLayoutParams.gravity=Gravity.LEFT | Gravity.BOTTOM;
        editText.setLayoutParams(editTextLayoutParams);

        editText.setTextSize(15f);
        editText.setTextColor(activity.getResources().getColor(R.color.qmui_config_color_gray_2));
        // Unlike the picker fields, this one stays focusable so the user can type into it
        // directly.
        editText.setFocusable(true);

        // Added in reverse of the other builders, so the field sits on the left and the label on
        // the right.
        linearLayout.addView(editText);
        linearLayout.addView(labelTextView);
        return linearLayout;
    }

    /**
     * 线性布局
     */
    public static LinearLayout createNormalLabelLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    public static RecyclerView.LayoutManager createLayoutManager(Context context) {
        // LinearLayoutManager's default item params wrap content in both directions. This override
        // makes item views created without their own params span the full RecyclerView width.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        return layoutManager;
    }

    /**
     * The returned list already has a vertical linear layout manager and a divider drawn between
     * items, so callers only need to set an adapter.
     */
    public static RecyclerView createRecycleView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        recyclerView.setLayoutParams(layoutParams);
        recyclerView.setLayoutManager(createLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        return recyclerView;
    }

    /**
     * Wraps the adapter in a list whose height follows its content up to height, inside a QMUI
     * popup of the given width. The popup is built but not shown here, so the caller must show it
     * against an anchor view.
     */
    public static QMUIPopup listPopup(Context context, int width,
            int height, BaseAdapter baseAdapter, AdapterView.OnItemClickListener onItemClickListener) {
        QMUIWrapContentListView listView = new QMUIWrapContentListView(context, height);
        listView.setAdapter(baseAdapter);
        // The scroll bar and footer dividers are turned off, so a list that fits within height
        // shows no scroll indicator and no line after the last item.
        listView.setVerticalScrollBarEnabled(false);
        //设置事件监听
        listView.setOnItemClickListener(onItemClickListener);
        listView.setFooterDividersEnabled(false);
        // 构造一个 QMUIPopup
        QMUIPopup mNormalPopup = QMUIPopups.popup(context, width).view(listView);
        return mNormalPopup;
    }


    /**
     * itemHeight is in pixels and is applied through plain ViewGroup.LayoutParams, so the row gets
     * that exact height whatever its parent is.
     */
    public static QMUICommonListItemView createListItemView(Context context,
            @Nullable Drawable imageDrawable,
            CharSequence text,
            String detailText,
            int orientation,
            int accessoryType,
            int itemHeight) {
        QMUICommonListItemView itemView = new QMUICommonListItemView(context);
        itemView.setOrientation(orientation);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        itemView.setLayoutParams(params);

        itemView.setImageDrawable(imageDrawable);

        itemView.setText(text);
        itemView.setDetailText(detailText);
        itemView.setAccessoryType(accessoryType);

        return itemView;
    }

    /**
     * 创建列表Item布局
     * @param imageDrawable 左边的图标
     * @param text 顶部的文字
     * @param detailText 底部文字
     * @param orientation 排列顺序
     * @param accessoryType 右边的图标
     */
    public static QMUICommonListItemView createListItemView(Context context,
        @Nullable Drawable imageDrawable,
        CharSequence text,
        String detailText,
        int orientation,
        int accessoryType) {
        // VERTICAL rows stack the text over the detail text, so they use the taller
        // qmui_list_item_height_higher theme dimension. Any other orientation value falls back to
        // qmui_list_item_height.
        int itemHeight;
        if (orientation== QMUICommonListItemView.VERTICAL){
            itemHeight= QMUIResHelper.getAttrDimen(context, R.attr.qmui_list_item_height_higher);
        }else {
            itemHeight= QMUIResHelper.getAttrDimen(context, R.attr.qmui_list_item_height);
        }

        return createListItemView(context,imageDrawable,text,detailText,orientation,accessoryType,itemHeight);
    }

    /**
     * A spacer: a vertical container fixed at 18 px high holding an empty text view.
     */
    public static LinearLayout createLineLinearLayoutVertical(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 18);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // createTextView gives the child weight 1 and MATCH_PARENT width, so the empty text fills
        // the spacer's width.
        TextView textView = ViewFactory.createTextView(context, "");

        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * Same as createTextView but without a weight, so inside a LinearLayout it keeps its wrapped
     * height and takes no share of leftover space.
     */
    public static TextView createNormalTextView(Context context, String text) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textView.setLayoutParams(layoutParams);
        textView.setText(text);
        textView.setTextSize(13f);
        return textView;
    }

    /**
     * 键盘弹起来
     */
    public static void showSoftInput(Context context, EditText editText){
        // The TimerTask runs on the Timer's own background thread 200 ms after scheduling. The
        // delay gives the window time to attach the field before the keyboard is requested.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the timer thread after this single run;
                // otherwise the thread would stay alive with nothing left to do.
                timer.cancel();
                // context must be an Activity; any other Context makes this cast throw
                // ClassCastException on the timer thread.
                Activity activity=(Activity) context;
                // Focus and input-method calls touch the view hierarchy, so they are posted back
                // to the UI thread rather than made from the timer thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Focus is turned back on first because the picker fields above are
                        // created non-focusable, and requestFocus does nothing on a view that
                        // cannot take focus.
                        editText.setFocusable(true);
                        editText.setFocusableInTouchMode(true);
                        editText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Flag 0 requests the keyboard as an explicit show, with no implicit-only
                        // hint.
                        inputManager.showSoftInput(editText, 0);
                    }
                });
            };
        };
        timer.schedule(task,200);
    }

    /**
     * Click listener for the select fields (createRightAreaSelectLinearLayoutEditor,
     * createLeftLinearLayoutForInputSelect): a tap on the field runs callBack with that field.
     */
    public abstract static class AreaSelectListener implements View.OnClickListener {
        public abstract void callBack(View view);

        @Override
        public void onClick(View v) {
            // Forwards the tapped view unchanged, so the subclass receives the same EditText the
            // builder passed out through its FlagObject holder.
            callBack(v);
        }
    }
}
