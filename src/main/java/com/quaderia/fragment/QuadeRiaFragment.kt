package com.quaderia.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** One mall tab; it is handed its class id (and like_name) through transmitData. */
class QuadeRiaFragment : Fragment() {
    private var map: Map<String, String> = emptyMap()

    fun transmitData(map: Map<String, String>) {
        this.map = map
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = map["classid"] }
}
