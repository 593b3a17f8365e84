package com.landalix

import com.jiameng.R
import com.wongxd.FgtTemp

/** The oil order entry; the first commit only opens it. */
class FgtAddOilOrder : FgtTemp() {
    override fun layoutRes(): Int = R.layout.fgt_add_oil_order
}
