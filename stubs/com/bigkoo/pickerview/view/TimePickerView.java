// Stand-in for Android-PickerView's view.TimePickerView, written from the app's calls: a dialog holding the caller's
// custom layout above a DatePicker limited to the range.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A platform DatePicker takes the place of the library's wheels, so the dates passed to both
 * listeners carry the hour, minute and second of the moment getDate() runs, not values held by
 * time columns.
 */
public class TimePickerView {
    private final Dialog dialog;
    private final LinearLayout container;
    private final DatePicker picker;
    private final OnTimeSelectListener selectListener;

    public TimePickerView(Context context, int layoutRes, CustomListener custom, Calendar date, Calendar start, Calendar end,
                          OnTimeSelectListener selectListener, final OnTimeSelectChangeListener changeListener) {
        this.selectListener = selectListener;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        View v = LayoutInflater.from(context).inflate(layoutRes, container, false);
        container.addView(v);
        picker = new DatePicker(context);
        if (start != null) picker.setMinDate(start.getTimeInMillis());
        if (end != null) picker.setMaxDate(end.getTimeInMillis());
        Calendar c = date != null ? date : Calendar.getInstance();
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker p, int y, int m, int d) {
                if (changeListener != null) changeListener.onTimeSelectChanged(getDate());
            }
        });
        container.addView(picker);
        dialog = new Dialog(context);
        dialog.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (custom != null) custom.customLayout(v);
    }

    private Date getDate() {
        Calendar c = Calendar.getInstance();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return c.getTime();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void returnData() {
        if (selectListener != null) selectListener.onTimeSelect(getDate(), null);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
