/*
 * A screen titled 商城订单 with no behaviour beyond its titled base class.
 */
package com.taokeshop.activity

import com.beltara.activity.TitleActivity

class OrderActivity : TitleActivity("商城订单")
