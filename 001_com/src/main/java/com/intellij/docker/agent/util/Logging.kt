/*
 * Shortcuts over SLF4J: a logger named after a reified class, exception logging that still has
 * text when the message is null, and debug output built only on demand.
 */
@file:org.jetbrains.annotations.ApiStatus.Internal

package com.intellij.docker.agent.util

import org.slf4j.Logger
import org.slf4j.LoggerFactory

inline fun <reified T> logger(): Logger = LoggerFactory.getLogger(T::class.java)

fun Logger.warn(exception: Throwable) {
  warn(exception.message ?: "Exception of type ${exception::class}", exception)
}

fun Logger.info(exception: Throwable) {
  info(exception.message ?: "Exception of type ${exception::class}", exception)
}

/**
 * The lambda runs only when debug is enabled, so costly message building is skipped otherwise.
 */
fun Logger.debug(e: Exception? = null, lazyMessage: () -> String) {
  if (isDebugEnabled) {
    debug(lazyMessage(), e)
  }
}
