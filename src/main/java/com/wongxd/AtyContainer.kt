/*
 * Hosts any fragment in a bare screen. startFgt parks the fragment in a static map under a fresh
 * number and passes only that number in the intent, and onCreate takes the fragment back out and
 * adds it.
 */
package com.wongxd

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.jiameng.R

/** Shows the fragment handed to startFgt. */
class AtyContainer : FragmentActivity() {
    companion object {
        private val pending = HashMap<Int, Fragment>()
        private var next = 0

        fun startFgt(context: Context, fragment: Fragment) {
            // The pre-increment makes keys start at 1, so the default 0 of a missing extra finds
            // nothing.
            pending[++next] = fragment
            context.startActivity(Intent(context, AtyContainer::class.java).putExtra("fgt", next))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aty_container)
        // Removing the entry means each fragment is taken once; after recreation the lookup gives
        // null and the fragment manager's restored copy stays.
        val fgt = pending.remove(intent.getIntExtra("fgt", 0))
        if (savedInstanceState == null && fgt != null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_container, fgt).commit()
        }
    }
}
