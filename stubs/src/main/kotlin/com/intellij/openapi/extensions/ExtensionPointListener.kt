// Stand-in for the IDE host's ExtensionPointListener and LazyExtension: extensions coming and going, and an extension not yet created.
package com.intellij.openapi.extensions

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException

interface ExtensionPointListener<T : Any> {
  fun extensionAdded(extension: T, pluginDescriptor: PluginDescriptor) {}

  fun extensionRemoved(extension: T, pluginDescriptor: PluginDescriptor) {}
}

/** A registered extension with its [id] attribute and plugin, created on first use. */
class LazyExtension<T : Any>(
  val id: String?,
  val implementationClassName: String,
  val pluginDescriptor: PluginDescriptor,
  private val create: () -> T,
) {
  val instance: T by lazy(create)
}

/** Runs [block] on the extension's instance; a failure is logged and gives null. */
suspend fun <T : Any, R> LazyExtension<T>.useOrLogError(block: suspend (T) -> R): R? =
  try {
    block(instance)
  }
  catch (e: Exception) {
    rethrowControlFlowException(e)
    Logger.getInstance(LazyExtension::class.java).error("Extension $implementationClassName failed", e)
    null
  }
