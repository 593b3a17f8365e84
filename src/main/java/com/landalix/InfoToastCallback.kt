/*
 * Shows the message as a short toast on the owner's activity, ignores the code, and prints any
 * exception.
 */
package com.landalix

import com.utils.ToastHelper

internal class InfoToastCallback(private val owner: InfoCallback) : (Int, String) -> Unit{
    override fun invoke(code: Int, msg: String) {
        try{
            ToastHelper.shortToast(owner.fragment.activity(), msg)
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

}
