package com.jiameng.activity

import com.beltara.activity.TitleActivity

/** The business list screen; FgtAddOil names its KEY_TYPE extra. */
class BusinessListActivity : TitleActivity("商家列表") {
    companion object {
        const val KEY_TYPE = "type"
    }
}
