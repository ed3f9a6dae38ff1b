// Stand-in for the IDE host's Logger: writes to stderr.
package com.intellij.openapi.diagnostic

import java.lang.invoke.MethodHandles

open class Logger(private val category: String) {
  fun error(message: String?, t: Throwable?) {
    errorCount.incrementAndGet()
    System.err.println("ERROR [$category] ${message ?: ""}")
    t?.printStackTrace()
  }

  fun error(message: String?) = error(message, null)

  fun error(t: Throwable) = error(t.message, t)

  fun warn(message: String?, t: Throwable? = null) {
    System.err.println("WARN [$category] ${message ?: ""}" + (t?.let { ": $it" } ?: ""))
  }

  fun warn(message: String?) = warn(message, null)

  fun warn(t: Throwable) = warn(t.message, t)

  /** Logs [message] as an error where [value] does not hold; gives [value]. */
  fun assertTrue(value: Boolean, message: String?): Boolean {
    if (!value) error(message)
    return value
  }

  fun info(message: String?) = System.err.println("INFO [$category] ${message ?: ""}")

  fun info(t: Throwable) = info(t.toString())

  fun info(message: String?, t: Throwable?) = info(listOfNotNull(message, t?.toString()).joinToString(": "))

  fun error(message: String?, vararg attachments: Attachment) =
    error(message + attachments.joinToString("") { "\n--- ${it.path}\n${it.content}" }, null)

  /** The host stand-in logs no debug output. */
  fun isDebugEnabled(): Boolean = false

  val isDebugEnabled: Boolean
    @JvmName("debugEnabled") get() = isDebugEnabled()

  @JvmOverloads
  fun debug(message: String?, t: Throwable? = null) {}

  fun debug(t: Throwable) {}

  /** The host stand-in logs no trace output. */
  fun isTraceEnabled(): Boolean = false

  val isTraceEnabled: Boolean
    @JvmName("traceEnabled") get() = isTraceEnabled()

  fun trace(message: String?) {}

  fun trace(t: Throwable) {}

  companion object {
    /** How many errors were logged: the start's exit code tells whether there were any. */
    val errorCount = java.util.concurrent.atomic.AtomicInteger()

    @JvmStatic fun getInstance(cls: Class<*>): Logger = Logger("#" + cls.name)

    @JvmStatic fun getInstance(category: String): Logger = Logger(category)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

/** The logger of this object's class. */
inline fun <reified T : Any> T.thisLogger(): Logger = Logger.getInstance(T::class.java)

inline fun Logger.debug(message: () -> String) {
  if (isDebugEnabled) debug(message())
}

/** The logger of the calling file's class. */
@Suppress("NOTHING_TO_INLINE")
inline fun fileLogger(): Logger = Logger.getInstance(MethodHandles.lookup().lookupClass())

/** A text attached to a logged error. */
class Attachment(val path: String, val content: String)

/** The host stand-in logs no trace output. */
@Suppress("UNUSED_PARAMETER")
inline fun Logger.trace(message: () -> String) = Unit
