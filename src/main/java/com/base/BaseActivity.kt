/*
 * Fixes the start-up order of every screen: onCreate sets the layout from getLayoutResource, then
 * calls initView, setListener and initData in that order. Listeners can therefore use views that
 * are already found, and data loading can rely on the listeners being set.
 */
package com.base

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        initView()
        setListener()
        initData()
    }

    abstract fun getLayoutResource(): Int

    abstract fun initView()

    abstract fun setListener()

    abstract fun initData()

    fun mBaseActivity(): Context = this

    fun getMBaseActivity(): Context = this

    /**
     * A null parent throws at the !! before any lookup is made.
     */
    fun <V : View> findView(parent: View?, id: Int): V = parent!!.findViewById(id)

    @JvmName("findViewOf")
    fun <V : View> View.findView(id: Int): V = findViewById(id)
}
