/*
 * Robolectric tests of the membership screens against the local HTTP backend: the member centre,
 * opening a membership and paying, the income list with paging and a date filter, withdrawal with
 * its fee and limits, binding an Alipay account, and the team list. Each test starts from freshly
 * reloaded backend data, and some edit that data through state so later fetches return something
 * else. Screens are reached from the centre or built directly, and the tests wait on
 * Harness.settle so HTTP replies and main-looper work land before assertions.
 */
package com.member.activity

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.beltara.activity.*
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.gxfc2015.fivegyouhua.R
import com.jiameng.activity.AlipayEditActivity
import com.webview.activity.WebViewActivity
import harness.Harness
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MemberTest {
    /**
     * The assertions show this account with a grade, earnings, a bound Alipay account and a team;
     * n has no membership, earnings or bound account.
     */
    private val m = "13800138000"
    private val n = "13900139000"
    /**
     * A getter, so Backend's static st field is read again on every use; Backend.reset in setUp
     * replaces that object, and a cached reference would edit stale data. Changes reach only later
     * requests.
     */
    private val state get() = backend.Backend::class.java.getDeclaredField("st").apply { isAccessible = true }.get(null) as JsonObject

    /**
     * Shared global state is reset per test: the seeded backend data is reloaded, sticky EventBus
     * events from an earlier test are dropped, and PayTask goes back to unpaid, which the first
     * Alipay attempt in the payment test relies on.
     */
    @Before
    fun setUp() {
        Harness.backend()
        EventBus.getDefault().removeAllStickyEvents()
        PayTask.setPaidForTest(false)
    }

    private fun center(user: String) = tab(user, R.id.tabThree, MemberActivity::class.java)
    /**
     * Income and withdraw are always reached as m, the account with earnings; each step taps one
     * entry and expects the next screen.
     */
    private fun income(): MyIncomeActivity = center(m).apply { tap(R.id.myIncomeLayout) }.opens(MyIncomeActivity::class.java)
    private fun withdraw() = income().apply { tap(R.id.withdrawBtn) }.opens(MemberWithdrawActivity::class.java)
    /**
     * RecyclerView creates row views only after measure and layout, which nothing else triggers
     * here; the 5000-pixel height lets every row of these short lists be bound at once. Rows
     * without the given view id add nothing to the result.
     */
    private fun rows(rv: RecyclerView, id: Int): List<String> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 480, 5000)
        return (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }
    private fun <T : android.app.Activity> build(c: Class<T>) = Robolectric.buildActivity(c).setup().get().also { Harness.settle() }
    /**
     * Gives the resource id the image's drawable came from, which tells the checked and normal
     * payment marks apart.
     */
    private fun mark(a: OpenMemberActivity, id: Int) = shadowOf(a.findViewById<ImageView>(id).drawable).createdFromResId
    /**
     * Waits after setText so work started by text listeners, such as the fee recalculation or a
     * refused amount, finishes first.
     */
    private fun EditText.type(s: String) { setText(s); Harness.settle() }

    @Test
    fun centerShowsGoodsOrGradeAndOpensEntries() {
        val a = center(n)
        assertTrue(a.shown(R.id.openMemberTopLayout) && !a.shown(R.id.memberTopLayout))
        assertEquals(listOf("VIP会员", "¥99.00", "开通会员，推广好友赚佣金"), listOf(R.id.openMemberName, R.id.memberPriceText, R.id.messageText).map { a.text(it) })
        a.tap(R.id.openMemberBtn)
        a.opens(OpenMemberActivity::class.java)
        val b = center(m)
        assertEquals(listOf("VIP会员", "还差直推3单+团队5单即可升级为推广会员", "推广会员"), listOf(R.id.userGradeText, R.id.memberMessageText, R.id.nextGradeText).map { b.text(it) })
        // Progress toward the next grade is a layout weight; the tolerance is needed because the
        // expected value is a float quotient.
        assertEquals(5f / 13, (b.findViewById<View>(R.id.leftLine).layoutParams as android.widget.LinearLayout.LayoutParams).weight, 1e-4f)
        b.tap(R.id.rightLayout)
        assertEquals("http://127.0.0.1:18080/share/help?appid=1001", b.opens(WebViewActivity::class.java).intent.getStringExtra("url"))
        b.tap(R.id.myTeamLayout)
        b.opens(MemberMyTeamActivity::class.java)
        // Raising the first seeded user (m here) to grade 2 affects only later fetches, so a new
        // centre is built to see the top-grade message.
        state.getAsJsonArray("users")[0].asJsonObject.addProperty("grade", "2")
        val c = center(m)
        assertEquals("恭喜您成为最高级别推广会员", c.text(R.id.memberMessageText))
        assertFalse(c.shown(R.id.progressLayout))
    }

    @Test
    fun openMemberSwitchesMarksAndPaysUnpaidBothWays() {
        val c = center(n)
        c.tap(R.id.openMemberBtn)
        val a = c.opens(OpenMemberActivity::class.java)
        assertEquals("¥99.00", a.text(R.id.priceText))
        // WeChat Pay is preselected; with no WeChat app installed on the test device, paying with
        // it stops at a toast.
        assertEquals(R.mipmap.open_member_checked, mark(a, R.id.weChatPayCheckedImage))
        a.tap(R.id.payBtn)
        assertEquals("您还未安装微信客户端", toast())
        a.tap(R.id.aliPayLayout)
        assertEquals(R.mipmap.open_member_checked, mark(a, R.id.aliPayCheckedImage))
        assertEquals(R.mipmap.open_member_normal, mark(a, R.id.weChatPayCheckedImage))
        a.tap(R.id.payBtn)
        assertEquals("支付未完成", toast())
        assertEquals(2, state.getAsJsonArray("orders").size())
        PayTask.setPaidForTest(true)
        // The centre's price is blanked so that the value asserted below must have been written
        // again after the successful payment.
        c.findViewById<TextView>(R.id.memberPriceText).text = ""
        a.tap(R.id.payBtn)
        assertEquals("支付成功", toast())
        assertEquals("¥99.00", c.text(R.id.memberPriceText))
    }

    @Test
    fun incomeShowsSumsRowsMorePagesAndDateRange() {
        val a = income()
        // Withdrawable is total earnings minus the amount withdrawn: 87.40 − 20.00 = 67.40.
        assertEquals(listOf("67.40", "87.40", "20.00"), listOf(R.id.withdrawText, R.id.allMoney, R.id.withdrawMoney).map { a.text(it) })
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(11, rv.adapter!!.itemCount)
        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(listOf("lisi", "2024-09-09 09:09", "¥12.00", "¥0.00", "¥0.00"), listOf(R.id.userNameText, R.id.timeText,
            R.id.directText, R.id.indirectText, R.id.equalText).map { row.findViewById<TextView>(it).text.toString() })
        // Scrolling far past the last row loads the next page, so the item count grows.
        rv.scrollBy(0, 100000)
        Harness.settle()
        assertEquals(13, rv.adapter!!.itemCount)
        a.tap(R.id.rightLayout)
        val p = a.timePickerView!!.dialogContainerLayout.getChildAt(1) as DatePicker
        // DatePicker months start at 0, so 3 is April and the start field reads 2024-04-01; 5
        // below is June.
        p.updateDate(2024, 3, 1)
        a.endTimeLayout!!.performClick()
        p.updateDate(2024, 5, 30)
        a.screenBtn!!.performClick()
        Harness.settle()
        assertEquals("2024-04-01", a.startTimeText!!.text)
        assertEquals(5, rv.adapter!!.itemCount)
        // Editing the seeded withdrawal changes the withdrawn sum a newly opened income screen
        // shows.
        state.getAsJsonArray("withdrawals")[0].asJsonArray.set(1, JsonPrimitive("20.30"))
        assertEquals("20.30", income().text(R.id.withdrawMoney))
        tab(n, R.id.tabThree, MemberActivity::class.java)
        build(MyIncomeActivity::class.java).tap(R.id.withdrawBtn)
        assertEquals("您没有可提现的金额。", toast())
    }

    @Test
    fun withdrawShowsFeeRefusesOverdrawAndSubmits() {
        val a = withdraw()
        assertEquals(listOf("zhangsan@example.com", "张三", "67.40"), listOf(R.id.userNameText, R.id.accountNameText, R.id.balanceText).map { a.text(it) })
        a.tap(R.id.sureBtn)
        assertEquals("请输入提现金额", toast())
        val input = a.findViewById<EditText>(R.id.inputMoney)
        input.type("10")
        // The fee is 5 percent: 10 gives 0.50, leaving 9.50.
        assertEquals(listOf("-¥0.50", "9.50"), listOf(R.id.serviceChargeText, R.id.finalMoneyText).map { a.text(it) })
        // More than the 67.40 balance is refused and the field is cleared.
        input.type("100")
        assertEquals("您的可提现金额不足", toast())
        assertEquals("", input.text.toString())
        input.type("0")
        assertEquals("请输入正确提现金额", toast())
        // A lone dot must not break the calculation; .5 then gives a 0.025 fee and 0.475 net,
        // shown as 0.47.
        input.type(".")
        input.type(".5")
        assertEquals("0.47", a.text(R.id.finalMoneyText))
        input.type("10")
        a.tap(R.id.sureBtn)
        assertEquals("提现申请已提交", toast())
        assertTrue(a.isFinishing)
        // Backend.handle answers while holding the lock on Backend.class, so holding it here keeps
        // the screen's first request unanswered until the amount is typed; the reply then sets the
        // balance (67.40 − 10 = 57.40) and leaves the typed amount in place.
        val b = synchronized(backend.Backend::class.java) { // no reply before the amount is typed
            Robolectric.buildActivity(MemberWithdrawActivity::class.java).setup().get().apply { findViewById<EditText>(R.id.inputMoney).setText("10") }
        }
        Harness.settle()
        assertEquals(listOf("57.40", "10"), listOf(R.id.balanceText, R.id.inputMoney).map { b.text(it) })
    }

    @Test
    fun withdrawWithoutAccountBindsOneAndShowsIt() {
        // n has no bound account, so withdraw opens the account editor with a toast.
        tab(n, R.id.tabThree, MemberActivity::class.java)
        val a = build(MemberWithdrawActivity::class.java)
        assertEquals("您需要先添加支付宝。", toast())
        val e = a.opens(AlipayEditActivity::class.java)
        e.findViewById<EditText>(R.id.accountInput).setText("wu@example.com")
        e.findViewById<EditText>(R.id.nameInput).setText("吴")
        e.tap(R.id.sureBtn)
        assertEquals("绑定成功", toast())
        assertTrue(e.isFinishing)
        // The withdraw screen, still open under the editor, shows the new account without being
        // rebuilt.
        assertEquals("wu@example.com", a.text(R.id.userNameText))
    }

    @Test
    fun teamListsDirectAndMaskedTeamRows() {
        val a = center(m).apply { tap(R.id.myTeamLayout) }.opens(MemberMyTeamActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("lisi", "13711112222"), rows(rv, R.id.userNameText))
        assertEquals("注册时间：2024-01-20 15:40", rows(rv, R.id.timeText)[0])
        a.tap(R.id.teamTab)
        // The team tab masks phone numbers down to their first three and last four digits, unlike
        // the direct tab.
        assertEquals(listOf("wangwu", "136****5432", "138****5678"), rows(rv, R.id.userNameText))
    }
}
