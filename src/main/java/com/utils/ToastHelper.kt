/*
 * Shows a short toast with the given text on the given context.
 */
package com.utils

import android.content.Context
import android.widget.Toast

object ToastHelper {
    fun shortToast(c: Context, text: CharSequence?) = Toast.makeText(c, text, Toast.LENGTH_SHORT).show()
}
