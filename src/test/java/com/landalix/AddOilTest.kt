/*
 * Robolectric tests of the fuel tab's fragments, each hosted in AtyContainer the same way the app
 * hosts them. host hands a fragment to startFgt and builds the container from the intent that
 * results. row forces a full 720 by 1280 layout so RecyclerViews create rows that can be read and
 * clicked. The tests walk station 1001's fuel types, oil numbers and guns, checking which gun each
 * choice selects and the price texts, then the pay URL, the gun refusals and the navigation
 * prompt.
 */
package com.landalix

import android.content.Intent
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.jiameng.R
import com.webview.activity.WebViewActivity
import com.wongxd.AtyContainer
import harness.Harness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AddOilTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Harness.backend()

    /**
     * Reads started intents from the application, which is the context host hands to startFgt.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity

    private fun open(i: Intent): AtyContainer {
        assertEquals(AtyContainer::class.java.name, i.component!!.className)
        val a = Robolectric.buildActivity(AtyContainer::class.java, i).setup().get()
        Harness.settle()
        return a
    }

    private fun host(f: Fragment): AtyContainer {
        AtyContainer.startFgt(app, f)
        return open(next()!!)
    }

    private fun fgt(a: AtyContainer) = a.supportFragmentManager.findFragmentById(R.id.fl_container)!!

    /** Lays the screen out so pagers and lists make their rows, then gives row [i] of list [id]. */
    private fun row(a: AtyContainer, id: Int, i: Int): View {
        val d = a.window.decorView
        // An exact 720 by 1280 pass is needed because an unmeasured RecyclerView lays out no rows.
        d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        d.layout(0, 0, 720, 1280)
        Harness.settle()
        // Settling delivers data that changes the adapters, so a second layout is needed to bind
        // the new rows.
        d.layout(0, 0, 720, 1280)
        // Fails with a null pointer when row i is not laid out.
        return (a.findViewById<RecyclerView>(id).layoutManager!!.findViewByPosition(i))!!
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun addOilTabsOrderAndStationList() {
        val a = host(FgtAddOil())
        a.findViewById<View>(R.id.tv_add_oil_path_backup).performClick()
        val w = next()!!
        assertEquals(WebViewActivity::class.java.name, w.component!!.className)
        assertEquals("http://127.0.0.1:18080/jyk/backup_page", w.getStringExtra("url"))
        assertEquals(a.getString(R.string.bottom_two_name), w.getStringExtra("title"))
        // After the backup tap, the default path label stays white and the backup label black.
        assertEquals(Color.WHITE, a.findViewById<TextView>(R.id.tv_add_oil_path_default).currentTextColor)
        assertEquals(Color.BLACK, a.findViewById<TextView>(R.id.tv_add_oil_path_backup).currentTextColor)

        a.findViewById<View>(R.id.ll_oil_order).performClick()
        assertTrue(fgt(open(next()!!)) is FgtAddOilOrder)

        assertEquals("中石化滨江加油站", text(row(a, R.id.rv_station, 0), R.id.tv_station_name))
        // Clicking row 1 opens a detail fragment for station 1002, whose data holds only the type
        // 汽油.
        val r = row(a, R.id.rv_station, 1)
        assertEquals("西湖大道12号", text(r, R.id.tv_station_address))
        r.performClick()
        val d = fgt(open(next()!!)) as FgtOilStationDetail
        assertEquals("1002", d.arguments!!.getString("stationId"))
        assertEquals("汽油", d.typeDataList.single().oil_type)
    }

    @Test
    fun stationDetailSelectsTypeOilNumberAndGun() {
        val a = host(FgtOilStationDetail.newInstance("1001"))
        val f = fgt(a) as FgtOilStationDetail
        assertEquals("柴油", text(row(a, R.id.typeRecyclerView, 1), R.id.tv))
        // Choosing 汽油 selects the oil number 92#, its prices and gun id 1.
        row(a, R.id.typeRecyclerView, 0).performClick()
        assertEquals("92#", text(row(a, R.id.oilNumberRecyclerView, 0), R.id.tv))
        assertEquals(listOf("6.50", "0.80", "7.10"), listOf(R.id.priceText, R.id.tv_less_than_country, R.id.tv_less_than_station).map { text(a.window.decorView, it) })
        assertEquals(1, f.gunId)
        assertEquals("汽油", f.levelOneChecked)

        // Switching to 95# changes the prices and sets the gun to id 3, while gun row 1 shows 5号枪;
        // clicking that row then sets 5.
        row(a, R.id.oilNumberRecyclerView, 1).performClick()
        assertEquals("7.00", text(a.window.decorView, R.id.priceText))
        assertEquals("0.90", text(a.window.decorView, R.id.tv_less_than_country))
        assertEquals("5号枪", text(row(a, R.id.gunNumberRecyclerView, 1), R.id.tv))
        assertEquals(3, f.gunId)
        assertEquals("95#", f.levelTwoChecked)

        row(a, R.id.gunNumberRecyclerView, 1).performClick()
        assertEquals(5, f.gunId)
        assertEquals("95#", f.levelTwoChecked)

        row(a, R.id.typeRecyclerView, 2).performClick() // CNG has no guns
        // With no guns, the gun id falls back to -1 and the gun list empties.
        assertEquals(-1, f.gunId)
        assertEquals("3.90", text(a.window.decorView, R.id.priceText))
        assertEquals(0, a.findViewById<RecyclerView>(R.id.gunNumberRecyclerView).adapter!!.itemCount)
        val b = host(FgtOilStationDetail.newInstance("1002"))
        row(b, R.id.typeRecyclerView, 0).performClick()
        row(b, R.id.oilNumberRecyclerView, 1).performClick() // 95# has no guns
        assertEquals(-1, (fgt(b) as FgtOilStationDetail).gunId)
    }

    @Test
    fun payNeedsGunThenOpensPayUrlOrToastsRefusal() {
        val a = host(FgtOilStationDetail.newInstance("1001"))
        val f = fgt(a) as FgtOilStationDetail
        // Before any type is picked there is no gun, so pay only toasts and starts nothing.
        a.findViewById<View>(R.id.payBtn).performClick()
        Harness.settle()
        assertEquals("请选择枪号", ShadowToast.getTextOfLatestToast())
        assertNull(next())

        row(a, R.id.typeRecyclerView, 0).performClick()
        a.findViewById<View>(R.id.payBtn).performClick()
        Harness.settle()
        val w = next()!!
        assertEquals(WebViewActivity::class.java.name, w.component!!.className)
        val url = w.getStringExtra("url")!!
        // The order id varies, so only the prefix and the fixed tail are checked; %23 is the
        // URL-encoded # of 92#.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/jyk/pay?order_id=") && url.endsWith("&gas_id=1001&oil=92%23&gun=1&price=6.50"))

        f.gunId = 7 // a gun of the diesel, not of 92#
        // A gun id not listed under 92# is refused with a toast, and no page opens.
        a.findViewById<View>(R.id.payBtn).performClick()
        Harness.settle()
        assertEquals("该油站没有此枪号", ShadowToast.getTextOfLatestToast())
        assertNull(next())
    }

    @Test
    fun distancePromptConfirmOpensAmapNavigation() {
        val a = host(FgtOilStationDetail.newInstance("1001"))
        (fgt(a) as FgtOilStationDetail).distancePromptDialog(a, "120.1,30.2", "120.21", "30.21")
        val d = ShadowDialog.getLatestDialog()
        assertEquals(a.getString(R.string.app_name) + "想要启动系统地图进行导航", d.findViewById<TextView>(R.id.contentText).text.toString())
        d.findViewById<View>(R.id.sureBtn).performClick()
        // Confirming closes the prompt and starts a VIEW intent on the navigation URI.
        assertFalse(d.isShowing)
        val i = next()!!
        assertEquals(Intent.ACTION_VIEW, i.action)
        assertEquals("http://uri.amap.com/navigation?from=120.1,30.2&to=120.21,30.21", i.dataString)
    }
}
