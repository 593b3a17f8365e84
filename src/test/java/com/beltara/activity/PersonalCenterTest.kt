/*
 * Robolectric tests of the personal centre tab against the local test backend. The top-level
 * helpers follow started intents: last drains every started activity and keeps the newest, opens
 * checks its target class and builds that screen, and tap clicks a view and then lets Harness
 * settle pending work so network answers land before the asserts. Before each test the first
 * account logs in fresh and opens the fourth main tab. A second account has other data and no dial
 * entries.
 */
package com.beltara.activity

import android.app.Activity
import android.content.Intent
import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import com.beltara.utils.UserBalanceHelper
import com.exchangezone.activity.ExchangeRecordListActivity
import com.gxfc2015.fivegyouhua.R
import com.jiameng.activity.*
import com.jiameng.activity.manager.*
import com.jiameng.activity.share.ShareFriendsActivity
import com.jiameng.data.cache.UserDataCache
import com.jiameng.lib.http.HttpRequest
import com.jiameng.lib.util.AppInfoUtil
import com.jiameng.lib.util.DeviceUtil
import com.quaderia.activity.VolumeRecordListActivity
import com.renbeno.activity.RenbeNoActivity
import com.taokeshop.activity.OrderActivity
import com.webview.activity.WebViewActivity
import com.wongxd.AtyContainer
import harness.Harness
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.math.BigInteger
import java.security.MessageDigest
import java.time.Duration

/** The latest activity started from here. */
fun Activity.last(): Intent = generateSequence { shadowOf(this).nextStartedActivity }.last()
/**
 * Fails if the newest intent names another class; otherwise builds, creates, starts and resumes
 * that screen from it, then settles.
 */
fun <T : Activity> Activity.opens(c: Class<T>): T = last().let {
    assertEquals(c.name, it.component!!.className)
    Robolectric.buildActivity(c, it).setup().get().also { Harness.settle() }
}
fun Activity.tap(id: Int) { findViewById<View>(id).performClick(); Harness.settle() }
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
fun toast(): String = ShadowToast.getTextOfLatestToast().toString()
/** Logs in and opens one of the main screen's tabs. */
fun <T : Activity> tab(user: String, tab: Int, c: Class<T>): T {
    // Clearing first means no earlier test's user stays in the cache.
    UserDataCache.getSingle().clearAll()
    // Only the first test account uses 123456; any other user logs in with 654321.
    val main = Harness.login(user, if (user == "13800138000") "123456" else "654321").opens(MainActivity::class.java)
    main.tap(tab)
    return main.opens(c)
}

@RunWith(RobolectricTestRunner::class)
class PersonalCenterTest {
    private val acc = "13800138000"
    private lateinit var a: PersonalCenterActivity

    @Before
    fun setUp() {
        Harness.backend()
        a = tab(acc, R.id.tabFour, PersonalCenterActivity::class.java)
    }

    /**
     * Taps an entry and checks that the newest intent goes to the web screen with exactly this
     * title and URL.
     */
    private fun web(id: Int, title: String, url: String) {
        a.tap(id)
        val i = a.last()
        assertEquals(WebViewActivity::class.java.name, i.component!!.className)
        assertEquals(title, i.getStringExtra("title"))
        assertEquals(url, i.getStringExtra("url"))
    }

    @Test
    fun openingShowsUserAndDialEntriesOnlyForDialOpen() {
        assertEquals(listOf("账号：$acc", "余额：56.80", "话费：56.80", "积分：120", "当前价格：0.10元"),
            listOf(R.id.userName, R.id.exchangeBalanceText, R.id.balanceText, R.id.goldText, R.id.goldPriceText).map { a.text(it) })
        // The first account's user info has dial_open 1, so the telephone block and orderLayoutSix
        // show; the second has 0 and both stay hidden.
        assertTrue(a.shown(R.id.telephoneRootLayout) && a.shown(R.id.orderLayoutSix))
        a.tap(R.id.telephoneLayout)
        assertEquals(Intent.ACTION_DIAL, a.last().action)
        val b = tab("13900139000", R.id.tabFour, PersonalCenterActivity::class.java)
        assertEquals("积分：10", b.text(R.id.goldText))
        assertFalse(b.shown(R.id.telephoneRootLayout) || b.shown(R.id.orderLayoutSix))
    }

    @Test
    fun signInToastsServerMessageThenRefusal() {
        // The same entry is tapped twice: the backend accepts the first tap and refuses the
        // repeat.
        a.tap(R.id.wrowseRecordsLayout)
        assertEquals("签到成功", toast())
        a.tap(R.id.wrowseRecordsLayout)
        assertEquals("今日已签到", toast())
    }

    @Test
    fun orderListTogglesAndEntriesOpenTheirScreens() {
        a.tap(R.id.orderManagementLayout)
        assertTrue(a.shown(R.id.orderListLayout))
        a.tap(R.id.orderManagementLayout)
        assertFalse(a.shown(R.id.orderListLayout))
        val v = VolumeRecordListActivity::class.java
        // Each entry must open its own screen; VolumeRecordListActivity is reached twice and told
        // apart by its mold extra, 1 from orderLayoutFour and 2 from orderLayoutFive.
        for ((id, c) in listOf(R.id.orderLayoutOne to OrderActivity::class.java, R.id.orderLayoutTwo to AtyContainer::class.java,
                R.id.orderLayoutThree to ExchangeRecordListActivity::class.java, R.id.orderLayoutFour to v, R.id.orderLayoutFive to v,
                R.id.orderLayoutSix to FxActicity::class.java, R.id.businessmenLoginLayout to RenbeNoActivity::class.java,
                R.id.commodityCollectionLayout to ManagerStoreLoginActivity::class.java, R.id.cardBagLayout to MyCouponActivity::class.java,
                R.id.recommendFriendsLayout to ShareFriendsActivity::class.java, R.id.feedBackLayout to FeedBackActivity::class.java,
                R.id.customerHotLayout to CustomerHotActivity::class.java)) {
            a.tap(id)
            val s = a.opens(c)
            if (c == v) assertEquals(if (id == R.id.orderLayoutFour) "1" else "2", s.intent.getStringExtra("mold"))
        }
    }

    @Test
    fun webEntriesOpenTheirPages() {
        val app = AppInfoUtil.getInstance()
        val home = a.getString(R.string.home_url)
        // The expected sign is the MD5 of packageId, account and key joined by commas, in
        // lowercase hex padded to 32 digits, because BigInteger drops leading zeros and a digest
        // starting 0x0a would otherwise print 31.
        val sign = BigInteger(1, MessageDigest.getInstance("MD5").digest("${app.packageId},$acc,${app.main_manager_key}".toByteArray()))
            .toString(16).padStart(32, '0')
        web(R.id.balanceRechargeLayout, "余额充值", "${app.hostUrl}/share/payment?username=$acc&imei=${DeviceUtil.getInstance().uniqueSign}&appid=1001")
        // signDayLayout reuses the recharge title but points at a fixed payment URL with no imei
        // or appid.
        web(R.id.signDayLayout, "余额充值", "http://127.0.0.1:18080/share/payment?username=$acc")
        web(R.id.receivingAddressLayout, "", "${home}sync/address/aid/1001/username/$acc/sign/$sign")
        web(R.id.instructionsLayout, "使用说明", "${HttpRequest.getSingle().apiDomain}sm/index/u/$acc/aid/1001")
        web(R.id.userAgreementLayout, "", "${home}wap/rule/aid/1001/type/login")
        web(R.id.privacyPolicyLayout, "", "${home}wap/rule/aid/1001/type/private")
    }

    @Test
    fun updateCheckOffersNewerVersionElseToasts() {
        a.tap(R.id.softUpdateLayout)
        val d = ShadowDialog.getLatestDialog()
        assertTrue(d.findViewById<TextView>(R.id.contentText).text.contains("修复已知问题"))
        d.findViewById<View>(R.id.sureBtn).performClick()
        assertEquals("http://127.0.0.1:18080/download/app-1.1.0.apk", a.last().dataString)
        assertFalse(d.isShowing)
        @Suppress("DEPRECATION")
        shadowOf(a.packageManager).getInternalMutablePackageInfo(a.packageName).versionCode = 2
        a.tap(R.id.softUpdateLayout)
        assertEquals("当前已是最新版本", toast())
    }

    @Test
    fun logoutClearsUserAndStartsLoginAsNewTask() {
        a.tap(R.id.loginOut)
        val i = a.last()
        assertEquals(LoginActivity::class.java.name, i.component!!.className)
        val f = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        // Masking checks that both flags are set while letting other flags through.
        assertEquals(f, i.flags and f)
        assertEquals("", UserDataCache.getSingle().account)
        // Logout must clear the cached account and every default shared preference, then finish
        // this screen.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(a).all.isEmpty())
        assertTrue(a.isFinishing)
    }

    @Test
    fun balanceDialogShowsUserAndActsOnce() {
        UserBalanceHelper.balanceDialog(a)
        val d = ShadowDialog.getLatestDialog()
        assertEquals(listOf(acc, "56.80", "18.50", "120", "2030-12-31"), listOf(R.id.balance_account, R.id.balance_balance,
            R.id.exchange_balance, R.id.userGoldText, R.id.balance_time).map { d.findViewById<TextView>(it).text.toString() })
        UserBalanceHelper.balanceDialog(a)
        // A second call while the dialog shows returns the same dialog instead of stacking
        // another.
        assertSame(d, ShadowDialog.getLatestDialog())
        d.findViewById<View>(R.id.balance_cancler).performClick()
        assertFalse(d.isShowing)
        // After the cancel, the clock moves on two seconds before the next call, which builds a
        // fresh dialog.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        UserBalanceHelper.balanceDialog(a)
        val e = ShadowDialog.getLatestDialog()
        assertNotSame(d, e)
        e.findViewById<View>(R.id.balance_recharge).performClick()
        assertFalse(e.isShowing)
        // The recharge button closes the dialog and opens the same fixed payment URL as
        // signDayLayout.
        assertEquals("http://127.0.0.1:18080/share/payment?username=$acc", a.last().getStringExtra("url"))
    }
}
