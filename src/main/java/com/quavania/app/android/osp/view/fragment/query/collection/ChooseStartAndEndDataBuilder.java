/*
 * Builds the body of a QMUI auto-resizing dialog: a bold title row followed by two rows, each with
 * a label and a read-only text field for a start date and an end date. Tapping a field opens a
 * DatePickerDialog that opens on DateUtils.getCurrentDate(). The picked date is written into that
 * field as text and kept as a Date in start or end, chosen by the row's type tag. Callers read the
 * picked values through getStart and getEnd once the user has picked.
 */
package com.quavania.app.android.osp.view.fragment.query.collection;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.DateUtils;
import com.quavania.app.android.osp.common.StringUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import java.util.Calendar;
import java.util.Date;

/**
 * Keeps the two field views and the two picked dates as state shared by the content builder, the
 * click handlers and callers reading results.
 */
public class ChooseStartAndEndDataBuilder extends QMUIDialog.AutoResizeDialogBuilder {
    /**
     * Kept from the constructor because the click handlers that open the date picker receive no
     * Context of their own.
     */
    private Context context;
    private EditText startTime;
    private EditText endTime;
    /**
     * Both stay null until a date is picked for that row; setStart and setEnd can also put values
     * here directly.
     */
    private Date start;
    private Date end;

    public ChooseStartAndEndDataBuilder(Context context) {
        super(context);
        this.context = context;
    }

    @NonNull
    @Override
    public View onBuildContent(@NonNull QMUIDialog dialog, @NonNull Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(flp);
        // Converts 10 dp to pixels for the device density; the same padding is applied on all four
        // sides.
        int padding = QMUIDisplayHelper.dp2px(context, 10);
        ll.setPadding(padding, padding, padding, padding);

        LinearLayout labelQueryTime = buildTextView(context, "选择日期");
        ll.addView(labelQueryTime);

        // The fields are created before buildLabel is called, because buildLabel returns null when
        // it is given a null field.
        startTime = new AppCompatEditText(context);
        endTime = new AppCompatEditText(context);

        // The "start" and "end" tags passed here decide which Date field the picker fills for each
        // row.
        LinearLayout startLinearLayout = buildLabel(context, "开始时间", startTime, "start");
        ll.addView(startLinearLayout);

        LinearLayout endLinearLayout = buildLabel(context, "结束时间", endTime, "end");
        ll.addView(endLinearLayout);

        return ll;
    }

    private LinearLayout buildTextView(@NonNull Context context, String text) {
        LinearLayout linearLayout = createLabelLinearLayout(context);
        TextView textView = new TextView(context);
        // Width 0 with weight 8 makes the view take its share of the row by weight; as the row's
        // only child, it gets the full width.
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 8);
        labelLp.gravity = Gravity.CENTER;
        textView.setLayoutParams(labelLp);
        textView.setGravity(Gravity.CENTER);
        textView.setText(text);
        textView.setTextSize(20);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextColor(ContextCompat.getColor(context, R.color.qmui_config_color_gray_0));
        linearLayout.addView(textView);
        return linearLayout;
    }

    /**
     * Makes a horizontal row with label weight 1 and field weight 2, so the label takes one third
     * of the row width and the field two thirds, and adds a colon to the label text.
     */
    private LinearLayout buildLabel(@NonNull Context context, String text, EditText editText, String type) {
        if (editText == null) {
            return null;
        }
        text = text + ":";
        LinearLayout linearLayout = createLabelLinearLayout(context);
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.app_color_description));
        LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        textView.setLayoutParams(labelLp);

        LinearLayout.LayoutParams fieldLp = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
        editText.setLayoutParams(fieldLp);

        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        editText.setBackground(context.getResources().getDrawable(R.drawable.underline));
        editText.setTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_0));
        editText.setHintTextColor(context.getResources().getColor(R.color.qmui_config_color_gray_8));
        // setHeight takes raw pixels, not dp, so this height does not scale with screen density.
        editText.setHeight(22);
        editText.setTextSize(16);
        editText.setImeOptions(EditorInfo.IME_ACTION_GO);
        editText.setId(R.id.qmui_dialog_edit_input);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Not typed into; a click opens the date picker instead
        editText.setFocusable(false);
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field and tag given to buildLabel are captured here, so each row's click
                // writes only to its own field and Date.
                showDateTimeOrder(editText, type);
            }
        });

        linearLayout.addView(textView);
        linearLayout.addView(editText);
        return linearLayout;
    }

    private LinearLayout createLabelLinearLayout(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams linearLayoutLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(linearLayoutLp);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = QMUIDisplayHelper.dp2px(context, 5);
        linearLayout.setPadding(padding, padding, padding, padding);
        return linearLayout;
    }

    private void showDateTimeOrder(EditText editText, String type) {
        Calendar ca = Calendar.getInstance();
        // Every time it opens, the picker starts on the date from DateUtils.getCurrentDate(), not
        // on a date picked earlier.
        ca.setTime(DateUtils.getCurrentDate());
        int mYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the month form DatePickerDialog takes, so no
        // adjustment is needed.
        int mMonth = ca.get(Calendar.MONTH);
        int mDay = ca.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                // getInstance starts from the current moment and only year, month and day are
                // overwritten, so the stored Date keeps the hour, minute and second of when the
                // user picked.
                Calendar userCalendar = Calendar.getInstance();
                userCalendar.set(Calendar.YEAR, year);
                userCalendar.set(Calendar.MONTH, monthOfYear);
                userCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Adds 1 to the zero-based month and does not zero-pad, so monthOfYear 0 and
                // dayOfMonth 7 give the year followed by "-1-7 ", with a trailing space.
                String day = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " ";
                // Any tag other than "start" writes to end.
                if (StringUtils.equalString("start", type)) {
                    start = userCalendar.getTime();
                } else {
                    end = userCalendar.getTime();
                }
                editText.setText(day);
            }
        }, mYear, mMonth, mDay).show();
    }

    /**
     * Returns the field made by onBuildContent, or null if the content has not been built and no
     * field was set.
     */
    public EditText getStartTime() {
        return startTime;
    }

    /**
     * Only replaces the reference; it does not lay out the given field or attach the date-picker
     * click handler to it.
     */
    public void setStartTime(EditText startTime) {
        this.startTime = startTime;
    }

    public EditText getEndTime() {
        return endTime;
    }

    public void setEndTime(EditText endTime) {
        this.endTime = endTime;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }
}
