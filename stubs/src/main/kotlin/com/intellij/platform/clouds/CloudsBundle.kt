// Stand-in for the IDE host's CloudsBundle: messages of messages/CloudsBundle.properties.
package com.intellij.platform.clouds

import com.intellij.DynamicBundle
import java.util.function.Supplier

object CloudsBundle : DynamicBundle(CloudsBundle::class.java, "messages.CloudsBundle") {
  @JvmStatic fun message(key: String, vararg params: Any): String = getMessage(key, *params)

  @JvmStatic fun messagePointer(key: String, vararg params: Any): Supplier<String> = Supplier { message(key, *params) }
}
