/*
 * Wraps a Dialog around one layout, and lets callers set the window gravity, a TextView's text and
 * click listeners by view id.
 */
package com.jiameng.lib.custom

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView

/** A dialog showing the given layout. */
class CustomDialog(context: Context, layoutRes: Int) : Dialog(context) {
    init {
        setContentView(layoutRes)
    }

    fun setGravity(gravity: Int) {
        // When window is null, the gravity is simply not set.
        window?.setGravity(gravity)
    }

    fun setText(id: Int, text: String?) {
        findViewById<TextView>(id).text = text
    }

    fun setOnItemClickListener(id: Int, l: View.OnClickListener) {
        findViewById<View>(id).setOnClickListener(l)
    }
}
