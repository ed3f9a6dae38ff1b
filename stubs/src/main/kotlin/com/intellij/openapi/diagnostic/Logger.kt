// Stand-in for the IDE host's Logger: writes to stderr.
package com.intellij.openapi.diagnostic

open class Logger(private val category: String) {
  fun error(message: String?, t: Throwable?) {
    System.err.println("ERROR [$category] ${message ?: ""}")
    t?.printStackTrace()
  }

  fun error(message: String?) = error(message, null)

  fun error(t: Throwable) = error(t.message, t)

  fun warn(message: String?, t: Throwable? = null) {
    System.err.println("WARN [$category] ${message ?: ""}" + (t?.let { ": $it" } ?: ""))
  }

  fun warn(t: Throwable) = warn(t.message, t)

  fun info(message: String?) = System.err.println("INFO [$category] ${message ?: ""}")

  /** The host stand-in logs no debug output. */
  fun isDebugEnabled(): Boolean = false

  val isDebugEnabled: Boolean
    @JvmName("debugEnabled") get() = isDebugEnabled()

  fun debug(message: String?, t: Throwable? = null) {}

  fun debug(t: Throwable) {}

  /** The host stand-in logs no trace output. */
  fun isTraceEnabled(): Boolean = false

  fun trace(message: String?) {}

  companion object {
    @JvmStatic fun getInstance(cls: Class<*>): Logger = Logger("#" + cls.name)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

/** The host stand-in logs no trace output. */
@Suppress("UNUSED_PARAMETER")
inline fun Logger.trace(message: () -> String) = Unit
