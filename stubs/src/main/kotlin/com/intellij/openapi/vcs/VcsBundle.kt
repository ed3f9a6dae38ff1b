// Stand-in for the IDE host's VcsBundle: messages of messages/VcsBundle.properties.
package com.intellij.openapi.vcs

import com.intellij.DynamicBundle

object VcsBundle : DynamicBundle(VcsBundle::class.java, "messages.VcsBundle") {
  @JvmStatic fun message(key: String, vararg params: Any): String = getMessage(key, *params)
}
