// Stand-in for the IDE host's Search Everywhere log: to stderr.
package com.intellij.platform.searchEverywhere.providers

import com.intellij.openapi.diagnostic.Logger

object SeLog {
  const val LIFE_CYCLE: String = "LifeCycle"

  private val LOG = Logger.getInstance(SeLog::class.java)

  fun log(category: String, message: () -> String) = LOG.info("[$category] ${message()}")

  fun warn(message: String) = LOG.warn(message)
}
