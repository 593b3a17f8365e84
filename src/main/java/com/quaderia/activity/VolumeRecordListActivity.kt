package com.quaderia.activity

import com.beltara.activity.TitleActivity

/** The exchange record screen; the first commit only opens it (extra "mold"). */
class VolumeRecordListActivity : TitleActivity("兑换记录") {
    val mold: String? get() = intent.getStringExtra("mold")
}
