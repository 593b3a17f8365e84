/*
 * A screen that only sets a fixed title through TitleActivity.
 */
package com.jiameng.activity.share

import com.beltara.activity.TitleActivity

class ShareFriendsActivity : TitleActivity("推荐好友")
