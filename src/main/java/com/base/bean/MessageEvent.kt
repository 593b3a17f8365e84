/*
 * Carries one string through EventBus, such as the requestBankList reload signal.
 */
package com.base.bean

class MessageEvent(val message: String)
