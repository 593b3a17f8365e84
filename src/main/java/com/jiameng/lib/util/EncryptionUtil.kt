package com.jiameng.lib.util

import java.security.MessageDigest

object EncryptionUtil {
    /** Lowercase hex MD5 of the UTF-8 bytes. */
    fun md5Encode(s: String): String =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}
