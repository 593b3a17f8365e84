// Stand-in for Android-PickerView's listener.OnTimeSelectChangeListener, written from the app's calls.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
