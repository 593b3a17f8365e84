/*
 * Robolectric tests of the discount mall screen, its search entry, a merchant page reached from
 * the personal centre, and the price line of the merchant commodity adapter. Started screens are
 * not launched but read as intents from the shadow application, and some views are laid out by
 * hand so their lists and banner create child views.
 */
package com.quaderia

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.beltara.activity.PersonalCenterActivity
import com.jiameng.R
import com.jiameng.activity.view.textview.MyText
import com.jiameng.lib.view.MyViewPagerBanners
import com.quaderia.activity.QuadeRiaActivity
import com.quaderia.activity.VolumeRecordListActivity
import com.quaderia.activity.VolumeSearchActivity
import com.renbeno.activity.RenbeNoActivity
import com.renbeno.adapter.OptimizationCommodityAdapter
import com.renbeno.bean.CommodityOfStoreBean
import com.webview.activity.WebViewActivity
import harness.Harness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MallTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Harness.backend()

    /**
     * Takes the next recorded start intent off the queue, or null; each call consumes one, so
     * earlier intents must be drained before checking a click's intent.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    /**
     * Nothing lays out the window here, so this gives the view tree a fixed 720×2560 size; without
     * it lists have no child rows and the banner and LED text have no size.
     */
    private fun lay(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 720, 2560)
    }

    /**
     * A null title extra leaves the screen's default title, as the first test shows.
     */
    private fun mall(title: String? = null) = Robolectric.buildActivity(QuadeRiaActivity::class.java, Intent(app, QuadeRiaActivity::class.java).putExtra("title", title)).setup()
        .also { Harness.settle() }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun mallShowsBannersLedTabsAndRecords() {
        assertEquals("精选", text(mall("精选").get().window.decorView, R.id.centerText))
        val c = mall()
        val a = c.get()
        assertEquals("特惠商城", text(a.window.decorView, R.id.centerText))
        assertEquals("兑换记录", text(a.window.decorView, R.id.rightText))
        val led = a.findViewById<MyText>(R.id.super_volume_led_text)
        assertEquals("欢迎来到特惠商城，每日上新！", led.text.toString())
        val tabs = a.findViewById<TabLayout>(R.id.super_volume_tab_layout)
        assertEquals(listOf("美食", "日用", "数码"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(TabLayout.MODE_SCROLLABLE, tabs.tabMode)

        val banner = a.findViewById<MyViewPagerBanners>(R.id.super_volume_banner)
        assertEquals(2, banner.adapter!!.count)
        lay(a.window.decorView)
        // Advancing the main looper clock three seconds lets the banner's timer move to the second
        // page and the LED text scroll.
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(3))
        assertEquals(1, banner.currentItem)
        assertNotEquals(0, led.scrollX)
        banner.getChildAt(1).performClick()
        assertEquals("http://127.0.0.1:18080/page/banner2", next()!!.getStringExtra("url"))
        // After pause and stop, four more seconds leave the banner on the same page, so its timed
        // paging stops with the screen.
        c.pause().stop()
        shadowOf(a.mainLooper).idleFor(Duration.ofSeconds(4))
        assertEquals(1, banner.currentItem)

        a.findViewById<View>(R.id.rightLayout).performClick()
        val r = next()!!
        assertEquals(VolumeRecordListActivity::class.java.name, r.component!!.className)
        assertEquals("1", r.getStringExtra("mold"))
    }

    @Test
    fun searchNeedsTextThenOpensSearch() {
        val a = mall().get()
        a.findViewById<View>(R.id.searchBtn).performClick()
        // With an empty field the click shows a toast and starts nothing.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())
        assertNull(next())
        a.findViewById<TextView>(R.id.searchInput).text = "大米"
        a.findViewById<View>(R.id.searchBtn).performClick()
        val i = next()!!
        assertEquals(VolumeSearchActivity::class.java.name, i.component!!.className)
        assertEquals("大米", i.getStringExtra("keyWords"))
    }

    @Test
    fun merchantPageListsCommoditiesAndActivities() {
        Harness.login("13800138000", "123456")
        val p = Robolectric.buildActivity(PersonalCenterActivity::class.java).setup().get()
        Harness.settle()
        // Discards one pending start intent, if any, so it cannot be taken for the click's result.
        next()
        p.findViewById<View>(R.id.businessmenLoginLayout).performClick()
        // The click may start other screens too; intents are drawn until the merchant screen's
        // one, and the search throws if none comes.
        val i = generateSequence { next() }.first { it.component?.className == RenbeNoActivity::class.java.name }
        // Building from that intent passes its extras to the merchant screen.
        val a = Robolectric.buildActivity(RenbeNoActivity::class.java, i).setup().get()
        Harness.settle()
        lay(a.window.decorView)
        val goods = a.findViewById<RecyclerView>(R.id.commodityRecyclerView)
        assertEquals(listOf("可抵扣：5.00  支付：29.90", "支付：19.90", "可抵扣：15.00"), (0 until 3).map { text(goods.getChildAt(it), R.id.newPrice) })
        assertEquals("精品大米5kg", text(goods.getChildAt(0), R.id.titleText))
        val row = a.findViewById<RecyclerView>(R.id.activityRecyclerView).getChildAt(1)
        assertEquals(listOf("新店开业全场8折", "新店开业全场8折", "2024-05-20 09:30"), listOf(R.id.titleText, R.id.nameText, R.id.timeText).map { text(row, it) })
    }

    @Test
    fun priceLineLeavesOutZeroParts() {
        // Pairs are balance and money; 0.0, 0.00 and 0 must all count as zero, so zero is judged
        // by value rather than by one fixed string.
        val beans = listOf("1" to "0.0", "0.0" to "2", "0.00" to "0", "3" to "4").map { (b, m) -> CommodityOfStoreBean().apply { balance = b; money = m } }
        val ad = OptimizationCommodityAdapter(beans)
        val rv = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        val lines = beans.indices.map { ad.createViewHolder(rv, 0).also { h -> ad.bindViewHolder(h, it) }.getView<TextView>(R.id.newPrice).text.toString() }
        // Trace: 1 with 0.0 keeps only the deduction part, 0.0 with 2 only the payment part, two
        // zeros give an empty line, and 3 with 4 joins both parts with two spaces.
        assertEquals(listOf("可抵扣：1", "支付：2", "", "可抵扣：3  支付：4"), lines)
    }
}
