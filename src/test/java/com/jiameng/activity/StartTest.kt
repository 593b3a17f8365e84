/*
 * Robolectric tests of login and the main screen against the local test backend. A right password
 * caches the user, opens the main screen and finishes login. A wrong or empty field toasts and
 * starts nothing. A stored user skips the login form on the next start, and each of the four tabs
 * opens its own area.
 */
package com.jiameng.activity

import android.app.Activity
import android.widget.TextView
import com.beltara.activity.PersonalCenterActivity
import com.gxfc2015.fivegyouhua.R
import com.jiameng.App
import com.jiameng.data.cache.UserDataCache
import com.landalix.FgtAddOil
import com.member.activity.MemberActivity
import com.quaderia.activity.QuadeRiaActivity
import com.wongxd.AtyContainer
import harness.Harness
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() = Harness.backend()

    /**
     * Gives null when no activity has been started since the last read.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun rightLoginFillsCacheAndOpensMain() {
        val a = Harness.login("13800138000", "123456")
        assertEquals(MainActivity::class.java.name, next(a).component!!.className)
        assertTrue(a.isFinishing)
        assertEquals("123456", UserDataCache.getSingle().password)
        // dial_open comes from the server's user info: 1 for this account, 0 for the second
        // account below.
        assertEquals("1", UserDataCache.getSingle().userInfo.dial_open)
    }

    @Test
    fun wrongPasswordToastsServerMessage() {
        val a = Harness.login("13800138000", "000000")
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertEquals(null, next(a))
        // A refused login leaves the cached account empty.
        assertEquals("", UserDataCache.getSingle().account)
    }

    @Test
    fun emptyFieldToastsItsHint() {
        // Each empty field is checked on its own; an empty account gives its hint even with a
        // valid password.
        Harness.login("", "123456")
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast())
        val a = Harness.login("13800138000", "")
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast())
        assertEquals(null, next(a))
    }

    @Test
    fun storedLoginSkipsLoginOnNextStart() {
        Harness.login("13900139000", "654321")
        UserDataCache.init(App.instance) // a new start reads the stored user
        // A fresh login screen then goes straight to the main screen with the stored second
        // account.
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, next(a).component!!.className)
        assertEquals("13900139000", UserDataCache.getSingle().account)
        assertEquals("0", UserDataCache.getSingle().userInfo.dial_open)
    }

    @Test
    fun mainTabsOpenTheFourAreas() {
        Harness.login("13800138000", "123456")
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tabs = listOf(R.id.tabOne to QuadeRiaActivity::class.java, R.id.tabTwo to AtyContainer::class.java,
            R.id.tabThree to MemberActivity::class.java, R.id.tabFour to PersonalCenterActivity::class.java)
        for ((id, cls) in tabs) {
            m.findViewById<TextView>(id).performClick()
            val i = next(m)
            assertEquals(cls.name, i.component!!.className)
            // The second tab hosts a fragment through AtyContainer, so the container is built to
            // check that it holds FgtAddOil.
            if (cls == AtyContainer::class.java) {
                val c = Robolectric.buildActivity(AtyContainer::class.java, i).setup().get()
                assertTrue(c.supportFragmentManager.findFragmentById(R.id.fl_container) is FgtAddOil)
                Harness.settle()
            }
        }
        // The second tab's label comes from the bottom_two_name string resource.
        assertEquals(m.getString(R.string.bottom_two_name), m.findViewById<TextView>(R.id.tabTwo).text)
    }
}
