// Stand-in for the host's SLF4J binding: what libraries log through SLF4J, their warnings and errors, goes to the host's log (stderr).
package com.intellij.host

import com.intellij.openapi.diagnostic.Logger
import org.slf4j.ILoggerFactory
import org.slf4j.Marker
import org.slf4j.event.Level
import org.slf4j.helpers.LegacyAbstractLogger
import org.slf4j.helpers.MessageFormatter

object HostLoggerFactory : ILoggerFactory {
  override fun getLogger(name: String): org.slf4j.Logger = HostLogger(name)

  private class HostLogger(name: String) : LegacyAbstractLogger() {
    private val log = Logger.getInstance(name)

    init {
      this.name = name
    }

    // Trace, debug and info are always off here, whatever is configured, so only warnings and
    // errors reach the host's log.
    override fun isTraceEnabled(): Boolean = false

    override fun isDebugEnabled(): Boolean = false

    override fun isInfoEnabled(): Boolean = false

    override fun isWarnEnabled(): Boolean = true

    override fun isErrorEnabled(): Boolean = true

    override fun getFullyQualifiedCallerName(): String? = null

    override fun handleNormalizedLoggingCall(level: Level, marker: Marker?, message: String?, arguments: Array<out Any?>?, throwable: Throwable?) {
      val text = MessageFormatter.basicArrayFormat(message, arguments)
      if (level == Level.ERROR) log.error(text, throwable) else log.warn(text, throwable)
    }
  }
}
