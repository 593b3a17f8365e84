/*
 * Runs the app from the login screen and replays a scripted list of steps, printing after each
 * what the top screen shows. Robolectric only records started screens, so follow builds a
 * controller for each start intent, finishes screens when an intent clears the task, and drops
 * finished ones while resuming the one beneath. Steps name views as show prints them, and find
 * looks in a showing dialog before the screen.
 */
package harness

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.DatePicker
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

/** Starts the app under Robolectric against the backend stand-in; -Dsteps="type ID TEXT; click ID[#n]; date Y-M-D; scroll ID; back". */
@RunWith(RobolectricTestRunner::class)
class Start {
    /**
     * Own back stack; the last entry is on top and resumed.
     */
    private val screens = ArrayList<ActivityController<out Activity>>()
    /**
     * Last toast printed, compared by identity so each toast is printed once.
     */
    private var toast: Any? = null

    @Test
    fun run() {
        Harness.backend()
        screens += Robolectric.buildActivity(LoginActivity::class.java).setup()
        if (!follow()) return
        for (step in System.getProperty("steps", "").split(';').map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $step")
            // At most three parts, so a type step's text may hold spaces: "type searchInput big
            // rice" sets "big rice".
            val w = step.split(' ', limit = 3)
            // click uses the view or its nearest clickable ancestor, else its first clickable
            // shown descendant, and does nothing if neither exists; date subtracts 1 from the
            // month since DatePicker months start at 0; scroll waits between two scrolls so a page
            // loaded by the first is passed by the second.
            when (w[0]) {
                "type" -> (find(w[1]) as TextView).text = w.getOrElse(2) { "" }
                "click" -> find(w[1]).let { v -> generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: views(v).firstOrNull { it.isClickable } }?.performClick()
                "date" -> w[1].split('-').map { it.toInt() }.let { (y, m, d) -> (roots().flatMap { views(it) }.first { it is DatePicker } as DatePicker).updateDate(y, m - 1, d) }
                "scroll" -> (find(w[1]) as RecyclerView).let { it.scrollBy(0, Int.MAX_VALUE / 4); Harness.settle(); it.scrollBy(0, Int.MAX_VALUE / 4) }
                "back" -> screens.last().get().onBackPressed()
                else -> error("unknown step $step")
            }
            if (!follow()) return
        }
    }

    /** Follows started screens, drops finished ones; false once the last screen is gone (the app is closed). */
    private fun follow(): Boolean {
        Harness.settle()
        while (true) {
            val i = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            val cn = i.component
            // Intents with no target class, such as a link to open, are only printed.
            if (cn == null) { println("opens: ${i.action} ${i.dataString ?: ""}".trimEnd()); continue }
            // Earlier screens are finished here and leave the stack in the cleanup below.
            if (i.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) screens.forEach { it.get().finish() }
            @Suppress("UNCHECKED_CAST")
            val c = Class.forName(cn.className) as Class<Activity>
            // The new screen is built and waited on inside the loop, so screens it starts in turn
            // are caught too.
            screens.last().pause().stop()
            screens += Robolectric.buildActivity(c, i).setup()
            Harness.settle()
        }
        // Only this screen is still resumed, so it alone needs pause and stop before destroy.
        val resumed = screens.last()
        screens.filter { it.get().isFinishing }.forEach { screens.remove(it); (if (it === resumed) it.pause().stop() else it).destroy() }
        if (screens.isEmpty()) return false.also { println("== app closed") }
        // If the top was finished, the uncovered screen is restarted and resumed, as on going
        // back.
        if (screens.last() !== resumed) screens.last().restart().resume().also { Harness.settle() }
        val top = screens.last().get()
        println("== " + top.javaClass.simpleName)
        show(top.window.decorView)
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("toast: " + ShadowToast.getTextOfLatestToast()) }
        dialog()?.let { println("-- dialog"); show(it) }
        return true
    }

    private fun dialog() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    private fun views(v: View, out: MutableList<View> = ArrayList()): List<View> {
        if (v.isShown) out += v
        if (v is ViewGroup) for (k in 0 until v.childCount) views(v.getChildAt(k), out)
        return out
    }

    /**
     * No id, or an id with no resource entry, gives "-".
     */
    private fun name(v: View) = if (v.id <= 0) "-" else try {
        v.resources.getResourceEntryName(v.id)
    } catch (e: Exception) {
        "-"
    }

    private fun show(root: View) {
        val all = views(root)
        for (v in all) {
            if (v !is TextView && v !is WebView && !(v.isClickable && v.id != View.NO_ID)) continue
            val n = name(v)
            val same = all.filter { it.id == v.id && v.id != View.NO_ID }
            // Repeated names get #index in tree order, the same index find uses.
            val label = if (same.size > 1) "$n#${same.indexOf(v)}" else n
            println(when (v) {
                is TextView -> "$label: ${v.text.ifEmpty { "(${v.hint ?: ""})" }}"
                is WebView -> "$label: ${v.url}"
                else -> "[$label]"
            })
        }
    }

    private fun roots() = listOfNotNull(dialog(), screens.last().get().window.decorView)

    private fun find(spec: String): View {
        // A missing #n means 0; the first root with more than n matches supplies the view,
        // otherwise the run fails.
        val (n, k) = spec.split('#').let { it[0] to (it.getOrNull(1)?.toInt() ?: 0) }
        for (root in roots()) {
            val hits = views(root).filter { name(it) == n }
            if (hits.size > k) return hits[k]
        }
        error("no view $spec")
    }
}
