// Stand-in for the IDE host's Logger: writes to stderr.
package com.intellij.openapi.diagnostic

open class Logger(private val category: String) {
  fun error(message: String?, t: Throwable?) {
    System.err.println("ERROR [$category] ${message ?: ""}")
    t?.printStackTrace()
  }

  fun info(message: String?) = System.err.println("INFO [$category] ${message ?: ""}")

  fun warn(message: String?) = System.err.println("WARN [$category] ${message ?: ""}")

  companion object {
    @JvmStatic fun getInstance(cls: Class<*>): Logger = Logger("#" + cls.name)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)
