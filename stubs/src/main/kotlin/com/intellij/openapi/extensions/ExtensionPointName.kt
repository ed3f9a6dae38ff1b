// Stand-in for the IDE host's ExtensionPointName: the extensions that plugin.xml registered under a name.
// The host stand-in loads no plugin after start, so the extensions of a name never change.
package com.intellij.openapi.extensions

import com.intellij.host.HostApplication
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import kotlinx.coroutines.CoroutineScope

class ExtensionPointName<T : Any>(val name: String) {
  @Suppress("UNCHECKED_CAST")
  val extensionList: List<T>
    get() = (ApplicationManager.getApplication() as HostApplication).extensions(name) as List<T>

  fun getExtensions(): List<T> = extensionList

  fun forEachExtensionSafe(consumer: (T) -> Unit) {
    for (extension in extensionList) {
      try {
        consumer(extension)
      }
      catch (e: Exception) {
        Logger.getInstance(ExtensionPointName::class.java).error("Extension of $name failed", e)
      }
    }
  }

  fun <V : T> findExtension(instanceOf: Class<V>): V? = extensionList.firstNotNullOfOrNull { instanceOf.takeIf { c -> c.isInstance(it) }?.cast(it) }

  fun findFirstSafe(predicate: (T) -> Boolean): T? = extensionList.firstOrNull { runCatching { predicate(it) }.getOrDefault(false) }

  val point: ExtensionPoint<T> get() = ExtensionPoint(this)

  /** Added or removed extensions are told to [listener] while [scope] lives: never, as the host loads no plugin later. */
  fun addExtensionPointListener(scope: CoroutineScope, listener: ExtensionPointListener<T>) {}

  /** [listener] runs whenever the extensions change, while [scope] lives: never, as the host loads no plugin later. */
  fun addChangeListener(scope: CoroutineScope, listener: () -> Unit) {}

  /** Every extension with its registration, created when first used. */
  @Suppress("UNCHECKED_CAST")
  fun filterableLazySequence(): Sequence<LazyExtension<T>> {
    val application = ApplicationManager.getApplication() as HostApplication
    return extensionList.asSequence().map { extension ->
      LazyExtension(application.extensionId(name, extension), extension.javaClass.name, application.pluginDescriptor) { extension }
    }
  }

  fun processWithPluginDescriptor(consumer: (T, PluginDescriptor) -> Unit) {
    val descriptor = (ApplicationManager.getApplication() as HostApplication).pluginDescriptor
    extensionList.forEach { consumer(it, descriptor) }
  }

  companion object {
    @JvmStatic
    fun <T : Any> create(name: String): ExtensionPointName<T> = ExtensionPointName(name)
  }
}

class ExtensionPoint<T : Any>(private val name: ExtensionPointName<T>) {
  /** With [invokeForLoadedExtensions], tells [listener] of every extension there is now. */
  fun addExtensionPointListener(scope: CoroutineScope, invokeForLoadedExtensions: Boolean, listener: ExtensionPointListener<T>) {
    if (invokeForLoadedExtensions) name.processWithPluginDescriptor(listener::extensionAdded)
  }
}
