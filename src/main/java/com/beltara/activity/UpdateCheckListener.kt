/*
 * Handles the reply to a version check in one of three ways. A non-zero errcode toasts the
 * server's message. An equal or older server version code toasts that the app is up to date. A
 * newer one opens a centred dialog that shows the version name and notes; its confirm button
 * closes the dialog and hands the download url to any app that can view it.
 */
package com.beltara.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import com.jiameng.R
import com.jiameng.data.bean.VersionInfo
import com.jiameng.lib.custom.CustomDialog
import com.jiameng.lib.http.HttpCallBackListener
import com.jiameng.lib.http.HttpResult
import com.utils.ToastHelper

/** Compares the server's latest version with the app's own and offers the download when newer. */
class UpdateCheckListener(private val activity: Activity) : HttpCallBackListener<Any> {
    override fun onBack(result: HttpResult<Any>) {
        if (result.errcode != 0) {
            ToastHelper.shortToast(activity, result.errmsg)
            return
        }
        // The cast assumes the request asked for VersionInfo as its class; a list or other data
        // throws ClassCastException here.
        val info = result.data as VersionInfo
        @Suppress("DEPRECATION")
        val own = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
        // For example, server 5 against installed 5 counts as current; only 6 or higher opens the
        // dialog.
        if (info.version_code <= own) {
            ToastHelper.shortToast(activity, "当前已是最新版本")
            return
        }
        val dialog = CustomDialog(activity, R.layout.dialog_update)
        dialog.setGravity(Gravity.CENTER)
        dialog.show()
        dialog.setText(R.id.contentText, "V" + info.version_name + "\n" + info.content)
        dialog.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener { dialog.dismiss() })
        dialog.setOnItemClickListener(R.id.sureBtn, View.OnClickListener {
            dialog.dismiss()
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(info.url)))
        })
    }
}
