/*
 * A screen built on TitleActivity that shows only its fixed title string.
 */
package com.beltara.activity

class CustomerHotActivity : TitleActivity("客服热线")
