/*
 * A title-only screen that shows its fixed title through TitleActivity.
 */
package com.exchangezone.activity

import com.beltara.activity.TitleActivity

class ExchangeRecordListActivity : TitleActivity("兑换记录")
