/*
 * A base fragment that inflates the layout its subclass names, then calls onLazyInitView, an empty
 * hook, right after each view is created. pop pops the manager's back stack when it has entries
 * and otherwise finishes the hosting activity. activity() throws when the fragment is not
 * attached.
 */
package com.wongxd

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class FgtTemp : Fragment() {

    internal abstract fun layoutRes(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(layoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onLazyInitView(savedInstanceState)
    }

    open fun onLazyInitView(savedInstanceState: Bundle?) {}

    fun pop() {
        val fm = fragmentManager
        if (fm != null && fm.backStackEntryCount > 0) fm.popBackStack() else activity?.finish()
    }

    fun activity(): FragmentActivity = activity!!
}
