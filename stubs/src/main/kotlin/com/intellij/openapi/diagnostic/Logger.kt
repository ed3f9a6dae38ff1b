// Stand-in for the IDE host's Logger: writes to stderr.
package com.intellij.openapi.diagnostic

open class Logger(private val category: String) {
  open val isDebugEnabled: Boolean get() = java.lang.Boolean.getBoolean("idea.log.debug")

  private fun write(level: String, message: String?, t: Throwable?) {
    System.err.println("$level [$category] ${message ?: ""}")
    t?.printStackTrace()
  }

  fun debug(message: String?) { if (isDebugEnabled) write("DEBUG", message, null) }
  fun debug(message: String?, t: Throwable?) { if (isDebugEnabled) write("DEBUG", message, t) }
  fun info(message: String?) = write("INFO", message, null)
  fun info(message: String?, t: Throwable?) = write("INFO", message, t)
  fun warn(message: String?) = write("WARN", message, null)
  fun warn(t: Throwable) = write("WARN", t.message, t)
  fun warn(message: String?, t: Throwable?) = write("WARN", message, t)
  fun error(message: String?) = write("ERROR", message, null)
  fun error(t: Throwable) = write("ERROR", t.message, t)
  fun error(message: String?, t: Throwable?) = write("ERROR", message, t)

  companion object {
    @JvmStatic fun getInstance(category: String): Logger = Logger(category)
    @JvmStatic fun getInstance(cls: Class<*>): Logger = Logger("#" + cls.name)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)
