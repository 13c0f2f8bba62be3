/*
 * Forwards toast requests to a platform delegate on the main dispatcher and logs each message
 * through KmmLogger.
 */
package com.evnelio.kmmsharedmodule

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object KmmToastManager {
    interface KmmToastManagerInterface {
        fun showToast(message: String)
    }

    internal var delegate: KmmToastManagerInterface? = null


    fun setInterface(delegate: KmmToastManagerInterface) {
        KmmToastManager.delegate = delegate
    }


    fun showToast(message: String) {
        // Runs on the main dispatcher; if no delegate is set, the toast is skipped but the log
        // line is still written.
        GlobalScope.launch(Dispatchers.Main) {
            delegate?.showToast(message)
            KmmLogger.printLog("showToast : $message ")
        }
    }
}
