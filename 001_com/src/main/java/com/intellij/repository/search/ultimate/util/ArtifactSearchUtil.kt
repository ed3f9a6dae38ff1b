/*
 * Holds one logger and a process-wide trace id counter that the artifact search code shares.
 */
package com.intellij.repository.search.ultimate.util

import com.intellij.openapi.diagnostic.Logger
import java.util.concurrent.atomic.AtomicInteger

/**
 * The logger is named after TraceInfo's class.
 */
private val LOG = Logger.getInstance(TraceInfo::class.java)

/** The last id a [TraceInfo] took. */
val traceId: AtomicInteger = AtomicInteger()

fun logWarn(message: String, e: Throwable) {
  LOG.warn(message, e)
}
