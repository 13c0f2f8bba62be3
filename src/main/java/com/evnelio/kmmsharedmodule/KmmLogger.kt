package com.evnelio.kmmsharedmodule

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 *
 * The kmm module can't use the same implementation of android and iOS ,
 * therefore we need to create the logging function here.
 * To do that we use the  LoggerInterface which will be implemented by android and iOS
 * and send back the String need log.
 *
 */
object KmmLogger {

    private var logger: LoggerInterface? = null

    interface LoggerInterface {
        fun printLine(log: String)
        fun sendCrashlytics(name: String, errorCode: String?)
        fun logEvent(name: String,params : List<KmmLoggerParam>)
    }

    fun setInterface(interfaceLogger: LoggerInterface) {
        this.logger = interfaceLogger

    }

    fun logEvent(eventName: String,params : List<KmmLoggerParam>) {
        // Calls are dispatched to the main thread asynchronously, so callers return before logging
        // happens.
        GlobalScope.launch(Dispatchers.Main) {
            // Before setInterface is called, events are silently dropped.
            logger?.logEvent(eventName, params)
        }
    }

    fun printLog(Log: String) {
        GlobalScope.launch(Dispatchers.Main) {
            logger?.printLine(Log)
        }
    }

    fun sendCrashlytics(name: String, errorCode: String?) {
        GlobalScope.launch(Dispatchers.Main) {
            logger?.sendCrashlytics(name, errorCode)
        }
    }

}
