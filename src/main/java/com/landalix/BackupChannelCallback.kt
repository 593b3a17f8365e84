package com.landalix

import org.json.JSONObject

/** Asks for the backup channel url, stores it in the fragment, then sets up its tabs and pager. */
internal class BackupChannelCallback(private val fgt: FgtAddOil) : InfoCallback(fgt), (OilHttp) -> Unit {
    override fun invoke(http: OilHttp) {
        http.url = "jyk/backup"
        http.onSuccess { res ->
            fgt.backupChannelUrl = JSONObject(res).getJSONObject("data").getString("url")
            fgt.tab()
            fgt.vp()
        }
        http.onFail(InfoToastCallback(this))
    }
}
