package com.quaderia.activity

import com.beltara.activity.TitleActivity

/** The mall search screen (extra "keyWords"). */
class VolumeSearchActivity : TitleActivity("搜索") {
    val keyWords: String? get() = intent.getStringExtra("keyWords")
}
