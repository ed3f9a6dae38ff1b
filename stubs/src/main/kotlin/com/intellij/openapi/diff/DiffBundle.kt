// Stand-in for the IDE host's DiffBundle: messages of messages/DiffBundle.properties.
package com.intellij.openapi.diff

import com.intellij.DynamicBundle

object DiffBundle : DynamicBundle(DiffBundle::class.java, "messages.DiffBundle") {
  @JvmStatic fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
