// Stand-in for the IDE host's plugin identity: PluginId, PluginDescriptor, PluginAware and RequiredElement.
package com.intellij.openapi.extensions

data class PluginId(val idString: String) {
  override fun toString(): String = idString

  companion object {
    @JvmStatic fun getId(idString: String): PluginId = PluginId(idString)
  }
}

interface PluginDescriptor {
  val pluginId: PluginId
}

interface PluginAware {
  fun setPluginDescriptor(pluginDescriptor: PluginDescriptor)
}

@Retention(AnnotationRetention.RUNTIME)
annotation class RequiredElement
