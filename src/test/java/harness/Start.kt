package harness

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jiameng.activity.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Starts the app under Robolectric against the backend stand-in; -Dsteps="type ID TEXT; click ID[#n]; back". */
@RunWith(RobolectricTestRunner::class)
class Start {
    private val screens = ArrayList<ActivityController<out Activity>>()
    private var toast: Any? = null

    @Test
    fun run() {
        Harness.backend()
        screens += Robolectric.buildActivity(LoginActivity::class.java).setup()
        follow()
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $step")
            val w = step.split(' ', limit = 3)
            when (w[0]) {
                "type" -> (find(w[1]) as TextView).text = w.getOrElse(2) { "" }
                "click" -> generateSequence(find(w[1])) { it.parent as? View }.firstOrNull { it.isClickable }?.performClick()
                "back" -> screens.last().get().onBackPressed()
                else -> error("unknown step $step")
            }
            follow()
        }
    }

    private fun follow() {
        Harness.settle()
        while (true) {
            val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            val c = Class.forName(i.component!!.className) as Class<Activity>
            screens.last().pause().stop()
            screens += Robolectric.buildActivity(c, i).setup()
            Harness.settle()
        }
        var back = false
        while (screens.size > 1 && screens.last().get().isFinishing) back = screens.removeAt(screens.size - 1).pause().stop().destroy() != null
        if (back) screens.last().restart().resume().also { Harness.settle() }
        val top = screens.last().get()
        println("== " + top.javaClass.simpleName)
        show(top.window.decorView)
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("toast: " + ShadowToast.getTextOfLatestToast()) }
        dialog()?.let { println("-- dialog"); show(it) }
    }

    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    private fun views(v: View, out: MutableList<View> = ArrayList()): List<View> {
        if (v.isShown) out += v
        if (v is ViewGroup) for (k in 0 until v.childCount) views(v.getChildAt(k), out)
        return out
    }

    private fun name(v: View) = if (v.id <= 0) "-" else try {
        v.resources.getResourceEntryName(v.id)
    } catch (e: Exception) {
        "-"
    }

    private fun show(root: View) {
        val all = views(root)
        for (v in all) {
            if (v !is TextView && !(v.isClickable && v.id != View.NO_ID)) continue
            val n = name(v)
            val same = all.filter { it.id == v.id && v.id != View.NO_ID }
            val label = if (same.size > 1) "$n#${same.indexOf(v)}" else n
            println(if (v is TextView) "$label: ${v.text.ifEmpty { "(${v.hint ?: ""})" }}" else "[$label]")
        }
    }

    private fun find(spec: String): View {
        val (n, k) = spec.split('#').let { it[0] to (it.getOrNull(1)?.toInt() ?: 0) }
        for (root in listOfNotNull(dialog(), screens.last().get().window.decorView)) {
            val hits = views(root).filter { name(it) == n }
            if (hits.size > k) return hits[k]
        }
        error("no view $spec")
    }
}
