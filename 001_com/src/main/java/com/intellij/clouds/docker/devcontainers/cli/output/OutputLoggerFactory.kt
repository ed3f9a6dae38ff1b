/*
 * Adapts SLF4J logging to one callback: the factory hands out one cached logger per name, each
 * logger filters records by comparing level numbers with the threshold, and the records that pass
 * are formatted and given to write on the calling thread.
 */
package com.intellij.clouds.docker.devcontainers.cli.output

import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.annotations.ApiStatus
import org.slf4j.ILoggerFactory
import org.slf4j.Logger
import org.slf4j.Marker
import org.slf4j.event.Level
import org.slf4j.helpers.AbstractLogger
import org.slf4j.helpers.MessageFormatter

/**
 * Loggers that hand each record from [threshold] up to [write]: its level, its formatted message and the throwable it carries.
 */
@ApiStatus.Internal
class OutputLoggerFactory(
  private val threshold: Level,
  private val write: (level: Level, message: String, throwable: Throwable?) -> Unit,
) : ILoggerFactory {
  /**
   * Keyed by logger name, so every getLogger call with the same name returns the same instance.
   */
  private val loggers = ConcurrentHashMap<String, Logger>()

  /**
   * computeIfAbsent makes concurrent first calls for one name create a single logger.
   */
  override fun getLogger(name: String): Logger = loggers.computeIfAbsent(name) { OutputLogger(it) }

  private inner class OutputLogger(name: String) : AbstractLogger() {
    init {
      this.name = name
    }

    /**
     * SLF4J level numbers grow with severity (TRACE 0 up to ERROR 40), so with threshold INFO (20)
     * DEBUG (10) is dropped and WARN (30) passes; markers never change the answer.
     */
    private fun enabled(level: Level) = level.toInt() >= threshold.toInt()

    override fun isTraceEnabled() = enabled(Level.TRACE)
    override fun isTraceEnabled(marker: Marker?) = enabled(Level.TRACE)
    override fun isDebugEnabled() = enabled(Level.DEBUG)
    override fun isDebugEnabled(marker: Marker?) = enabled(Level.DEBUG)
    override fun isInfoEnabled() = enabled(Level.INFO)
    override fun isInfoEnabled(marker: Marker?) = enabled(Level.INFO)
    override fun isWarnEnabled() = enabled(Level.WARN)
    override fun isWarnEnabled(marker: Marker?) = enabled(Level.WARN)
    override fun isErrorEnabled() = enabled(Level.ERROR)
    override fun isErrorEnabled(marker: Marker?) = enabled(Level.ERROR)

    override fun getFullyQualifiedCallerName(): String? = null

    override fun handleNormalizedLoggingCall(level: Level, marker: Marker?, messagePattern: String?, arguments: Array<out Any?>?, throwable: Throwable?) {
      // The pattern's placeholders are filled from the arguments; a null pattern formats to null,
      // which is written as an empty string.
      write(level, MessageFormatter.basicArrayFormat(messagePattern, arguments?.let { arrayOf(*it) }) ?: "", throwable)
    }
  }
}
