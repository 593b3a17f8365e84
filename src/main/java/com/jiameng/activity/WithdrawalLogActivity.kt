/*
 * A title-only screen; TitleActivity supplies its layout and title view.
 */
package com.jiameng.activity

import com.beltara.activity.TitleActivity

class WithdrawalLogActivity : TitleActivity("提现记录")
