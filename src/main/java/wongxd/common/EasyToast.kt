/*
 * A one-value enum whose show makes a short toast on the application context.
 */
package wongxd.common

import android.widget.Toast
import com.jiameng.App

enum class EasyToast {
    DEFAULT;

    fun show(text: String?) = Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show()
}
