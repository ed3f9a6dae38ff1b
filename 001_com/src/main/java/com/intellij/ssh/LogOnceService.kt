/*
 * Logs a throwable as an error only the first time its stack head is seen. The head is up to ten
 * frames left after dropping frames from the listed com.intellij packages and from modules whose
 * names start with java.
 */
package com.intellij.ssh

import com.github.benmanes.caffeine.cache.Caffeine
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger

@Service
private class LogOnceService {
  private val cache = Caffeine.newBuilder()
    .maximumSize(1000)
    .build<Int, Unit>()

  fun error(logger: Logger, throwable: Throwable) {
    // Frames with a null module name pass the java. test and are kept.
    @Suppress("SpellCheckingInspection")
    val head = throwable.stackTrace.asSequence()
      .filter {
        it.className.let { cn ->
          !cn.startsWith("com.intellij.application")
          && !cn.startsWith("com.intellij.ide")
          && !cn.startsWith("com.intellij.openapi")
          && !cn.startsWith("com.intellij.ssh")
          && !cn.startsWith("com.intellij.ui")
          && !cn.startsWith("com.intellij.util.ui")
        }
        && (it.moduleName?.startsWith("java.") != true)
      }
      .take(10)
      .toList()
    // putIfAbsent returns null only for a new key; the cache holds at most 1000 keys, so an
    // evicted head can be logged again.
    if (cache.asMap().putIfAbsent(head.hashCode(), Unit) == null) {
      logger.error(throwable)
    }
  }

  companion object {
    @JvmStatic
    val instance: LogOnceService
      get() = service()
  }
}
