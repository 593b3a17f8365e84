package com.landalix

import com.jiameng.R
import com.wongxd.FgtTemp

/** The oil order screen, opened from the add-oil screen and the personal centre. */
class FgtAddOilOrder : FgtTemp() {
    override fun layoutRes(): Int = R.layout.fgt_add_oil_order
}
