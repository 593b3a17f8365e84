package com.landalix

import com.wongxd.FgtTemp

/** A request callback that belongs to a fragment; InfoToastCallback toasts its failures there. */
internal abstract class InfoCallback(val fragment: FgtTemp)
