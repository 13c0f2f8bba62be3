package kmmlogging

/**
 * One parameter of an event the shared module logs.
 */
class KmmLogParam(val key: String?, val value: String?)
