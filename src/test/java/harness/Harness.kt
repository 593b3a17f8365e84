package harness

import android.os.Looper
import android.widget.TextView
import com.gxfc2015.fivegyouhua.R
import com.jiameng.activity.LoginActivity
import com.jiameng.lib.http.HttpRequest
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Test helpers: the backend stand-in, waiting for HTTP, logging in through the login screen. */
object Harness {
    fun backend() {
        backend.Backend.start()
        backend.Backend.reset()
    }

    /** Runs the main looper until no request is in flight and the looper stays idle twice in a row (at most ~10 s). */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 10_000
        var quiet = 0
        while (quiet < 2 && System.currentTimeMillis() < end) {
            looper.idle()
            val e = HttpRequest.EXECUTOR
            quiet = if (e.activeCount == 0 && e.queue.isEmpty() && looper.isIdle) quiet + 1 else 0
            Thread.sleep(5)
        }
    }

    fun login(account: String, password: String): LoginActivity {
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        settle()
        a.findViewById<TextView>(R.id.accountInput).text = account
        a.findViewById<TextView>(R.id.passwordInput).text = password
        a.findViewById<TextView>(R.id.loginBtn).performClick()
        settle()
        return a
    }
}
