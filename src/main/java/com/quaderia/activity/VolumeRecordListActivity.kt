package com.quaderia.activity

import com.beltara.activity.TitleActivity

/** The exchange record screen (extra "mold"). */
class VolumeRecordListActivity : TitleActivity("兑换记录") {
    val mold: String? get() = intent.getStringExtra("mold")
}
