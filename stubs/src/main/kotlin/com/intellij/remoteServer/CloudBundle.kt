// Stand-in for the IDE host's CloudBundle: messages of messages/CloudBundle.properties.
package com.intellij.remoteServer

import com.intellij.DynamicBundle

object CloudBundle : DynamicBundle(CloudBundle::class.java, "messages.CloudBundle") {
  @JvmStatic fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
