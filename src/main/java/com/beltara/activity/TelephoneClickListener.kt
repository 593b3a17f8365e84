package com.beltara.activity

import android.app.Activity
import android.content.Intent
import android.view.View

/** Opens the phone's dialer (the SIP call layer is a host that isn't here). */
class TelephoneClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(Intent.ACTION_DIAL))
    }
}
